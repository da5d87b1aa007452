/*
 * Sends the notice check result to receivers in the same process by local broadcast, and tracks
 * read state as two strings in the app_info preferences. One string is the latest version from the
 * server; the other is the version that was latest when the notice screen was last shown.
 */
package notice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.contents.action.notice.NoticeActionReceiver;
import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.util.SharedPrefsUtils;

/**
 * お知らせ(起動時のお知らせバージョン確認)の結果通知と既読管理.
 * 結果は {@link NoticeActionReceiver} へローカルブロードキャストで送る.
 * 最新のお知らせバージョンとお知らせ画面を表示した時点のバージョンを保存し、未読かどうかを判定する.
 */
public final class NoticeReceiverManager {

    /**
     * One action string ties the broadcast methods together: registration filters on it and
     * sendNoticeResult sends it, so only receivers registered through registerNoticeReceiver get
     * these results.
     */
    private static final String ACTION = "notice_version_check";

    /** {@link NoticeActionReceiver} が読むキー. */
    private static final String EXTRA_RESULT = "NoticeVersionCheckReceiver.RESULT";

    private static final String PREFS_NAME = "app_info";
    private static final String KEY_LATEST_VERSION = "pref_key_notice_latest_version";
    private static final String KEY_READ_VERSION = "pref_key_notice_read_version";

    private NoticeReceiverManager() {
    }

    public static void registerNoticeReceiver(Context context, NoticeActionReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    public static void unregisterNoticeReceiver(Context context, NoticeActionReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * お知らせ確認の結果を登録済みのレシーバへ送る.
     */
    public static void sendNoticeResult(Context context, NoticeResult result) {
        final Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_RESULT, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * サーバーから取得した最新のお知らせバージョンを保存する.
     */
    public static void saveBannerVersion(Context context, String version) {
        SharedPrefsUtils.putString(context, PREFS_NAME, KEY_LATEST_VERSION, version);
    }

    /**
     * お知らせ画面を表示したので、最新バージョンを既読にする.
     */
    public static void notifyInfoNewsShown(Context context) {
        // Copies the latest version into the read key. If no latest version was saved, the read
        // version becomes the empty string.
        SharedPrefsUtils.putString(context, PREFS_NAME, KEY_READ_VERSION,
                SharedPrefsUtils.getString(context, PREFS_NAME, KEY_LATEST_VERSION, ""));
    }

    /**
     * @return 最新のお知らせバージョンがあり、まだお知らせ画面で表示していなければ true
     */
    public static boolean hasUnreadInfo(Context context) {
        final String latest = SharedPrefsUtils.getString(context, PREFS_NAME, KEY_LATEST_VERSION, "");
        // Unread means a latest version that is not empty and differs from the read one. The two
        // are compared as plain strings, not by version order. Latest 3 with read 2 gives true;
        // notifyInfoNewsShown sets read to 3 and gives false; saving 4 gives true again. Saving an
        // older 1 would also give true.
        return !TextUtils.isEmpty(latest)
                && !TextUtils.equals(latest, SharedPrefsUtils.getString(context, PREFS_NAME, KEY_READ_VERSION, ""));
    }
}
