package robo.gui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import robo.Controller;
import robo.ResourceManager;

/**
 * Lets the user pick a map in the maps folder and shows it in the map view.
 */
@SuppressWarnings("serial")
public class OpenMapAction extends AbstractAction {
	private MapPanel mapPanel;

	public OpenMapAction(String text, String desc, MapPanel mapPanel) {
		super(text);
		putValue(SHORT_DESCRIPTION, desc);
		this.mapPanel = mapPanel;
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(Controller.getInstance().getResourceManager().getMapsDir());
		if (chooser.showOpenDialog(mapPanel) == JFileChooser.APPROVE_OPTION) {
			openMap(chooser.getSelectedFile());
		}
	}

	/**
	 * Loads the map in the given file and shows it; a map that can't be read
	 * is reported in the run panel.
	 */
	public void openMap(File file) {
		ResourceManager rm = Controller.getInstance().getResourceManager();
		try {
			mapPanel.setMap(rm.loadMap(file));
		} catch (IOException ex) {
			Controller.getInstance().getRunPanel().showMessage(file.getName(),
					rm.getLabel("ErrMapNotLoaded").replace("$MAP$", file.getPath()));
		}
	}
}
