package utility;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Properties are loaded once at class initialization; changes to the file need a restart.
 */
public class PropertyReader {
    private static Properties prop = null;

    static {
        if (prop == null) {
            prop = new Properties();
            try {
                String propName = System.getProperty("trinity.prop");
                // If loading fails, prop stays empty and every lookup returns "".
                try (FileInputStream in = new FileInputStream(propName)) {
                    prop.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * to read the string from properties file.
     * @param key name of the string specified in properties file.
     * @return string from the properties file.
     */
    public static String getProperty(String key)  {
        String retValue = (String) prop.get(key);
		
        // Absent keys give "" rather than null, so callers never need a null check.
        if (retValue == null) {
            retValue = "";
        }

        return retValue;
    }

}
