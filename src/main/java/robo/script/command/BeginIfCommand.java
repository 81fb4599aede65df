package robo.script.command;

/** The begin of an if block. */
public class BeginIfCommand extends BeginConditionCommand {

	public BeginIfCommand(int line, IfThenElseCommand ifThenElse) {
		super(line, ifThenElse);
	}
}
