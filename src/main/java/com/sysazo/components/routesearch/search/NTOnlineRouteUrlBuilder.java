package com.sysazo.components.routesearch.search;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import online.OnlineLoadOptions;

/**
 * Base of the online route-search query builders: one builder per transport writes a section into
 * the query of the server URL and reads a section back from such a query.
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
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum);

    /**
     * The whole URL for section, or null when the section is not of this builder's transport.
     */
    abstract String createUrl(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum);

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
}
