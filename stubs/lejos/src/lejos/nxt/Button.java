/* Stand-in for LeJOS NXJ's lejos.nxt.Button (the API on the NXT brick), only the members the Lego
 * template calls, so that stubs/lejos/nxjc.bat and the tests can compile it. It does nothing: the
 * brick is a device. */
package lejos.nxt;

public class Button {
	public static final Button ENTER = new Button();

	public void waitForPressAndRelease() {
	}
}
