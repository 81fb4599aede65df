package robo.script;

/** Short constructors of values. */
public class Values {

	public static Value<Integer> i(int i) {
		return new Value<Integer>(i);
	}
}
