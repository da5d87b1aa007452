/*
 * Turns a nativecontents URI coming from web content into one call on the action handler bridge.
 * The page query value picks the target by comparing it, in order, with each Page id, and the
 * first match wins. Some targets also read extra query values, such as area, keyword, id, lat and
 * lon, code or provId and spotId, index and shouldClose, and pass them on. The URI is fixed at
 * construction, and onAction can run against any bridge. It returns the bridge call's result, or
 * false when the URI, the page or a required value is missing or no page id matches.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

/**
 * NTN Web連携アクション実装<br/>
 * スキーム : nativecontents<br/>
 */
public class NativeContentsAction implements IActionRequest {

    static final String HOST = "nativecontents";

    /**
     * 遷移先ページタイプ<br/>
     */
    private enum Page {
        /**
         * Ids are exact lowercase strings and are compared case-sensitively with TextUtils.equals,
         * so a page value of "TopMenu" matches no constant and onAction returns false.
         */
        TOP_MENU("topmenu"), ROUTE_SEARCH("routesearch"), TRAFFIC("traffic"), MEMBER("member"), HELP("help"), SETTING("setting"), SPOTICON("spoticon"),
        VEHICLE_MANAGE("vehiclemanage"), MY_HOME("myhome"), SUPPORT_MAIL("supportmail"), MY_SPOT("myspot"), DELETE_HISTORY("deletehistory"), OPINION("opinion"),
        AROUND_SEARCH("aroundsearch"), AROUND_GS("aroundgs"), AROUND_PARKING("aroundparking"), FREEWORD("freeword"), SCENIC_DETAIL("scenicdetail"), MAP_VIEW("mapview"), SPOT_DETAIL("spotdetail"),
        NEWS("news"), MILEAGE("mileage"), SHARE_LOCATION("sharelocation"), MY_LOCATION_ICON_SETTING("mylocationiconsetting"), ITEM_STORE("itemstore");

        /** ユニークID <b>getId()メソッドを使用するようにしてください<b/>) */
        private final String mId;

        /** コンストラクタ */
        Page(String id) {
            this.mId = id;
        }

        /**
         * ページのユニークIDを取得<br/>
         * @param in ユニークID取得対象ページ
         * @return ページのユニークID
         */
        static String getId(Page in) {
            // Static accessor that reads the constant's id; the argument must not be null.
            return in.mId;
        }
    }

    /**
     * URLに含まれるクエリキー<br/>
     */
    private enum QueryKey {
        /**
         * Keys are matched exactly by Uri.getQueryParameter, so the mixed-case keys provId, spotId
         * and shouldClose must keep their casing in the URI.
         */
        PAGE("page"), EDIT("edit"), KEYWORD("keyword"), ID("id"), LAT("lat"), LON("lon"), CODE("code"), PROVIDER_ID("provId"), SPOT_ID("spotId"), INDEX("index"), SHOULD_CLOSE("shouldClose"),
        AREA("area");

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

    /**
     * Used only to show the toast when a spot detail request carries no usable spot code.
     */
    private final Context mContext;
    /** URI */
    private final Uri mUri;

    /** コンストラクタ */
    NativeContentsAction(Uri uri, Context context) {
        // The URI may be null; onAction checks it and returns false rather than failing here.
        mContext = context;
        // URIを保持
        mUri = uri;
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {

        // URIがない場合は何もしない
        if (mUri == null) {
            return false;
        }

        // 遷移先ページ取得
        String pageId = mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.PAGE));
        // A URI without a page parameter selects no target.
        if (pageId == null) {
            return false;
        }

        // Each branch returns the bridge's own result, so success depends on the bridge rather
        // than on this class.
        if (TextUtils.equals(pageId, Page.getId(Page.TOP_MENU))) {
            return bridge.execTopMenuAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.ROUTE_SEARCH))) {
            return bridge.execSearchRouteTopAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.TRAFFIC))) {
            // The area value is passed through as is and is null when the parameter is absent.
            return bridge.execTrafficInfoAction(mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.AREA)));
        } else if (TextUtils.equals(pageId, Page.getId(Page.MEMBER))) {
            return bridge.execMemberInfoAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.HELP))) {
            return bridge.execSettingAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.SETTING))) {
            return bridge.execSettingAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.SPOTICON))) {
            return bridge.execSettingMapIconAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.VEHICLE_MANAGE))) {
            return bridge.execVehicleManageAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.MY_HOME))) {
            return bridge.execContactAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.MY_SPOT))) {
            return bridge.execMySpotSettingAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.DELETE_HISTORY))) {
            return bridge.execSpotHistorySettingAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.OPINION))) {
            return bridge.execOpinionAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.AROUND_SEARCH))) {
            return bridge.execAroundSearchAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.AROUND_GS))) {
            return bridge.execAroundSearchGSAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.AROUND_PARKING))) {
            return bridge.execAroundSearchParkingAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.FREEWORD))) {
            // The keyword may be null or empty; it is forwarded without a check.
            return bridge.execFreeWordSearchAction(mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.KEYWORD)));
        } else if (TextUtils.equals(pageId, Page.getId(Page.SCENIC_DETAIL))) {
            String id = mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.ID));
            return bridge.execScenicDetailAction(id);
        } else if (TextUtils.equals(pageId, Page.getId(Page.MAP_VIEW))) {
            try {
                // Integer.parseInt throws NumberFormatException for a null string too, so a
                // missing lat or lon lands in the catch below and the method returns false.
                int lat = Integer.parseInt(mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.LAT)));
                int lon = Integer.parseInt(mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.LON)));

                // Both values must be positive. For example, lat=0 or lon=-5 skips the map call
                // and falls through to return false.
                if (lat > 0 && lon > 0) {
                    NTGeoLocation centerPos = new NTGeoLocation(lat, lon);
                    return bridge.execShowMapAction(centerPos, false);
                }
            } catch (NumberFormatException ignored) { }
            return false;
        } else if (TextUtils.equals(pageId, Page.getId(Page.SPOT_DETAIL))) {
            String code = mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.CODE));
            // A non-empty code wins. Only when code is absent or empty are provId and spotId read
            // and joined.
            if (TextUtils.isEmpty(code)) {
                // コードが指定されていない場合は個別に取り出して結合する
                String providerId = mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.PROVIDER_ID));
                String spotId = mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.SPOT_ID));
                if (!TextUtils.isEmpty(providerId) && !TextUtils.isEmpty(spotId)) {
                    // For example, provId=abc and spotId=123 give the code "abc-123". If either
                    // part is empty, code stays empty and the toast below is shown.
                    code = providerId + "-" + spotId;
                }
            }
            if (TextUtils.isEmpty(code)) {
                // Tells the user the spot code was unusable before reporting failure to the
                // caller.
                TruckToast.show(mContext, R.string.intent_param_error_spot_code, TruckToast.Duration.LENGTH_LONG);
                return false;
            }
            // Only the code varies; the other four arguments are always null, null, 0 and 0 on
            // this path.
            return bridge.execSpotDetailAction(code, null, null, 0, 0);
        } else if (TextUtils.equals(pageId, Page.getId(Page.NEWS))) {
            return bridge.execInfoNewsAction();
        } else if (TextUtils.equals(pageId, Page.getId(Page.MILEAGE))) {
            return bridge.execMileageAction(false, null);
        } else if (TextUtils.equals(pageId, Page.getId(Page.SHARE_LOCATION))) {
            String indexParameter = mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.INDEX));
            // Defaults to 0. A missing index (parseInt(null)) or a non-numeric one such as "x"
            // leaves it at 0 and still calls the bridge.
            int index = 0;
            try {
                index = Integer.parseInt(indexParameter);
            } catch (NumberFormatException e) {
                // 変換に失敗
            }
            return bridge.execShareLocationAction(index);
        } else if (TextUtils.equals(pageId, Page.getId(Page.MY_LOCATION_ICON_SETTING))) {
            return bridge.execMyLocationIconSetting();
        } else if (TextUtils.equals(pageId, Page.getId(Page.ITEM_STORE))) {
            String shouldCloseParameter = mUri.getQueryParameter(QueryKey.getQueryKey(QueryKey.SHOULD_CLOSE));
            boolean shouldClose = false;
            // Only the exact lowercase string "true" enables closing; "TRUE", "1" or an absent
            // value all give false.
            if (!TextUtils.isEmpty(shouldCloseParameter) && shouldCloseParameter.equals("true")) {
                shouldClose = true;
            }
            return bridge.execItemStore(shouldClose);
        }
        // Reached when the page value matches none of the branches above.
        return false;
    }

}
