/*
 * Decides whether the stream-data module is licensed. It fetches the server license through
 * JCSServerLicenseLocate using the lib and bin directories under the server home, looks up the
 * module's expiry string, and compares it with the current time. A missing module, any exception,
 * or an unparseable date all lead to false.
 */
package license;

import com.netpro.license.IJCSServerLicense;
import com.netpro.license.JCSServerLicenseLocate;
import com.netpro.log.Log;
import com.netpro.log.LogFactory;

import java.io.File;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SDMLicenseUtil {

    private static final Log LOG = LogFactory.getLogger(JCSLiteLicenseLoader.class);
    /**
     * Both paths come from the server-home system property and are fixed when the class is
     * initialized.
     */
    private static final String libPath = new File(System.getProperty("com.netpro.dis.server.home"), "/lib").getAbsolutePath();
    private static final String homeDir = System.getProperty("com.netpro.dis.server.home") + File.separator + "bin" + File.separator;
    private static final String STREAM_MANAGEMENT = "STREAM-DATA";
    private static SDMLicenseUtil licenseUtil3;

    private SDMLicenseUtil() {
    }

    /**
     * Logs both paths at error level on every call, then lazily creates the single instance. The
     * static validation methods do not use this instance.
     */
    public static SDMLicenseUtil getInstance() {

        LOG.error("print path info: ");
        LOG.error(homeDir);
        LOG.error(libPath);
        if (licenseUtil3 == null) {
            licenseUtil3 = new SDMLicenseUtil();
        }
        return licenseUtil3;
    }


    /**
     * Validate the SDM license.
     */
    public static boolean validateStreamLicense(Connection con) throws Exception {
        // Exceptions from the license lookup are logged and turned into false, so the declared
        // throws clause is never exercised here.
        try {
            return validateLicense(con, STREAM_MANAGEMENT);
        } catch (Exception e) {
            LOG.error(e.getMessage());
        }
        return false;
    }

    /**
     * Validate the providing license.
     */
    private static boolean validateLicense(Connection con, String module) throws Exception {
        IJCSServerLicense license = JCSServerLicenseLocate.getInstance(con, libPath, homeDir, "");
        Map<String, String> moduleMap = license.getModuleLicenses();
        String expriyDate = moduleMap.get(module);
        // A module absent from the map counts as unlicensed; otherwise the license is valid only
        // while its date has not passed.
        return expriyDate != null ? !isExpiry(expriyDate) : false;
    }

    private static boolean isExpiry(String expriyDate) {
        // The literal "permanent" never expires.
        if ("permanent".equals(expriyDate)) {
            return false;
        }

        String pattern = "";
        // The date format is chosen from the separator: "2030-01-31" is read as yyyy-MM-dd and
        // "2030/01/31" as yyyy/MM/dd.
        if (expriyDate.indexOf("-") != -1) {
            pattern = "yyyy-MM-dd";
        } else if (expriyDate.indexOf("/") != -1) {
            pattern = "yyyy/MM/dd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date = sdf.parse(expriyDate);
            // A parsed date denotes midnight at the start of that day, so a license dated
            // 2030-01-31 counts as expired once that day begins. A ParseException is treated as
            // expired.
            return Calendar.getInstance().getTimeInMillis() > date.getTime();
        } catch (ParseException e) {
            return true;
        }
    }
}
