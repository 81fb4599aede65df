package robo;

import java.awt.Image;
import java.awt.Point;

import robo.gui.Animation;

/**
 * A map of the robot's world as ResourceManager.loadMap reads it: its tile
 * keys, obstacle and decoration tiles, beacons, the robot's start position,
 * the paint strokes and the background.
 */
public class TileMap {
    private static final String STROKE_TYPES = ".-|";
    private final int width;
    private final int height;
    private final char[][] keys;
    private final Animation[][] obstacleTiles;
    private final Animation[][] decorationTiles;
    private final boolean[][] beacons;
    private final char[][][] strokes;
    private boolean[][] restoreBeacons;
    private char[][][] restoreStrokes;
    private Point robotStartPosition;
    private Image background;

    /**
     * Creates an empty map. The keys array is kept as given (the caller fills it
     * afterwards), indexed [x][y].
     */
    public TileMap(int width, int height, char[][] keys) {
        this.width = width;
        this.height = height;
        this.keys = keys;
        obstacleTiles = new Animation[width][height];
        decorationTiles = new Animation[width][height];
        beacons = new boolean[width][height];
        strokes = new char[STROKE_TYPES.length()][width][height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the map file's character at (x, y), 0 where its row is shorter.
     */
    public char getKey(int x, int y) {
        return keys[x][y];
    }

    public Animation getObstacleTile(int x, int y) {
        return obstacleTiles[x][y];
    }

    public void setObstacleTile(int x, int y, Animation tile) {
        obstacleTiles[x][y] = tile;
    }

    public Animation getDecorationTile(int x, int y) {
        return decorationTiles[x][y];
    }

    public void setDecorationTile(int x, int y, Animation tile) {
        decorationTiles[x][y] = tile;
    }

    public boolean isBeacon(int x, int y) {
        return beacons[x][y];
    }

    public void addBeacon(int x, int y) {
        beacons[x][y] = true;
    }

    public Point getRobotStartPosition() {
        return robotStartPosition;
    }

    public void setRobotStartPosition(int x, int y) {
        robotStartPosition = new Point(x, y);
    }

    /**
     * Returns the colour ('w' or 'b', 0 for none) of the stroke of the given
     * type at (x, y): '.' a dot, '-' a stroke to (x + 1, y), '|' one to (x, y + 1).
     */
    public char getStroke(int x, int y, char type) {
        return strokes[STROKE_TYPES.indexOf(type)][x][y];
    }

    /**
     * Paints the stroke of the given type ('.', '-' or '|') at (x, y) in the
     * given colour ('w' or 'b').
     */
    public void updateStroke(int x, int y, char type, char colour) {
        strokes[STROKE_TYPES.indexOf(type)][x][y] = colour;
    }

    public Image getBackground() {
        return background;
    }

    public void setBackground(Image background) {
        this.background = background;
    }

    /**
     * Keeps a copy of the state a run changes (beacons and strokes).
     */
    public void createRestorePoint() {
        restoreBeacons = new boolean[width][];
        for (int x = 0; x < width; x++) {
            restoreBeacons[x] = beacons[x].clone();
        }
        restoreStrokes = new char[strokes.length][width][];
        for (int t = 0; t < strokes.length; t++) {
            for (int x = 0; x < width; x++) {
                restoreStrokes[t][x] = strokes[t][x].clone();
            }
        }
    }
}
