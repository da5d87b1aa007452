package com.sysazo.navi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.libra.core.LibraHarness;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.setting.LibraRouteSearchStarterSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A route search the app asks of its navigation controller goes through the Libra route search
 * queue to the route server, and the server's answer comes back as the route model.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraManagerRouteSearchTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own harness, started and
     * stopped around it.
     */
    private final LibraHarness harness = new LibraHarness();

    @Before
    public void setUp() throws Exception {
        harness.start();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void searchReachesTheRouteServerAndItsAnswerBecomesTheRoute() {
        // search hands back the finished result, so the reply has to be in place before it is
        // called.
        harness.answer(200, LibraHarness.ROUTE_ANSWER);
        NTCarSection section = LibraHarness.section();

        RouteSearchResult result = (RouteSearchResult) harness.search(section);

        // One search sends exactly one request, recorded as its raw request text.
        assertEquals(1, harness.requests.size());
        String request = harness.requests.get(0);
        assertTrue(request, request.startsWith("GET /android_truck/mocha/mapdealer"));
        // Start and goal go out as latitude_longitude in the same millisecond units the parsed
        // departure reports below, 128448000 and 503136000.
        assertTrue(request, request.contains("start:128448000_503136000"));
        assertTrue(request, request.contains("goal:128484000_503172000"));

        assertEquals(section, result.getSection());
        RouteResult route = result.getSelectedRoute();
        NTRouteSummary summary = result.findSummary(result.getSelectedIdentifier());
        // Distance and time come from the summary looked up by the selected route's identifier,
        // not from the route itself.
        assertEquals(1200, summary.getDistance());
        assertEquals(300, summary.getTime());
        NTNvRouteResult links = route.getNvRouteResult();
        assertEquals("r1", links.getRouteID());
        assertEquals(128448000, links.getDeparture().getLatitudeMillSec());
        assertEquals(503136000, links.getDeparture().getLongitudeMillSec());
        assertEquals(1, links.getSubRouteCount());
        assertEquals(2, links.getSubRoute(0).getLinkCount());
        // The second link's road category is kept as the name NTCarRoadCategory gives category 1.
        assertEquals(NTCarRoadCategory.getName(1), links.getSubRoute(0).getLink(1).getRoadCategory());
    }

    @Test
    public void eachRouteOfAMultiPrioritySearchKeepsThePriorityItWasSearchedWith() {
        // Builds a two-route answer from the single-route one: substring(11, length - 2) strips
        // the 11-character {"routes":[ prefix and the closing ]}, leaving only the route object,
        // and each copy gets its own route_id with a priority field inserted after it.
        harness.answer(200, "{\"routes\":[" + LibraHarness.ROUTE_ANSWER.substring(11, LibraHarness.ROUTE_ANSWER.length() - 2)
                .replace("\"route_id\":\"r1\"", "\"route_id\":\"r1\",\"priority\":1") + ","
                + LibraHarness.ROUTE_ANSWER.substring(11, LibraHarness.ROUTE_ANSWER.length() - 2)
                .replace("\"route_id\":\"r1\"", "\"route_id\":\"r2\",\"priority\":2") + "]}");
        NTCarSection section = LibraHarness.section();
        // Two priorities on one section make one request that asks for both.
        section.setPriorityList(Arrays.asList(NTCarRouteSearchPriority.EXPRESS, NTCarRouteSearchPriority.FREE));

        RouteSearchResult result = (RouteSearchResult) harness.search(section);

        // The test expects EXPRESS and FREE to be sent as 1 and 2, joined by an underscore in list
        // order.
        assertTrue(harness.requests.get(0), harness.requests.get(0).contains("priority:1_2"));
        List<Integer> priorities = new ArrayList<>();
        for (NTRouteSummary.RouteSearchIdentifier identifier : result.getRouteSearchIdentifiers()) {
            priorities.add(identifier.getPriority());
        }
        // The identifiers keep the answer's order, and each carries the priority its route was
        // tagged with in the answer.
        assertEquals(Arrays.asList(1, 2), priorities);
    }

    @Test
    public void answerLaterThanTheSearchTimeoutFailsTheSearchAsTimedOut() {
        // The timeout is set on the registry's route search starter setting and committed before
        // the search starts.
        LibraSettingRegistry registry = LibraSettingRegistry.getInstance();
        LibraRouteSearchStarterSetting setting = registry.getStarterSetting(LibraRouteSearchStarterSetting.class);
        setting.setTimeout(1);
        registry.commitStarterSetting(setting);
        // answerLate delays the reply by 4000, which the test expects to run well past the timeout
        // of 1.
        harness.answerLate(200, LibraHarness.ROUTE_ANSWER, 4000);

        assertEquals(1012, harness.search(LibraHarness.section()));
    }

    @Test
    public void serverErrorOrNoServerFailsTheSearchWithItsCode() {
        // An HTTP 500 with an empty body gives code 1011.
        harness.answer(500, "");
        assertEquals(1011, harness.search(LibraHarness.section()));

        // With the server stopped the request cannot connect at all, which gives a code of its
        // own, 1013, different from the HTTP error.
        harness.stopServer();
        assertEquals(1013, harness.search(LibraHarness.section()));
    }
}
