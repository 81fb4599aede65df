package robo.util;

/** Debug printing. */
public class Debug {

	/** Prints a line. */
	public static void pl(Object o) {
		System.out.println(o);
	}
}
