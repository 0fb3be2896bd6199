/*
 * Reads settings and translated strings on demand. getString and getProperty re-read the
 * properties file named by trinity.prop on every call, while build version values come from the
 * buildversion resource bundle.
 */
package utility;

import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public class LanguageUtil {
    /**
     * Get language properties
     * 
     * @param keyword
     * @return String
     */
    public static String getString(String keyword) {
        Properties p = new Properties();

        try (FileInputStream in = new FileInputStream(System.getProperty("trinity.prop"))) {
            p.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String languageSourceFile = (String) p.get("trinity.i18n.resources");
        Locale loc = Locale.getDefault();
        // The bundle base name comes from trinity.i18n.resources, and the JVM default locale picks
        // the translation.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(languageSourceFile, loc);
        try {
            // A key missing from the bundle returns the keyword itself, so the caller gets the key
            // text back instead of an exception.
            return resourceBundle.getString(keyword);
        } catch (Exception e) {
            return keyword;
        }
    }

    /**
     * get properties value
     * 
     * @param propetryName
     * @return String
     */
    public static String getProperty(String propetryName) {
        Properties p = new Properties();

        try (FileInputStream in = new FileInputStream(System.getProperty("trinity.prop"))) {
            p.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the property is absent or the file could not be loaded.
        return (String) p.get(propetryName);
    }
    
    public static String getBuildVersionProperty(String propetryName) {
        ResourceBundle res = ResourceBundle.getBundle("buildversion");
        // getString throws MissingResourceException for a key that is not in the bundle.
        return res.getString(propetryName);
    }
}
