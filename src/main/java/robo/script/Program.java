package robo.script;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import robo.script.command.Command;

/** A compiled script: its procedures, each a list of commands. */
public class Program {
	/** The main script; its params are the global variables. */
	public static final Signature MAIN_PROC = new Signature("!main");

	private final LinkedHashMap<Signature, ArrayList<Command>> procedures = new LinkedHashMap<Signature, ArrayList<Command>>();

	public Program() {
		createProcedure(MAIN_PROC);
	}

	/** @return the procedures in creation order, MAIN_PROC first */
	public ArrayList<Signature> getSignatures() {
		return new ArrayList<Signature>(procedures.keySet());
	}

	/** @return the live command list of a procedure */
	public ArrayList<Command> getCommands(Signature sig) {
		return procedures.get(sig);
	}

	/** @return the procedure with that name and number of params, or null */
	public Signature getSignature(String name, int argCount) {
		for (Signature sig : procedures.keySet())
			if (sig.getName().equals(name) && sig.getParams().size() == argCount)
				return sig;
		return null;
	}

	public boolean existsSignature(String name, int argCount) {
		return getSignature(name, argCount) != null;
	}

	public void createProcedure(Signature sig) {
		procedures.put(sig, new ArrayList<Command>());
	}

	public void addCommand(Signature sig, Command cmd) {
		procedures.get(sig).add(cmd);
	}

	public Command getLastCommand(Signature sig) {
		ArrayList<Command> cmds = procedures.get(sig);
		return cmds.get(cmds.size() - 1);
	}

	public Command removeLastCommand(Signature sig) {
		ArrayList<Command> cmds = procedures.get(sig);
		return cmds.remove(cmds.size() - 1);
	}

	/** Lists every procedure, then its commands one a line: index, [script line] and the command. */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Signature sig : procedures.keySet()) {
			sb.append(sig).append('\n');
			ArrayList<Command> cmds = procedures.get(sig);
			for (int i = 0; i < cmds.size(); i++) {
				Command c = cmds.get(i);
				String line = (c == null || c.getLineNumber() < 0) ? "-" : "" + c.getLineNumber();
				sb.append(String.format("%4d [%s] %s\n", i, line, c == null ? "(placeholder)" : c));
			}
		}
		return sb.toString();
	}

	/** A procedure's name and parameters. */
	public static class Signature {
		private final String name;
		private final ArrayList<Variable> params;

		public Signature(String name) {
			this(name, new ArrayList<Variable>());
		}

		public Signature(String name, ArrayList<Variable> params) {
			this.name = name;
			this.params = params;
		}

		public String getName() {
			return name;
		}

		public ArrayList<Variable> getParams() {
			return params;
		}

		/** @return the parameter with the variable's name, else the global variable (of MAIN_PROC) with it, or null */
		public Variable getVariable(Variable v) {
			for (Variable p : params)
				if (v.getName() != null && v.getName().equals(p.getName()))
					return p;
			return (this == MAIN_PROC) ? null : MAIN_PROC.getVariable(v);
		}

		public String toString() {
			return name + params.toString().replace('[', '(').replace(']', ')');
		}
	}
}
