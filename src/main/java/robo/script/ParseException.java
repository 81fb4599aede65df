package robo.script;

/** An error in a script, with the line it is on. */
@SuppressWarnings("serial")
public class ParseException extends Exception {
	private final int line;
	private final boolean noIdentifier;

	public ParseException(String msg, int line) {
		this(msg, line, false);
	}

	/** @param noIdentifier true when no command could be read at this point of the script */
	public ParseException(String msg, int line, boolean noIdentifier) {
		super(msg);
		this.line = line;
		this.noIdentifier = noIdentifier;
	}

	public int getLineNumber() {
		return line;
	}

	public boolean isNoIdentifier() {
		return noIdentifier;
	}
}
