/*
 * Supplies a fixed schema version of 1 and a minimum version per language. EN_US needs the packed
 * value of "4.0.0", and null or any other language gets the schema version.
 */
package com.sysazo.components.texttospeech;

final class VersionUtil {

    private static final int SCHEMA_VERSION = 1;

    // Packs "major.minor.patch" into one int, 8 bits per part
    private static int parseVersion(String version) {
        final String[] versionCodes = version.split("\\.");
        if (versionCodes.length != 3) {
            return Integer.MIN_VALUE;
        }

        int i = 0;
        int result = 0;
        for (String v : versionCodes) {
            // Subtraction binds before the shift, so the parts shift by 16, 8 and 0. "4.0.0" gives
            // 262144 and "1.2.3" gives 66051, and a non-numeric part throws NumberFormatException.
            result += Integer.parseInt(v) << 16 - i * 8;
            i++;
        }
        return result;
    }

    public static int getMinVersion(NTTtsLanguage language) {
        if (language == null) {
            return SCHEMA_VERSION;
        }

        if (language == NTTtsLanguage.EN_US) {
            return parseVersion("4.0.0");
        }

        return SCHEMA_VERSION;
    }

    static int getSchemaVersion() {
        return SCHEMA_VERSION;
    }

}
