package robo.gui;

import javax.swing.JTextArea;

/**
 * The plain text area of the script panel.
 */
@SuppressWarnings("serial")
public class BasicTextPane extends JTextArea {
}
