package robo.script.expression;

/** Logical and: a binary operator. */
public class And extends Token {

	public And(int line, String text) {
		super(line, text);
	}

	public int getType() {
		return 4;
	}
}
