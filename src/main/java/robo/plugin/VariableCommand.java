package robo.plugin;

import robo.script.Variable;
import robo.script.command.Command;

/** A command on a variable with a value: its two arguments as parsed, then as bound by the compiler. */
public abstract class VariableCommand extends Command {
	private final Variable name, value;
	private Variable variableRef;
	private Object attribValue;

	public VariableCommand(int line, Variable name, Variable value) {
		super(line);
		this.name = name;
		this.value = value;
	}

	public Variable getVariableName() {
		return name;
	}

	public Variable getVariableValue() {
		return value;
	}

	/** @param variableRef the declared variable the first argument names */
	public void setVariableRef(Variable variableRef) {
		this.variableRef = variableRef;
	}

	/** @param attribValue the second argument: the declared Variable it names, or the Value of a literal */
	public void setAttribValue(Object attribValue) {
		this.attribValue = attribValue;
	}

	public String toString() {
		return super.toString() + " " + name + ", " + value;
	}
}
