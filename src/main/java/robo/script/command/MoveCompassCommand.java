package robo.script.command;

import robo.script.Variable;

/** Moves the robot a number of steps to a compass direction. */
public class MoveCompassCommand extends MoveCommand {
	public enum Direction { north, south, east, west }

	private final Direction direction;

	/** @param name its script word (not needed here) */
	public MoveCompassCommand(int line, String name, Direction direction, Variable amount) {
		super(line, amount);
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}

	public String toString() {
		return "MoveCompass " + direction + " " + getAmount();
	}
}
