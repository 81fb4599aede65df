package robo.plugin;

import robo.script.Variable;

/** Adds a value to a variable. */
public class IncCommand extends VariableCommand {

	public IncCommand(int line, Variable name, Variable value) {
		super(line, name, value);
	}
}
