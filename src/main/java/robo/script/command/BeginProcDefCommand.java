package robo.script.command;

import robo.script.Program.Signature;

/** The begin of a procedure definition (kept on the compiler's block stack only). */
public class BeginProcDefCommand extends Command {
	private final Signature signature;

	public BeginProcDefCommand(int line, Signature signature) {
		super(line);
		this.signature = signature;
	}

	public String toString() {
		return super.toString() + " " + signature;
	}
}
