/*
 * Builds and parses the query string for public-transport route sections. createQuery and
 * createUrl both refill the shared uriBuilder through appendPublicTransParams; a section of
 * another type gives null. A section's link segments become three lists, each joined by PERIOD:
 * link ids, up/down directions and per-link section ids. parseSection reverses this, pairing links
 * with directions by position and attaching each sections entry to the link at the same index.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import com.sysazo.components.common.internal.util.NTUriBuilder;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class PublicTransUrlBuilder extends NTOnlineRouteUrlBuilder {

    private static final int publicTransportType = NTTransportType.PUBLIC_TRANSPORT.getValue();

    private static final int[] unsetValues = {-1};

    /**
     * A non-empty baseUrl replaces the uriBuilder set up by the superclass; otherwise that one is
     * kept.
     */
    PublicTransUrlBuilder(online.OnlineLoadOptions loadOptions, String baseUrl) {
        super(loadOptions);
        if (!TextUtils.isEmpty(baseUrl)) {
            uriBuilder = new NTUriBuilder(baseUrl);
        }
    }

    /**
     * Only the section argument is read here. The query carries fixed comp and datum values plus
     * the link, direction and sections lists, each sent only when non-empty.
     */
    private void appendPublicTransParams(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        uriBuilder.clearQuery();

        NTPublicTransSection transSection = (NTPublicTransSection) section;

        ArrayList<String> linkList = new ArrayList<String>();
        ArrayList<String> directionList = new ArrayList<String>();
        ArrayList<String> sectionsList = new ArrayList<String>();
        ArrayList<String> sectionIdList = new ArrayList<String>();
        List<NTPublicTransSection.LinkSegment> transLinks = transSection.getLinkSegments();
        int linkSectionSize = transLinks.size();
        // Each pass adds one link id and one direction. A link's sections entry is its start and
        // end pairs, each joined by COLON and then all joined by SEMI_COLON. Example: link A going
        // up with pairs s1–e1 and s2–e2, then link B going down with none, gives lists [A, B],
        // [up, down] and [A's joined pairs, the COLON placeholder].
        for (int i = 0; i < linkSectionSize; i++) {
            NTPublicTransSection.LinkSegment link = transLinks.get(i);
            linkList.add(link.getLinkId());
            directionList.add(link.getDirection() == NTPublicTransSection.PublicTransDirection.UP ? "up" : "down");
            int linkSectionNum = link.getSectionsIdCount();
            // a link without sections still needs a placeholder to keep positions aligned
            if (linkSectionSize > 1 && linkSectionNum == 0) {
                sectionsList.add(NTUriBuilder.Separator.COLON.getValue());
            }
            // sectionIdList is reused for every link, so it is emptied before this link's pairs
            // are collected.
            sectionIdList.clear();
            for (int j = 0; j < linkSectionNum; j++) {
                NTPublicTransSectionsId linkSectionId = link.getSectionsId(j);
                // A null start or end becomes an empty string, so the pair still carries its COLON
                // and each id stays on its own side.
                String departureId = linkSectionId.getStart() == null ? "" : linkSectionId.getStart();
                String arrivalId = linkSectionId.getEnd() == null ? "" : linkSectionId.getEnd();
                sectionIdList.add(NTUriBuilder.join(departureId, arrivalId, NTUriBuilder.Separator.COLON));
            }
            // With a single link and no section ids nothing is added, and the sections parameter
            // is left out below.
            if (sectionIdList.size() > 0) {
                sectionsList.add(NTUriBuilder.joinAll(sectionIdList, NTUriBuilder.Separator.SEMI_COLON));
            }
        }

        uriBuilder.clearQuery();
        uriBuilder.appendQueryParameter("comp", "compress");
        uriBuilder.appendQueryParameter("datum", "wgs84");
        if (linkList.size() > 0) {
            uriBuilder.appendQueryParameter("link", NTUriBuilder.joinAll(linkList, NTUriBuilder.Separator.PERIOD));
        }
        if (directionList.size() > 0) {
            uriBuilder.appendQueryParameter("direction", NTUriBuilder.joinAll(directionList, NTUriBuilder.Separator.PERIOD));
        }
        if (sectionsList.size() > 0) {
            uriBuilder.appendQueryParameter("sections", NTUriBuilder.joinAll(sectionsList, NTUriBuilder.Separator.PERIOD));
        }
    }

    @Override
    String createQuery(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        // Any section that is not NTPublicTransSection returns null, because
        // appendPublicTransParams casts to that type.
        if (!(section instanceof NTPublicTransSection)) {
            return null;
        }

        appendPublicTransParams(section, request, searchType, searchTimes, isHistorySearch, isOffPeak, needsOpenRoute,
                language, datum);

        // buildQuery returns only the query part, while createUrl below returns the whole URL
        // built from the same parameters.
        return uriBuilder.buildQuery();
    }

    @Override
    String createUrl(NTRouteSection section, RouteRequest request, NTRouteSearcher.SearchType searchType, int searchTimes,
            boolean isHistorySearch, boolean isOffPeak, boolean needsOpenRoute, NTGuideLanguage language, NTDatum datum) {
        if (!(section instanceof NTPublicTransSection)) {
            return null;
        }

        appendPublicTransParams(section, request, searchType, searchTimes, isHistorySearch, isOffPeak, needsOpenRoute,
                language, datum);

        return uriBuilder.toString();
    }

    @Override
    NTRouteSection parseSection(String urlParams) {
        // Null or empty input gives null. So do an empty parameter map, a missing link or
        // direction, or a count mismatch between the two.
        if (TextUtils.isEmpty(urlParams)) {
            return null;
        }

        String param = decodeParams(urlParams);
        Map<String, String> paramMap = splitParams(param, "&", "=");
        if (paramMap.isEmpty()) {
            return null;
        }

        List<String> linkList = new ArrayList<String>();
        String linkParam = paramMap.get("link");
        if (!TextUtils.isEmpty(linkParam)) {
            Collections.addAll(linkList, linkParam.split("\\."));
        }
        List<NTPublicTransSection.PublicTransDirection> directionList = new ArrayList<NTPublicTransSection.PublicTransDirection>();
        String directionParam = paramMap.get("direction");
        if (!TextUtils.isEmpty(directionParam)) {
            // Links and directions are split on a literal dot. Any direction other than "up",
            // including an unknown word, becomes DOWN.
            for (String direction : directionParam.split("\\.")) {
                directionList.add(TextUtils.equals("up", direction) ? NTPublicTransSection.PublicTransDirection.UP :
                        NTPublicTransSection.PublicTransDirection.DOWN);
            }
        }

        // Links and directions are paired by position, so both must be present and of equal
        // length; for example link=A.B with direction=up gives null.
        if (linkList.isEmpty() || directionList.isEmpty() || linkList.size() != directionList.size()) {
            return null;
        }

        List<NTPublicTransSection.LinkSegment> publicTransSectionLinks = new ArrayList<NTPublicTransSection.LinkSegment>();
        for (int i = 0; i < linkList.size(); i++) {
            publicTransSectionLinks.add(new NTPublicTransSection.LinkSegment(linkList.get(i), directionList.get(i)));
        }

        String sectionsParam = paramMap.get("sections");
        if (!TextUtils.isEmpty(sectionsParam)) {
            // The i-th sections entry belongs to the i-th link. Entries beyond the last link end
            // the loop, and fewer entries leave the later links without section ids.
            String[] sectionsArray = sectionsParam.split("\\.");
            for (int i = 0; i < sectionsArray.length; i++) {
                NTPublicTransSection.LinkSegment link = null;
                if (publicTransSectionLinks.size() > i) {
                    link = publicTransSectionLinks.get(i);
                }
                if (link == null) {
                    break;
                }

                String linkSectionsParam = sectionsArray[i];
                // Each entry is split on SEMI_COLON into pairs and on COLON into start and end,
                // and each pair becomes a section id on that link.
                Map<String, String> linkSectionsMap = splitParams(linkSectionsParam, NTUriBuilder.Separator.SEMI_COLON.getValue(), NTUriBuilder.Separator.COLON.getValue());
                for (Map.Entry<String, String> entry : linkSectionsMap.entrySet()) {
                    NTPublicTransSectionsId conti = NTPublicTransSectionsId.crateSections(entry.getKey(), entry.getValue());
                    link.addSectionsId(conti);
                }
            }
        }
        // The parsed section is always typed PUBLIC_TRANS_TRAIN, since the query carries no type.
        NTRouteSection routeSection = new NTPublicTransSection(
                NTPublicTransSection.PublicTransType.PUBLIC_TRANS_TRAIN, publicTransSectionLinks, null);
        return routeSection;
    }
}
