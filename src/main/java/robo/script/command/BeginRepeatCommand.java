package robo.script.command;

import robo.script.Variable;

/** The begin of a repeat block, done a number of times. */
public class BeginRepeatCommand extends Command {
	private Variable<Integer> times;
	private EndRepeatCommand end;

	/** @param index its index in the procedure (not needed here) */
	public BeginRepeatCommand(int line, int index, Variable<Integer> times) {
		super(line);
		this.times = times;
	}

	public Variable<Integer> getTimes() {
		return times;
	}

	public void setTimes(Variable<Integer> times) {
		this.times = times;
	}

	public EndRepeatCommand getEndRepeatCommand() {
		return end;
	}

	public void setEndRepeatCommand(EndRepeatCommand end) {
		this.end = end;
	}

	public String toString() {
		return super.toString() + " " + times;
	}
}
