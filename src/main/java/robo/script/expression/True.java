package robo.script.expression;

import robo.Controller;

/** A boolean literal, an operand: false when its text is the script language's False word, else true. */
public class True extends Token {

	public True(int line, String text) {
		super(line, text);
	}

	public boolean getValue() {
		return !toString().equals(Controller.getInstance().getResourceManager().getCommandName("False"));
	}
}
