/*
 * Classifies the signed-in user's membership from the course type stored in AuthPrefs, and
 * refreshes member details from the server. refreshMemberStatus sends one user-status request at a
 * time. Its listener records the status before the request starts. On a response it stores mileage
 * data, the status-dialog text, the display name and the truck count, then broadcasts a local
 * intent describing how the status changed. The dialog info, its enabled flag, the dialog itself,
 * the truck count and the in-flight flag are static state shared by the listener and the dialog
 * methods. showStatusDialog shows each received info once, and dismissStatusDialog closes the
 * dialog after a refresh clears that info.
 */
package com.sysazo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.auth.AuthPrefs;
import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.contents.url.builder.UserStatusUrlBuilder;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.JsonObjectRequest;
import broadcast.LocalBroadcastHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会員ステータスに関するユーティリティクラス
 */
public final class MemberUtils {

    /** 会員ステータス */
    public enum MemberStatus {
        /** ＢＩＺドライバープラス会員 */
        TRUCK_PRO_PLUS("TRUCK_PRO_PLUS"),
        /** ＢＩＺドライバー会員 */
        TRUCK_PRO("2"),
        /** データ管理 */
        DATA_MANAGE("DATA_MANAGE"),
        /** 非会員 */
        FREE("0");

        /**
         * The label is not what getMemberStatus or matchesMemberStatus compare against; they use
         * the course-type string and the constant name. For TRUCK_PRO the label is "2" while the
         * course type is "TRUCK_PRO".
         */
        final String mLabel;

        MemberStatus(final String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    /**
     * Text and link for the status dialog, filled from the "statusInfoDialog" object of the status
     * response.
     */
    static class StatusInfo implements Serializable {
        String message;
        String url;
    }

    private static StatusInfo mStatusInfo;
    private static AlertDialog mStatusDialog;
    /**
     * Set when new dialog info arrives and cleared once the dialog is shown, so the same info is
     * shown only once.
     */
    private static boolean mIsStatusInfoEnabled;
    /**
     * Holds the last "myTruckCount" from a status response, and stays 0 until one arrives.
     */
    private static int mMyTruckCount;

    /** 会員ステータスを更新する処理が実行中かどうかのフラグ */
    private static boolean mUpdating;

    public static boolean isProPlus(final Context context) {
        return isTruckProPlus(context);
    }

    /**
     * ステータス情報がない場合にステータスダイアログを閉じる
     */
    public static void dismissStatusDialog() {
        // The dialog closes only after a refresh has cleared the info; while info is present, an
        // open dialog stays up.
        if (mStatusInfo == null && mStatusDialog != null) {
            mStatusDialog.dismiss();
            mStatusDialog = null;
        }
    }

    /**
     * 会員ステータスを取得
     *
     * @param context コンテキスト
     * @return 会員ステータス
     */
    public static MemberStatus getMemberStatus(final Context context) {
        final AuthPrefs authPrefs = new AuthPrefs(context);
        final String courseType = authPrefs.getCourseType();
        // A missing course type counts as free, as does any unrecognised value in the switch
        // below.
        if (courseType == null) {
            return MemberStatus.FREE;
        }
        switch (courseType) {
            case "TRUCK_PRO":
                return MemberStatus.TRUCK_PRO;
            case "TRUCK_PRO_PLUS":
                return MemberStatus.TRUCK_PRO_PLUS;
            case "DATA_MANAGE":
                return MemberStatus.DATA_MANAGE;
            default:
                return MemberStatus.FREE;
        }
    }

    public static String getMemberCode(final Context context) {
        final AuthPrefs authPrefs = new AuthPrefs(context);
        return authPrefs.getUniqueId();
    }

    public static int getMyTruckCount(final Context context) {
        // The cached count is reported only to TRUCK_PRO and TRUCK_PRO_PLUS members; everyone else
        // gets 0.
        if (isTruckPro(context)) {
            return mMyTruckCount;
        }
        return 0;
    }

    /**
     * コースタイプ取得
     *
     * @param context コンテキスト
     * @return コースタイプ
     */
    public static String getMemberStatusCode(final Context context) {
        final AuthPrefs authPrefs = new AuthPrefs(context);
        return authPrefs.getCourseType();
    }

    /**
     * メンバー名取得
     *
     * @param context コンテキスト
     * @return メンバー名
     */
    public static String getMemberName(final Context context) {
        final AuthPrefs authPrefs = new AuthPrefs(context);
        return authPrefs.getPaymentType();
    }

    /**
     * ステータス情報を取得
     *
     * @return ステータス情報
     */
    public static StatusInfo getStatusInfo() {
        return mStatusInfo;
    }

    /**
     * 有料会員例であるかどうかの判定を行う。
     *
     * @return true:有料、false:無料
     */
    public static boolean isPaidMember(final Context context) {
        if (context == null) {
            return false;
        }
        // Unlike getMemberStatus, this expects a non-null course type; an empty one means not
        // paid.
        final String courseType = new AuthPrefs(context).getCourseType();
        if (courseType.isEmpty()) {
            return false;
        }
        // Only these three course types count as paid; an unrecognised non-empty value does not.
        return courseType.equals("TRUCK_PRO") || courseType.equals("TRUCK_PRO_PLUS") || courseType.equals("DATA_MANAGE");
    }

    /**
     * 無料またはデータ管理の場合はtrue
     */
    public static boolean isFreeOrDataManage(final Context context) {
        final String courseType = new AuthPrefs(context).getCourseType();
        // Any other non-empty value, including an unrecognised one, returns false, even though
        // getMemberStatus would map that value to FREE.
        return courseType.isEmpty() || courseType.equals("DATA_MANAGE");
    }

    /**
     * BIZドライバー会員であるかどうかの判定を行う。
     *
     * @return true:BIZドライバー会員、false: BIZドライバー会員以外
     */
    public static boolean isTruckPro(final Context context) {
        if (context == null) {
            return false;
        }

        final String courseType = new AuthPrefs(context).getCourseType();
        if (courseType.isEmpty()) {
            return false;
        }
        // Plus members also count as TRUCK_PRO here.
        return courseType.equals("TRUCK_PRO") || courseType.equals("TRUCK_PRO_PLUS");
    }

    /**
     * BIZドライバープラス会員であるかどうかの判定を行う。
     *
     * @return true:BIZドライバープラス会員、false: BIZドライバープラス会員以外
     */
    public static boolean isTruckProPlus(final Context context) {
        if (context == null) {
            return false;
        }
        final String courseType = new AuthPrefs(context).getCourseType();
        if (courseType.isEmpty()) {
            return false;
        }
        return courseType.equals("TRUCK_PRO_PLUS");
    }

    /**
     * 会員ステータスが指定されたStatusと合致するかどうかを判定する。
     *
     * @param context コンテキスト
     * @param status  会員ステータス 'ALL'は全ステータスを示す
     * @return 会員ステータスが指定されたStatusと合致する場合は{@code true},合致しない場合は{@code false}
     */
    public static boolean matchesMemberStatus(final Context context, final String status) {
        final MemberStatus memberStatus = getMemberStatus(context);
        // "ALL" matches as a substring anywhere, so "FREE,ALL" and "ALL_USERS" both return true
        // before the list is split.
        if (status.contains("ALL")) {
            return true;
        }

        // Items are matched exactly against the constant name, with no trimming. For example,
        // "FREE, TRUCK_PRO" yields " TRUCK_PRO" for its second item, so it matches only FREE
        // members.
        final String[] members = status.split(",");

        for (final String one : members) {
            if (one.equals(memberStatus.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ステータスダイアログの表示を行うか否か
     *
     * @return true : 表示、false : 非表示
     */
    public static boolean shouldShowStatusDialog() {
        // The dialog is shown only for info that has both a message and a link and hasn't been
        // shown yet.
        if (mStatusInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(mStatusInfo.message)) {
            return false;
        }
        if (TextUtils.isEmpty(mStatusInfo.url)) {
            return false;
        }

        return mIsStatusInfoEnabled;
    }

    /**
     * ステータスダイアログを表示する
     *
     * @param activity 表示元のアクティビティ
     */
    public static void showStatusDialog(final FragmentActivity activity) {
        if (!shouldShowStatusDialog()) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getStatusInfo().message);
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The info is read again at click time; if a refresh cleared it while the dialog
                // was open, the click does nothing.
                if (peekStatusInfo() == null) {
                    return;
                }
                final Uri uri = Uri.parse(peekStatusInfo().url);
                final Intent infoPageIntent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(infoPageIntent);
            }
        });
        builder.setNegativeButton(R.string.common_text_cancel, null);
        // Kept so that dismissStatusDialog can close the dialog later.
        mStatusDialog = builder.show();
        // With the flag cleared, later calls return early until a refresh supplies new info.
        mIsStatusInfoEnabled = false;
    }

    public static void refreshMemberStatus(final Context context) {
        // Only one status request runs at a time, and a call made during a request is dropped.
        // Every listener callback clears the flag again.
        if (mUpdating) {
            return;
        }

        mUpdating = true;
        final UserStatusUrlBuilder urlBuilder = new UserStatusUrlBuilder(context);
        final String url = urlBuilder.getUrl();
        final JsonObjectRequest request = JsonObjectRequest.createJsonGetInstance(context, url);
        request.setJsonRequestListener(new JsonObjectRequest.JsonObjectListener() {

            private MemberStatus previousStatus;

            @Override
            public void onStartRequest() {
                if (context == null) {
                    return;
                }
                // Captured before the request runs so that the completion handler can compare it
                // with the status read afterwards.
                previousStatus = getMemberStatus(context);
            }

            @Override
            public void onComplete(final JSONObject object) {
                // Cleared first, so a later refresh can start even if handling this response
                // throws.
                setUpdating(false);
                if (context == null) {
                    return;
                }

                // This is whatever AuthPrefs holds when the response arrives; nothing in this
                // listener writes the course type.
                final MemberStatus nextStatus = getMemberStatus(context);

                try {
                    // Every field read in this block throws JSONException if it is missing, which
                    // skips the remaining steps here. Without "mileageInfo", for example, the
                    // dialog info and display name are left untouched, though the truck count and
                    // broadcast below still run.
                    final MileageInformationHelper helper = MileageInformationHelper.getInstance();

                    // マイルレージ会員登録状態を保持する
                    if (object.getJSONObject("mileageInfo").getBoolean("isMileageMember")) {
                        helper.saveMemberStatus(context, MileageInformationHelper.MemberStatus.MEMBER);
                    } else {
                        helper.saveMemberStatus(context, MileageInformationHelper.MemberStatus.NONE_MEMBER);
                    }

                    // マイルレージポイントを保持する
                    helper.savePoint(context, object.getJSONObject("mileageInfo").getInt("mileagePoint"));

                    // マイルレージ会員登録状態を Analytics に送信する
                    TruckAnalytics.trackMileageRegistration(helper.loadMemberStatus(context), helper.loadPoint(context));

                    // マイルレージの表示/非表示を保持する
                    helper.saveCanDisplay(context, object.getJSONObject("mileageInfo").getBoolean("canDisplay"));

                    // An existing info object is kept as it is. A new message or link is taken
                    // only after a response without "statusInfoDialog" has cleared the old one,
                    // and the enabled flag is set only when info is first created.
                    if (object.has("statusInfoDialog")) {
                        if (peekStatusInfo() == null) {
                            setStatusInfo(new StatusInfo());
                            peekStatusInfo().message = object.getJSONObject("statusInfoDialog").getString("message");
                            peekStatusInfo().url = object.getJSONObject("statusInfoDialog").getString("url");
                            setStatusInfoEnabled(true);
                        }
                    } else {
                        setStatusInfo(null);
                        setStatusInfoEnabled(false);
                    }

                    // ユーザー表示名を保存
                    if (object.has("userDisplayName")) {
                        final String displayName = object.getString("userDisplayName");
                        FriendsManagePrefs.setFriendManageDisplayName(context, displayName);
                    }
                } catch (final JSONException e) {
                    // nop.
                }
                // マイトラックを設定
                if (object.has("myTruckCount")) {
                    // optInt yields 0 if the value isn't a number. This step sits outside the try,
                    // so it runs even when the parsing above failed.
                    setMyTruckCount(object.optInt("myTruckCount"));
                }
                // FREE and DATA_MANAGE both count as unpaid. Unpaid to paid broadcasts "become",
                // paid to unpaid "cancel", TRUCK_PRO to TRUCK_PRO_PLUS "up_grade", the reverse
                // "down_grade", and anything else "no_change".
                switch (previousStatus) {
                    case FREE:
                    case DATA_MANAGE:
                        switch (nextStatus) {
                            case FREE:
                            case DATA_MANAGE:
                                // 変化なし、データ管理になった場合は特例で同じ
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_no_change"));
                                break;
                            case TRUCK_PRO:
                            case TRUCK_PRO_PLUS:
                                // 無料から有料に
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_become"));
                                break;
                        }
                        break;
                    case TRUCK_PRO:
                        switch (nextStatus) {
                            case FREE:
                            case DATA_MANAGE:
                                // 無料・有料解約
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_cancel"));
                                break;
                            case TRUCK_PRO:
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_no_change"));
                                break;
                            case TRUCK_PRO_PLUS:
                                // 有料内でアップグレード
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_up_grade"));
                                break;
                        }
                        break;
                    case TRUCK_PRO_PLUS:
                        switch (nextStatus) {
                            case FREE:
                            case DATA_MANAGE:
                                // 無料・有料解約
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_cancel"));
                                break;
                            case TRUCK_PRO:
                                // 有料内でダウングレード
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_down_grade"));
                                break;
                            case TRUCK_PRO_PLUS:
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_no_change"));
                                break;
                        }
                        break;
                    default:
                        return;
                }
                // Reports the exact status change, so FREE to DATA_MANAGE is sent as changed even
                // though it was broadcast as "member_state_no_change".
                TruckAnalytics.sendMemberInformation(context, previousStatus != nextStatus);
            }

            @Override
            public void onHttpFail(final HttpErrorStatus status) {
                setUpdating(false);
                // Failures broadcast without the analytics call that the success path makes.
                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_failure"));
            }

            @Override
            public void onContentsFail(final ContentsErrorValue contentsValue) {
                setUpdating(false);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_failure"));
            }

            @Override
            public void onCancel() {
                setUpdating(false);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("member_state_failure"));
            }
        });
        request.start(context);
    }

    /**
     * Package-private accessors used by the listener; peekStatusInfo reads the same field as
     * getStatusInfo.
     */
    static StatusInfo peekStatusInfo() {
        return mStatusInfo;
    }

    static void setUpdating(boolean updating) {
        mUpdating = updating;
    }

    static void setMyTruckCount(final int myTruckCount) {
        mMyTruckCount = myTruckCount;
    }

    static void setStatusInfoEnabled(boolean statusInfoEnabled) {
        mIsStatusInfoEnabled = statusInfoEnabled;
    }

    static void setStatusInfo(StatusInfo statusInfo) {
        mStatusInfo = statusInfo;
    }
}
