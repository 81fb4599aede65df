/*
 * Wraps an Instantiate as a procedure step that keeps its script line.
 */
package robo.script.command;

import robo.script.expression.Instantiate;

/** Gives a variable its first value. */
public class InstantiateCommand extends Command {
	private final Instantiate instantiate;

	public InstantiateCommand(int line, Instantiate instantiate) {
		super(line);
		this.instantiate = instantiate;
	}

	public String toString() {
		// With x given 5 this prints "Instantiate x = 5".
		return super.toString() + " " + instantiate;
	}
}
