/*
 * Turns key=value parameter strings into a route search request: names and integer coordinates for
 * a start point, up to eight via points and a goal, plus a date and a departure-or-arrival basis.
 * The constructor parses all parameters once. onAction then builds the points with
 * RoutePointCreator, assembles a RouteSearchParameter and hands it to the bridge. A coordinate of
 * 0 counts as not given throughout, so the int fields need no separate flags. When the start
 * coordinates are missing, the map's last known location is used instead.
 */
package app.intent;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * ルート検索を行うアクション.
 */
public class RouteSearchAction2 implements IActionRequest {

    /** 出発地点の名称. */
    private String startName;

    /** 出発地点緯度. */
    private int startLat;

    /** 出発地点経度. */
    private int startLon;

    /** 経由地情報. */
    private ArrayList<ViaPoint> viaPoints = new ArrayList<>();

    /** 目的地点の名称. */
    private String goalName;

    /** 目的地緯度. */
    private int goalLat;

    /** 目的地経度. */
    private int goalLon;

    /** 出発時刻ベース. */
    private boolean departure = true;

    /** 変更時間. */
    private Date time;

    /**
     * Used for label strings. When no start coordinates are given it is also cast to
     * FragmentActivity, so it must be one in that case.
     */
    private final Context context;

    public RouteSearchAction2(String[] params, Context context) {
        this.context = context;
        // Eight slots are created up front so via1 to via8 map to indexes 0 to 7 with a plain get.
        // Unset slots keep lat and lon at 0.
        for (int i = 0; i < 8; i++) {
            viaPoints.add(new ViaPoint());
        }
        parseParams(params);
    }

    /**
     * 経由地インデックスを取得.
     */
    private int viaIndex(String value) {
        // Reads the single digit after "via". For "via3_lat", substring(3, 4) is "3", which gives
        // index 2. It is only called after the regex has ensured a digit from 1 to 8.
        return Integer.parseInt(value.substring(3, 4)) - 1;
    }

    /**
     * パラメータを解析して情報を抽出.
     */
    private void parseParams(String[] params) {
        if (params == null || params.length == 0) {
            return;
        }
        for (String param : params) {
            // Example: "s_lat=35" gives ["s_lat", "35"]. A parameter such as "g_name=" has only
            // one part and is skipped.
            String[] values = param.split("=");
            if (values.length < 2) {
                continue;
            }
            // 出発地点の名称.
            if (values[0].equals("s_name")) {
                try {
                    // Repeated keys overwrite earlier values, and a failed decode leaves the
                    // previous name in place.
                    startName = URLDecoder.decode(values[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // パラメータエラー.
                } catch (ArrayIndexOutOfBoundsException e) {
                    // パラメータエラー.
                }
                // 出発地点の緯度.
            } else if (values[0].equals("s_lat")) {
                // The current value is the fallback, so "s_lat=abc" leaves startLat unchanged, at
                // 0 if it was never set.
                startLat = parseIntOr(values[1], startLat);
                // 出発地点の経度.
            } else if (values[0].equals("s_lon")) {
                startLon = parseIntOr(values[1], startLon);
                // 目的地の名称.
            } else if (values[0].equals("g_name")) {
                try {
                    goalName = URLDecoder.decode(values[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // パラメータエラー.
                } catch (ArrayIndexOutOfBoundsException e) {
                    // パラメータエラー.
                }
                // 目的地の緯度.
            } else if (values[0].equals("g_lat")) {
                goalLat = parseIntOr(values[1], goalLat);
                // 目的地の経度.
            } else if (values[0].equals("g_lon")) {
                goalLon = parseIntOr(values[1], goalLon);
                // 経由地の名前.
            } else if (matches(values[0], "via[1-8]{1}_name")) {
                try {
                    viaPoints.get(viaIndex(values[0])).name = URLDecoder.decode(values[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // パラメータエラー.
                } catch (ArrayIndexOutOfBoundsException e) {
                    // パラメータエラー.
                }
                // 経由地の緯度.
            } else if (matches(values[0], "via[1-8]{1}_lat")) {
                // The slot's own lat is passed as the fallback, so an unparsable value keeps what
                // an earlier via1_lat-style parameter set.
                viaPoints.get(viaIndex(values[0])).lat = parseIntOr(values[1], viaPoints.get(viaIndex(values[0])).lat);
                // 経由地の経度.
            } else if (matches(values[0], "via[1-8]{1}_lon")) {
                viaPoints.get(viaIndex(values[0])).lon = parseIntOr(values[1], viaPoints.get(viaIndex(values[0])).lon);
                // 出発目的時間.
            } else if (values[0].equals("date")) {
                // Without a date parameter, time stays null and is passed to the builder as null.
                time = DateUtils.parseDate(values[1], DateUtils.DateFormat.DATETIME_UNIT_MINUTE);
                // 条件.
            } else if (values[0].equals("basis")) {
                departure = !values[1].equals("goalTime"); // goalTimeの場合のみ到着時刻ベース.
            }
        }
    }

    /**
     * Any NumberFormatException, including out-of-range input such as "9999999999", returns the
     * fallback instead of throwing.
     */
    private int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // パラメータエラー.
            return fallback;
        }
    }

    /**
     * Uses matches(), which needs the entire string to fit the pattern, not only a substring.
     */
    private boolean matches(String path, String regex) {
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(path).matches();
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge handlerBridge) {
        // A goal with either coordinate at 0 ends the action before anything is built, so an exact
        // 0 coordinate cannot be used as a goal.
        if (goalLat == 0 || goalLon == 0) {
            return false;
        }

        IRoutePoint startPoint;
        // If either start coordinate is 0, the current location is used and any s_name is ignored.
        if (startLat == 0 || startLon == 0) {
            FragmentActivity activity = (FragmentActivity) context;
            // 緯度経度指定がない場合は現在地を取得.
            MapFragmentHelper helper = MapFragmentHelper.find(activity);
            NTGeoLocation currentLocation = helper.getLastLocation();
            String name = activity.getString(R.string.route_current_location);
            startPoint = RoutePointCreator.create(name, currentLocation.getLatitudeMillSec(), currentLocation.getLongitudeMillSec());
        } else {
            // 緯度経度指定があれば地点情報を生成.
            String name = startName == null ? context.getString(R.string.route_current_location) : startName;
            startPoint = RoutePointCreator.create(name, startLat, startLon);
        }

        // ゴールポイント生成.
        String name = goalName == null ? context.getString(R.string.intent_route_point_select_dialog_goal_button) : goalName;
        IRoutePoint goalPoint = RoutePointCreator.create(name, goalLat, goalLon);

        // 経由地を生成.
        ArrayList<MasterViaPoint> points = new ArrayList<>();
        // The loop stops at the first slot with a 0 coordinate. Given via1, via2 and via4, only
        // via1 and via2 are used and via4 is dropped.
        for (ViaPoint viaPoint : viaPoints) {
            if (viaPoint.lat == 0 || viaPoint.lon == 0) {
                break;
            }
            // Reuses the goal's name variable, which is no longer needed once goalPoint exists.
            name = viaPoint.name == null ? context.getString(R.string.intent_route_point_select_dialog_via_button) : viaPoint.name;
            points.add(new MasterViaPoint(RoutePointCreator.create(name, viaPoint.lat, viaPoint.lon)));
        }

        // ルート検索条件を生成.
        RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder();
        builder.setStartRoutePoint(startPoint);
        builder.setGoalRoutePoint(goalPoint);
        // The goal is the last entry of the via list, after any via points.
        points.add(new MasterViaPoint(goalPoint));
        // Example: with two via points the list holds three entries, and with none it holds only
        // the goal.
        builder.setViaRoutePoint(points);
        builder.setTime(time);
        // departure is false only when basis=goalTime was parsed, which selects an arrival-time
        // search.
        builder.setBasis(departure ? TimeBasis.DEPARTURE : TimeBasis.ARRIVAL);
        // The built parameter needs the context, and the bridge's result is returned as the
        // action's result.
        return handlerBridge.execRouteSearchAction(builder.build(context));
    }

    /**
     * 一時的に経由地情報を保持するクラス
     */
    private class ViaPoint {
        /** 経由地の名称. */
        public String name;

        /** 経由地緯度. */
        public int lat;

        /** 経由地経度. */
        public int lon;
    }
}
