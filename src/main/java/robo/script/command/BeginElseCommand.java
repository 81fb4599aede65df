package robo.script.command;

/** The begin of the else block of an if. */
public class BeginElseCommand extends Command {
	private final BeginIfCommand beginIf;

	public BeginElseCommand(int line, BeginIfCommand beginIf) {
		super(line);
		this.beginIf = beginIf;
	}

	public BeginIfCommand getBeginIfCommand() {
		return beginIf;
	}
}
