package robo.script.expression;

import robo.script.command.Command;

/** A condition token written in the script: its text is what it shows. */
abstract class Token extends Command {
	private final String text;

	Token(int line, String text) {
		super(line);
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
