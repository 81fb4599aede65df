package robo.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A path field with a button that opens a file chooser and puts the chosen file's path in the field.
 */
@SuppressWarnings("serial")
public class FileSelector extends JPanel {

	private JTextField pathField;

	public FileSelector(String path, final JFileChooser fileChooser) {
		super(new BorderLayout());
		pathField = new JTextField(path);
		JButton browseButton = new JButton("...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fileChooser.showOpenDialog(FileSelector.this) == JFileChooser.APPROVE_OPTION)
					pathField.setText(fileChooser.getSelectedFile().getPath());
			}
		});
		add(pathField, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
	}

	/** @return the file in the path field, or null when the field is empty */
	public File getFile() {
		String path = pathField.getText().trim();
		return path.isEmpty() ? null : new File(path);
	}
}
