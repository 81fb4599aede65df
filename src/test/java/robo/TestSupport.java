package robo;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Starts RoboMind once for a test class and reads what its panels show.
 */
public class TestSupport {

	/** Starts the program as its main does, once; returns the Controller. */
	public static Controller start() throws Exception {
		if (Controller.getInstance().getRunPanel() == null) {
			Controller.main(new String[0]);
		}
		return Controller.getInstance();
	}

	/** Clicks the run panel's button, as the user does, and waits for the compile. */
	public static void run() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Controller.getInstance().getRunPanel().actionPerformed(null);
			}
		});
	}

	/** Returns the text of the run panel's message area. */
	public static String runPanelText() {
		return find(Controller.getInstance().getRunPanel(), JTextArea.class).getText();
	}

	/** Returns the first component of the given class under a container. */
	public static <T> T find(Container container, Class<T> type) {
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
