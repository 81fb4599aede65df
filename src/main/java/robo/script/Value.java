package robo.script;

/** A value, held by a variable or written in the script. */
public class Value<T> {
	private final T value;

	public Value(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
