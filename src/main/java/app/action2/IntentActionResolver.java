/*
 * Maps an incoming Android Intent to an IActionRequest. resolve first picks a URL from the intent
 * action or scheme: a relative URL extra, a custom scheme, a search query, a map link or a url
 * extra. It then checks and unwraps that URL with parseUri, and picks the request class from
 * substrings of the URI path, passing the raw query split on '&'. Data URIs of the outer scheme
 * skip this and are dispatched by resolveDataUri. NoAction means nothing usable was found, and
 * FakeAction means a valid target exists but no activity was given.
 */
package app.action2;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.contents.url.builder.SearchBoxUrlBuilder;
import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.MapIntentConverter;
import com.sysazo.intent.action.ShowMapNavigationAction;
import com.sysazo.intent.action.collaboration.FunctionAction;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.webview.ThirdAnniversaryAction;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * アクションをパースして適したインテントアクションの生成
 */
public class IntentActionResolver {

    /**
     * アクションの解決
     *
     * @param intent   アクション
     * @param context  コンテキスト
     * @param activity アクションのActivity
     * @return アクションリクエスト
     */
    public static IActionRequest resolve(Intent intent, Context context, FragmentActivity activity) {
        if (intent == null) {
            // A null intent is reported like an unusable URL, so hasAction returns false for it.
            return new AbstractActionHandlerBridge.NoAction();
        }

        // Each branch below either assigns uri once or returns; a null uri ends as NoAction
        // through parseUri.
        final String uri;
        final String action = intent.getAction();
        final String scheme = intent.getScheme();

        // 相対 URL
        if ("com.sysazo.action.NTRELATIVE".equals(action)) {
            uri = IntentHelper.toAbsoluteUrl(context, intent.getStringExtra("nturl"));

            // 独自スキーム
        } else if (context.getString(R.string.intent_outer_scheme).equals(scheme)) {
            // Returns at once, so these URIs never pass through parseUri or the path matching
            // below.
            return resolveDataUri(context, intent.getDataString(), activity);

            // 標準外部連携スキーム
        } else if (context.getString(R.string.intent_common_scheme).equals(scheme)) {
            // Both external-link schemes read the redirect URI through IntentHelper; they differ
            // only in the boolean given to getRedirectUri.
            uri = IntentHelper.toAbsoluteUrl(context, IntentHelper.getRedirectUri(intent, true));

            // 外部連携用スキーム
        } else if (context.getString(R.string.intent_scheme).equals(scheme)) {
            uri = IntentHelper.toAbsoluteUrl(context, IntentHelper.getRedirectUri(intent, false));

            // 文字列検索
        } else if (Intent.ACTION_SEARCH.equals(action)) {
            // A search intent without a query extra yields no action.
            String keyword = intent.getStringExtra(SearchManager.QUERY);
            if (keyword != null) {
                String url = new SearchBoxUrlBuilder(context)
                        .setKeyword(keyword)
                        .buildUrl();
                url = IntentHelper.toAbsoluteUrl(context, url);
                uri = url;
            } else {
                uri = null;
            }

            // Google マップ
        } else if ("http".equals(scheme)) {
            // Only the plain "http" scheme is matched, and only the two listed map hosts are
            // converted; any other http link gives no action.
            String host = intent.getData().getHost();
            if ("maps.google.co.jp".equals(host) || "maps.google.com".equals(host)) {
                uri = MapIntentConverter.convertIntent(context, intent);
            } else {
                uri = null;
            }

        } else if ("geo".equals(scheme)) {
            uri = MapIntentConverter.convertIntent(context, intent);

            // Google Navigation
        } else if ("google.navigation".equals(scheme)) {
            uri = MapIntentConverter.convertIntent(context, intent);
        } else if (intent.hasExtra("url")) {
            // The url extra is appended as it is, without encoding, and the result is made
            // absolute as a relative web-view path.
            uri = IntentHelper.toAbsoluteUrl(context, "/webview?url=" + intent.getStringExtra("url"));
        } else {
            uri = null;
        }

        //for checking uri
        final URI uriLocal = parseUri(context, uri);
        if (uriLocal == null) {
            return new AbstractActionHandlerBridge.NoAction();
        }

        // Checked only after the URI is found valid, so with a null activity a valid target still
        // shows up as FakeAction rather than NoAction.
        if (activity == null) {
            return new AbstractActionHandlerBridge.FakeAction();
        }

        final String path = uriLocal.getPath();
        // Uri のパラメータをパース
        final String[] params;
        // getQuery only tests whether a query exists; the raw query is what gets split, so percent
        // escapes survive and each action decodes its own values.
        if (uriLocal.getQuery() != null) {
            params = uriLocal.getRawQuery().split("&");
        } else {
            params = new String[0];
        }

        // The first matching substring wins, found anywhere in the path, so order matters.
        // "/device_function" also contains "function", and "/shorttermpassableroute" also contains
        // "/passableroute", which is why the narrower checks come first.
        if (path.indexOf("/freeword/search") != -1) {
            return new FreeWordSearchAction(params, context);
        } else if(path.indexOf("/webview") != -1) {
            return new WebViewAction(params);
        } else if (path.indexOf(ShowMapAction.showMapPath) != -1) {
            return new ShowMapAction(params, context);
        } else if (path.indexOf("/point/intent") != -1) {
            return new SpotDetailAction(params, context);
        } else if (path.indexOf("/regulationinfo") != -1) {
            return new RegulationInfoAction(params, context);
        } else if (path.indexOf("/livecamera") != -1) {
            return new LiveCameraSpotAction(params, context);
        } else if (path.indexOf("/cameratop") != -1) {
            return new LiveCameraTopAction(params, context, activity);
        } else if (path.indexOf("/showweathermap") != -1) {
            return new ShowWeatherMapRequest(params);
        } else if (path.indexOf("/mileage") != -1) {
            return new MileageAction(params);
        } else if (path.indexOf("device_function") != -1) {
            return new DeviceFunctionRequest(params, context);
        } else if (path.contains("function")) {
            return new FunctionAction(params, activity);
        } else if (path.indexOf("/sharelocation") != -1) {
            return new ShareLocationAction(params);
        } else if (path.indexOf("/truckconnect") != -1) {
            return new TruckConnectRequest(params);
        } else if (path.indexOf("/trafficfullmap") != -1) {
            return new TrafficMapRequest(params, context);
        } else if (path.indexOf("/shorttermpassableroute") != -1) {
		    return new ShortTermPassableRouteMapRequest();
        } else if (path.indexOf("/passableroute") != -1) {
           return new PinpointPassableRouteMapRequest(params, context);
        } else if (path.contains("trucklog")){
            return new TruckLogRequest(params);
        } else if (path.indexOf("thirdanniversary") != -1) {
           return new ThirdAnniversaryAction();
        } else if (path.indexOf("/jumpsettingitem") != -1) {
            return new JumpSettingItemRequest(params, context);
        } else if (path.contains("editmyoffice")) {
            return new EditMyOfficeRequest(params);
        } else if (path.contains("editmytraffic")) {
            return new EditMyTrafficRequest(params);
        } else if (path.contains("myrouteplan")) {
            return new MyRoutePlanRequest(params);
        } else if (path.contains("myspot")) {
            return new MySpotRequest(params);
        } else if (path.contains("registervehicle")) {
            return new RegisterVehicleRequest(params);
        } else if (path.contains("editvehicle")) {
            return new EditVehicleRequest(params);
        } else if (path.indexOf("/openbrowser") != -1) {
            return new OpenUrlRequest(params, context);
        } else if(path.contains("/around/search/map")) {
            return new AroundSearchRequest(params, context);
        } else if(path.contains("/showNavigation")) {
            return new ShowMapNavigationAction(params, context);
        } else if(path.contains("breakspotmap")) {
            return new BreakSpotRequest();
        } else if(path.contains("postbreakspot")) {
            return new BreakSpotRequest2();
        }  else if(path.indexOf("showinduction") != -1) {
            return new ShowInductionRequest(params, context);
        } else {
            // Any path not matched above is passed on whole, with scheme and query included.
            String url = uriLocal.toString();
            return new FallbackRequest(url, context);
        }
    }

    /**
     * Decides only from substrings of the whole data string, in the order show_map, freeword,
     * route, so a string holding both "show_map" and "route" becomes a map action. It builds the
     * app.intent classes, not this package's classes of the same names.
     */
    private static IActionRequest resolveDataUri(Context context, String dataString, FragmentActivity activity) {
        if (TextUtils.isEmpty(dataString)) {
            return new AbstractActionHandlerBridge.NoAction();
        }
        // Uri のパラメータをパース
        String queryPart = dataString.substring(dataString.indexOf('?') + 1, dataString.length());
        String[] params = queryPart.split("&");
        if (dataString.contains("show_map")) {
            if (activity == null) {
                return new AbstractActionHandlerBridge.FakeAction();
            }
            return new app.intent.ShowMapAction(params);
        } else if (dataString.contains("freeword")) {
            if (activity == null) {
                return new AbstractActionHandlerBridge.FakeAction();
            }
            return new app.intent.FreeWordSearchAction(params, context);
        } else if (dataString.contains("route")) {
            if (activity == null) {
                return new AbstractActionHandlerBridge.FakeAction();
            }
            return new app.intent.RouteSearchAction2(params, context);
        }
        return new AbstractActionHandlerBridge.NoAction();
    }

    /**
     * Returns the URL-decoded value of the first "url" parameter that has a value. Pairs without
     * '=' are skipped, a decoding failure moves on to the next pair, and null means no usable url
     * parameter was found.
     */
    private static String extractUrlParam(String[] params) {
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            if (keyValue[0].equals("url") && keyValue.length > 1) {
                try {
                    return URLDecoder.decode(keyValue[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    /* no content */
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a missing or malformed URI. For an "/action" path, it makes the url
     * parameter absolute and parses it again by recursion, so nested /action links are followed
     * until another path is reached.
     */
    private static URI parseUri(Context context, String uri) {
        if (uri == null) return null;
        URI uriLocal;
        try {
            uriLocal = new URI(uri);
        } catch (URISyntaxException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
        String path = uriLocal.getPath();
        final String rawQuery = uriLocal.getRawQuery();
        final String[] params;
        if (rawQuery == null) {
            // Without a query, an /action link has no target to follow. A URI with no path, such
            // as the opaque "mailto:x", is rejected too.
            return (path == null || path.indexOf("/action") != -1) ? null : uriLocal;
        }
        params = rawQuery.split("&");
        // /action の場合は url パラメータの遷移先を解決する
        if (path.indexOf("/action") != -1) {
            uri = extractUrlParam(params);
            if (uri != null) {
                uri = IntentHelper.toAbsoluteUrl(context, uri);
                return parseUri(context, uri);
            } else {
                return null;
            }
        }
        return uriLocal;
    }

    public static boolean hasAction(Intent intent, FragmentActivity activity) {
        // The activity doubles as the context. A FakeAction result still counts as an action,
        // since only NoAction is excluded.
        final IActionRequest action = IntentActionResolver.resolve(intent, activity, activity);
        return action != null && !(action instanceof AbstractActionHandlerBridge.NoAction);
    }

}
