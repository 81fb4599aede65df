package robo.script.command;

/** Starts painting black. */
public class PaintBlack extends Command {

	public PaintBlack(int line) {
		super(line);
	}
}
