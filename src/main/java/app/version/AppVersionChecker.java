/*
 * Tracks app version changes across launches and keeps drawer NEW labels and review flags in
 * static fields mirrored to the "app_info" preferences. checkAndUpdateVersion reads the running
 * version name, loads the saved flags and compares the version with the stored one. A missing or
 * malformed stored version counts as a fresh install; a higher first or second part is a major
 * upgrade, and otherwise a higher third part is a minor one. It then sets milestone labels and
 * saves the version. Setters write the field and the preference together, and the getters report
 * the static state.
 */
package app.version;

import android.content.Context;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.navitimetruck.ui.fragment.review.ReviewPromotionUtils;
import com.sysazo.util.AppUtils;
import com.sysazo.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class AppVersionChecker {

    /**
     * Upgrade classification from the last checkAndUpdateVersion call; it is kept only in memory
     * and cleared by resetUpgradeFlags.
     */
    private static boolean isFreshInstall;
    private static boolean isMajorUpgrade;
    private static boolean isMinorUpgrade;

    /**
     * 旧マイルストーンで表示していたNEWアイコンを表示するかどうか.
     */
    private static boolean isDrawerShowNewIcon;

    /**
     * 2.6のマイルストーンで追加されたNEW.
     */
    private static boolean isDrawerMileageNewLabel;

    /**
     * 2.8のマイルストーンで追加されたNEW.
     */
    private static boolean isDrawerIntroductionNewLabel;

    /**
     * 5.20のマイルストーンで追加されたNEW(みんなのスポット).
     */
    private static boolean isDrawerCommunitySpotNewLabel;

    /**
     * 6.4のマイルストーンで追加されたNEW(運行ログを共有するか).
     */
    private static boolean isDrawerShareLogNewLabel;

    /**
     * 7.10マイルストーンで追加されたNEW(実測交通事故マップ).
     */
    private static boolean isDrawerTrafficAccidentNewLabel;

    /**
     * Loaded from the "app_info" preferences by checkAndUpdateVersion and written back by their
     * setters.
     */
    private static boolean needsFirstInstallReview;
    private static boolean needsVersionUpReview;
    /**
     * 旧マイルストーンで追加されたNEWアイコンを表示するバージョン.
     */
    private static String[] legacyVersions = {"2.6", "2.8"};
    /**
     * 2.6のマイルストーン.
     */
    private static String prefix26 = "2.6";
    /**
     * 5.20のマイルストーン.
     */
    private static String prefix520 = "5.20";
    /**
     * 2.8のマイルストーン.
     */
    private static String prefix28 = "2.8";
    /**
     * 6.4のマイルストーン(運行ログを共有するか).
     */
    private static String prefix64 = "6.4";
    /**
     * 7.10マイルストーンで追加されたNEW(実測交通事故マップ).
     */
    private static String prefix710 = "7.10";
    /**
     * 任意のバージョン表示するために使っている.
     */
    private static String anyVersionPrefix = "";

    /**
     * Each setter updates the static field and its preference key together, so the value survives
     * restarts and is read back by checkAndUpdateVersion.
     */
    public static void setNeedsFirstInstallReview(Context context, boolean flag) {
        needsFirstInstallReview = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "needs_first_install_review", flag);
    }

    public static void setNeedsVersionUpReview(Context context, boolean flag) {
        needsVersionUpReview = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "needs_version_up_review", flag);
    }

    /**
     * メジャーアップデート時にバージョンアップレビューのフラグを立てる.
     */
    private static void markVersionUpReviewIfNeeded(Context context) {
        // 指定したバージョンでのみ適用させたい場合にこのifを使う（新規インストールではない＆メジャーアップデートの場合）.
        if (getCurrentAppVersion().startsWith(anyVersionPrefix) && !isFreshInstall() && isMajorUpgrade()) {
            setNeedsVersionUpReview(context, true);
        }
    }

    /**
     * 保存済みのバージョンと比較してアップデートの種類を判定し、各フラグを更新する.
     */
    public static void checkAndUpdateVersion(Context context) {
        // Stored before parsing, so getCurrentAppVersion reflects the running version even if
        // parsing fails.
        currentAppVersion = AppUtils.getVersionName(context);
        String[] currentVersionPartList = currentAppVersion.split("\\.");
        List<Integer> currentAppVersionList = parseVersionParts(currentVersionPartList, 3);
        // A non-numeric part stops the check before the saved flags are loaded, so the static
        // fields keep their earlier values.
        if(currentAppVersionList == null) {
            return;
        }

        // Also serves as the fresh-install marker, since it is what reads back when no version was
        // saved.
        final String defaultVersion = "0.0.0";
        String previousAppVersion = SharedPrefsUtils.getString(context, "app_info", "app_version", defaultVersion);

        // 保存済みのフラグを読み込む.
        isDrawerShowNewIcon = SharedPrefsUtils.getBoolean(context, "app_info", "is_drawer_show_new_icon", false);
        isDrawerMileageNewLabel = SharedPrefsUtils.getBoolean(context, "app_info", "is_drawer_mileage_new_label", false);
        isDrawerIntroductionNewLabel = SharedPrefsUtils.getBoolean(context, "app_info", "is_drawer_introduction_func_new_label", false);
        isDrawerCommunitySpotNewLabel = SharedPrefsUtils.getBoolean(context, "app_info", "is_drawer_community_spot_new_label", false);
        isDrawerShareLogNewLabel = SharedPrefsUtils.getBoolean(context, "app_info", "is_drawer_share_log_new_label", false);
        isDrawerTrafficAccidentNewLabel = SharedPrefsUtils.getBoolean(context, "app_info", "is_drawer_traffic_accident_spot_map_new_label", false);
        needsFirstInstallReview = SharedPrefsUtils.getBoolean(context, "app_info", "needs_first_install_review", false);
        // 各バージョンアップの変更内容表示させるかどうか.
        needsVersionUpReview = SharedPrefsUtils.getBoolean(context, "app_info", "needs_version_up_review", false);

        String[] lastVersionPartList = previousAppVersion.split("\\.");
        // Null if a stored part is not numeric; the list may also have fewer than three entries.
        List<Integer> lastAppVersionList = parseVersionParts(lastVersionPartList, 3);

        // 初期化処理
        InitializeActivity.runInitialize(context, lastAppVersionList, currentAppVersionList);

        // 初回起動時の処理.
        if (previousAppVersion.equals(defaultVersion) || lastAppVersionList == null || lastAppVersionList.size() < 3) {
            // Taken when nothing was saved, the saved value is not numeric, or it has fewer than
            // three parts. Ruling these out lets the loops below read the first three saved parts.
            // A fresh install also counts as a major upgrade, but the milestone labels are
            // skipped.
            isMajorUpgrade = true;
            isFreshInstall = true;
            saveAppVersion(context, currentAppVersion);
            // 初回起動時は初回インストールレビューのフラグも立てる.
            setNeedsFirstInstallReview(context, true);
            return;
        }

        // Version算出
        for (int i = 0; i < 2; i++) {
            // Only the first two parts decide a major upgrade, and they are checked in order;
            // 7.9.2 to 7.10.0 differs at the second part.
            if (currentAppVersionList.get(i) > lastAppVersionList.get(i)) {
                // Set before the mark calls, because each of them requires isMajorUpgrade.
                isMajorUpgrade = true;
                saveAppVersion(context, currentAppVersion);

                // バージョン毎の変更点表示判断.
                markLegacyVersionReview(context);
                markVersion26Review(context);
                markVersion28Review(context);
                markVersion520Review(context);
                markVersion64Review(context);
                markVersion710Review(context);
                markVersionUpReviewIfNeeded(context);

                // ストア評価確認ページの表示制御
                ReviewPromotionUtils.setIsNeverShowReviewPromotionVersion(context, false);
                ReviewPromotionUtils.setStartupCount(context, 0);
                ReviewPromotionUtils.setNavigationEndedCount(context, 0);
                return;
            }
        }

        // Reached only when neither of the first two parts rose. A higher third part, as in 7.10.0
        // to 7.10.1, is a minor upgrade and sets no milestone labels.
        for (int i = 2; i < 3 && i < currentAppVersionList.size(); i++) {
            if (currentAppVersionList.get(i) > lastAppVersionList.get(i)) {
                isMinorUpgrade = true;
                saveAppVersion(context, currentAppVersion);

                // ストア評価確認ページの表示制御
                ReviewPromotionUtils.setIsNeverShowReviewPromotionVersion(context, false);
                ReviewPromotionUtils.setStartupCount(context, 0);
                ReviewPromotionUtils.setNavigationEndedCount(context, 0);
                return;
            }
        }

        // Same or lower version: nothing is flagged, but the current version is still saved.
        saveAppVersion(context, currentAppVersion);
    }

    /**
     * Clears only the in-memory classification; the persisted flags and the saved version stay.
     */
    public static void resetUpgradeFlags() {
        isFreshInstall = false;
        isMajorUpgrade = false;
        isMinorUpgrade = false;
    }

    /**
     * Converts at most defaultSize leading parts: parts 7, 10, 2, 5 give [7, 10, 2]; parts 7, 10
     * give [7, 10]; a part such as "x" gives null.
     */
    private static List<Integer> parseVersionParts(String[] versionParts, int defaultSize) {
        List<Integer> versionInt = new ArrayList<>();
        try {
            int partsSize = versionParts.length >= defaultSize ? defaultSize : versionParts.length;
            for (int i = 0; i < partsSize; i++) {
                versionInt.add(Integer.valueOf(versionParts[i]));
            }
        } catch (NumberFormatException ex) {
            return null;
        }

        return versionInt;
    }

    /**
     * Null until checkAndUpdateVersion runs.
     */
    private static String currentAppVersion;

    public static String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public static boolean isFreshInstall() {
        return isFreshInstall;
    }

    public static boolean isMajorUpgrade() {
        return isMajorUpgrade;
    }

    public static boolean isDrawerCommunitySpotNewLabel() {
        return isDrawerCommunitySpotNewLabel;
    }

    public static boolean isDrawerIntroductionNewLabel() {
        return isDrawerIntroductionNewLabel;
    }

    public static boolean isDrawerShowNewIcon() {
        return isDrawerShowNewIcon;
    }

    /**
     * 実測交通事故マップ.
     */
    public static boolean isDrawerTrafficAccidentNewLabel() {
        return isDrawerTrafficAccidentNewLabel;
    }

    /**
     * True after either a major or a minor upgrade in this process; a fresh install also sets
     * isMajorUpgrade.
     */
    public static boolean isAnyUpgrade() {
        return isMajorUpgrade || isMinorUpgrade;
    }

    public static boolean needsFirstInstallReview() {
        return needsFirstInstallReview;
    }

    public static boolean needsVersionUpReview() {
        return needsVersionUpReview;
    }

    /**
     * Called on every path of checkAndUpdateVersion that gets past the parse check.
     */
    private static void saveAppVersion(Context context, String currentVersion) {
        SharedPrefsUtils.putString(context, "app_info", "app_version", currentVersion);
    }

    /**
     * Each milestone label is set only when the running version text starts with its prefix, the
     * launch is not a fresh install, and it is a major upgrade.
     */
    private static void markVersion520Review(Context context) {
        // 指定したバージョンでのみ適用させたい場合にこのifを使う（新規インストールではない＆メジャーアップデートの場合）.
        if (getCurrentAppVersion().startsWith(prefix520) && !isFreshInstall() && isMajorUpgrade()) {
            setDrawerCommunitySpotNewLabel(context, true);
        }
    }

    private static void markVersion28Review(Context context) {
        // 指定したバージョンでのみ適用させたい場合にこのifを使う（新規インストールではない＆メジャーアップデートの場合）.
        if (getCurrentAppVersion().startsWith(prefix28) && !isFreshInstall() && isMajorUpgrade()) {
            setDrawerIntroductionNewLabel(context, true);
        }
    }

    private static void markVersion26Review(Context context) {
        // 指定したバージョンでのみ適用させたい場合にこのifを使う（新規インストールではない＆メジャーアップデートの場合）.
        if (getCurrentAppVersion().startsWith(prefix26) && !isFreshInstall() && isMajorUpgrade()) {
            setDrawerMileageNewLabel(context, true);
        }
    }

    /**
     * Either legacy prefix sets the same single NEW icon flag.
     */
    private static void markLegacyVersionReview(Context context) {
        for (String legacyVersion : legacyVersions) {
            // 旧マイルストーンのバージョンで追加していたアイコンに対しては、同一バージョン内ではすぐにNewアイコンをつけるようにする.
            if (getCurrentAppVersion().startsWith(legacyVersion) && !isFreshInstall() && isMajorUpgrade()) {
                setDrawerShowNewIcon(context, true);
            }
        }
    }

    private static void markVersion64Review(Context context) {
        if (getCurrentAppVersion().startsWith(prefix64) && !isFreshInstall() && isMajorUpgrade()) {
            setDrawerShareLogNewLabel(context, true);
        }
    }

    /**
     * 実測交通事故マップの新アイコンを立てる.
     */
    private static void markVersion710Review(Context context) {
        if (getCurrentAppVersion().startsWith(prefix710) && !isFreshInstall() && isMajorUpgrade()) {
            setDrawerTrafficAccidentNewLabel(context, true);
        }
    }

    /**
     * Uses the same key that checkAndUpdateVersion loads.
     */
    public static void setDrawerCommunitySpotNewLabel(Context context, boolean flag) {
        isDrawerCommunitySpotNewLabel = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "is_drawer_community_spot_new_label", flag);
    }

    public static void setDrawerIntroductionNewLabel(Context context, boolean flag) {
        isDrawerIntroductionNewLabel = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "is_drawer_introduction_func_new_label", flag);
    }

    public static void setDrawerMileageNewLabel(Context context, boolean flag) {
        isDrawerMileageNewLabel = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "is_drawer_mileage_new_label", flag);
    }

    public static void setDrawerShowNewIcon(Context context, boolean flag) {
        isDrawerShowNewIcon = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "is_drawer_show_new_icon", flag);
    }

    public static void setDrawerShareLogNewLabel(Context context, boolean flag) {
        isDrawerShareLogNewLabel = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "is_drawer_share_log_new_label", flag);
    }

    public static void setDrawerTrafficAccidentNewLabel(Context context, boolean flag) {
        isDrawerTrafficAccidentNewLabel = flag;
        SharedPrefsUtils.putBoolean(context, "app_info", "is_drawer_traffic_accident_spot_map_new_label", flag);
    }
}
