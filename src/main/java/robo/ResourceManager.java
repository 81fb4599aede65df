package robo;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import robo.gui.Animation;
import robo.gui.Skin;
import robo.util.Images;

/**
 * The ResourceManager loads and provides resources of type
 * Image and Font. It manages the Skin used
 * to present the application's visual elements (such as tile
 * and decorations). Also it manages the application's user
 * preferences, user labels and user desktop environment.
 */
public class ResourceManager {
    public static final String APP_DIR = System.getProperty("user.dir") + File.separator;
    public static final String RESOURCE_BUNDLE_PATH = APP_DIR + "misc/";
    private static final String GFX_PATH = APP_DIR + "gfx/";
    private static final String GFX_APP_PATH = APP_DIR + "gfx/app/";
    private static final String SKIN_PATH = APP_DIR + "gfx/skins";
    private static String snapshotPath = APP_DIR + "snapshots/";
    private static String mapPath = APP_DIR + "maps/";
    private static String scriptPath = APP_DIR + "scripts/";
    private static String preferencesFile = RESOURCE_BUNDLE_PATH + "Preferences.properties";
    public static final String PLUGINS_PATH = APP_DIR + "plugins/";
    public static final String PLUGINS_RESOURCES_PATH = APP_DIR + "pluginResources/";
    private File roboMindUserDir;
    // <editor-fold defaultstate="collapsed" desc="Global variable/field declarations">
    public static final String PREFERENCES_COMMENT =
        "# User preferences and global settings \n" +
        "# ------------------------------------ \n" +
        "# Version 2.8\n" +
        "# http://www.coursesite.example\n" +
        "# Last modified :";
    public static FilenameFilter imageFilenameFilter = new FilenameFilter() {

        public boolean accept(File dir, String name) {
            // A suffix test with no dot, as in copyFiles.
            return name.endsWith("png") || name.endsWith("jpg") || name.endsWith("gif");
        }
    };
    private GraphicsConfiguration gc;
    public static Locale[] supportedLocales;
    private Locale currentLocale;
    private ResourceBundle labelsBundle;
    private ResourceBundle defaultLabelsBundle;
    private ResourceBundle RLDBundle;
    private ResourceBundle defaultRLDBundle;
    private Properties preferences;
    private static final File defaultSkinFolder = new File(SKIN_PATH, "defaultSkin");
    private Skin skin;
    /**
     * Each letter is the upright base of the three letters after it: C-E turn B, G-I turn F, K-M
     * turn J.
     */
    private char[] rotBaseChars = {'B', 'F', 'J'};
    private HashMap<String, Image> appImages;
    /**
     * Static, so it is shared by all instances and safe for concurrent access.
     */
    private static Map<String, Font> fontCache = new ConcurrentHashMap<String, Font>();

    // </editor-fold>
    /**
     * Creates a ResourceManager using the given GraphicsConfiguration
     * to handle Image's. The GraphicsConfiguration is used for
     * rotating skin tiles.
     * <br>
     * The ResourceManager creates the application's desktop environment
     * (placed below the user's documents folder in 'My RoboMind') and
     * checks whether it is user's first call and whether it has been
     * used before. If first call creates desktop environment with default
     * maps, scripts and preferences.
     * @param gc The GraphicsConfiguration how images will be used for
     * rendering.
     */
    public ResourceManager(GraphicsConfiguration gc) {
        this.gc = gc;
        roboMindUserDir = new File(getMyDocumentsDir(), "My RoboMind");
        if (!roboMindUserDir.exists()) {
            if (roboMindUserDir.mkdir()) {
                System.out.println("Creating workspace for new user...");
                try {
                    File mapDir = new File(roboMindUserDir, "maps");
                    mapDir.mkdir();
                    System.out.println(mapDir);
                    // The install-folder maps/ and scripts/ paths are used as sources because
                    // mapPath and scriptPath are reassigned from the preferences only later in
                    // this constructor.
                    ResourceManager.copyFiles("map", new File(mapPath), mapDir);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                try {
                    File scriptDir = new File(roboMindUserDir, "scripts");
                    scriptDir.mkdir();
                    System.out.println(scriptDir);
                    ResourceManager.copyFiles("robo", new File(scriptPath), scriptDir);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                try {
                    File miscDir = new File(roboMindUserDir, "misc");
                    miscDir.mkdir();
                    System.out.println(miscDir);
                    File newPrefFile = new File(miscDir, new File(preferencesFile).getName());
                    ResourceManager.copyFile(new File(preferencesFile), newPrefFile);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Runs on every later start. copyFiles skips existing files, so user edits are kept
            // and only newly bundled maps and scripts are added. Preferences are copied on first
            // run only.
            try {
                File mapDir = new File(roboMindUserDir, "maps");
                ResourceManager.copyFiles("map", new File(mapPath), mapDir);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                File scriptDir = new File(roboMindUserDir, "scripts");
                ResourceManager.copyFiles("robo", new File(scriptPath), scriptDir);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        File newPrefFile = new File(new File(roboMindUserDir, "misc"), new File(preferencesFile).getName());
        // The user's copy wins when present. Since preferencesFile is static, setPreference and
        // savePreferences then write that copy.
        if (newPrefFile.exists())
            preferencesFile = newPrefFile.getAbsolutePath();
        try {
            preferences = new Properties();
            supportedLocales = getSupportedLocales();
            Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(preferencesFile)));
            preferences.load(in);
            in.close();
            // A missing Language key makes the Locale constructor throw NullPointerException,
            // which ends in the fatal dialog below.
            currentLocale = new Locale(getPreference("Language"));
            // The file name is built from the locale, e.g. "LabelsBundle_nl.properties".
            labelsBundle = loadBundle(RESOURCE_BUNDLE_PATH + "LabelsBundle_" + currentLocale + ".properties");
            defaultLabelsBundle = loadBundle(RESOURCE_BUNDLE_PATH + "LabelsBundle_en.properties");
            // Must follow loading labelsBundle. A missing key throws MissingResourceException and
            // ends in the fatal dialog.
            initOpenDialogLabels();
            String RLD = preferences.getProperty("RoboLanguageDefinition");
            RLDBundle = loadBundle(RESOURCE_BUNDLE_PATH + RLD + ".properties");
            defaultRLDBundle = loadBundle(RESOURCE_BUNDLE_PATH + "RLD_default_en.properties");
            if (roboMindUserDir.exists()) {
                // Each directory preference is tried first relative to the user folder. If that
                // folder does not exist, the value is used as given.
                File relUsrDir = new File(roboMindUserDir, getPreference("DefaultSnapshotDir"));
                snapshotPath = relUsrDir.exists() ? relUsrDir.getAbsolutePath() : getPreference("DefaultSnapshotDir");
                relUsrDir = new File(roboMindUserDir, getPreference("DefaultMapDir"));
                mapPath = relUsrDir.exists() ? relUsrDir.getAbsolutePath() : getPreference("DefaultMapDir");
                relUsrDir = new File(roboMindUserDir, getPreference("DefaultScriptDir"));
                scriptPath = relUsrDir.exists() ? relUsrDir.getAbsolutePath() : getPreference("DefaultScriptDir");
            }
        } catch (Exception e) {
            // print exception, instructions and quit
            JTextArea msg = new JTextArea(10, 50);
            msg.setFont(new Font("Courier", Font.PLAIN, 12));
            msg.setEditable(false);
            msg.append("Error loading preferences and resource bundles!\n");
            msg.append("==============================================\n");
            msg.append("Check whether the following files exist\n");
            msg.append("(absolute filepaths or relative to\n");
            msg.append("the application folder):\n\n");
            msg.append("preferencesFile     : " + preferencesFile + "\n");
            msg.append("RESOURCE_BUNDLE_PATH : " + RESOURCE_BUNDLE_PATH + "LabelsBundle" + "\n\n");
            msg.append("Also the script-definition 'RoboLanguageDefinition'\n");
            msg.append("in the preferences file may not exist.\n\n");
            msg.append("Exception\n");
            msg.append("----------------------------------------------\n");
            msg.append(e.getMessage() + "\n\n");
            msg.append("Dirs\n");
            msg.append("----------------------------------------------\n");
            msg.append("APP_DIR " + APP_DIR + "\n");
            msg.append("Support\n");
            msg.append("----------------------------------------------\n");
            msg.append("For help look on : http://www.coursesite.example\n");
            msg.append("Or e-mail        : info@coursesite.example\n");
            msg.append("including this entire message\n");
            JOptionPane.showMessageDialog(
                    null, 
                    new JScrollPane( msg ),
                    "Fatal error", 
                    JOptionPane.ERROR_MESSAGE);
            // Any failure to load preferences or bundles ends the application here.
            System.exit(1);
        }
        appImages = new HashMap<String, Image>();
    }

    /**
     * Reads a resource bundle from a properties file and closes the file.
     */
    private static ResourceBundle loadBundle(String file) throws IOException {
        Reader in = new FileReader(file);
        try {
            return new PropertyResourceBundle(in);
        } finally {
            in.close();
        }
    }

    private void initOpenDialogLabels() {
        UIManager.put("OptionPane.yesButtonText", labelsBundle.getString("Yes"));
        UIManager.put("OptionPane.noButtonText", labelsBundle.getString("No"));
        UIManager.put("OptionPane.cancelButtonText", labelsBundle.getString("Cancel"));
        UIManager.put("OptionPane.okButtonText", labelsBundle.getString("OK"));
        UIManager.put("FileChooser.lookInLabelText", labelsBundle.getString("LookInLabelText"));
        UIManager.put("FileChooser.fileNameLabelText", labelsBundle.getString("FileNameLabelText"));
        UIManager.put("FileChooser.filesOfTypeLabelText", labelsBundle.getString("FilesOfTypeLabelText"));
        UIManager.put("FileChooser.upFolderToolTipText", labelsBundle.getString("UpFolderToolTipText"));
        UIManager.put("FileChooser.homeFolderToolTipText", labelsBundle.getString("HomeFolderToolTipText"));
        UIManager.put("FileChooser.newFolderToolTipText", labelsBundle.getString("NewFolderToolTipText"));
        UIManager.put("FileChooser.listViewButtonToolTipText", labelsBundle.getString("ListViewButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", labelsBundle.getString("DetailsViewButtonToolTipText"));
        UIManager.put("FileChooser.saveButtonText", labelsBundle.getString("SaveButtonText"));
        UIManager.put("FileChooser.saveButtonToolTipText", labelsBundle.getString("SaveButtonToolTipText"));
        UIManager.put("FileChooser.cancelButtonText", labelsBundle.getString("CancelButtonText"));
        UIManager.put("FileChooser.cancelButtonToolTipText", labelsBundle.getString("CancelButtonToolTipText"));
        UIManager.put("FileChooser.openButtonText", labelsBundle.getString("OpenButtonText"));
        UIManager.put("FileChooser.openButtonToolTipText", labelsBundle.getString("OpenButtonToolTipText"));
        UIManager.put("FileChooser.updateButtonText", labelsBundle.getString("UpdateButtonText"));
        UIManager.put("FileChooser.updateButtonToolTipText", labelsBundle.getString("UpdateButtonToolTipText"));
        UIManager.put("FileChooser.helpButtonText", labelsBundle.getString("HelpButtonText"));
        UIManager.put("FileChooser.helpButtonToolTipText", labelsBundle.getString("HelpButtonToolTipText"));
    }

    /**
     * Copies a given file to another location.
     * <code>
     * Postconditions: File has been copied.
     * </code>
     * @param sourceFile
     * @param destFile
     * @throws java.io.IOException
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            // FileOutputStream truncates an existing file, so the copy replaces its content.
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Copies all files with a given extension from a given directory
     * and its subdirectories to another location, where that location
     * does not have them yet.
     * <code>
     * Postconditions: All files with the given extension are there.
     * </code>
     * @param ext The extension without delimiter
     * @param sourceDir
     * @param destDir
     * @throws java.io.IOException
     */
    public static void copyFiles(final String ext, final File sourceDir, final File destDir) throws IOException {
        // The filter recurses into subdirectories as a side effect and returns false for them, so
        // only matching files remain in the array.
        File[] files = sourceDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    try {
                        File destSubDir = new File(destDir, file.getName());
                        if (destSubDir.exists() || destSubDir.mkdir()) {
                            ResourceManager.copyFiles(ext,
                                    new File(sourceDir, file.getName()),
                                    destSubDir);
                        }
                    } catch (IOException ex) {
                        System.err.println(file);
                        ex.printStackTrace();
                    }
                    return false;
                } else {
                    // Matches by name suffix with no dot, so "map" accepts any name ending in
                    // those letters.
                    return file.getName().endsWith(ext);
                }
            }
        });
        for (File file : files) {
            File destFile = new File(destDir, file.getName());
            // Existing destination files are never overwritten.
            if (!destFile.exists())
                copyFile(file, destFile);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Getter/setter methods">
    /**
     * Returns the GraphicsConfiguration that is used for rotating images.
     */
    public GraphicsConfiguration getGc() {
        return gc;
    }

    /**
     * Sets the GraphicsConfiguration that is used for rotating images.
     */
    public void setGc(GraphicsConfiguration gc) {
        this.gc = gc;
    }

    /**
     * Returns the current locale.
     */
    public Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * Sets the current locale.
     */
    public void setCurrentLocale(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }

    // </editor-fold>
    public File getMyDocumentsDir() {
        JFileChooser chooser = new JFileChooser();
        FileSystemView fileSystemView = chooser.getFileSystemView();
        return fileSystemView.getDefaultDirectory();
    }

    public File getRoboMindUserDir() {
        return roboMindUserDir;
    }

    /**
     * Returns the scripts directory.
     */
    public File getScriptsDir() {
        return new File(scriptPath);
    }

    /**
     * Returns the map directory.
     */
    public File getMapsDir() {
        return new File(mapPath);
    }

    public Locale getRLDLocale() {
        String rld = getPreference("RoboLanguageDefinition");
        // The last two characters of the preference are the language code, e.g. "RLD_default_en"
        // gives "en".
        String lang = rld.substring(rld.length() - 2);
        return new Locale(lang);
    }

    public File getRLDFile() {
        String rld = getPreference("RoboLanguageDefinition");
        return new File(rld + ".properties");
    }

    /**
     * Returns info of supported GUI languages (defined via a FileFilters
     * using the bundle properties in the application's misc folder).
     */
    public Locale[] getSupportedLocales() {
        File[] labelsBundles = new File(RESOURCE_BUNDLE_PATH).listFiles(new FileFilter() {

            public boolean accept(File pathname) {
                String name = pathname.getName();
                return name.startsWith("LabelsBundle") && name.endsWith(".properties");
            }
        });
        Locale[] locs = new Locale[labelsBundles.length];
        for (int i = 0; i < labelsBundles.length; i++) {
            String filename = labelsBundles[i].getName();
            // Takes the two characters before the 11-character ".properties" suffix as the
            // language code, e.g. "LabelsBundle_nl.properties" yields "nl". Any matching file name
            // must end in a two-letter code followed by that suffix.
            String lang = filename.substring(filename.length() - 13, filename.length() - 11);
            locs[i] = new Locale(lang);
        }
        return locs;
    }

    /**
     * Returns the supported languages.
     */
    public String[] getSupportedLanguages() {
        // Relies on supportedLocales being set in the constructor.
        String[] languages = new String[supportedLocales.length];
        for (int i = 0; i < supportedLocales.length; i++) {
            languages[i] = supportedLocales[i].getDisplayLanguage();
        }
        return languages;
    }

    /**
     * Returns the supported RoboLanguageDefinition files
     * (based on the resource bundle properties in the misc folder).
     */
    public File[] getSupportedRLDFiles() {
        return new File(RESOURCE_BUNDLE_PATH).listFiles(new FileFilter() {

            public boolean accept(File pathname) {
                String name = pathname.getName();
                return name.startsWith("RLD") && name.endsWith(".properties");
            }
        });
    }

    /**
     * Returns the names of the supported script languages (determined based on
     * the RoboLanguageDefinition files in the misc folder). Each name is the
     * translated name of the file's 2 letter language code followed by the
     * file name without its language code and extension.
     */
    public String[] getSupportedRLDLanguages() {
        File[] rlds = getSupportedRLDFiles();
        String[] langs = new String[rlds.length];
        for (int i = 0; i < rlds.length; i++) {
            String filename = rlds[i].getName();
            // Uses the same two-letter slot as the labels bundles, e.g.
            // "RLD_default_en.properties" yields "en".
            String lang = filename.substring(filename.length() - 13, filename.length() - 11);
            // Everything before the code becomes the bracketed part, so
            // "RLD_default_en.properties" gives "English (RLD_default_)", with the trailing
            // underscore kept.
            langs[i] = new Locale(lang).getDisplayLanguage() + " (" +
                    filename.substring(0, filename.length() - 13) + ")";
        }
        return langs;
    }

    /**
     * Guesses the script language definition (a language's keyword file)
     * that best matches a given script source and sets this script
     * definition as current in the ResourceManager.
     * @param source The script source
     * @return File The filename of the best matching script definition file.
     */
    public File guessRLD(String source) {
        File[] rlds = getSupportedRLDFiles();
        File guess = null;
        int keywordCountMax = 0;
        for (File rld : rlds) {
            int keywordCount = 0;
            try {
                ResourceBundle rldb = loadBundle(rld.getPath());
                for (String key : rldb.keySet()) {
                    // Each keyword value is used as a whole-word pattern. The score adds matched
                    // characters, not matches, so "forward" found twice adds 14 and longer
                    // keywords weigh more.
                    Matcher m = Pattern.compile("\\b" + rldb.getString(key) + "\\b", Pattern.MULTILINE).matcher(source);
                    while (m.find()) {
                        keywordCount += m.end() - m.start();
                    }
                }
                // Files with no match are never chosen. With >=, a later file wins a tie.
                // RLDBundle is replaced as soon as a file leads, so it ends as the winner's
                // bundle.
                if (keywordCount != 0 && keywordCount >= keywordCountMax) {
                    keywordCountMax = keywordCount;
                    guess = rld;
                    RLDBundle = rldb;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // fallback: use the preferred script definition if no keyword could be matched
        if (guess == null) {
            // getRLDFile returns only a file name, so it is resolved in the bundle folder here.
            // The fallback does not change RLDBundle.
            guess = new File(RESOURCE_BUNDLE_PATH + getRLDFile());
        }
        return guess;
    }

    /**
     * Returns the URL to the local help in the respective language according
     * to the current GUI language.
     */
    public String getHelpURL() {
        return ("file:///" +
                RESOURCE_BUNDLE_PATH +
                "help_" +
                getCurrentLocale().getLanguage() +
                "/toc.htm").replaceAll("\\\\", "/");
    }

    /**
     * Returns the label associated with the given key in the current
     * GUI language.
     */
    public String getLabel(String key) {
        try {
            return labelsBundle.getString(key);
        } catch (Exception ex) {
            // Any lookup failure falls back to the English bundle. A key missing there too still
            // throws.
            return defaultLabelsBundle.getString(key);
        }
    }

    /**
     * Returns the command name associated with the given key in the current
     * script language.
     */
    public String getCommandName(String key) {
        try {
            return RLDBundle.getString(key);
        } catch (Exception ex) {
            // Any lookup failure falls back to the default script definition.
            return defaultRLDBundle.getString(key);
        }
    }

    /**
     * Returns the respective preference's value.
     */
    public String getPreference(String key) {
        return preferences.getProperty(key);
    }

    /**
     * Returns the respective preference's value as boolean.
     */
    public boolean getBooleanPreference(String key) {
        return Boolean.parseBoolean(preferences.getProperty(key));
    }

    /**
     * Sets the respective preference's value and updates
     * the preference file.
     */
    public void setPreference(String key, String value) throws IOException {
        preferences.setProperty(key, value);
        FileOutputStream out = new FileOutputStream(preferencesFile);
        // The whole file is rewritten on each call. Properties.store writes the date on the line
        // after PREFERENCES_COMMENT, which ends in "Last modified :".
        preferences.store(out, PREFERENCES_COMMENT);
        out.close();
    }

    /**
     * Modifies the preferences according to the given properties
     * and updates the preferences file.
     */
    public void savePreferences(HashMap<String, String> properties) throws IOException {
        // All keys are applied first, so the file is written once.
        for (String key : properties.keySet()) {
            preferences.setProperty(key, properties.get(key));
        }
        FileOutputStream out = new FileOutputStream(preferencesFile);
        preferences.store(out, PREFERENCES_COMMENT);
        out.close();
    }

    /**
     * Returns the current skin. You can then get skin's tiles etc. from it.
     */
    public Skin getSkin() {
        return skin;
    }

    /**
     * Loads an anonymous image (the image's name must include
     * directories and file type extension). Returns null if the
     * image could not be loaded.
     */
    public Image loadImage(String filename) {
        Image img = new ImageIcon(filename).getImage();
        // ImageIcon waits for loading. A negative width means the image could not be read.
        return img.getWidth(null) < 0 ? null : img;
    }

    /**
     * Loads image from the given skinFolder and baseSkinFolder (if
     * not found in skinFolder).
     */
    private Image loadImage(String skinFolder, String baseSkinFolder, String filename) {
        Image img = loadImage(skinFolder + filename);
        if (img == null) {
            img = loadImage(baseSkinFolder + filename);
        }
        return img;
    }

    /**
     * Returns the desired font. If not already in hash load from file
     * else return from hash.
     * @param name path including file name, relative to the misc folder
     * @return the font
     */
    public Font getFont(String name) {
        Font font = null;
        // Cached by the name relative to the misc folder. The fallback serif font is not cached,
        // so a failed font is retried on every call.
        if (fontCache != null && (font = fontCache.get(name)) != null) {
            return font;
        }
        String fName = RESOURCE_BUNDLE_PATH + name;
        try {
            FileInputStream fis = new FileInputStream(fName);
            // Fonts are derived at 100 pt. Callers derive their own size from it.
            font = Font.createFont(Font.TRUETYPE_FONT, fis).deriveFont(100f);
            fis.close();
            fontCache.put(name, font);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println(fName + " not loaded.  Using serif font.");
            font = new Font("serif", Font.PLAIN, 12);
        }
        return font;
    }

    /**
     * Loads all the application images (those not belonging to skins)
     * from the application's gfx folder and saves them in the application
     * images map.
     */
    public void loadApplicationImages() {
        File appIconDir = new File(GFX_APP_PATH);
        for (File img : appIconDir.listFiles(ResourceManager.imageFilenameFilter)) {
            String name = img.getName();
            // Drops a dot and three-letter extension, e.g. "open.png" becomes key "open".
            appImages.put(name.substring(0, name.length() - 4), loadImage(img.getPath()));
        }
        for (File img : new File(appIconDir, "32").listFiles(ResourceManager.imageFilenameFilter)) {
            String name = img.getName();
            // Images in the 32 subfolder get a "32." prefix, e.g. "32.open", so they do not clash
            // with same-named images.
            appImages.put("32." + name.substring(0, name.length() - 4), loadImage(img.getPath()));
        }
    }

    /**
     * Returns application image (Img) associated with the given name (the
     * file type extension must not be included, only use name of file
     * name without.extension: no directories!) in the list of application
     * Images (NOT the skin's). The search is case-sensitive.
     */
    public Image getApplicationImage(String name) {
        return appImages.get(name);
    }

    /**
     * Returns the splash image according to the language the application
     * is currently using.
     */
    public Image getSplashImage() {
        if (currentLocale.getLanguage().equals("ar")) {
            return loadImage(GFX_APP_PATH + "RoboMindArabic.jpg");
        }
        return loadImage(GFX_APP_PATH + "RoboMind.jpg");
    }

    /**
     * Returns an application image loaded from gfx/app/ as an ImageIcon
     * for the given file name (without the file type extension and
     * without directories!). The search is case-sensitive.
     */
    public ImageIcon getImageIcon(String name) {
        return new ImageIcon(appImages.get(name));
    }

    /**
     * Saves the given Image as JPEG in the default snapshot directory
     * (or else in the working folder).
     * @return the file, or null when it could not be saved
     */
    public File saveSnapShot(BufferedImage bi) {
        File file = null;
        String name = "Robo-snapshot-" + System.currentTimeMillis() + ".jpg";
        try {
            file = new File(snapshotPath, name);
            saveSnapShot(bi, file);
        } catch (Exception ex) {
            // On any failure in the snapshot folder, the file is retried in the working directory.
            // Null means both attempts failed.
            file = new File(name);
            try {
                saveSnapShot(bi, file);
            } catch (IOException ex2) {
                ex2.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    /**
     * Saves the given Image as JPEG in the given file.
     */
    public void saveSnapShot(BufferedImage bi, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
        // 1.0 is the highest JPEG quality.
        param.setQuality(1.0f, false);
        encoder.setJPEGEncodeParam(param);
        encoder.encode(bi);
        out.close();
    }

    /**
     * Returns from a file in a directory with the default map path the parsed
     * TileMap representation.
     */
    public TileMap loadMapFromMapPath(String filename) throws IOException {
        return loadMap(new File(getMapsDir(), filename));
    }

    /**
     * Returns the parsed TileMap representation of a file. The TileMap must be used
     * with the global current skin. If the ResourceManager does not have a skin
     * yet a dummy skin is set.
     */
    public TileMap loadMap(File file) throws IOException {
        // The reader is closed by loadMap(Reader) when parsing ends.
        return loadMap(new FileReader(file));
    }

    /**
     * Returns the parsed TileMap representation of a map source string
     * interpreting the string as if file content.
     */
    public TileMap loadMap(String map) throws IOException {
        return loadMap(new StringReader(map));
    }

    /**
     * Returns the parsed TileMap representation of a reader's input.
     */
    public TileMap loadMap(Reader reader) throws IOException {
        // A grid size of 0 marks a placeholder skin. An existing placeholder is reused; a real
        // skin gets a fresh placeholder that is never equal to it, so real animations are used. A
        // null skin is replaced by the placeholder.
        Skin dummySkin = skin != null && skin.getGridSize() == 0 ? skin : new Skin(null, null, null, null, null, 0, 0);
        if (skin == null) {
            skin = dummySkin;
        }
        int mapOffset;
        int paintOffset;
        Animation dummyAnimation = new Animation();
        ArrayList<String> lines = new ArrayList<String>();
        String line;
        int width = 0;
        BufferedReader bufferedReader = new BufferedReader(reader);
        // analyze source
        while ((line = bufferedReader.readLine()) != null) {
            // Comment lines are dropped before any offset is counted, so they never become map
            // rows.
            if (!line.startsWith("#")) {
                lines.add(line);
            }
        }
        bufferedReader.close();
        // extract map
        for (mapOffset = 0; mapOffset < lines.size(); mapOffset++) {
            if (lines.get(mapOffset).startsWith("map:")) {
                mapOffset += 1;
                break;
            }
        }
        // Every remaining line after the header counts as a map row.
        int height = lines.size() - mapOffset;
        for (int y = mapOffset; y < lines.size(); y++) {
            // Width is the longest row. Cells past the end of a shorter row keep '\0' in imgKeys
            // and get no tile.
            width = Math.max(width, lines.get(y).length());
        }
        // create map
        char[][] imgKeys = new char[width][height];
        TileMap newMap = new TileMap(width, height, imgKeys);
        for (int y = 0; y < height; y++) {
            String line2 = lines.get(mapOffset + y);
            for (int x = 0; x < line2.length(); x++) {
                char c = line2.charAt(x);
                imgKeys[x][y] = c;
                if (c == '*') {  // beacon
                    newMap.addBeacon(x, y);
                } else if (c == '@') {  // robot
                    newMap.setDecorationTile(x, y, skin == dummySkin ? dummyAnimation : skin.getAnimation(c));
                    newMap.setRobotStartPosition(x, y);
                } else {
                    // With the placeholder skin, a space leaves the cell empty and any other
                    // character gets a shared placeholder animation, so obstacles exist even
                    // without graphics.
                    newMap.setObstacleTile(x, y, skin == dummySkin ?
                        (c == ' ' ? null : dummyAnimation) : skin.getAnimation(c));
                }
            }
        }
        // extract and apply paint
        for (paintOffset = 0; paintOffset < lines.size(); paintOffset++) {
            if (lines.get(paintOffset).startsWith("paint:")) {
                paintOffset += 1;
                break;
            }
        }
        // The single line after "paint:" is parsed only if at least two more lines follow it. A
        // missing header leaves paintOffset at lines.size(), so nothing is painted.
        if (paintOffset < lines.size() - 2) {
            String paintString = lines.get(paintOffset);
            // Matches entries such as "(b,-,2,5)": colour w or b, stroke type '.', '-' or '|',
            // then x and y. That example calls updateStroke(2, 5, '-', 'b'). A digit run too long
            // for an int makes parseInt throw NumberFormatException.
            Pattern p = Pattern.compile("\\(([wb]),([\\.\\-\\|]),(\\d+),(\\d+)\\)");
            Matcher m = p.matcher(paintString);
            while (m.find()) {
                char color = m.group(1).charAt(0);
                char type = m.group(2).charAt(0);
                int x = Integer.parseInt(m.group(3));
                int y = Integer.parseInt(m.group(4));
                newMap.updateStroke(x, y, type, color);
            }
        }
        // set the map's background
        newMap.setBackground(skin.getImage("background"));
        // set the state that may be restored later
        newMap.createRestorePoint();
        return newMap;
    }

    /**
     * Returns the available skin folders.
     */
    public File[] getAvailableSkinFolders() {
        return new File(SKIN_PATH).listFiles();
    }

    /**
     * Installs the default skin.
     */
    public void installSkin() throws IOException {
        installSkin(defaultSkinFolder);
    }

    /**
     * Installs the skin in the given skinFolder name under the
     * application's installation folder.
     */
    public void installSkin(String skinFolderName) throws IOException {
        installSkin(new File(SKIN_PATH, skinFolderName));
    }

    /**
     * Loads a skin from a given skin folder.
     */
    public void installSkin(File skinFolder) throws IOException {
        if (!skinFolder.canRead()) {
            JLabel msg = new JLabel(labelsBundle.getString("SkinNotFoundError"));
            JOptionPane.showMessageDialog(null, msg, "Info", JOptionPane.ERROR_MESSAGE);
            // A missing or unreadable folder is reported to the user, then signalled to the
            // caller.
            throw new IOException();
        }
        Properties props = new Properties();
        // load skin info
        try {
            FileInputStream in = new FileInputStream(new File(skinFolder, "skin.properties"));
            props.load(in);
            in.close();
        } catch (IOException e) {
            // A missing skin.properties in the default skin is rethrown. Any other skin falls back
            // to the default, which also ends the recursion.
            if (skinFolder.equals(defaultSkinFolder)) {
                throw e;
            } else {
                JLabel msg = new JLabel(labelsBundle.getString("SkinPropertiesNotFoundWarning"));
                JOptionPane.showMessageDialog(null, msg, "Info", JOptionPane.WARNING_MESSAGE);
                installSkin(defaultSkinFolder);
                return;
            }
        }
        // create a new skin object and set its properties
        skin = new Skin(
                skinFolder,
                props.getProperty("BaseSkin") != null ? new File(SKIN_PATH, props.getProperty("BaseSkin")) : null,
                props.getProperty("Name"), props.getProperty("Description"),
                props.getProperty("Creator"),
                Long.parseLong(props.getProperty("FileFormat")),
                Integer.parseInt(props.getProperty("GridSize")));
        // load skin resources and put them in skin
        int size = skin.getGridSize();
        String skinFolderPrefix = skinFolder.toString() + File.separator;
        String baseSkinFolderPrefix = skin.getBaseSkinFolder() != null ? skin.getBaseSkinFolder().toString() + File.separator : null;
        // obstacles
        for (char tile = 'A'; tile <= 'Z'; tile++) {
            String tileString = "" + tile;
            Image img = loadImage(skinFolderPrefix + "tile-" + tileString + ".png");
            if (img != null) {
                // Only images found in the skin's own folder are wrapped in an Animation. Rotated
                // and base-skin images are stored as plain Images.
                skin.put(tileString, new Animation(img, 100, true, true, true));
            } else {
                // Rotation takes precedence over the base skin. A tile that can be rotated is
                // never read from the base skin folder.
                char rbc = getBaseRotationChar(tile);
                if (rbc != 0) {
                    Image baseImg = skin.getImage(rbc);
                    // Each rotated tile is its base tile turned by a quarter turn per letter of
                    // distance, e.g. 'D' - 'B' = 2 gives a half turn. The base tile comes earlier
                    // in the A..Z loop, so it is already in the skin when its rotations are built.
                    img = Images.getRotatedImage(gc, baseImg, (tile - rbc) * 0.5 * Math.PI);
                    skin.put(tileString, img);
                } else if (baseSkinFolderPrefix != null) {
                    img = loadImage(baseSkinFolderPrefix + "tile-" + tileString + ".png");
                    if (img != null) {
                        skin.put(tileString, img);
                    } else {
                        // An obstacle found in neither folder falls back to tile 'A'. Without a
                        // base skin the letter stays absent from the skin.
                        skin.put(tileString, skin.getImage('A'));
                    }
                }
            }
        }
        // decorations
        for (char tile = 'a'; tile <= 'z'; tile++) {
            String tileString = "" + tile;
            Image img = loadImage(skinFolderPrefix + "deco-" + tileString + ".png");
            if (img != null) {
                skin.put(tileString, new Animation(img, 100, true, true, true));
            } else {
                if (baseSkinFolderPrefix != null) {
                    img = loadImage(baseSkinFolderPrefix + "deco-" + tileString + ".png");
                    if (img != null) {
                        skin.put(tileString, img);
                    }
                }
            }
        }
        // robot
        Image img = loadImage(skinFolderPrefix, baseSkinFolderPrefix, "tile-@.png");
        // Robot frames are cut at one grid cell square.
        skin.put("@", new Animation(img, size, size, 100, true, true, true));
        // other images
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "bg.png", "background");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "robotBody.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "robotShadow.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "robotHead.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "robotGripperOpen.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "robotGripperClosed.png");
        // paint
        img = loadImage(skinFolderPrefix, baseSkinFolderPrefix, "paintWhite.png");
        Animation paintWhite = new Animation(img, size, size, 100, false, false, false);
        skin.put("paintWhite", paintWhite);
        // Reversed copies play the paint disappearing.
        skin.put("paintWhiteOff", Animation.createReversed(paintWhite));
        img = loadImage(skinFolderPrefix, baseSkinFolderPrefix, "paintBlack.png");
        Animation paintBlack = new Animation(img, size, size, 100, false, false, false);
        skin.put("paintBlack", paintBlack);
        skin.put("paintBlackOff", Animation.createReversed(paintBlack));
        // coin flip
        img = loadImage(skinFolderPrefix, baseSkinFolderPrefix, "coinFlip.png");
        // 200 / size is integer division, so the frame size moves in steps. For example, size 50
        // gives 200 / 50 = 4, then 30.0 / 4 = 7.5, truncated to 7.
        Animation coinFlip = new Animation(img, (int) (30.0 / (200 / size)), (int) (30.0 / (200 / size)), 100, false, false, false);
        // Stopped until a coin flip is shown.
        coinFlip.stop();
        skin.put("coinFlip", coinFlip);
        // stroke marks
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "strokeWhiteDot.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "strokeWhiteRight.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "strokeWhiteDown.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "strokeBlackDot.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "strokeBlackRight.png");
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "strokeBlackDown.png");
        // beacon
        skinPutImg(skin, skinFolderPrefix, baseSkinFolderPrefix, "beacon.png");
    }

    // returns the base rotation character (for rotated images) retrieved from
    // the rotated character specified
    private char getBaseRotationChar(char c) {
        for (char rbc : rotBaseChars) {
            // The tile must lie 1 to 3 letters after a base char, e.g. 'H' - 'F' = 2 returns 'F'.
            // The base chars themselves return 0 and are loaded from files.
            int cx = c - rbc;
            if (1 <= cx && cx <= 3) {
                return rbc;
            }
        }
        return 0;
    }

    private void skinPutImg(Skin skin, String skinFolder, String baseSkinFolder, String file, String key) {
        Image img = loadImage(skinFolder + file);
        if (img != null) {
            skin.put(key, img);
        } else {
            skin.put(key, loadImage(baseSkinFolder + file));
        }
    }

    private void skinPutImg(Skin skin, String skinFolder, String baseSkinFolder, String file) {
        Image img = loadImage(skinFolder + file);
        // The key is the file name without ".png", e.g. "beacon.png" becomes "beacon".
        String key = file.substring(0, file.length() - 4);
        if (img != null) {
            skin.put(key, img);
        } else {
            skin.put(key, loadImage(baseSkinFolder + file));
        }
    }
}
