/*
 * Builds the bicycle route search request for the online route service, and parses such a request
 * URL back into a section. createUrl and createQuery both run buildRouteParams, which first
 * empties the shared uriBuilder inherited from NTOnlineRouteUrlBuilder. It then writes the common
 * parameters plus a bicycle guidance version, and packs the bicycle settings into one rsp1 value
 * of name/value entries. parseSection works in the other direction: it reads a parameter map from
 * the URL into a new NTBicycleSection, then hands the shared section fields to applySectionParams.
 * Each build overwrites uriBuilder, so a result must be read from it before the next build starts.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.internal.util.NTUriBuilder.Separator;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import online.OnlineLoadOptions;

/**
 * URLパラメータを生成するクラス.
 */
class BicycleRouteUrlBuilder extends NTOnlineRouteUrlBuilder {

    /**
     * Numeric transport code that becomes the trans entry of rsp1.
     */
    private static final int bicycleTransportType = NTTransportType.BICYCLE.getValue();
    private static final NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority[] bicyclePriorities = new NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority[]{
            NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.FLAT,
            NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DISTANCE,
            NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.AVENUE,
            NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.ALLEY,
            NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.SLOPE,
            NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.CYCLING,
            NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DEFAULT,
    };


    /**
     * コンストラクタ.
     * @param options 読み込みオプション
     */
    BicycleRouteUrlBuilder(OnlineLoadOptions options) {
        super(options);
    }

    /**
     * Returns null for any section that is not an NTBicycleSection; otherwise rebuilds uriBuilder
     * from scratch and returns the whole URL.
     */
    @Override
    /*package*/ String createUrl(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int timeout, boolean isIncludeAll,
                                boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum) {
        if (!(section instanceof NTBicycleSection)) return null;

        buildRouteParams(section, request, searchType, timeout, isIncludeAll, isGuideStepEnabled, isCrossInfoEnabled, language, datum);
        return uriBuilder.toString();
    }

    /**
     * Runs the same build as createUrl but returns only the query string from buildQuery, not the
     * full URL.
     */
    @Override
    /*package*/ String createQuery(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int timeout, boolean isIncludeAll,
                                  boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum) {
        if (!(section instanceof NTBicycleSection)) return null;

        buildRouteParams(section, request, searchType, timeout, isIncludeAll, isGuideStepEnabled, isCrossInfoEnabled, language, datum);
        return uriBuilder.buildQuery();
    }

    /**
     * 経路取得用のURLパラメータを作成する.
     */
    private void buildRouteParams(NTRouteSection section, final RouteRequest request, NTRouteSearcher.SearchType searchType, int timeout, boolean isIncludeAll,
                                  boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum) {
        // uriBuilder accumulates params across calls, so it is cleared before the version
        // params and rsp1 are written. Without this, params from an earlier request would remain.
        uriBuilder.clearQuery();
        // Runs right after the clear, so the common params, including bicycle_guidance_version
        // from the override below, come before rsp1; the cast after it relies on the instanceof
        // check made by both callers.
        appendCommonParams(section, searchType, isIncludeAll, isGuideStepEnabled, isCrossInfoEnabled, language, datum);
        NTBicycleSection bicycleSection = (NTBicycleSection) section;

        // Holds the rsp1 entries in order; each entry joins a name and a value with the COLON
        // separator, and all entries are joined with PERIOD at the end.
        final List<String> paramList = new ArrayList<>();

        // 交通手段
        paramList.add(NTUriBuilder.joinInt("trans", bicycleTransportType, Separator.COLON));

        // 優先条件
        paramList.add(NTUriBuilder.join("priority", NTOnlineRouteUrlBuilder.toPriorityString(bicycleSection.getPriorityList(), NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DEFAULT), Separator.COLON));

        // 航行速度
        paramList.add(NTUriBuilder.joinInt("speed", bicycleSection.getSpeed(), Separator.COLON));

        // 認識しない自転車用施設
        final EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> unrecognizedCyclingSpaceTypes = bicycleSection.getUnrecognizedCyclingSpaceTypes();
        // The entry is written only when at least one type is excluded. Summing the values works
        // as a bit set only when each type's value is a distinct single bit; parseSection gets the
        // set back by masking. For example, values 1 and 4 give 5, and both 5 & 1 and 5 & 4 are
        // non-zero.
        if (unrecognizedCyclingSpaceTypes.size() > 0) {
            int unrecognizedSpaceTypeValue = 0;
            for (NTBicycleRouteSearchParam.NTCyclingSpaceType cyclingSpaceType : unrecognizedCyclingSpaceTypes) {
                unrecognizedSpaceTypeValue += cyclingSpaceType.getValue();
            }
            paramList.add(NTUriBuilder.joinInt("except_cycling_space", unrecognizedSpaceTypeValue, Separator.COLON));
        }

        // 案内用セクション生成
        NTOnlineRouteUrlBuilder.appendSectionParams(paramList, section, request, isIncludeAll);

        // 再探索要求
        final NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir restoreRouteDirection = bicycleSection.getShapePointsRestoreRouteDir();
        // Written straight to uriBuilder rather than into rsp1. NONE leaves it out.
        if (restoreRouteDirection != NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir.NONE) {
            // The direction's int code is sent as text; BicycleUrlParamBuilder uses the same NONE
            // check to decide whether to send the shape points id header.
            uriBuilder.appendQueryParameter("restored_route_direction", String.valueOf(restoreRouteDirection.getValue()));
        }

        // 車交通量回避
        final List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> carTrafficAvoidancePriorityList = new ArrayList<>();
        // A level of zero or below drops both car traffic avoidance entries.
        final int carTrafficAvoidanceLevel = bicycleSection.getCarTrafficAvoidanceLevel();
        if (carTrafficAvoidanceLevel > 0) {
            // Keeps only the avoidance priorities that are also enabled in the section, in the
            // order the getter returns them. If none survive, neither entry is written even for a
            // positive level, so the two entries always appear together.
            for (NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority priority : bicycleSection.getCarTrafficAvoidancePriorities()) {
                if (bicycleSection.isEnabledPriority(priority)) {
                    carTrafficAvoidancePriorityList.add(priority);
                }
            }
            if (carTrafficAvoidancePriorityList.size() > 0) {
                // 車交通量回避の優先条件
                paramList.add(NTUriBuilder.join("car_traffic_avoidance_priority", NTOnlineRouteUrlBuilder.toPriorityString(carTrafficAvoidancePriorityList, NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DEFAULT), Separator.COLON));

                // 車交通量回避
                paramList.add(NTUriBuilder.joinInt("car_traffic_avoidance", carTrafficAvoidanceLevel, Separator.COLON));
            }
        }

        // All collected entries become the single rsp1 query parameter, added last to uriBuilder.
        uriBuilder.appendQueryParameter("rsp1", NTUriBuilder.joinAll(paramList, Separator.PERIOD));
    }

    @Override
    NTRouteSection parseSection(String url) {
        // A null or empty URL gives null rather than a default section.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // An empty map from parseParams means there is nothing usable, so null is returned instead
        // of a default section.
        final Map<String, String> params = parseParams(url);

        // 検索しているURLが不正
        if (params.isEmpty()) {
            return null;
        }

        // Starts from the section's defaults; each setting below is applied only when its
        // parameter is present and well formed, so a missing or malformed value leaves the default
        // in place.
        NTBicycleSection section = new NTBicycleSection();

        // 優先条件
        final String priStr = params.get("priority");
        if (!TextUtils.isEmpty(priStr)) {
            section.setPriorityList(parsePriorities(priStr));
        }

        // 航行速度
        final String speedStr = params.get("speed");
        // isDigitsOnly rejects signs and decimal points, so a value like -3 or 12.5 leaves the
        // default speed.
        if (!TextUtils.isEmpty(speedStr) && TextUtils.isDigitsOnly(speedStr)) {
            section.setSpeed(Integer.parseInt(speedStr));
        }

        // 認識しない自転車施設
        final String cyclingSpaceTypeStr = params.get("except_cycling_space");
        if (!TextUtils.isEmpty(cyclingSpaceTypeStr) && TextUtils.isDigitsOnly(cyclingSpaceTypeStr)) {
            int cyclingSpaceTypeInt = Integer.parseInt(cyclingSpaceTypeStr);
            // Each type whose value shares a bit with the number is added. A value of 0 yields an
            // empty set, which still replaces the section's set.
            EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> cyclingSpaceTypes = EnumSet.noneOf(NTBicycleRouteSearchParam.NTCyclingSpaceType.class);
            for (NTBicycleRouteSearchParam.NTCyclingSpaceType type : NTBicycleRouteSearchParam.NTCyclingSpaceType.values()) {
                if ((type.getValue() & cyclingSpaceTypeInt) != 0) {
                    cyclingSpaceTypes.add(type);
                }
            }
            section.setUnrecognizedCyclingSpaceTypes(cyclingSpaceTypes);
        }

        // 車交通量回避パラメータ設定
        int carTrafficAvoidanceLevel = 0;
        final String avoidanceStr = params.get("car_traffic_avoidance");
        if (!TextUtils.isEmpty(avoidanceStr) && TextUtils.isDigitsOnly(avoidanceStr)) {
            carTrafficAvoidanceLevel = Integer.parseInt(avoidanceStr);
        }
        List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> carTrafficAvoidancePriorityList = null;
        final String csavStr = params.get("car_traffic_avoidance_priority");
        if (!TextUtils.isEmpty(csavStr)) {
            carTrafficAvoidancePriorityList = parsePriorities(csavStr);
            Iterator<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> iterator = carTrafficAvoidancePriorityList.iterator();
            // Filtering checks the priorities already set from the priority parameter above, so
            // that parameter must be read first.
            while (iterator.hasNext()) {
                NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority priority = iterator.next();
                // 無効な優先条件は除外
                if (!section.isEnabledPriority(priority)) {
                    iterator.remove();
                }
            }
        }
        // Avoidance is applied only with a positive level and at least one priority left after
        // filtering, the same condition under which buildRouteParams writes both entries.
        if (carTrafficAvoidancePriorityList != null && carTrafficAvoidancePriorityList.size() > 0 && carTrafficAvoidanceLevel > 0) {
            section.setCarTrafficAvoidance(carTrafficAvoidancePriorityList, carTrafficAvoidanceLevel);
        }

        // The shared section fields are applied last, after the bicycle-specific ones.
        NTOnlineRouteUrlBuilder.applySectionParams(params, section);
        return section;
    }

    /**
     * Splits on the UNDERSCORE separator's value, which String.split treats as a regular
     * expression, and maps each integer code to a priority in the same order. A token that is not
     * an integer makes Integer.parseInt throw NumberFormatException. Empty input gives a single
     * DEFAULT, though parseSection only calls this with non-empty text.
     */
    private static List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> parsePriorities(final String priStr) {
        final List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> priList = new ArrayList<>();
        if (!TextUtils.isEmpty(priStr)) {
            final String[] priArray = priStr.split(Separator.UNDERSCORE.getValue());
            for (String priString : priArray) {
                final int priInt = Integer.parseInt(priString);
                priList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.getName(priInt));
            }
        } else {
            priList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DEFAULT);
        }
        return priList;
    }

    @Override
    protected void appendCommonParams(NTRouteSection section, NTRouteSearcher.SearchType searchType, boolean isIncludeAll,
                                    boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum) {
        // Adds the bicycle guidance version after the common params; when called from
        // buildRouteParams, it lands in uriBuilder ahead of rsp1.
        super.appendCommonParams(section, searchType, isIncludeAll, isGuideStepEnabled, isCrossInfoEnabled, language, datum);

        // 自転車用経路ガイドバージョン
        uriBuilder.appendQueryParameter("bicycle_guidance_version", "1");
    }
}
