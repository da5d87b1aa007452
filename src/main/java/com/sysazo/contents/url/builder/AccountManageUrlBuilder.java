/*
 * Builds the account management page address as a string from a web-view URI base and an optional
 * "from" query value that records where the page was opened. The caller fixes both the context and
 * the source string in the constructor, then calls buildUrl to get the finished address.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * アカウント管理ページのURLビルダー
 */
public class AccountManageUrlBuilder {

    private final Context context;
    private final String from;

    /**
     * Holds the accepted source labels. Callers pass getName() into the constructor as the from
     * string; for example, SIDE_MENU_REGISTRATION gives "sideMenuRegistration".
     */
    public enum From {
        NATIVE_CONTENTS("nativeContents"),
        CONTENTS_ERROR_DIALOG("contentsErrorDialog"),
        CANCEL_MEMBER_DIALOG("cancelMemberDialog"),
        SIDE_MENU_HEADER_FOR_FREE("sideMenuHeaderForFree"),
        SIDE_MENU_REGISTRATION("sideMenuRegistration"),
        SIDE_MENU_ACCOUNT_MANAGE("sideMenuAccountManage"),
        SIDE_MENU_UNDEFINED("sideMenuUndefined"),
        USER_DATA_MANAGE("userDataManage"),
        LIVE_CAMERA_SPOT_LIST("liveCameraSpotList"),
        LIVE_CAMERA_AREA_LIST("liveCameraAreaList"),
        SPOT_SEARCH_SPOT_HISTORY("spotSearchSpotHistory"),
        AROUND_SEARCH("aroundSearch"),
        OFFLINE_DATA_MANAGE("offlineDataManage");

        private String name;

        From(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param from    どこからのアカウント管理ページの呼び出しか  {@link From}から指定する。
     */
    public AccountManageUrlBuilder(final Context context, final String from) {
        this.context = context;
        this.from = from;
    }

    /**
     * URLの生成
     *
     * @return URL
     */
    public String buildUrl() {
        final Uri.Builder uriBuilder = ContentsUrl.ACCOUNT_MANAGE.getWebViewUriBuilder(context);
        // A null or empty source leaves the from parameter out entirely rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(from)) {
            uriBuilder.appendQueryParameter("from", from);
        }
        return uriBuilder.build().toString();
    }
}
