/*
 * Pairs a variable with the value to give it, printed as name = value.
 */
package robo.script.expression;

import robo.script.Value;
import robo.script.Variable;

/** Gives a variable a value. */
public class Instantiate {
	private final Variable variable;
	private final Value value;

	public Instantiate(Variable variable, Value value) {
		this.variable = variable;
		this.value = value;
	}

	public String toString() {
		// x with 5 prints "x = 5".
		return variable + " = " + value;
	}
}
