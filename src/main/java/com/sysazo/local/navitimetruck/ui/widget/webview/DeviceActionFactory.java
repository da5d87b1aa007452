/*
 * Maps a device-scheme URL coming from web content to the IActionRequest that performs it
 * natively. The URL is rewritten into hierarchical form, its authority is tested against known
 * keywords in a fixed order with substring matching, and the first match decides the action class;
 * an empty or unmatched authority yields a NoAction. Some actions receive the parsed URI to read
 * their own query parameters, and some receive the activity.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

public final class DeviceActionFactory {

    /**
     * Keywords are matched with String.contains, so each also matches any authority that includes
     * it; matching is case-sensitive, so "backToTop" needs exactly that casing.
     */
    private static class Authority {
        private static final String BILLING = "billing";
        private static final String NEW_WEBVIEW = "newwebview";
        private static final String OPEN_BROWSER = "openbrowser";
        private static final String EXIT = "exit";
        private static final String BACK_TO_TOP = "backToTop";
        private static final String NATIVE_CONTENTS = "nativecontents";
        private static final String SHOW_MAP = "showmap";
        private static final String BACK_SCREEN = "backscreen";
        private static final String STATUS_CHECK = "statuscheck";
        private static final String MY_LOCATION_ICON = "mylocationicon";
        private static final String TRUCK_CONNECT = "truckconnect";
        private static final String OPINION_REPORT = "opinionreport";
        private static final String SAVE_IMAGE = "saveimage";
        private static final String POPUP_WEBVIEW = "popupwebview";
        private static final String TRAFFIC_FULL_MAP = "trafficfullmap";
        private static final String REGULATION_INFO = "regulationinfo";
        private static final String LIVE_CAMERA = "cameratop";
        private static final String SHOW_WEATHER_MAP = "showweathermap";
        private static final String SHORT_TERM_PASSABLE_ROUTE = "shorttermpassableroute";
        private static final String PASSABLE_ROUTE = "passableroute";
        private static final String AGREEMENT = "agreement";
        private static final String TERMS_OF_SERVICE = "termsofservice";
        private static final String PRIVACY_POLICY = "privacypolicy";
        private static final String TRUCK_LOG = "trucklog";
        private static final String THIRD_ANNIVERSARY = "thirdanniversary";
        private static final String JUMP_SETTING_ITEM = "jumpsettingitem";
        private static final String SHARE_OTHER_APP = "shareotherapp";
        private static final String SETUP_TIMER = "setuptimer";
        private static final String CANCEL_TIMER = "canceltimer";
        private static final String BREAK_SPOT_MAP = "breakspotmap";
        private static final String BACK_SCREEN_BEFORE_POST_BREAK_SPOT = "beforepostbreakspot";
        private static final String POST_BREAK_SPOT = "postbreakspot";
        private static final String SHOW_INDUCTION = "showinduction";
    }

    /**
     * deviceActionUrl must be non-null, since replaceFirst is called on it directly; only the
     * first "device:" is rewritten, so a later one inside a query value stays as it is.
     */
    public static IActionRequest create(final String deviceActionUrl, FragmentActivity activity) {
        // "device:"のままではauthorityを取得できないため"device://"に置換してパースする
        final Uri uri = Uri.parse(deviceActionUrl.replaceFirst("device:", "device://"));
        // A URL with nothing before its query, such as "device:?x=1", gives a null or empty
        // authority and falls back to NoAction.
        if (TextUtils.isEmpty(uri.getAuthority())) {
            return new AbstractActionHandlerBridge.NoAction();
        }
        // The authority ends at the first "/", "?" or "#", so query parameters never take part in
        // the keyword match.
        final String authority = uri.getAuthority();
        // Order matters wherever one keyword contains another, because contains would otherwise
        // let the shorter keyword win.
        if (authority.contains(Authority.BILLING)) {
            return new BillingAction(uri, activity.getSupportFragmentManager());
        } else if (authority.contains(Authority.NEW_WEBVIEW)) {
            return new NewWebViewAction(uri);
        } else if (authority.contains(Authority.OPEN_BROWSER)) {
            return new OpenBrowserAction(uri, activity);
        } else if (authority.contains(Authority.EXIT)) {
            return new ExitAction();
        } else if (authority.contains(Authority.BACK_TO_TOP)) {
            return new BackToTopAction();
        } else if (authority.contains(Authority.NATIVE_CONTENTS)) {
            return new NativeContentsAction(uri, activity);
        } else if (authority.contains(Authority.SHOW_MAP)) {
            return new ShowMapAction(uri);
        } else if (authority.contains(Authority.BACK_SCREEN)) {
            return new BackScreenAction();
        } else if (authority.contains(Authority.STATUS_CHECK)) {
            // CheckStatusAction later calls back into this method to build its fwddevice
            // follow-up.
            return new CheckStatusAction(uri, activity);
        } else if (authority.contains(Authority.MY_LOCATION_ICON)) {
            return new MyLocationIconAction(uri, activity);
        } else if (authority.contains(Authority.TRUCK_CONNECT)) {
            return new TruckConnectAction(uri, activity);
        } else if (authority.contains(Authority.OPINION_REPORT)) {
            return new OpinionReportAction();
        } else if (authority.contains(Authority.SAVE_IMAGE)) {
            return new SaveImageAction(uri);
        } else if (authority.contains(Authority.POPUP_WEBVIEW)) {
            return new WebViewDialogAction(uri);
        } else if (authority.contains(Authority.TRAFFIC_FULL_MAP)) {
            return new TrafficFullMapAction(uri, activity);
        } else if (authority.contains(Authority.REGULATION_INFO)) {
            return new RegulationInfoAction();
        } else if (authority.contains(Authority.LIVE_CAMERA)) {
            return new LiveCameraAction();
        } else if (authority.contains(Authority.SHOW_WEATHER_MAP)) {
            return new ShowWeatherMapAction(uri);
        } else if (authority.contains(Authority.SHORT_TERM_PASSABLE_ROUTE)) {
            return new ShortTermPassableRouteAction();
        } else if (authority.contains(Authority.PASSABLE_ROUTE)) {
            return new PassableRouteAction(uri, activity);
        } else if (authority.contains(Authority.AGREEMENT)) {
            return new AgreementAction();
        } else if (authority.contains(Authority.TERMS_OF_SERVICE)) {
            return new TermsOfServiceAction();
        } else if (authority.contains(Authority.PRIVACY_POLICY)) {
            return new PrivacyPolicyAction();
        } else if (authority.contains(Authority.TRUCK_LOG)) {
            return new TruckLogAction(uri);
        } else if (authority.contains(Authority.THIRD_ANNIVERSARY)) {
            return new ThirdAnniversaryAction();
        } else if (authority.contains(Authority.JUMP_SETTING_ITEM)) {
            return new JumpSettingItemAction(uri, activity);
        } else if (authority.contains("editmyoffice")) {
            return new EditMyOfficeAction(uri);
        } else if (authority.contains("editmytraffic")) {
            return new EditMyTrafficAction(uri);
        } else if (authority.contains("myrouteplan")) {
            return new MyRoutePlanAction(uri);
        } else if (authority.contains("myspot")) {
            return new MySpotAction(uri);
        } else if (authority.contains("registervehicle")) {
            return new RegisterVehicleAction(uri);
        } else if (authority.contains("editvehicle")) {
            return new EditVehicleAction(uri);
        } else if (authority.contains(Authority.SHARE_OTHER_APP)) {
            return new ShareOtherAppAction(uri, activity);
        } else if (authority.contains(Authority.SETUP_TIMER)) {
            return new SetupTimerAction(uri);
        } else if (authority.contains(Authority.CANCEL_TIMER)) {
            return new CancelTimerAction();
        } else if (authority.contains(Authority.BREAK_SPOT_MAP)) {
            return new BreakSpotMapAction(uri);
        } else if (authority.contains(Authority.BACK_SCREEN_BEFORE_POST_BREAK_SPOT)) {
            return new BackScreenBeforePostBreakSpotAction();
        } else if (authority.contains(Authority.POST_BREAK_SPOT)) {
            return new PostBreakSpotAction();
        } else if (authority.contains(Authority.SHOW_INDUCTION)) {
            return new ShowInductionAction(uri, activity);
        }
        return new AbstractActionHandlerBridge.NoAction();
    }
}
