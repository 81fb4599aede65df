package robo.script;

/** Short constructors of variables. */
public class Variables {

	public static Variable<Integer> iVar(String name, int value) {
		return new Variable<Integer>(name, Values.i(value));
	}
}
