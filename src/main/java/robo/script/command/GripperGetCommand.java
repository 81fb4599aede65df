package robo.script.command;

/** Picks up what is in front of the robot. */
public class GripperGetCommand extends Command {

	public GripperGetCommand(int line) {
		super(line);
	}
}
