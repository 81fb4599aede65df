package robo.script.command;

/** Puts down what the robot holds. */
public class GripperPutCommand extends Command {

	public GripperPutCommand(int line) {
		super(line);
	}
}
