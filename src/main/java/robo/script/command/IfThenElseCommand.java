package robo.script.command;

/** Takes the whenTrue jump when its condition holds, else the whenFalse jump. */
public class IfThenElseCommand extends Command {
	private final Object condition;
	private final JumpCommand whenTrue;
	private JumpCommand whenFalse;

	/** @param condition a PopStackCommand (the result of the condition procedure) or a LessThan;
	 *  the command takes the line of whenTrue */
	public IfThenElseCommand(Object condition, JumpCommand whenTrue, JumpCommand whenFalse) {
		super(whenTrue.getLineNumber());
		this.condition = condition;
		this.whenTrue = whenTrue;
		this.whenFalse = whenFalse;
	}

	public void setWhenFalse(JumpCommand whenFalse) {
		this.whenFalse = whenFalse;
	}

	public String toString() {
		return "If " + condition + " then " + whenTrue + " else " + whenFalse;
	}
}
