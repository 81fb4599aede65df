package robo.script.command;

/** Starts painting white. */
public class PaintWhite extends Command {

	public PaintWhite(int line) {
		super(line);
	}
}
