/*
 * Drives the running program through its GUI. Each test puts a script into the shared ScriptPanel
 * on the event thread, clicks run through TestSupport, then checks the run panel's text or the map
 * panel's size. The program starts only once for the class, so both tests share one Controller and
 * its panels.
 */
package robo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robo.gui.MapPanel;
import robo.gui.ScriptPanel;

class ControllerTest {
	private static ScriptPanel scriptPanel;

	@BeforeAll
	static void startProgram() throws Exception {
		scriptPanel = TestSupport.start().getScriptPanel();
	}

	@Test
	void runButtonListsErrorsOnTheirLinesThenTheCompiledProgram() throws Exception {
		TestSupport.onEdt(() -> scriptPanel.setText("forward(1)\nforward(1, 2)\n"));
		TestSupport.run();
		assertTrue(TestSupport.runPanelText().startsWith("[2] "), TestSupport.runPanelText());

		TestSupport.onEdt(() -> scriptPanel.setText("forward(1)\nleft()\n"));
		TestSupport.run();
		String text = TestSupport.runPanelText();
		// A script without errors makes the text open with the CompileSucceeded label and also
		// contain a 2 somewhere in the listing.
		assertTrue(text.startsWith(Controller.getInstance().getResourceManager().getLabel("CompileSucceeded")), text);
		assertTrue(text.contains("2"), text);
	}

	@Test
	void mapCommentOpensTheMapOrSaysItIsNotFound() throws Exception {
		MapPanel mapPanel = TestSupport.find(((JFrame) SwingUtilities.getWindowAncestor(scriptPanel)).getContentPane(), MapPanel.class);
		TestSupport.onEdt(() -> scriptPanel.setText("# map: default.map\nforward(1)\n"));
		TestSupport.run();
		TileMap map = Controller.getInstance().getResourceManager().loadMapFromMapPath("default.map");
		int size = Controller.getInstance().getResourceManager().getSkin().getGridSize();
		// The map comment loads default.map, so the panel's preferred size is the map's width and
		// height in tiles times the skin's grid size.
		assertEquals(new Dimension(map.getWidth() * size, map.getHeight() * size), mapPanel.getPreferredSize());

		TestSupport.onEdt(() -> scriptPanel.setText("# map: nowhere.map\nforward(1)\n"));
		TestSupport.run();
		assertTrue(TestSupport.runPanelText().contains("\"nowhere.map\" not found."), TestSupport.runPanelText());
	}
}
