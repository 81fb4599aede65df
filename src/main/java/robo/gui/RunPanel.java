/*
 * Compiles the script panel's text when the button is pressed and shows the result in a read-only
 * area, which showMessage and showError also write to. The constructor takes its labels and icon
 * from the Controller's ResourceManager.
 */
package robo.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import robo.Controller;
import robo.ResourceManager;
import robo.script.Program;
import robo.script.RoboCompiler2;

/**
 * The panel below the script: a button that compiles the current script
 * and an area with the compiler's messages.
 */
@SuppressWarnings("serial")
public class RunPanel extends JPanel implements ActionListener {
	private JTextArea messageArea;
	private JButton executeButton;

	public RunPanel() {
		super(new BorderLayout(3, 3));
		ResourceManager rm = Controller.getInstance().getResourceManager();
		executeButton = new JButton(rm.getLabel("Execute"), rm.getImageIcon("execute"));
		executeButton.setToolTipText(rm.getLabel("ExecuteDesc"));
		executeButton.addActionListener(this);
		messageArea = new JTextArea(8, 60);
		messageArea.setEditable(false);
		add(executeButton, BorderLayout.WEST);
		add(new JScrollPane(messageArea), BorderLayout.CENTER);
	}

	/**
	 * Compiles the current script, after clearing the earlier messages and highlights.
	 */
	public void actionPerformed(ActionEvent e) {
		// Looked up on each press, so a panel set by setCurrentScriptPanel is the one compiled.
		ScriptPanel scriptPanel = Controller.getInstance().getScriptPanel();
		messageArea.setText("");
		scriptPanel.clearHighlights();
		try {
			Program program = new RoboCompiler2(scriptPanel.getText()).compile();
			// A null program adds nothing; on success, the listing of every procedure follows the
			// label.
			if (program != null) {
				messageArea.append(Controller.getInstance().getResourceManager().getLabel("CompileSucceeded") + "\n" + program);
			}
		} catch (Exception ex) {
			// Any exception thrown by the compiler is shown by its toString.
			messageArea.append(ex + "\n");
		}
	}

	public void showMessage(String title, String message) {
		messageArea.append(title + ": " + message + "\n");
	}

	public void showError(String message, int line) {
		messageArea.append("[" + line + "] " + message + "\n");
	}
}
