/*
 * Turns a car section into the rsp1 query parameter of the online route URL and parses such a
 * parameter string back into a car section. appendCarParams clears the shared uriBuilder and adds
 * the common parameters. It then gathers the car-specific entries and the section entries into a
 * list and joins them with periods into rsp1. createQuery and createUrl both run it and differ
 * only in returning the query or the whole URL. Because uriBuilder is cleared and refilled on each
 * call, calls on one builder must not overlap. parseSection reverses part of this and keeps the
 * defaults of a new section for keys that are missing or malformed.
 */
package com.sysazo.components.routesearch.search;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import online.OnlineLoadOptions;

/**
 * Builds and parses the car route query the way the walk and bicycle builders do: the transport,
 * the priorities, the truck settings (car type; the car spec as width_height_length_weight_maxload_
 * displacement_dangerous), the route conditions (smart IC, ETC, ETC-only tollgate avoidance and ferry
 * as 1 or 0; the jam avoidance and zone 30 codes; the ordinary and express max speeds in km/h; the
 * fuel) and the section's spots and time travel in "rsp1". The route ids travel in the headers of
 * CarUrlParamBuilder.
 */
class CarRouteUrlBuilder extends NTOnlineRouteUrlBuilder {

    /**
     * The car transport code; it is written under the key trans, and parseSection checks it to
     * reject other transports.
     */
    private static final int carTransportType = NTTransportType.CAR.getValue();

    CarRouteUrlBuilder(OnlineLoadOptions loadOptions) {
        super(loadOptions);
    }

    private void appendCarParams(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType,
            boolean isIncludeAll, boolean isGuideStepEnabled, boolean isCrossInfoEnabled, NTGuideLanguage language, NTDatum datum) {
        // Clearing first keeps parameters from an earlier call on the same builder out of this
        // query.
        uriBuilder.clearQuery();
        appendCommonParams(section, searchType, isIncludeAll, isGuideStepEnabled, isCrossInfoEnabled, language, datum);
        List<String> rspParamList = new ArrayList<String>();
        // Each entry is a key and its value joined by the colon separator; all entries are joined
        // by periods at the end.
        rspParamList.add(NTUriBuilder.joinInt("trans", carTransportType, NTUriBuilder.Separator.COLON));
        // The cast needs section to be an NTCarSection, which createQuery and createUrl check
        // before calling; DEFAULT is passed to toPriorityString as its default priority.
        rspParamList.add(NTUriBuilder.join("priority", toPriorityString(((NTCarSection) section).getPriorityList(),
                NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT), NTUriBuilder.Separator.COLON));
        NTCarSection car = (NTCarSection) section;
        rspParamList.add(NTUriBuilder.joinInt("car_type", car.getCarType().getValue(), NTUriBuilder.Separator.COLON));
        NTCarSection.NTCarSpec spec = car.getCarSpec();
        // With no spec set, car_spec is left out of the list entirely.
        if (spec != null) {
            rspParamList.add(NTUriBuilder.join("car_spec", NTUriBuilder.joinAll(Arrays.asList(String.valueOf(spec.getWidth()),
                    String.valueOf(spec.getHeight()), String.valueOf(spec.getLength()), String.valueOf(spec.getWeight()),
                    String.valueOf(spec.getMaxLoad()), String.valueOf(spec.getDisplacement()), spec.hasDangerousGoods() ? "1" : "0"),
                    NTUriBuilder.Separator.UNDERSCORE), NTUriBuilder.Separator.COLON));
        }
        // Booleans are sent as 1 or 0, matching parseSection, which treats only the string 1 as
        // true.
        rspParamList.add(NTUriBuilder.joinInt("smart_ic", car.getSmartIC() ? 1 : 0, NTUriBuilder.Separator.COLON));
        rspParamList.add(NTUriBuilder.joinInt("etc", car.getETC() ? 1 : 0, NTUriBuilder.Separator.COLON));
        rspParamList.add(NTUriBuilder.joinInt("etc_only_tollgate_avoidance", car.isETCOnlyTollgateAvoidance() ? 1 : 0,
                NTUriBuilder.Separator.COLON));
        rspParamList.add(NTUriBuilder.joinInt("ferry", car.getFerry() ? 1 : 0, NTUriBuilder.Separator.COLON));
        rspParamList.add(NTUriBuilder.joinInt("jam_avoidance", car.getJamAvoidance().getValue(), NTUriBuilder.Separator.COLON));
        // zone30 is omitted when no restriction is set, and parseSection then keeps the section's
        // default.
        if (car.getZone30Restriction() != null) {
            rspParamList.add(NTUriBuilder.joinInt("zone30", car.getZone30Restriction().getValue(), NTUriBuilder.Separator.COLON));
        }
        rspParamList.add(NTUriBuilder.joinInt("ordinary_max_speed", car.getOrdinaryMaxSpeed(), NTUriBuilder.Separator.COLON));
        rspParamList.add(NTUriBuilder.joinInt("express_max_speed", car.getExpressMaxSpeed(), NTUriBuilder.Separator.COLON));
        rspParamList.add(NTUriBuilder.joinInt("fuel", car.getFuel(), NTUriBuilder.Separator.COLON));
        // appendSectionParams adds the section's own entries to the same list after the car keys,
        // so they end up inside rsp1 as well.
        appendSectionParams(rspParamList, section, request, isIncludeAll);
        uriBuilder.appendQueryParameter("rsp1", NTUriBuilder.joinAll(rspParamList, NTUriBuilder.Separator.PERIOD));
    }

    @Override
    String createQuery(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        // Any non-car section yields null instead of a query, and uriBuilder is left as it was.
        if (!(section instanceof NTCarSection)) {
            return null;
        }
        appendCarParams(section, request, searchType, isHistorySearch, isOffPeak, needsOpenRoute, language, datum);
        return uriBuilder.buildQuery();
    }

    @Override
    String createUrl(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        if (!(section instanceof NTCarSection)) {
            return null;
        }
        appendCarParams(section, request, searchType, isHistorySearch, isOffPeak, needsOpenRoute, language, datum);
        return uriBuilder.toString();
    }

    @Override
    NTRouteSection parseSection(String urlParams) {
        Map<String, String> params = parseParams(urlParams);
        // A missing trans key or a different transport code rejects the whole string with null.
        if (!String.valueOf(carTransportType).equals(params.get("trans"))) {
            return null;
        }
        NTCarSection section = new NTCarSection();
        // Only the exact string 1 turns a flag on; a missing or any other value sets false. The
        // priorities, car type and car spec are not read here and keep the values of the new
        // section.
        section.setSmartIC("1".equals(params.get("smart_ic")));
        section.setETC("1".equals(params.get("etc")));
        section.setETCOnlyTollgateAvoidance("1".equals(params.get("etc_only_tollgate_avoidance")));
        section.setFerry("1".equals(params.get("ferry")));
        // Without a usable number, -1 is looked up; whenever getName returns null, the section
        // keeps its own jam avoidance.
        NTCarSection.JamAvoidance jamAvoidance = NTCarSection.JamAvoidance.getName(number(params, "jam_avoidance", -1));
        if (jamAvoidance != null) {
            section.setJamAvoidance(jamAvoidance);
        }
        NTCarSection.Zone30Restriction zone30 = NTCarSection.Zone30Restriction.getName(number(params, "zone30", -1));
        if (zone30 != null) {
            section.setZone30Restriction(zone30);
        }
        // The section's current value is the fallback, so a missing or malformed speed or fuel
        // leaves the constructor's default unchanged.
        section.setOrdinaryMaxSpeed(number(params, "ordinary_max_speed", section.getOrdinaryMaxSpeed()));
        section.setExpressMaxSpeed(number(params, "express_max_speed", section.getExpressMaxSpeed()));
        section.setFuel(number(params, "fuel", section.getFuel()));
        applySectionParams(params, section);
        return section;
    }

    /** The whole number given for key, or otherwise when it is missing or not a number. */
    private static int number(Map<String, String> params, String key, int otherwise) {
        String value = params.get(key);
        // At most nine digits with an optional minus sign, so parseInt cannot overflow; e.g. 120
        // gives 120, while 1234567890, 12.5 or an empty string give otherwise.
        return value != null && value.matches("-?\\d{1,9}") ? Integer.parseInt(value) : otherwise;
    }
}
