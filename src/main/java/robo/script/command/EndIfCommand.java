package robo.script.command;

/** The end of an if with its else if and else blocks. */
public class EndIfCommand extends Command {
	private final BeginIfCommand beginIf;

	public EndIfCommand(BeginIfCommand beginIf) {
		super(-1);
		this.beginIf = beginIf;
	}

	public BeginIfCommand getBeginIfCommand() {
		return beginIf;
	}
}
