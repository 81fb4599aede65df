package robo.script.command;

/** Flips a coin: a condition operand that is true half of the time. */
public class FlipCoin extends Command {

	/** @param name its script word (not needed here) */
	public FlipCoin(int line, String name) {
		super(line);
	}
}
