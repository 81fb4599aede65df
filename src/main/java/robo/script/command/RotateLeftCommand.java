package robo.script.command;

/** Turns the robot left. */
public class RotateLeftCommand extends Command {

	public RotateLeftCommand(int line) {
		super(line);
	}
}
