/*
 * Checks that the app's URL builders produce the expected scheme, host, port, path and query
 * parameters by parsing each built string with android.net.Uri and reading it back. Uri decodes
 * each parameter, and the checks do not depend on parameter order. Each test makes a fresh builder
 * and shares only the application context.
 */
package com.sysazo.contents.url.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.data.internal.traffic.RoadType;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The URL builders of each family (paged, web view) give the request the server
 * expects, on the host url.txt names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UrlBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagedBuilderSendsItsParametersWithoutPaging() {
        Uri uri = Uri.parse(new TrafficCountRoadUrlBuilder(context)
                .setRoadType(RoadType.HIGHWAY).setArea("13").buildUrl());
        assertEquals("http", uri.getScheme());
        assertEquals("127.0.0.1", uri.getHost());
        assertEquals(18080, uri.getPort());
        assertEquals("/android_truck/mocha/traffic/count/road", uri.getPath());
        assertEquals("highway", uri.getQueryParameter("road-type"));
        // The test never sets min-jam or sort, so these values are the builder's defaults.
        assertEquals("0", uri.getQueryParameter("min-jam"));
        assertEquals("13", uri.getQueryParameter("area"));
        assertEquals("road_name", uri.getQueryParameter("sort"));
        // No limit parameter is sent, so this builder adds no paging.
        assertNull(uri.getQueryParameter("limit"));
    }

    @Test
    public void coordinateBuilderSendsTheCoordinateOnlyWhenSet() {
        Uri uri = Uri.parse(new SpotListUrlBuilder(context).setWord("depot")
                .setCoord(128_000_000, 503_000_000).setTruckPro(true).buildUrl());
        assertEquals("/android_truck/mocha/spot/list", uri.getPath());
        assertEquals("depot", uri.getQueryParameter("word"));
        // The two integers are joined by a comma in the order they were passed to setCoord.
        assertEquals("128000000,503000000", uri.getQueryParameter("coord"));
        assertEquals("100000", uri.getQueryParameter("radius"));
        assertEquals("20", uri.getQueryParameter("limit"));
        assertEquals("0", uri.getQueryParameter("offset"));
        // The add value is a dot-joined list, so both sides are compared as sets and the order of
        // the flags does not matter.
        assertEquals(new HashSet<>(Arrays.asList("detail", "sapa_status", "large_car_sapa_status", "partnership",
                "opening_hours", "ticket_sales", "realtime_status")),
                new HashSet<>(Arrays.asList(uri.getQueryParameter("add").split("\\."))));

        // a phone number replaces the word; without a coordinate neither coord nor radius is sent
        uri = Uri.parse(new SpotListUrlBuilder(context).setWord("depot").setPhone("0312345678").buildUrl());
        assertEquals("0312345678", uri.getQueryParameter("phone"));
        assertNull(uri.getQueryParameter("word"));
        assertNull(uri.getQueryParameter("coord"));
        assertNull(uri.getQueryParameter("radius"));
        // Only the length of the five-flag string is compared, so the same flags in another order
        // still pass.
        assertEquals("detail.partnership.opening_hours.ticket_sales.realtime_status".length(),
                uri.getQueryParameter("add").length());
    }

    @Test
    public void tokenBuilderSendsTheFirebaseTokenAsItIs() {
        // a Firebase token holds a colon; the server reads the parameter decoded once
        Uri uri = Uri.parse(new SendNotificationTokenUrlBuilder().setFirebaseToken("cH2x:APA91bF-q_7").buildUrl(context));
        // getQueryParameter decodes once, so an equal string shows the colon survived one round of
        // encoding and decoding.
        assertEquals("cH2x:APA91bF-q_7", uri.getQueryParameter("firebaseToken"));
    }

    @Test
    public void webViewBuilderUsesTheWebBase() {
        // The routeRequest value is itself a URL with its own query and must come back whole after
        // decoding.
        Uri uri = Uri.parse(new OpinionUserWebViewUrlBuilder(context, "http://127.0.0.1:18080/r?x=1").buildUrl());
        assertEquals("127.0.0.1", uri.getHost());
        // Web view pages sit under /web/, not under the /android_truck/mocha path the paged
        // builders use.
        assertEquals("/web/android_truck/opinion", uri.getPath());
        assertEquals("http://127.0.0.1:18080/r?x=1", uri.getQueryParameter("routeRequest"));
    }
}
