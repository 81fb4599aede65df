package robo;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Starts RoboMind once for a test class and reads what its panels show.
 */
public class TestSupport {

	/** Starts the program as its main does, once; returns the Controller. */
	public static Controller start() throws Exception {
		// A null run panel means main has not run yet in this JVM, so all test classes share one
		// started program.
		if (Controller.getInstance().getRunPanel() == null) {
			Controller.main(new String[0]);
		}
		return Controller.getInstance();
	}

	/** Clicks the run panel's button, as the user does, and waits for the compile. */
	public static void run() throws Exception {
		// invokeAndWait returns only after the handler ends, so the messages can be read right
		// after this.
		onEdt(() -> Controller.getInstance().getRunPanel().actionPerformed(null));
	}

	/** Runs the code on the event thread, as Swing wants, and rethrows its failure. */
	public static void onEdt(Runnable code) throws Exception {
		try {
			SwingUtilities.invokeAndWait(code);
		} catch (InvocationTargetException e) {
			// A Runnable can throw only unchecked exceptions, so the cause is an Error or a
			// RuntimeException; it is rethrown as itself, so an assertion failure reaches the test
			// unwrapped.
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (RuntimeException) e.getCause();
		}
	}

	/** Returns the text of the run panel's message area. */
	public static String runPanelText() {
		return find(Controller.getInstance().getRunPanel(), JTextArea.class).getText();
	}

	/** Returns the first component of the given class under a container. */
	public static <T> T find(Container container, Class<T> type) {
		// The search is depth first in component order, and it gives null when nothing matches.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
