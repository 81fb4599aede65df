package robo.script.command;

/** Turns the robot right. */
public class RotateRightCommand extends Command {

	public RotateRightCommand(int line) {
		super(line);
	}
}
