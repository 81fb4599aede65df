/*
 * Marks where a repeatWhile loop starts, with its condition from BeginConditionCommand and a link
 * to its end, set after construction.
 */
package robo.script.command;

/** The begin of a repeatWhile block. */
public class BeginRepeatWhileCommand extends BeginConditionCommand {
	private EndRepeatWhileCommand end;

	public BeginRepeatWhileCommand(int line, IfThenElseCommand ifThenElse) {
		super(line, ifThenElse);
	}

	public EndRepeatWhileCommand getEndRepeatWhileCommand() {
		return end;
	}

	public void setEndRepeatWhileCommand(EndRepeatWhileCommand end) {
		this.end = end;
	}
}
