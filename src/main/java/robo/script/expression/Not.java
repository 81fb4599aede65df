package robo.script.expression;

/** Logical not: a prefix operator, binding more tightly than and. */
public class Not extends Token {

	public Not(int line, String text) {
		super(line, text);
	}

	public int getType() {
		return 2;
	}
}
