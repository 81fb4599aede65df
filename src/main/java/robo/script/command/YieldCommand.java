package robo.script.command;

/** Yields the result of a SeeCommand (used by the old condition parser). */
public class YieldCommand extends Command {
	private final SeeCommand see;

	public YieldCommand(SeeCommand see) {
		super(see.getLineNumber());
		this.see = see;
	}

	public String toString() {
		return super.toString() + " " + see;
	}
}
