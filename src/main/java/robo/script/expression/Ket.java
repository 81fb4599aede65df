package robo.script.expression;

/** A close bracket of a condition. */
public class Ket extends Token {

	public Ket(int line, String text) {
		super(line, text);
	}

	public int getType() {
		return 6;
	}
}
