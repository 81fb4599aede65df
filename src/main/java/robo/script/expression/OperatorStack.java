package robo.script.expression;

import java.util.ArrayList;
import java.util.Stack;

/** The operator stack of the shunting-yard algorithm that puts a condition in postfix order. */
public class OperatorStack {
	private final Stack<LogicalToken> stack = new Stack<LogicalToken>();

	public void push(LogicalToken t) {
		stack.push(t);
	}

	public LogicalToken pop() {
		return stack.pop();
	}

	/** Moves to out the operators on top that bind at least as tightly as t (all of them for a close
	 *  bracket), down to the nearest open bracket, then pushes t. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void pushSpew(ArrayList out, LogicalToken t) {
		while (stack.peek().getType() != 3 && (t.getType() == 6 || precedence(stack.peek()) >= precedence(t)))
			out.add(stack.pop());
		stack.push(t);
	}

	/** Drops the close bracket on top and the open bracket under it. */
	public void removeOpenClosePair() {
		stack.pop();
		stack.pop();
	}

	private static int precedence(LogicalToken t) {
		return (t instanceof Not) ? 3 : (t instanceof And) ? 2 : 1;
	}
}
