/*
 * Checks the per-user workspace that ResourceManager builds under user.home: what the first run
 * copies, snapshots, and whether a later manager keeps edits. The tests run in @Order sequence and
 * share one temp home and one manager, so each test relies on the state the one before left.
 */
package robo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The "My RoboMind" workspace of a first run, preferences and snapshots. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorkspaceTest {
    @TempDir
    static File home;
    static ResourceManager rm;

    @BeforeAll
    static void setUp() throws Exception {
        // This must come before the ResourceManager constructor, which sets up the workspace under
        // this home.
        System.setProperty("user.home", home.getPath());
        rm = new ResourceManager(null);
    }

    @Test
    @Order(1)
    void firstRunCopiesMapsScriptsAndPreferences() throws Exception {
        File ws = new File(home, "My RoboMind");
        assertEquals(ws, rm.getRoboMindUserDir());
        assertEquals(new File(ws, "maps").getAbsoluteFile(), rm.getMapsDir());
        assertEquals(new File(ws, "scripts").getAbsoluteFile(), rm.getScriptsDir());
        for (String f : new String[] {"maps/default.map", "maps/maze.map", "scripts/followLine.robo", "misc/Preferences.properties"}) {
            // Files.mismatch returns -1 only when the two files are byte-identical, so each copy
            // must equal the project's file.
            assertEquals(-1, Files.mismatch(new File(f).toPath(), new File(ws, f).toPath()), f);
        }
    }

    @Test
    @Order(2)
    void snapshotIsAJpeg() throws Exception {
        BufferedImage bi = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        bi.getGraphics().fillRect(0, 0, 8, 6);
        File f = rm.saveSnapShot(bi);
        assertEquals(rm.getRoboMindUserDir().getCanonicalFile(), f.getParentFile().getCanonicalFile());
        BufferedImage read = ImageIO.read(f);
        assertEquals(8, read.getWidth());
        assertEquals(6, read.getHeight());
        // The rectangle is filled in the Graphics default colour. JPEG is lossy, so only a red
        // channel above 240 is required.
        assertTrue(new Color(read.getRGB(3, 3)).getRed() > 240);
    }

    // a returning user's start: the workspace is there
    @Test
    @Order(3)
    void aNewResourceManagerReadsThePreferenceSetAndKeepsAnEditedScript() throws Exception {
        File script = new File(rm.getScriptsDir(), "followLine.robo");
        Files.writeString(script.toPath(), "forward(1)\n");
        rm.setPreference("ScriptTextColor", "123456");
        // A fresh manager over the same home reads the stored preference, and starting it leaves
        // the edited script as it was.
        assertEquals("123456", new ResourceManager(null).getPreference("ScriptTextColor"));
        assertEquals("forward(1)\n", Files.readString(script.toPath()));
    }
}
