/*
 * Starts the application and keeps, in one shared instance, the ResourceManager, the undo manager,
 * the script, map and run panels and the open script file. main builds the window on the Swing
 * event thread through getInstance, whose first call creates the ResourceManager, loads the images
 * and installs the skin. The panels built afterwards read the ResourceManager and each other back
 * through getInstance. Until createMainWindow has run, the panel fields and openMapAction are
 * null.
 */
package robo;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

import robo.gui.ExportLegoFrame;
import robo.gui.MapPanel;
import robo.gui.OpenMapAction;
import robo.gui.RunPanel;
import robo.gui.ScriptPanel;

/**
 * The Controller starts RoboMind and joins its parts: the ResourceManager,
 * the script panel, the map view and the run panel.
 */
public class Controller {
    private static Controller instance;
    private ResourceManager resourceManager;
    private UndoManager undoManager = new UndoManager();
    private ScriptPanel scriptPanel;
    private RunPanel runPanel;
    private OpenMapAction openMapAction;
    private File currentFile;

    private Controller() {
        resourceManager = new ResourceManager(GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration());
        resourceManager.loadApplicationImages();
        // A skin that fails to install only prints its stack trace, and startup goes on.
        try {
            resourceManager.installSkin();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the one Controller, creating it (and its ResourceManager)
     * on the first call.
     */
    public static Controller getInstance() {
        // The instance is assigned only once the constructor has finished, so the panels built
        // later in createMainWindow reach this same Controller and its ResourceManager.
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /**
     * Starts RoboMind: builds the main window and loads the script file
     * given as the first argument, if any.
     */
    public static void main(final String[] args) throws Exception {
        // invokeAndWait blocks main until the window is built and rethrows any failure from it
        // wrapped, which main passes on.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                getInstance().createMainWindow(args.length > 0 ? new File(args[0]) : null);
            }
        });
    }

    private void createMainWindow(File scriptFile) {
        ResourceManager rm = resourceManager;
        JFrame frame = new JFrame("RoboMind");
        frame.setIconImage(rm.getApplicationImage("ico16"));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Kept in fields because RunPanel reads the script panel back through getScriptPanel, and
        // OpenMapAction reports through getRunPanel.
        scriptPanel = new ScriptPanel(true);
        MapPanel mapPanel = new MapPanel();
        runPanel = new RunPanel();
        openMapAction = new OpenMapAction(rm.getLabel("OpenMap"), rm.getLabel("OpenMapDesc"), mapPanel);

        JMenu fileMenu = new JMenu(rm.getLabel("File"));
        fileMenu.add(new JMenuItem(openMapAction));
        JMenuItem exportItem = new JMenuItem(rm.getLabel("ExportLego"));
        exportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ExportLegoFrame();
            }
        });
        fileMenu.add(exportItem);
        JMenu editMenu = new JMenu(rm.getLabel("Edit"));
        // The Edit items stay bound to this panel's actions, even if setCurrentScriptPanel later
        // swaps the panel.
        editMenu.add(new JMenuItem(scriptPanel.getUndoAction()));
        editMenu.add(new JMenuItem(scriptPanel.getRedoAction()));
        editMenu.addSeparator();
        editMenu.add(new JMenuItem(scriptPanel.getCutAction()));
        editMenu.add(new JMenuItem(scriptPanel.getCopyAction()));
        editMenu.add(new JMenuItem(scriptPanel.getPasteAction()));
        editMenu.addSeparator();
        editMenu.add(new JMenuItem(scriptPanel.getSelectAllAction()));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        frame.setJMenuBar(menuBar);

        // The script is on the left and the map in a scroll pane on the right, both above the run
        // panel. The dividers are pixel positions within the 1000 x 700 frame.
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scriptPanel, new JScrollPane(mapPanel));
        top.setDividerLocation(500);
        JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, runPanel);
        all.setDividerLocation(480);
        frame.getContentPane().add(all, BorderLayout.CENTER);

        if (scriptFile != null) {
            try {
                // Read as UTF-8. currentFile is set only when reading succeeds, and a failure goes
                // to the run panel, which already exists here.
                scriptPanel.setText(new String(Files.readAllBytes(scriptFile.toPath()), "UTF-8"));
                currentFile = scriptFile;
            } catch (IOException ex) {
                runPanel.showMessage(scriptFile.getName(), ex.toString());
            }
        }
        frame.setSize(1000, 700);
        frame.setVisible(true);
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Returns whether the script language is written from left to right.
     */
    public boolean isRldLeftToRight() {
        // Follows the script language's locale; a right-to-left locale gives false.
        return ComponentOrientation.getOrientation(resourceManager.getRLDLocale()).isLeftToRight();
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public ScriptPanel getScriptPanel() {
        return scriptPanel;
    }

    /**
     * Changes the panel that getScriptPanel returns, and so the one RunPanel compiles.
     */
    public void setCurrentScriptPanel(ScriptPanel scriptPanel) {
        this.scriptPanel = scriptPanel;
    }

    /**
     * Returns the open script file, or null.
     */
    public File getCurrentFile() {
        return currentFile;
    }

    public OpenMapAction getOpenMapAction() {
        return openMapAction;
    }

    public RunPanel getRunPanel() {
        return runPanel;
    }
}
