/*
 * Has no arguments; Robo2JavaCompiler writes it as stopPainting().
 */
package robo.script.command;

/** Stops painting. */
public class StopPaint extends Command {

	public StopPaint(int line) {
		super(line);
	}
}
