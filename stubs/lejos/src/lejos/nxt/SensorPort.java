/* Stand-in for LeJOS NXJ's lejos.nxt.SensorPort (the API on the NXT brick), only the members the Lego
 * template calls, so that stubs/lejos/nxjc.bat and the tests can compile it. It does nothing: the
 * brick is a device. */
package lejos.nxt;

public class SensorPort {
	public static final SensorPort S1 = new SensorPort(), S2 = new SensorPort(), S3 = new SensorPort(),
			S4 = new SensorPort();
}
