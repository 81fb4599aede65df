package robo.script.command;

import robo.script.Variable;

/** Moves the robot backward a number of steps. */
public class MoveBackwardCommand extends MoveCommand {

	public MoveBackwardCommand(int line, Variable amount) {
		super(line, amount);
	}
}
