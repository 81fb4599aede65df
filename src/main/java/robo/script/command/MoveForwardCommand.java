package robo.script.command;

import robo.script.Variable;

/** Moves the robot forward a number of steps. */
public class MoveForwardCommand extends MoveCommand {

	public MoveForwardCommand(int line, Variable amount) {
		super(line, amount);
	}
}
