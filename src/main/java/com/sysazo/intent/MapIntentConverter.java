/*
 * Converts map links from other apps into the app's own relative paths: a map at a point, a route
 * search, a route map or a keyword search. convertIntent splits the query into a key-value map,
 * then picks a parser by scheme (geo, google.navigation) and, failing that, by host (the two
 * Google Maps web hosts). Each parser tries the parameters in a fixed priority and turns them into
 * spots with parseSpot and parseLocation. parseLocation converts degree text into milliseconds of
 * arc passed through NTLocationUtil.changedLocationTokyo. Null is returned whenever nothing usable
 * is found.
 */
package com.sysazo.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.intent.action.RouteSearchAction;

import java.util.HashMap;
import java.util.Map;

import app.action2.ShowMapAction;

public class MapIntentConverter {

    /**
     * The keyword goes in unchanged, so callers encode it first with Uri.encode.
     */
    private static String keywordSearchUrl(final String keyword) {
        final String query = "keyword=" + keyword;
        final String result = "/freeword/search" + "?" + query;
        return result;
    }

    /**
     * Origin coordinates and origin name are each added only when present, so an origin without a
     * location can still contribute oNm.
     */
    private static String routeSearchUrl(final NTRouteSpot origin, final NTRouteSpot destination) {
        NTRouteSpotLocation location = destination.getSpotLocation();
        final String name = destination.getSpotName();

        // Coordinates are in milliseconds of arc. Names are appended encoded. The destination
        // must have a location.
        final StringBuilder query = new StringBuilder(RouteSearchAction.routeResultPath);
        query.append("?");
        query.append("dLon" + "=" + location.getLongitudeMillSec());
        query.append("&");
        query.append("dLat" + "=" + location.getLatitudeMillSec());
        if (name != null) {
            query.append("&");
            query.append("dNm" + "=" + Uri.encode(name));
        }

        if (origin != null) {
            location = origin.getSpotLocation();
            if (location != null) {
                query.append("&");
                query.append("oLon" + "=" + location.getLongitudeMillSec());
                query.append("&");
                query.append("oLat" + "=" + location.getLatitudeMillSec());
            }
            final String originName = origin.getSpotName();
            if (originName != null) {
                query.append("&");
                query.append("oNm" + "=" + Uri.encode(originName));
            }
        }
        return query.toString();
    }

    /**
     * Takes latitude first but writes lon before lat; callers pass latitude, longitude.
     */
    private static String coordinateUrl(int lat, int lon) {
        final StringBuilder query = new StringBuilder(ShowMapAction.showMapPath);
        query.append("?");
        query.append("lon" + "=" + lon);
        query.append("&");
        query.append("lat" + "=" + lat);
        return query.toString();
    }

    /**
     * Unlike routeSearchUrl there are no null checks: the destination, and the origin when given,
     * must have a location.
     */
    private static String routeMapUrl(final NTRouteSpot origin, final NTRouteSpot destination) {
        final StringBuilder query = new StringBuilder("/routemap");
        query.append("?");
        query.append("dLon" + "=" + destination.getSpotLocation().getLongitudeMillSec());
        query.append("&");
        query.append("dLat" + "=" + destination.getSpotLocation().getLatitudeMillSec());
        query.append("&");
        query.append("dNm"  + "=" + Uri.encode(destination.getSpotName()));

        if (origin != null) {
            query.append("&");
            query.append("oLon" + "=" + origin.getSpotLocation().getLongitudeMillSec());
            query.append("&");
            query.append("oLat" + "=" + origin.getSpotLocation().getLatitudeMillSec());
            query.append("&");
            query.append("oNm"  + "=" + Uri.encode(origin.getSpotName()));
        }
        return query.toString();
    }

    /**
     * Priority is coordinates in q, then coordinates in ll, then q as a keyword; for
     * "q=Tokyo&ll=35.5,139.25" the ll point wins over the keyword.
     */
    private static final String parseGoogleMapsJpUrl(final Map<String, String> query) {

        NTRouteSpot destination = null;
        NTGeoLocation coordinate = null;

        if (!TextUtils.isEmpty(query.get("q"))) {
            destination = parseSpot(query.get("q"));
        }

        if (destination != null && destination.getSpotLocation() != null) {
            return coordinateUrl(destination.getSpotLocation().getLatitudeMillSec(), destination.getSpotLocation().getLongitudeMillSec());
        }

        if (!TextUtils.isEmpty(query.get("ll"))) {
            coordinate = parseLocation(query.get("ll"));
        }

        if (coordinate != null) {
            return coordinateUrl(coordinate.getLatitudeMillSec(), coordinate.getLongitudeMillSec());
        }

        if (destination != null && destination.getSpotName() != null) {
            return keywordSearchUrl(Uri.encode(destination.getSpotName()));
        }

        return null;
    }

    /**
     * A daddr with coordinates yields a route search with saddr as origin, which may be null or
     * lack a location. A daddr without coordinates is ignored, and q is tried as a point, then as
     * a keyword.
     */
    private static final String parseGoogleMapsUrl(final Map<String, String> query) {
        NTRouteSpot origin = null;
        NTRouteSpot destination = null;
        NTRouteSpot searchSpot = null;

        if (!TextUtils.isEmpty(query.get("saddr"))) {
            origin = parseSpot(query.get("saddr"));
        }
        if (!TextUtils.isEmpty(query.get("daddr"))) {
            destination = parseSpot(query.get("daddr"));
        }

        if (destination != null && destination.getSpotLocation() != null) {
            return routeSearchUrl(origin, destination);
        }

        if (!TextUtils.isEmpty(query.get("q"))) {
            searchSpot = parseSpot(query.get("q"));
        }

        if (searchSpot != null && searchSpot.getSpotLocation() != null) {
            return coordinateUrl(searchSpot.getSpotLocation().getLatitudeMillSec(), searchSpot.getSpotLocation().getLongitudeMillSec());
        }

        if (searchSpot != null && searchSpot.getSpotName() != null) {
            return keywordSearchUrl(Uri.encode(searchSpot.getSpotName()));
        }
        return null;
    }

    /**
     * Duplicate keys keep the last value. A parameter with no value, such as "k" or "k=", makes
     * index 1 out of range and is stored as "". With several "=" only the text between the first
     * two is kept.
     */
    private static Map<String, String> parseQuery(final String[] q) {
        final Map<String, String> query = new HashMap<>();
        for (final String queryParam : q) {
            final String[] queryParamSplit = queryParam.split("=");
            try {
                query.put(Uri.decode(queryParamSplit[0]), Uri.decode(queryParamSplit[1]));
            } catch (ArrayIndexOutOfBoundsException e) {
                query.put(Uri.decode(queryParamSplit[0]), "");
            }
        }
        return query;
    }

    private static final String parseGeoUri(final String intent, final Map<String, String> query) {
        // The position is the text between the first ':' and the first '?', e.g. "35.5,139.25"
        // from "geo:35.5,139.25?q=Tokyo"; this parser is reached only when a '?' exists.
        final String positionString = intent.substring(intent.indexOf(':') + 1, intent.indexOf('?'));
        NTGeoLocation position = parseLocation(Uri.decode(positionString));
        NTRouteSpot destination = new NTRouteSpot();

        // Coordinates in q take priority over the position before the query; a name in q is used
        // only when neither gives a point.
        if (!TextUtils.isEmpty(query.get("q"))) {
            destination = parseSpot(Uri.decode(query.get("q")));
        }

        if (destination != null && destination.getSpotLocation() != null) {
            return coordinateUrl(destination.getSpotLocation().getLatitudeMillSec(), destination.getSpotLocation().getLongitudeMillSec());
        }

        if (position != null) {
            return coordinateUrl(position.getLatitudeMillSec(), position.getLongitudeMillSec());
        }

        if (destination != null && destination.getSpotName() != null) {
            return keywordSearchUrl(Uri.encode(destination.getSpotName()));
        }
        return null;
    }

    /**
     * Coordinates in q give a route map to that spot with no origin. Otherwise ll supplies the
     * point, keeping q's name when q was present, and a name alone yields null.
     */
    private static final String parseGoogleNavigation(final Context context, final Map<String, String> query) {
        NTRouteSpot spot = null;
        NTGeoLocation coordinate = null;

        if (!TextUtils.isEmpty(query.get("q"))) {
            spot = parseSpot(Uri.decode(query.get("q")));
        }

        if (spot != null && spot.getSpotLocation() != null) {
            return routeMapUrl(null, spot);
        }

        if (!TextUtils.isEmpty(query.get("ll"))) {
            coordinate = parseLocation(query.get("ll"));
        }

        if (coordinate != null) {
            if (spot == null) {
                spot = new NTRouteSpot();
            }
            // The ll point replaces any location on the spot with a one-element list.
            spot.setLocation(java.util.Collections.singletonList(new NTRouteSpotLocation(coordinate)));
            return routeMapUrl(null, spot);
        }
        return null;
    }

    /**
     * Expects "lat,lon" in degrees, split at the first comma. Each part is multiplied by 3,600,000
     * and truncated by intValue, so "35.5,139.25" becomes 127800000 and 501300000 before the Tokyo
     * conversion. Text without a comma, or parts that do not parse as numbers, give null.
     */
    private static NTGeoLocation parseLocation(String response) {
        if (!TextUtils.isEmpty(response)) {
            final int indexOfComma = response.indexOf(",");

            if (indexOfComma == -1) {
                //分割対象文字列なし
                return null;
            }

            final String laString = response.substring(0, indexOfComma);
            final String lgString = response.substring(indexOfComma + 1, response.length());

            try {
                Double la = Double.parseDouble(laString);
                int lon = Double.valueOf(Double.parseDouble(lgString) * 3600d * 1000d).intValue();
                int lat = Double.valueOf(la * 3600d * 1000d).intValue();

                // A point whose latitude or longitude truncates to zero is rejected, e.g.
                // "0.0000001,139" gives null because 0.36 truncates to 0.
                if (lat != 0 && lon != 0) {
                    NTGeoLocation coordinate = new NTGeoLocation(lat, lon);
                    final NTGeoLocation tokyoCoordinate = NTLocationUtil.changedLocationTokyo(coordinate);
                    return tokyoCoordinate;
                }
            } catch (NumberFormatException e) {
            }

        }
        return null;
    }

    private static NTRouteSpot parseSpot(String response) {
        NTGeoLocation coordinate = null;
        String name = null;

        // Three forms are read. "lat,lon(name)" yields the name between the first '(' and first
        // ')' and coordinates from the text before '('; text with both ',' and '.' is read as
        // coordinates only; anything else is decoded as a name. The spot is never null, but its
        // location is set only when parsing succeeds.
        if (response.contains("(") && response.contains(")")) {
            final String lastQueryValue = response;
            final int parenIndex = lastQueryValue.indexOf('(');
            name = lastQueryValue.substring(parenIndex + 1, lastQueryValue.indexOf(')'));
            final String coordinateString = lastQueryValue.substring(0, parenIndex);

            coordinate = parseLocation(coordinateString);
       } else if (response.contains(",") && response.contains(".")) {
            coordinate = parseLocation(response);

        } else {
            name = Uri.decode(response);
        }

        // スポットを生成
        final NTRouteSpot spot = new NTRouteSpot();

        spot.setSpotName(name);

        if (coordinate != null) {
            spot.setLocation(java.util.Collections.singletonList(new NTRouteSpotLocation(coordinate)));
        }

        return spot;
    }

    public static final String convertIntent(final Context context, final Intent intent) {
        // The string is split before decoding, so an encoded & or = inside a value stays part
        // of that value.
        final String url = intent.getDataString();
        final String scheme = intent.getScheme();

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        int index = url.indexOf('?');
        // Without a query the text after the first ':' must be coordinates, so "geo:35.5,139.25"
        // becomes a map path and "geo:Tokyo" gives null.
        if (index == -1) {
            //クエリなしのタイプ

            final String valueString = url.substring(url.indexOf(':') + 1, url.length());
            NTGeoLocation coordinate = parseLocation(Uri.decode(valueString));

            if (coordinate == null) {
                return null;
            }

            return coordinateUrl(coordinate.getLatitudeMillSec(), coordinate.getLongitudeMillSec());
        }

        // Everything after the first '?' is the query, so a fragment, if present, stays inside the
        // last value.
        final String query = url.substring(index + 1, url.length());
        final String queries[] = query.split("&");
        final Map<String, String> queryMap = parseQuery(queries);

        // Scheme is checked first, so geo and google.navigation intents never reach the host
        // checks.
        if ("geo".equals(scheme)) {
            return parseGeoUri(url, queryMap);

        } else if ("google.navigation".equals(scheme)) {
            return parseGoogleNavigation(context, queryMap);
        }

        final Uri viewUri = intent.getData();
        final String host = viewUri.getHost();

        // Hosts must match exactly; any other host gives null.
        if ("maps.google.com".equals(host)) {
            return parseGoogleMapsUrl(queryMap);

        } else if ("maps.google.co.jp".equals(host)) {
            return parseGoogleMapsJpUrl(queryMap);
        }
        return null;
    }

}
