package robo.script.command;

import robo.script.Variable;

/** Moves the robot backward a number of steps. */
public class MoveBackwardCommand extends Command {
	private Variable amount;

	public MoveBackwardCommand(int line, Variable amount) {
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
		return super.toString() + " " + amount;
	}
}
