package robo.script.command;

/** The end of a repeat block. */
public class EndRepeatCommand extends Command {

	/** @param index its index in the procedure, begin its begin (which keeps this end); not needed here */
	public EndRepeatCommand(int line, int index, BeginRepeatCommand begin) {
		super(line);
	}
}
