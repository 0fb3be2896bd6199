/*
 * JNA binding whose method names and signatures must match the functions exported by the native
 * license library; several take the delimited database string.
 */
package license;

import com.sun.jna.Library;

public interface JCSLiteLicenseUtils extends Library {
    String GetSystemInfos();

    String ParseSystemInfo(String info);

    int ImportLicenses(String fileName, String dbInfo);

    String GetJCSServerLicenseInfo(String dbInfo);

    int CheckJobCountIsCapped(String dbInfo);

    int CheckJobCountIsCappedWithCount(int jobCount, String dbInfo);

    String GetLicenseInfos(String dbInfo);
}
