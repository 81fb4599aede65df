package robo.script.expression;

import robo.script.Variable;

/** Whether one variable is less than another. */
public class LessThan {
	private final Variable left, right;

	public LessThan(Variable left, Variable right) {
		this.left = left;
		this.right = right;
	}

	public String toString() {
		return left + " < " + right;
	}
}
