package robo.script.expression;

/** An open bracket of a condition. */
public class Bra extends Token {

	public Bra(int line, String text) {
		super(line, text);
	}

	public int getType() {
		return 3;
	}
}
