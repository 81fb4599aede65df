/*
 * Builds a two-tab window that turns the script panel's Robo script into Java, then either
 * compiles and uploads it with external command-line tools or saves it as a source file. The
 * constructor lays out both tabs and shows the window at once, and actionPerformed dispatches on
 * which of the two buttons fired. Both paths compile the script with Robo2JavaCompiler and splice
 * the result into the user's template at Robo2JavaCompiler.pattern. The upload path writes the
 * patched file into the temp directory and chains runCmd calls, each appending progress to
 * outputArea and stopping at the first failure.
 */
package robo.gui;

import info.clearthought.layout.TableLayout;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import robo.Controller;
import robo.ResourceManager;
import robo.script.Robo2JavaCompiler;

@SuppressWarnings("serial")
public class ExportLegoFrame extends JFrame implements ActionListener {

	/**
	 * Holds the chosen template; it is read again on each button press, so changing the choice
	 * takes effect on the next click.
	 */
	private FileSelector fileSelector;
	private JButton uploadButton;
	private JButton saveJavaButton;
	private JTextArea outputArea;
	private JCheckBox uploadVmCheckBox;
	
	public ExportLegoFrame() {

		ResourceManager resourceManager = Controller.getInstance().getResourceManager();
		
		this.setTitle("Export to Lego");
		this.setIconImage(resourceManager.getImageIcon("ico16").getImage());
		
		Container contentPane = this.getContentPane();
				
		// Column values under 1 are fractions (30% and 70% of the width) and row values are
		// pixels: 25 and 30 with a 10-pixel spacer, while the last row fills the rest and holds
		// the status area.
		double[][] size = {{0.3, 0.7}, {25, 10, 30, TableLayout.FILL}};
		
		JPanel uploadPanel = new JPanel(new TableLayout(size));

		fileSelector = new FileSelector("", new JFileChooser());
		
		uploadButton = new JButton("Upload");
		uploadButton.addActionListener(this);
		uploadButton.setIcon(resourceManager.getImageIcon("execute"));
		
		outputArea = new JTextArea(5, 40);
		outputArea.setLineWrap(false);
		outputArea.setEditable(false);
				
		JScrollPane outputPane = new JScrollPane(outputArea);
		outputPane.setBorder(BorderFactory.createTitledBorder("status"));
		
		uploadPanel.add(new JLabel("Choose java template"), "0, 0");
		uploadPanel.add(fileSelector, "1, 0");
		uploadPanel.add(uploadButton, "1, 2");
		// Spans both columns of the last, filling row.
		uploadPanel.add(outputPane, "0, 3, 1, 3");
		
		uploadPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		// Options panel
		
		size = new double[][] {{0.5, 0.5}, {25, 10, 25, TableLayout.FILL}};
		
		JPanel optionPanel = new JPanel(new TableLayout(size));
		
		saveJavaButton = new JButton("Save java source");
		saveJavaButton.addActionListener(this);
		saveJavaButton.setIcon(resourceManager.getImageIcon("save"));
		
		// Read only by the upload path; it starts unchecked, so the flash step is skipped unless
		// the user asks for it.
		uploadVmCheckBox = new JCheckBox("Upload LeJOS VM before uploading script", false);
		
		optionPanel.add(uploadVmCheckBox, "0, 0, 1, 0");
		optionPanel.add(saveJavaButton, "0, 2");		
		
		optionPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		// Show tabbed pane
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Upload", resourceManager.getImageIcon("javaUpload"), uploadPanel);
		tabbedPane.addTab("Options", resourceManager.getImageIcon("generalSettings"), optionPanel);
		
		contentPane.add(tabbedPane);
		
		// The constructor itself makes the frame visible, so callers only need to create it.
		this.pack();		
		this.setVisible(true);
		
	}
	
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == uploadButton) {

			// The script is read at click time, so edits made while this frame is open are
			// included.
			String roboScript = Controller.getInstance().getScriptPanel().getText();

			// Each step appends a label and then "OK" or "FAILED" plus a reason, so the area reads
			// as a step-by-step log.
			outputArea.setText("");
			outputArea.append("Converting Robo script to Java...");
			
			String javaSource = null;

			try {
				javaSource = Robo2JavaCompiler.compileToJava(roboScript);
			} catch (Exception ex) {
				outputArea.append("FAILED\n\n");
				outputArea.append(ex.getMessage());
				return;
			}

			outputArea.append("OK\n");
			outputArea.append("Patching template...");

			File template = fileSelector.getFile();
			
			if (template == null) {
				outputArea.append("FAILED\n\n");
				outputArea.append("No template selected.");
				return;
			}
			
			// Keeps the template's file name, because the class name passed to the linker is
			// derived from it; a later run with the same template overwrites this file.
			File javaFile = new File(System.getProperty("java.io.tmpdir"), template.getName());
			
			boolean success = false;
			
			try {
				// A false result is reported as the pattern missing from the template, while an
				// I/O error ends the run with the exception's message.
				success = Robo2JavaCompiler.patchTemplate(template, javaFile, 
						Robo2JavaCompiler.pattern, javaSource);
			} catch (IOException ex) {
				outputArea.append("FAILED\n\n");
				outputArea.append(ex.getMessage());
				return;
			}
			
			if (!success) {
				outputArea.append("FAILED\n\n");
				outputArea.append("The pattern '" + Robo2JavaCompiler.pattern.toString() + "' was not found in the template.");
				return;				
			}
				
			
			outputArea.append("OK\n");
			outputArea.append("Compiling template...");
			
			// runCmd already logs the failure, so the caller only has to stop.
			if (!runCmd("nxjc.bat", javaFile.getAbsolutePath())) {
				return;
			}

			if (uploadVmCheckBox.isSelected()) {
				outputArea.append("Uploading LeJos VM...");
				if (!runCmd("nxjflash.exe", javaFile.getAbsolutePath())) {
					return;
				}
			}
			
			outputArea.append("Linking and uploading java program...");
			// Strips only the last extension: "Main.java" gives "Main", and a name without a dot
			// stays unchanged.
			String className = javaFile.getName().replaceFirst("\\.[^.]*$", "");
			// The temp directory is the classpath, so the tool finds the class compiled there in
			// the previous step.
			if (!runCmd("nxj.bat", "-cp", javaFile.getParent(), className)) {
				return;
			}

			outputArea.append("UPLOAD SUCCESFUL");

		} else if (e.getSource() == saveJavaButton) {
			
			File template = fileSelector.getFile();
			
			// Unlike the upload path, an empty file name also counts as no template here.
			if (template == null || "".equals(template.getName())) {
				JOptionPane.showMessageDialog(this, new JLabel("No template selected."),
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Ask where to save files
			JFileChooser fileChooser = new JFileChooser();
			int returnVal = fileChooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File javaFile = fileChooser.getSelectedFile();
				// The check ignores case: "Robot" becomes "Robot.java", while "Robot.JAVA" is kept
				// as typed.
				if (!javaFile.getName().toLowerCase().endsWith(".java")) {
					javaFile = new File(javaFile.getPath() + ".java");
				}
				
				String roboScript = Controller.getInstance().getScriptPanel().getText();

				try {
					String javaSource = Robo2JavaCompiler.compileToJava(roboScript);
					// A missing pattern is turned into an IOException so that the single catch
					// shows every failure in one error dialog.
					if (!Robo2JavaCompiler.patchTemplate(template, javaFile,
							Robo2JavaCompiler.pattern, javaSource))
						throw new IOException("The pattern '" + Robo2JavaCompiler.pattern.toString() + "' was not found in the template.");
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this, new JLabel(ex.getMessage()),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}		
	}

	// Program and arguments are passed separately so paths with spaces stay intact
	private boolean runCmd(String... command) {
		
		Process process = null;
		
		try {
			// Merging stderr into stdout leaves a single stream to drain.
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// Closing the tool's stdin gives it end-of-input at once if it tries to read.
			process.getOutputStream().close();
			// read the tool's output, so that it never waits on a full pipe
			InputStream out = process.getInputStream();
			// The output is discarded; only the exit code decides success.
			byte[] buffer = new byte[4096];
			while (out.read(buffer) != -1);
			out.close();
			// Waiting happens after draining, so exitValue below is only called once the process
			// has ended.
			process.waitFor();
		} catch (Exception ex) {
			// The process is killed only if it had started before the failure, for example on an
			// interrupt or a read error.
			if (process != null) process.destroy();
			outputArea.append("FAILED\n\n");
			outputArea.append(ex.getMessage());
			return false;
		}
		
		// Any nonzero exit code counts as failure, and only "FAILED" is shown, not the tool's
		// output.
		if (process.exitValue() != 0) {
			outputArea.append("FAILED\n\n");
			return false;
		}
		
		outputArea.append("OK\n");
		return true;
	}
	
}
