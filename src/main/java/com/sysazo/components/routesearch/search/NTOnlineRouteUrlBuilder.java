package com.sysazo.components.routesearch.search;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import online.OnlineLoadOptions;

/**
 * Base of the online route-search query builders: one builder per transport writes a section into
 * the query of the server URL and reads a section back from such a query.
 * <p>
 * The names of the parameters every transport shares are not in the sources; they follow the
 * builders' own conventions (snake_case keys, "key:value" items joined with periods into "rsp1",
 * coordinates in milliseconds of arc, numbered keys as the walk builder's "shaderoute1") and the
 * arguments' names: common query parameters "search_type", "guide_step", "cross_info", "language"
 * and "datum" (lower-case name, as the public transport builder sends "wgs84"); section items
 * "start", "via1", "via2", ..., "goal" (a location "lat_lon", several joined with ";" when all of a
 * spot's locations are included), "specify_type" and "specify_time" (epoch seconds).
 */
abstract class NTOnlineRouteUrlBuilder {

    /**
     * Shared by every build of this builder; each build clears its query first.
     */
    protected NTUriBuilder uriBuilder;

    NTOnlineRouteUrlBuilder(OnlineLoadOptions loadOptions) {
        uriBuilder = new NTUriBuilder(loadOptions == null ? null : loadOptions.getBaseUrl());
    }

    /**
     * The query part for section, or null when the section is not of this builder's transport.
     */
    abstract String createQuery(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isIncludeAll, boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum);

    /**
     * The whole URL for section, or null when the section is not of this builder's transport.
     */
    abstract String createUrl(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isIncludeAll, boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum);

    /**
     * Reads a section back from a query this builder wrote, or null when it holds none.
     */
    abstract NTRouteSection parseSection(String urlParams);

    /**
     * URL-decodes a query (UTF-8).
     */
    static String decodeParams(String params) {
        try {
            return URLDecoder.decode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits "k1=v1&k2=v2" style text into a map, in order. A pair without the key separator maps
     * its key to ""; a later pair with the same key replaces the earlier one.
     */
    static Map<String, String> splitParams(String params, String pairSeparator, String keySeparator) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : params.split(Pattern.quote(pairSeparator))) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf(keySeparator);
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + keySeparator.length()));
            }
        }
        return map;
    }

    /**
     * Writes the query parameters every transport sends, before the transport's own ones.
     */
    protected void appendCommonParams(NTRouteSection section, NTRouteSearcher.SearchType searchType, boolean isIncludeAll,
            boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum) {
        uriBuilder.appendQueryParameter("search_type", searchType.name().toLowerCase(Locale.US));
        if (isGuideStepEnabled) {
            uriBuilder.appendQueryParameter("guide_step", "1");
        }
        if (isCrossInfoEnabled) {
            uriBuilder.appendQueryParameter("cross_info", "1");
        }
        if (language != null) {
            uriBuilder.appendQueryParameter("language", language.getLanguageCode());
        }
        if (datum != null) {
            uriBuilder.appendQueryParameter("datum", datum.name().toLowerCase(Locale.US));
        }
    }

    /**
     * Priority codes joined with underscores ("1_3"), or the default's code when none is set.
     */
    static String toPriorityString(List<? extends NTRouteSection.ValueCode> priorities, NTRouteSection.ValueCode defaultPriority) {
        if (priorities == null || priorities.isEmpty()) {
            return String.valueOf(defaultPriority.getValue());
        }
        List<String> codes = new ArrayList<String>();
        for (NTRouteSection.ValueCode priority : priorities) {
            codes.add(String.valueOf(priority.getValue()));
        }
        return NTUriBuilder.joinAll(codes, NTUriBuilder.Separator.UNDERSCORE);
    }

    /**
     * Adds the section's spots and specified time as "key:value" items of "rsp1". A request (route
     * check, reroute) starts from its own location rather than the section's origin. Without
     * isIncludeAll each spot sends only its first location.
     */
    static void appendSectionParams(List<String> paramList, NTRouteSection section, RouteRequest request, boolean isIncludeAll) {
        String start = null;
        if (request != null && request.getLocation() != null) {
            start = toLocationString(request.getLocation());
        } else if (section.getOriginSpot() != null) {
            start = toSpotString(section.getOriginSpot(), isIncludeAll);
        }
        if (start != null) {
            paramList.add(NTUriBuilder.join("start", start, NTUriBuilder.Separator.COLON));
        }
        int viaNo = 1;
        for (NTRouteSpot via : section.getViaSpotList()) {
            String viaString = toSpotString(via, isIncludeAll);
            if (viaString != null) {
                paramList.add(NTUriBuilder.join("via" + viaNo, viaString, NTUriBuilder.Separator.COLON));
                viaNo++;
            }
        }
        String goal = toSpotString(section.getDestinationSpot(), isIncludeAll);
        if (goal != null) {
            paramList.add(NTUriBuilder.join("goal", goal, NTUriBuilder.Separator.COLON));
        }
        Date specifyTime = section.getSpecifyTime();
        if (specifyTime != null) {
            paramList.add(NTUriBuilder.joinInt("specify_type", section.getSpecifyType().getValue(), NTUriBuilder.Separator.COLON));
            paramList.add(NTUriBuilder.join("specify_time", String.valueOf(specifyTime.getTime() / 1000L), NTUriBuilder.Separator.COLON));
        }
    }

    /**
     * Reads back what appendSectionParams wrote: origin, vias (up to the first missing number),
     * destination and specified time. Items that are missing or malformed are left unset.
     */
    static void applySectionParams(Map<String, String> params, NTRouteSection section) {
        NTRouteSpot start = parseSpot(params.get("start"));
        if (start != null) {
            section.setOriginSpot(start);
        }
        for (int viaNo = 1; ; viaNo++) {
            NTRouteSpot via = parseSpot(params.get("via" + viaNo));
            if (via == null) {
                break;
            }
            section.addViaSpot(via);
        }
        NTRouteSpot goal = parseSpot(params.get("goal"));
        if (goal != null) {
            section.setDestinationSpot(goal);
        }
        String time = params.get("specify_time");
        if (time != null && time.matches("-?\\d+")) {
            String type = params.get("specify_type");
            NTRouteSection.SpecifyType specifyType = type != null && type.matches("\\d+")
                    ? NTRouteSection.SpecifyType.getName(Integer.parseInt(type)) : NTRouteSection.SpecifyType.DEPATURE;
            section.setSpecifyTime(specifyType, new Date(Long.parseLong(time) * 1000L));
        }
    }

    /**
     * The parameters of a query (or of a whole URL, whose part before "?" is dropped), decoded, with
     * the "key:value" items of "rsp1" added as parameters of their own.
     */
    static Map<String, String> parseParams(String url) {
        String query = url == null ? "" : url.substring(url.indexOf('?') + 1);
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : splitParams(query, "&", "=").entrySet()) {
            params.put(decodeParams(entry.getKey()), decodeParams(entry.getValue()));
        }
        String rsp = params.get("rsp1");
        if (rsp != null) {
            params.putAll(splitParams(rsp, NTUriBuilder.Separator.PERIOD.getValue(), NTUriBuilder.Separator.COLON.getValue()));
        }
        return params;
    }

    private static String toLocationString(NTGeoLocation location) {
        return NTUriBuilder.joinInt(String.valueOf(location.getLatitudeMillSec()), location.getLongitudeMillSec(),
                NTUriBuilder.Separator.UNDERSCORE);
    }

    private static String toSpotString(NTRouteSpot spot, boolean isIncludeAll) {
        if (spot == null || spot.getSpotLocation() == null) {
            return null;
        }
        if (!isIncludeAll) {
            return toLocationString(spot.getSpotLocation());
        }
        List<String> locations = new ArrayList<String>();
        for (NTRouteSpotLocation location : spot.getLocationList()) {
            locations.add(toLocationString(location));
        }
        return NTUriBuilder.joinAll(locations, NTUriBuilder.Separator.SEMI_COLON);
    }

    private static NTRouteSpot parseSpot(String value) {
        if (value == null || !value.matches("-?\\d+_-?\\d+(;-?\\d+_-?\\d+)*")) {
            return null;
        }
        List<NTRouteSpotLocation> locations = new ArrayList<NTRouteSpotLocation>();
        for (String item : value.split(NTUriBuilder.Separator.SEMI_COLON.getValue())) {
            String[] latLon = item.split(NTUriBuilder.Separator.UNDERSCORE.getValue());
            locations.add(new NTRouteSpotLocation(new NTGeoLocation(Integer.parseInt(latLon[0]), Integer.parseInt(latLon[1]))));
        }
        NTRouteSpot spot = new NTRouteSpot();
        spot.setLocation(locations);
        return spot;
    }
}
