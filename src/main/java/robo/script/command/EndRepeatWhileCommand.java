package robo.script.command;

/** The end of a repeatWhile block. */
public class EndRepeatWhileCommand extends Command {

	/** @param begin its begin (which keeps this end) */
	public EndRepeatWhileCommand(int line, BeginRepeatWhileCommand begin) {
		super(line);
	}
}
