package robo.plugin;

import robo.script.Variable;

/** Subtracts a value from a variable. */
public class DecCommand extends VariableCommand {

	public DecCommand(int line, Variable name, Variable value) {
		super(line, name, value);
	}
}
