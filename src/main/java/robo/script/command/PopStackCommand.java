package robo.script.command;

/** The condition of an IfThenElseCommand that takes the result of the condition procedure just called. */
public class PopStackCommand extends Command {

	public PopStackCommand() {
		super(-1);
	}
}
