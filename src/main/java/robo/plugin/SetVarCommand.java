package robo.plugin;

import robo.script.Variable;

/** Sets a variable to a value. */
public class SetVarCommand extends VariableCommand {

	public SetVarCommand(int line, Variable name, Variable value) {
		super(line, name, value);
	}
}
