package robo.script.expression;

/** Logical or: a binary operator, binding less tightly than and. */
public class Or extends Token {

	public Or(int line, String text) {
		super(line, text);
	}

	public int getType() {
		return 4;
	}
}
