/*
 * Draws the current TileMap in layers, with each cell scaled to the skin's grid size. setMap sizes
 * the panel to the map so that its scroll pane can scroll. paintComponent draws the background,
 * then each cell's strokes, obstacle and beacon, and finally the decoration at the robot's start
 * cell on top.
 */
package robo.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

import robo.Controller;
import robo.TileMap;

/**
 * The map view: paints the current TileMap with the skin's images.
 */
@SuppressWarnings("serial")
public class MapPanel extends JPanel {
	private static final String STROKE_TYPES = ".-|";
	/**
	 * Parallel to STROKE_TYPES: the name at index i finishes the skin key for stroke char i.
	 */
	private static final String[] STROKE_NAMES = {"Dot", "Right", "Down"};
	private TileMap map;

	public void setMap(TileMap map) {
		this.map = map;
		int size = Controller.getInstance().getResourceManager().getSkin().getGridSize();
		// For example, a 20 x 15 map with 32-pixel tiles asks for 640 x 480.
		setPreferredSize(new Dimension(map.getWidth() * size, map.getHeight() * size));
		revalidate();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (map == null) return;
		Skin skin = Controller.getInstance().getResourceManager().getSkin();
		int size = skin.getGridSize();
		g.drawImage(map.getBackground(), 0, 0, map.getWidth() * size, map.getHeight() * size, this);
		for (int x = 0; x < map.getWidth(); x++) {
			for (int y = 0; y < map.getHeight(); y++) {
				for (int i = 0; i < STROKE_TYPES.length(); i++) {
					char colour = map.getStroke(x, y, STROKE_TYPES.charAt(i));
					if (colour != 0) {
						// For example, colour 'b' on a '-' stroke gives strokeBlackRight; any
						// colour but 'w' is drawn black.
						String key = "stroke" + (colour == 'w' ? "White" : "Black") + STROKE_NAMES[i];
						drawTile(g, skin.getImage(key), x, y, size);
					}
				}
				if (map.getObstacleTile(x, y) != null) drawTile(g, map.getObstacleTile(x, y).getImage(), x, y, size);
				if (map.isBeacon(x, y)) drawTile(g, skin.getImage("beacon"), x, y, size);
			}
		}
		Point robot = map.getRobotStartPosition();
		if (robot != null && map.getDecorationTile(robot.x, robot.y) != null) {
			drawTile(g, map.getDecorationTile(robot.x, robot.y).getImage(), robot.x, robot.y, size);
		}
	}

	private void drawTile(Graphics g, Image img, int x, int y, int size) {
		g.drawImage(img, x * size, y * size, size, size, this);
	}
}
