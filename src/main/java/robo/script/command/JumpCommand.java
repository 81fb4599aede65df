package robo.script.command;

/** Jumps to a command index (absolute) or by a number of commands (relative). */
public class JumpCommand extends Command {
	public enum Mode { absolute, relative }

	private int jump;
	private final Mode mode;
	private final boolean isReturn;

	public JumpCommand(int line, int jump, Mode mode) {
		this(line, jump, mode, false);
	}

	/** @param isReturn true for a return: a jump past the end of the procedure */
	public JumpCommand(int line, int jump, Mode mode, boolean isReturn) {
		super(line);
		this.jump = jump;
		this.mode = mode;
		this.isReturn = isReturn;
	}

	public void setJump(int jump) {
		this.jump = jump;
	}

	public String toString() {
		return (mode == Mode.absolute ? "Jump to " + jump : String.format("Jump by %+d", jump)) + (isReturn ? " (return)" : "");
	}
}
