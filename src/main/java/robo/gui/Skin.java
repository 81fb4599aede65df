package robo.gui;

import java.awt.Image;
import java.io.File;
import java.util.HashMap;

/**
 * The images and animations that show a map (tiles, robot, paint, beacon,
 * background), by key. Every entry is kept as an Animation, so a key put as
 * an Image can be asked for as an Animation and the other way round.
 */
public class Skin {
	private final File baseSkinFolder;
	private final int gridSize;
	private final HashMap<String, Animation> entries = new HashMap<String, Animation>();

	/**
	 * Creates an empty skin. Its folder, name, description, creator and file
	 * format (from skin.properties) are not kept: nothing reads them back yet.
	 * @param baseSkinFolder the skin that lends the images this one lacks, or null
	 * @param gridSize the width and height of a tile in pixels
	 */
	public Skin(File folder, File baseSkinFolder, String name, String description, String creator, long fileFormat, int gridSize) {
		this.baseSkinFolder = baseSkinFolder;
		this.gridSize = gridSize;
	}

	public int getGridSize() {
		return gridSize;
	}

	public File getBaseSkinFolder() {
		return baseSkinFolder;
	}

	public void put(String key, Animation animation) {
		entries.put(key, animation);
	}

	/** Puts the image as an animation of one frame (none for null). */
	public void put(String key, Image img) {
		entries.put(key, new Animation(img, 100, false, false, false));
	}

	/** Returns the current frame of the key's entry, null for none. */
	public Image getImage(String key) {
		Animation a = entries.get(key);
		return a == null ? null : a.getImage();
	}

	public Image getImage(char key) {
		return getImage("" + key);
	}

	/** Returns the key's entry, null for a key never put. */
	public Animation getAnimation(char key) {
		return entries.get("" + key);
	}
}
