package robo.script.command;

import robo.script.expression.LogicalToken;

/** A step of a procedure; inside a condition it is an operand (type 1). */
public abstract class Command implements LogicalToken {
	private final int line;

	/** @param line its line in the script, -1 for a command made by the compiler */
	public Command(int line) {
		this.line = line;
	}

	public int getLineNumber() {
		return line;
	}

	public int getType() {
		return 1;
	}

	/** @return the command's name (its class name without "Command"); commands with arguments add them */
	public String toString() {
		return getClass().getSimpleName().replaceFirst("Command$", "");
	}
}
