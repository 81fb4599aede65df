package robo.script.command;

import java.util.ArrayList;

import robo.script.Program.Signature;
import robo.script.Variable;

/** A call of a procedure of the script (or of a condition procedure) with its arguments. */
public class CustomCallCommand extends Command {
	private final String identifier;
	private ArrayList<Variable> arguments;
	private Signature signature;

	public CustomCallCommand(String identifier, ArrayList<Variable> arguments, int line) {
		super(line);
		this.identifier = identifier;
		this.arguments = arguments;
	}

	public String getIdentifier() {
		return identifier;
	}

	public ArrayList<Variable> getArguments() {
		return arguments;
	}

	public void setArguments(ArrayList<Variable> arguments) {
		this.arguments = arguments;
	}

	/** @param signature the called procedure, null when there is none */
	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public String toString() {
		return "Call " + identifier + arguments.toString().replace('[', '(').replace(']', ')');
	}
}
