package robo.script.command;

/** Ends the program. */
public class EndCommand extends Command {

	public EndCommand(int line) {
		super(line);
	}
}
