package robo.script.command;

import robo.script.expression.IntegerExpression;

/** Evaluates an integer expression, such as the increment of a loop counter. */
public class IntegerExpressionCommand extends Command {
	private final IntegerExpression expression;

	public IntegerExpressionCommand(IntegerExpression expression) {
		super(-1);
		this.expression = expression;
	}

	public String toString() {
		return expression.toString();
	}
}
