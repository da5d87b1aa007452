/*
 * Builds and parses the query for walking route sections. createQuery and createUrl both rebuild
 * the shared uriBuilder through appendWalkParams. That method adds the common parameters,
 * including walk_guidance_version from the override at the end, then packs every walk option into
 * one rsp1 parameter of COLON-joined key and value pairs joined by PERIOD. parseSection reads such
 * parameters into a new NTWalkSection and overrides its defaults only for keys present. Options
 * the builder omits at their standard value keep the section's default, and a non-walk section
 * gives null.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WalkUrlBuilder extends NTOnlineRouteUrlBuilder {

    /**
     * Numeric value of the walk transport type, sent as the trans entry of rsp1.
     */
    private static final int walkTransportType = NTTransportType.WALK.getValue();

    private static final NTWalkRouteSearchParam.NTWalkRouteSearchPriority[] defaultPriorities = {
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.RECOMMEND,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.ALLEY,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.SLOPE,
            NTWalkRouteSearchParam.NTWalkRouteSearchPriority.FLAT
    };

    WalkUrlBuilder(online.OnlineLoadOptions loadOptions) {
        super(loadOptions);
    }

    private void appendWalkParams(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        uriBuilder.clearQuery();

        // Clearing first keeps anything from an earlier section off the reused uriBuilder, and the
        // common parameters are placed before rsp1.
        appendCommonParams(section, searchType, isHistorySearch, isOffPeak, needsOpenRoute, language, datum);

        NTWalkSection walkSection = (NTWalkSection) section;

        ArrayList<String> rspParamList = new ArrayList<String>();
        rspParamList.add(NTUriBuilder.joinInt("trans", walkTransportType, NTUriBuilder.Separator.COLON));
        // The priority entry is kept in priorityString so that the same string can be removed
        // again below for shade routes.
        String priorityString = NTUriBuilder.join("priority", NTOnlineRouteUrlBuilder.toPriorityString(
                walkSection.getPriorityList(), NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE
        ), NTUriBuilder.Separator.COLON);
        rspParamList.add(priorityString);

        // Rain, stairs, escalator and elevator options are sent only when not STANDARD. An absent
        // key leaves the parsed section at its own default.
        NTWalkSection.RainAvoidance rainAvoidance = walkSection.getRainAvoidance();
        if (rainAvoidance != NTWalkSection.RainAvoidance.STANDARD) {
            rspParamList.add(NTUriBuilder.joinInt("rain", rainAvoidance.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.StairsAvoidance stairsAvoidance = walkSection.getStairsAvoidance();
        if (stairsAvoidance != NTWalkSection.StairsAvoidance.STANDARD) {
            rspParamList.add(NTUriBuilder.joinInt("stairs", stairsAvoidance.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.EscalatorPriority escalator = walkSection.getEscalator();
        if (escalator != NTWalkSection.EscalatorPriority.STANDARD) {
            rspParamList.add(NTUriBuilder.joinInt("escalator", escalator.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.ElevatorPriority elevator = walkSection.getElevator();
        if (elevator != NTWalkSection.ElevatorPriority.STANDARD) {
            rspParamList.add(NTUriBuilder.joinInt("elevator", elevator.getValue(), NTUriBuilder.Separator.COLON));
        }

        // Speed and its unit are always sent, unlike the options above.
        rspParamList.add(NTUriBuilder.joinInt("speed", walkSection.getSpeed(), NTUriBuilder.Separator.COLON));
        rspParamList.add(NTUriBuilder.joinInt("speedunit", walkSection.getSpeedUnit().getValue(), NTUriBuilder.Separator.COLON));

        // Indoor is sent only as 1 when enabled; parseSection reads "1" as enabled and any other
        // value as disabled.
        if (walkSection.isIndoorEnable()) {
            rspParamList.add(NTUriBuilder.joinInt("indoor", 1, NTUriBuilder.Separator.COLON));
        }

        NTWalkSection.PedestrianType pedestrianType = walkSection.getPedestrianType();
        if (pedestrianType != NTWalkSection.PedestrianType.NORMAL) {
            rspParamList.add(NTUriBuilder.joinInt("pedestrian", pedestrianType.getValue(), NTUriBuilder.Separator.COLON));
        }

        NTWalkRoundRouteParam roundRouteParam = walkSection.getRoundRoute();
        // Round-route entries need a parameter whose type is not NONE. The seed comes from
        // getCount and is left out when zero.
        if (roundRouteParam != null && roundRouteParam.getRoundRouteType() != NTWalkRoundRouteParam.RoundRouteType.NONE) {
            rspParamList.add(NTUriBuilder.joinInt("roundroute_type", roundRouteParam.getRoundRouteType().getValue(), NTUriBuilder.Separator.COLON));
            int distance = roundRouteParam.getDistance();
            // 3000 is the server default and is not sent
            if (distance != 3000) {
                rspParamList.add(NTUriBuilder.joinInt("roundroute_distance", distance, NTUriBuilder.Separator.COLON));
            }
            int seed = roundRouteParam.getCount();
            if (seed != 0) {
                rspParamList.add(NTUriBuilder.joinInt("roundroute_seed", seed, NTUriBuilder.Separator.COLON));
            }
        }

        // Each priority in the list with a shade setting other than NONE gets the next number from
        // 1, and skipped priorities take none. Example: with priorities RECOMMEND and DISTANCE and
        // shade only on DISTANCE, the entries are shaderoute1_shadepriority and
        // shaderoute1_priority holding DISTANCE's value. They also include shaderoute1_indoor when
        // indoor is not considered.
        int shadeNo = 1;
        for (NTWalkRouteSearchParam.NTWalkRouteSearchPriority priorityItem : walkSection.getPriorityList()) {
            NTShadeRouteParam shadeRouteParam = walkSection.getShadeRouteParam(priorityItem);
            if (shadeRouteParam == null || shadeRouteParam.getShadePriority() == NTWalkRouteSearchParam.ShadePriority.NONE) {
                continue;
            }
            String nodeName = "shaderoute" + shadeNo;
            rspParamList.add(NTUriBuilder.joinInt(nodeName + "_shadepriority", shadeRouteParam.getShadePriority().getValue(), NTUriBuilder.Separator.COLON));
            // The flag is inverted: 1 is sent when isShadeConsiderIndoor is false, and
            // parseSection reads 1 back as false.
            if (!shadeRouteParam.isShadeConsiderIndoor()) {
                rspParamList.add(NTUriBuilder.joinInt(nodeName + "_indoor", 1, NTUriBuilder.Separator.COLON));
            }
            rspParamList.add(NTUriBuilder.joinInt(nodeName + "_priority", priorityItem.getValue(), NTUriBuilder.Separator.COLON));
            shadeNo++;
        }
        // shadeNo passes 1 only if at least one shade entry was written. With shade entries and
        // any search type other than NORMAL, the plain priority entry is dropped; remove(Object)
        // removes the first equal string.
        boolean isShadeRoute = shadeNo > 1;
        if (searchType != NTRouteSearcher.SearchType.NORMAL && isShadeRoute) {
            rspParamList.remove(priorityString);
        }

        if (walkSection.isOutputShadeRate()) {
            rspParamList.add(NTUriBuilder.join("display_shade_rate", "1", NTUriBuilder.Separator.COLON));
        }

        // Shared section parameters join the same list, so they also end up inside rsp1.
        NTOnlineRouteUrlBuilder.appendSectionParams(rspParamList, section, request, isHistorySearch);

        uriBuilder.appendQueryParameter("rsp1", NTUriBuilder.joinAll(rspParamList, NTUriBuilder.Separator.PERIOD));
    }

    /**
     * An empty value gives a list holding only DISTANCE. Otherwise the value is split on
     * UNDERSCORE, and each piece is parsed as an integer and mapped to a priority in order. A
     * non-numeric piece throws NumberFormatException.
     */
    private static List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> parsePriorities(String priorities) {
        List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> priorityList = new ArrayList<NTWalkRouteSearchParam.NTWalkRouteSearchPriority>();
        if (TextUtils.isEmpty(priorities)) {
            priorityList.add(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE);
        } else {
            String[] priorityNumbers = priorities.split(NTUriBuilder.Separator.UNDERSCORE.getValue());
            for (String priority : priorityNumbers) {
                priorityList.add(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.getName(Integer.parseInt(priority)));
            }
        }
        return priorityList;
    }

    @Override
    String createQuery(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        // Any section that is not NTWalkSection returns null, because appendWalkParams casts to
        // that type.
        if (!(section instanceof NTWalkSection)) {
            return null;
        }

        appendWalkParams(section, request, searchType, searchTimes, isHistorySearch, isOffPeak, needsOpenRoute,
                language, datum);

        // buildQuery returns only the query part, while createUrl below returns the whole URL
        // built from the same parameters.
        return uriBuilder.buildQuery();
    }

    @Override
    String createUrl(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        if (!(section instanceof NTWalkSection)) {
            return null;
        }

        appendWalkParams(section, request, searchType, searchTimes, isHistorySearch, isOffPeak, needsOpenRoute,
                language, datum);

        return uriBuilder.toString();
    }

    @Override
    NTRouteSection parseSection(String urlParams) {
        // Null or empty input, or an empty parameter map, gives null.
        if (TextUtils.isEmpty(urlParams)) {
            return null;
        }

        Map<String, String> paramMap = NTOnlineRouteUrlBuilder.parseParams(urlParams);
        if (paramMap.isEmpty()) {
            return null;
        }

        NTWalkSection walkSection = new NTWalkSection();

        // Priorities are read before the shade entries, because the shade loop keeps only
        // priorities that isEnabledPriority accepts on the section built so far.
        String priorityParam = paramMap.get("priority");
        if (!TextUtils.isEmpty(priorityParam)) {
            walkSection.setPriorityList(parsePriorities(priorityParam));
        }

        String rainParam = paramMap.get("rain");
        // This value, and the stairs, escalator, elevator, pedestrian and speed values, go through
        // Integer.parseInt without a digit check. A non-numeric value therefore throws
        // NumberFormatException out of parseSection. A number with no matching constant, which
        // makes getName return null, keeps the default.
        if (!TextUtils.isEmpty(rainParam)) {
            NTWalkSection.RainAvoidance rainAvoidance = NTWalkSection.RainAvoidance.getName(Integer.parseInt(rainParam));
            if (rainAvoidance != null) {
                walkSection.setRainAvoidance(rainAvoidance);
            }
        }

        String stairsParam = paramMap.get("stairs");
        if (!TextUtils.isEmpty(stairsParam)) {
            NTWalkSection.StairsAvoidance stairsAvoidance = NTWalkSection.StairsAvoidance.getName(Integer.parseInt(stairsParam));
            if (stairsAvoidance != null) {
                walkSection.setStairsAvoidance(stairsAvoidance);
            }
        }

        String escalatorParam = paramMap.get("escalator");
        if (!TextUtils.isEmpty(escalatorParam)) {
            NTWalkSection.EscalatorPriority escalatorPriority = NTWalkSection.EscalatorPriority.getName(Integer.parseInt(escalatorParam));
            if (escalatorPriority != null) {
                walkSection.setEscalator(escalatorPriority);
            }
        }

        String elevatorParam = paramMap.get("elevator");
        if (!TextUtils.isEmpty(elevatorParam)) {
            NTWalkSection.ElevatorPriority elevatorPriority = NTWalkSection.ElevatorPriority.getName(Integer.parseInt(elevatorParam));
            if (elevatorPriority != null) {
                walkSection.setElevator(elevatorPriority);
            }
        }

        String speedParam = paramMap.get("speed");
        // The unit is read only when speed is present, and falls back to KILOMETER when absent or
        // unknown.
        if (!TextUtils.isEmpty(speedParam)) {
            int speed = Integer.parseInt(speedParam);
            NTWalkSection.SpeedUnit speedUnit = NTWalkSection.SpeedUnit.KILOMETER;
            String speedUnitParam = paramMap.get("speedunit");
            if (!TextUtils.isEmpty(speedUnitParam)) {
                NTWalkSection.SpeedUnit temp = NTWalkSection.SpeedUnit.getName(Integer.parseInt(speedUnitParam));
                if (temp != null) {
                    speedUnit = temp;
                }
            }
            walkSection.setSpeed(speed, speedUnit);
        }

        String indoorParam = paramMap.get("indoor");
        if (!TextUtils.isEmpty(indoorParam)) {
            walkSection.setIndoorEnable(TextUtils.equals("1", indoorParam));
        }

        String pedestrianParam = paramMap.get("pedestrian");
        if (!TextUtils.isEmpty(pedestrianParam)) {
            NTWalkSection.PedestrianType pedestrianType = NTWalkSection.PedestrianType.getName(Integer.parseInt(pedestrianParam));
            if (pedestrianType != null) {
                walkSection.setPedestrianType(pedestrianType);
            }
        }

        String roundTypeParam = paramMap.get("roundroute_type");
        // roundroute_type and roundroute_distance must be all digits, but roundroute_seed is
        // parsed without that check. A missing distance leaves the value NTWalkRoundRouteParam
        // starts with.
        if (!TextUtils.isEmpty(roundTypeParam) && TextUtils.isDigitsOnly(roundTypeParam)) {
            NTWalkRoundRouteParam roundRouteParam = new NTWalkRoundRouteParam();
            roundRouteParam.setRoundRouteType(NTWalkRoundRouteParam.RoundRouteType.getName(Integer.parseInt(roundTypeParam)));
            String roundDistanceParam = paramMap.get("roundroute_distance");
            if (!TextUtils.isEmpty(roundDistanceParam) && TextUtils.isDigitsOnly(roundDistanceParam)) {
                roundRouteParam.setDistance(Integer.parseInt(roundDistanceParam));
            }
            String roundSeedParam = paramMap.get("roundroute_seed");
            if (!TextUtils.isEmpty(roundSeedParam)) {
                roundRouteParam.setCount(Integer.parseInt(roundSeedParam));
            }
            walkSection.setRoundRoute(roundRouteParam);
        }

        // Shade entries are read from shaderoute1 upward. Reading stops at the first number whose
        // _shadepriority or _priority is missing or not all digits, so the numbering must be
        // contiguous, as appendWalkParams writes it. Example: keys for 1 and 3 but not 2 read only
        // shaderoute1.
        int shadeNo = 0;
        while (true) {
            shadeNo++;
            String nodeName = "shaderoute" + shadeNo;
            String shadePriorityParam = paramMap.get(nodeName + "_shadepriority");
            String priorityParam2 = paramMap.get(nodeName + "_priority");

            if (TextUtils.isEmpty(shadePriorityParam)
                    || !TextUtils.isDigitsOnly(shadePriorityParam)
                    || TextUtils.isEmpty(priorityParam2)
                    || !TextUtils.isDigitsOnly(priorityParam2)) {
                break;
            }

            NTWalkRouteSearchParam.NTWalkRouteSearchPriority priority = NTWalkRouteSearchParam.NTWalkRouteSearchPriority.getName(Integer.parseInt(priorityParam2));
            if (walkSection.isEnabledPriority(priority)) {
                // Indoor is considered unless _indoor is "1", the inverse of how appendWalkParams
                // writes it.
                walkSection.setShadeRouteParam(priority,
                        new NTShadeRouteParam(
                                NTWalkRouteSearchParam.ShadePriority.getName(Integer.parseInt(shadePriorityParam)),
                                !TextUtils.equals("1", paramMap.get(nodeName + "_indoor"))
                        ));
            }
        }

        String displayShadeParam = paramMap.get("display_shade_rate");
        if (!TextUtils.isEmpty(displayShadeParam)) {
            walkSection.setOutputShadeRate(TextUtils.equals("1", displayShadeParam));
        }

        // Shared section parameters are applied last, after the walk-specific ones.
        NTOnlineRouteUrlBuilder.applySectionParams(paramMap, walkSection);

        return walkSection;
    }

    @Override
    protected void appendCommonParams(NTRouteSection section, NTRouteSearcher.SearchType searchType,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        // The super call adds the common parameters first, and this override then appends
        // walk_guidance_version=1 after them.
        super.appendCommonParams(section, searchType, isHistorySearch, isOffPeak, needsOpenRoute, language, datum);

        uriBuilder.appendQueryParameter("walk_guidance_version", "1");
    }
}
