package robo.script.command;

import robo.script.Variable;

/** Moves the robot forward a number of steps. */
public class MoveForwardCommand extends Command {
	private Variable amount;

	public MoveForwardCommand(int line, Variable amount) {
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
