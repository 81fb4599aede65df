/*
 * Returns the sign of a double as 1, -1 or 0, and NaN also yields 0.
 */
package robo.util;

public class Math2 {
	
	
	public static int sgn(double x) {
		return (x > 0 ? 1 : x < 0 ? -1 : 0);
	}
	
}
