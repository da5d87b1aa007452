/*
 * Wraps a map data version string unchanged; getVersionStr and toString both return the stored
 * value, null included.
 */
package mfversion;

/**
 * 地図データ（マップマッチ用フォーマット）のバージョン文字列です。
 */
public class MFVersion {

    private final String mVersionStr;

    public MFVersion(String versionStr) {
        mVersionStr = versionStr;
    }

    public String getVersionStr() {
        return mVersionStr;
    }

    @Override
    public String toString() {
        return mVersionStr;
    }
}
