package robo.script.command;

/** Leaves the procedure (level 2 makes it a jump past its end). */
public class ReturnCommand extends Command {

	public ReturnCommand(int line) {
		super(line);
	}
}
