package robo.script.expression;

import robo.script.Value;

/** Adds one to a value (a loop counter). */
public class Increment implements IntegerExpression {
	private final Value<Integer> value;

	public Increment(Value<Integer> value) {
		this.value = value;
	}

	public String toString() {
		return "Increment";
	}
}
