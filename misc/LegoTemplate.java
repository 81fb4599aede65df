import lejos.nxt.Button;
import lejos.nxt.LCD;
import lejos.nxt.LightSensor;
import lejos.nxt.Motor;
import lejos.nxt.SensorPort;
import lejos.nxt.TouchSensor;
import lejos.nxt.UltrasonicSensor;

/**
 * RoboMind's robot on a LEGO NXT brick running LeJOS NXJ. File > Export to Lego puts the
 * script's Java in place of the marker at the bottom (roboScript() and the procedures) and
 * compiles and uploads this class; press ENTER on the brick to start the script.
 * The robot: wheels on motors B (left) and C (right), a gripper on motor A, a touch sensor in
 * the gripper on port 1 (it feels a beacon), a light sensor looking at the floor ahead on
 * port 3 and an ultrasonic sensor looking ahead on port 4. It starts facing north.
 * Paint can't be shown by an NXT robot: the display says which paint is on.
 * Tune the numbers below to your robot.
 */
public class LegoTemplate {

	static final int STEP = 360;    // wheel degrees for one step of the grid
	static final int QUARTER = 180; // wheel degrees (each wheel, opposite ways) for a quarter turn
	static final int GRIP = 90;     // motor A degrees that close the gripper
	static final int NEAR = 30;     // cm: an obstacle is nearer than this
	static final int BLACK = 35, WHITE = 60; // light values: black is darker, white lighter

	static final int OBSTACLE = 0, DARK = 1, LIGHT = 2, BEACON = 3;

	static TouchSensor touch = new TouchSensor(SensorPort.S1);
	static LightSensor light = new LightSensor(SensorPort.S3);
	static UltrasonicSensor sonar = new UltrasonicSensor(SensorPort.S4);
	static int heading; // 0 north, 1 east, 2 south, 3 west

	public static void main(String[] args) {
		LCD.drawString("ENTER: start", 0, 0);
		Button.ENTER.waitForPressAndRelease();
		roboScript();
	}

	static void forward(int steps) {
		Motor.B.rotate(steps * STEP, true);
		Motor.C.rotate(steps * STEP);
	}

	static void backward(int steps) {
		forward(-steps);
	}

	/** turns a number of quarters, clockwise when positive */
	static void turn(int quarters) {
		Motor.B.rotate(quarters * QUARTER, true);
		Motor.C.rotate(-quarters * QUARTER);
		heading = ((heading + quarters) % 4 + 4) % 4;
	}

	static void left() { turn(-1); }
	static void right() { turn(1); }

	/** turns the short way to a heading */
	static void face(int direction) {
		while (heading != direction) turn((direction - heading + 4) % 4 == 3 ? -1 : 1);
	}

	static void north(int steps) { face(0); forward(steps); }
	static void east(int steps) { face(1); forward(steps); }
	static void south(int steps) { face(2); forward(steps); }
	static void west(int steps) { face(3); forward(steps); }

	static void paintWhite() { LCD.drawString("paint: white", 0, 1); }
	static void paintBlack() { LCD.drawString("paint: black", 0, 1); }
	static void stopPainting() { LCD.drawString("paint: none ", 0, 1); }

	static void pickUp() { Motor.A.rotate(GRIP); }
	static void putDown() { Motor.A.rotate(-GRIP); }

	static boolean flipCoin() { return Math.random() < 0.5; }

	/** turns a quarter to a side (-1 left, 0 none, 1 right), senses a thing and turns back */
	static boolean sees(int side, int thing) {
		turn(side);
		boolean seen = thing == OBSTACLE ? sonar.getDistance() < NEAR
				: thing == DARK ? light.readValue() < BLACK
				: thing == LIGHT ? light.readValue() > WHITE
				: touch.isPressed();
		turn(-side);
		return seen;
	}

	static boolean leftIsObstacle() { return sees(-1, OBSTACLE); }
	static boolean frontIsObstacle() { return sees(0, OBSTACLE); }
	static boolean rightIsObstacle() { return sees(1, OBSTACLE); }
	static boolean leftIsClear() { return !leftIsObstacle(); }
	static boolean frontIsClear() { return !frontIsObstacle(); }
	static boolean rightIsClear() { return !rightIsObstacle(); }
	static boolean leftIsBlack() { return sees(-1, DARK); }
	static boolean frontIsBlack() { return sees(0, DARK); }
	static boolean rightIsBlack() { return sees(1, DARK); }
	static boolean leftIsWhite() { return sees(-1, LIGHT); }
	static boolean frontIsWhite() { return sees(0, LIGHT); }
	static boolean rightIsWhite() { return sees(1, LIGHT); }
	static boolean leftIsBeacon() { return sees(-1, BEACON); }
	static boolean frontIsBeacon() { return sees(0, BEACON); }
	static boolean rightIsBeacon() { return sees(1, BEACON); }

	// the script, written here by Export to Lego:
// ROBO SCRIPT
}
