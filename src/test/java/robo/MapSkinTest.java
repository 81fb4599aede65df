/*
 * Checks how ResourceManager loads maps and installs skins against the default skin. user.home
 * points at a JUnit temp dir, so the workspace is made there. Both tests share one ResourceManager
 * built with a null argument, and installSkin runs before any getSkin lookup.
 */
package robo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import robo.gui.Skin;
import robo.util.Images;

/** ResourceManager.loadMap and installSkin with the default skin. */
class MapSkinTest {
    @TempDir
    static File home;
    static ResourceManager rm;

    @BeforeAll
    static void setUp() throws Exception {
        // Set before the ResourceManager is made, so that its user dirs fall under the temp dir.
        System.setProperty("user.home", home.getPath());
        rm = new ResourceManager(null);
        rm.installSkin();
    }

    @Test
    void loadMapReadsTilesBeaconsRobotAndStrokes() throws Exception {
        // Each (a,b,x,y) group after paint: makes getStroke(x, y, b) return a. The # line inside
        // the grid is skipped, so the map is 5 wide and 4 high.
        TileMap map = rm.loadMap("# a comment\npaint:\n(w,.,1,1)(b,-,1,2)(w,|,3,1)\nmap:\n"
                + "AAAAA\nA@ *A\n# another comment\nA  C\nAAAAA");
        Skin skin = rm.getSkin();
        assertEquals(5, map.getWidth());
        assertEquals(4, map.getHeight());
        assertEquals('C', map.getKey(3, 2));
        assertSame(skin.getAnimation('A'), map.getObstacleTile(0, 0));
        assertSame(skin.getAnimation('C'), map.getObstacleTile(3, 2));
        assertNull(map.getObstacleTile(2, 1));
        // Space cells have no obstacle, '*' at (3,1) is a beacon, and '@' at (1,1) is both the
        // robot start and a decoration tile.
        assertTrue(map.isBeacon(3, 1));
        assertFalse(map.isBeacon(2, 1));
        assertEquals(new java.awt.Point(1, 1), map.getRobotStartPosition());
        assertSame(skin.getAnimation('@'), map.getDecorationTile(1, 1));
        assertEquals('w', map.getStroke(1, 1, '.'));
        assertEquals('b', map.getStroke(1, 2, '-'));
        assertEquals('w', map.getStroke(3, 1, '|'));
        // A stroke kind never set at a cell reads as 0.
        assertEquals(0, map.getStroke(1, 1, '-'));
        assertSame(skin.getImage("background"), map.getBackground());
    }

    @Test
    void rotatedTilesAreTheBaseTilesTurned() {
        for (char c : "CDEGHIKLM".toCharArray()) {
            Image img = rm.getSkin().getAnimation(c).getImage();
            assertEquals(32, img.getWidth(null), "tile " + c);
            assertEquals(32, img.getHeight(null), "tile " + c);
        }
        BufferedImage base = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                base.setRGB(x, y, (x < 2 ? Color.RED : Color.BLUE).getRGB());
            }
        }
        // A quarter turn of the 4x2 image gives 2x4. The red left half ends up on top, so (0,0) is
        // red and (1,3) is blue.
        BufferedImage turned = (BufferedImage) Images.getRotatedImage(null, base, 0.5 * Math.PI);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        assertEquals(Color.RED.getRGB(), turned.getRGB(0, 0));
        assertEquals(Color.BLUE.getRGB(), turned.getRGB(1, 3));
        assertNull(Images.getRotatedImage(null, null, Math.PI));
    }
}
