/* Stand-in for LeJOS NXJ's lejos.nxt.UltrasonicSensor (the API on the NXT brick), only the members the Lego
 * template calls, so that stubs/lejos/nxjc.bat and the tests can compile it. It does nothing: the
 * brick is a device. */
package lejos.nxt;

public class UltrasonicSensor {
	public UltrasonicSensor(SensorPort port) {
	}

	public int getDistance() {
		return 255;
	}
}
