package robo.script.command;

import robo.script.Variable;

/** Moves the robot a number of steps to a compass direction. */
public class MoveCompassCommand extends Command {
	public enum Direction { north, south, east, west }

	private final Direction direction;
	private final Variable amount;

	/** @param name its script word (not needed here) */
	public MoveCompassCommand(int line, String name, Direction direction, Variable amount) {
		super(line);
		this.direction = direction;
		this.amount = amount;
	}

	public Direction getDirection() {
		return direction;
	}

	public Variable getAmount() {
		return amount;
	}

	public String toString() {
		return super.toString() + " " + direction + " " + amount;
	}
}
