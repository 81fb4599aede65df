package robo.script.command;

/** The begin of an else if block of an if. */
public class BeginElseIfCommand extends BeginConditionCommand {
	private final BeginIfCommand beginIf;

	public BeginElseIfCommand(int line, BeginIfCommand beginIf, IfThenElseCommand ifThenElse) {
		super(line, ifThenElse);
		this.beginIf = beginIf;
	}

	public BeginIfCommand getBeginIfCommand() {
		return beginIf;
	}
}
