/* Stand-in for LeJOS NXJ's lejos.nxt.LightSensor (the API on the NXT brick), only the members the Lego
 * template calls, so that stubs/lejos/nxjc.bat and the tests can compile it. It does nothing: the
 * brick is a device. */
package lejos.nxt;

public class LightSensor {
	public LightSensor(SensorPort port) {
	}

	public int readValue() {
		return 50;
	}
}
