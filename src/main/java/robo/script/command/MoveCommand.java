/*
 * Holds the step count of forward, backward and compass moves, as a named variable or a literal.
 */
package robo.script.command;

import robo.script.Variable;

/** Moves the robot a number of steps. */
abstract class MoveCommand extends Command {
	private Variable amount;

	MoveCommand(int line, Variable amount) {
		super(line);
		this.amount = amount;
	}

	public Variable getAmount() {
		return amount;
	}

	public void setAmount(Variable amount) {
		this.amount = amount;
	}

	public String toString() {
		// A forward move of 3 prints "MoveForward 3".
		return super.toString() + " " + amount;
	}
}
