package robo.script;

/** A named variable, or a literal (no name) for a number written in the script. */
public class Variable<T> {
	private static int newVarCount = 0;
	private final String name;
	private Value<T> value;

	/** A variable without a value yet. */
	public Variable(String name) {
		this(name, null);
	}

	public Variable(String name, Value<T> value) {
		this.name = name;
		this.value = value;
	}

	/** @return a fresh name that no script identifier can take (it starts with '!') */
	public static String createNewVarName() {
		return "!v" + newVarCount++;
	}

	public String getName() {
		return name;
	}

	public Value<T> getValue() {
		return value;
	}

	public void setValue(Value<T> value) {
		this.value = value;
	}

	public boolean isLiteral() {
		return name == null;
	}

	public String toString() {
		return isLiteral() ? String.valueOf(value) : name;
	}
}
