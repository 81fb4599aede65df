package robo.plugin;

import robo.script.Variable;

/** Whether a variable equals a value: a condition operand. */
public class EqualsCommand extends VariableCommand {

	public EqualsCommand(int line, Variable name, Variable value) {
		super(line, name, value);
	}
}
