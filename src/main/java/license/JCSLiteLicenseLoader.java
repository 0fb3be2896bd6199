/*
 * Loads a native license library through JNA when the class initializes and exposes its
 * GetLicenseInfos call. The file name is chosen by operating system, looked up under the server
 * home's lib directory, and bound to JCSLiteLicenseUtils. Each call then reads the database
 * settings from the server's trinity.properties, builds the delimited connection string the native
 * side expects, and passes it in while holding a shared lock.
 */
package license;

import com.netpro.log.Log;
import com.netpro.log.LogFactory;
import com.sun.jna.Native;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import utility.Crypto;

public class JCSLiteLicenseLoader {
    private static final Log LOG = LogFactory.getLogger(JCSLiteLicenseLoader.class);
    private static final String DIS_SERVER_HOME = "com.netpro.dis.server.home";
    private static final String LIB_DIR = File.separator + "lib" + File.separator;
    private static final String TRINITY_PROPERTIES = File.separator + "cfg" + File.separator + "trinity.properties";
    private static final Object LOCK = new Object();
    private static JCSLiteLicenseUtils licenseUtils;

    static {
        // If the library file is absent, licenseUtils stays null; getLicenseInfos then fails
        // inside its try block and returns an empty string.
        loadLib();
    }

    private static void loadLib() {
        String libName = loadLicenseLibrary();
        String disServerHome = System.getProperty(DIS_SERVER_HOME);
        File file = new File(disServerHome + LIB_DIR + libName);
        if (file.exists()) {
            licenseUtils = (JCSLiteLicenseUtils) Native.load(file.getAbsolutePath(), JCSLiteLicenseUtils.class);
        }
    }

    private JCSLiteLicenseLoader() {
    }

    public static String getLicenseInfos() {
        // Native calls and property-file reads are serialized across threads. Any Throwable,
        // including an unloaded library or unreadable properties, is logged at debug level only
        // and becomes an empty string.
        synchronized (LOCK) {
            try {
                return licenseUtils.GetLicenseInfos(getDBInfo());
            } catch (Throwable e) {
                LOG.debug(e.getMessage());
                return "";
            }
        }
    }

    private static String loadLicenseLibrary() {
        // Any OS name containing "win" gets the .dll suffix; every other OS gets .so.
        String osName = System.getProperty("os.name").toLowerCase();
        String libName = "licenseUtil";
        if (osName.contains("win")) {
            libName += ".dll";
        } else {
            libName += ".so";
        }
        return libName;
    }

    private static String getDBInfo() throws IOException {
        Properties props = new Properties();
        try (FileInputStream input = new FileInputStream(System.getProperty(DIS_SERVER_HOME) + TRINITY_PROPERTIES)) {
            props.load(input);
            String dbUrl = props.getProperty("database.url");
            String dbUser = props.getProperty("database.username");
            String dbPass = Crypto.getDecryptString(props.getProperty("database.password"), "trinity");
            String prefix = "jdbc:postgresql://";
            String[] db = dbUrl.substring(prefix.length()).split("/");
            String dbHost = db[0].split(":")[0];
            String dbPort = db[0].split(":")[1];
            String dbName = db[1];
            return dbHost + "::" + dbPort + "::" + dbUser + "::" + dbPass + "::" + dbName + "::disable";
        }
    }
}
