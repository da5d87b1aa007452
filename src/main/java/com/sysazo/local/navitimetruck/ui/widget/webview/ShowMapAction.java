/*
 * Shows the map from a showmap URI, centred on integer lat and lon query values when both parse to
 * positive numbers, and otherwise with no centre. The constructor works out the centre once and
 * onAction passes it to the bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

/**
 * 地図を表示するアクション実装<br/>
 * スキーム : showmap<br/>
 */
public class ShowMapAction implements IActionRequest {

    /** URIクエリキー */
    private enum QueryKey {
        LONGITUDE("lon"), LATITUDE("lat");

        /** クエリキー <b>getQueryKey()メソッドを使用するようにしてください<b/>) */
        private final String mQueryKey;

        /** コンストラクタ */
        QueryKey(String queryKey) {
            this.mQueryKey = queryKey;
        }

        /**
         * クエリキーを取得<br/>
         * @param in クエリキー取得対象のクエリキー列挙子を指定
         * @return クエリキー文字列
         */
        static String getQueryKey(QueryKey in) {
            return in.mQueryKey;
        }
    }

    static final String HOST = "showmap";

    /**
     * Null means no usable centre was given; it is set in the constructor and read in onAction.
     */
    private NTGeoLocation mCenterPos;

    ShowMapAction(Uri uri) {
        String latitude = uri.getQueryParameter(QueryKey.getQueryKey(QueryKey.LATITUDE));
        String longitude = uri.getQueryParameter(QueryKey.getQueryKey(QueryKey.LONGITUDE));

        int lat = 0;
        int lng = 0;
        // Both parameters must be present and non-empty; if either is missing, both stay 0.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            try {
                lat = Integer.parseInt(latitude);
                lng = Integer.parseInt(longitude);
            } catch (NumberFormatException ignored) {
                // 変換に失敗した場合には0を設定して未指定として扱う。
                lat = 0;
                // Both are reset even when only the longitude failed, so a parsed latitude is
                // never kept alone.
                lng = 0;
            }
        }

        // For example, lat=100 and lon=200 build a location, while lat=100 and lon=0 leave the
        // centre null.
        if (lat > 0 && lng > 0) {
            mCenterPos = new NTGeoLocation(lat, lng);
        } else {
            mCenterPos = null;
        }
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        // May pass null as the centre; what the bridge does then is up to the bridge.
        return bridge.execShowMapAction(mCenterPos, false);
    }
}
