/*
 * Describes a sensing operand of a condition as a direction and a subject to look for.
 */
package robo.script.command;

/** Looks left, in front or right for a subject: a condition operand. */
public class SeeCommand extends Command {
	public enum Direction { left, front, right }
	/**
	 * Robo2JavaCompiler builds the call from these names, so front and beacon give
	 * frontIsBeacon().
	 */
	public enum Subject { obstacle, clear, black, white, beacon }

	private final Direction direction;
	private final Subject subject;

	public SeeCommand(int line, Direction direction, Subject subject) {
		super(line);
		this.direction = direction;
		this.subject = subject;
	}

	public Direction getDirection() {
		return direction;
	}

	public Subject getSubject() {
		return subject;
	}

	public String toString() {
		return super.toString() + " " + direction + " " + subject;
	}
}
