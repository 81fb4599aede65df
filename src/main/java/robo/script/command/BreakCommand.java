package robo.script.command;

/** Leaves the innermost loop. */
public class BreakCommand extends Command {
	private final Command loopBegin;

	/** @param loopBegin the BeginRepeatCommand or BeginRepeatWhileCommand of the loop */
	public BreakCommand(int line, Command loopBegin) {
		super(line);
		this.loopBegin = loopBegin;
	}

	public Command getBeginCommand() {
		return loopBegin;
	}
}
