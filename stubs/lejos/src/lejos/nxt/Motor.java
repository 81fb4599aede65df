/* Stand-in for LeJOS NXJ's lejos.nxt.Motor (the API on the NXT brick), only the members the Lego
 * template calls, so that stubs/lejos/nxjc.bat and the tests can compile it. It does nothing: the
 * brick is a device. */
package lejos.nxt;

public class Motor {
	public static final Motor A = new Motor(), B = new Motor(), C = new Motor();

	public void rotate(int angle) {
	}

	public void rotate(int angle, boolean immediateReturn) {
	}
}
