/*
 * Checks the distance, bearing and datum helpers on two fixed station coordinates. It compares the
 * two distance overloads with each other and converts one point from the Tokyo datum to WGS84 and
 * back.
 */
package com.sysazo.components.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NTLocationUtilTest {

    private static final NTGeoLocation TOKYO_STATION = new NTGeoLocation(35.681236, 139.767125);
    private static final NTGeoLocation OSAKA_STATION = new NTGeoLocation(34.702485, 135.495951);

    @Test
    public void distanceMatchesTheEllipsoidInBothUnits() {
        // geodesic (Vincenty) distance 403,827 m; the millisecond overload takes longitude first
        int metres = NTLocationUtil.getDistance(TOKYO_STATION, OSAKA_STATION);
        // Allows 400 m either way, about 0.1 percent of the distance.
        assertEquals(403827, metres, 400);
        double fromMillSec = NTLocationUtil.getDistance(TOKYO_STATION.getLongitudeMillSec(), TOKYO_STATION.getLatitudeMillSec(),
                OSAKA_STATION.getLongitudeMillSec(), OSAKA_STATION.getLatitudeMillSec());
        // Both overloads must agree within one metre, so an argument-order mistake in the
        // millisecond call would show here.
        assertEquals(metres, fromMillSec, 1.0);
        // Osaka lies west-south-west of Tokyo
        int direction = NTLocationUtil.getGPSDirection(TOKYO_STATION, OSAKA_STATION);
        // Taking degrees clockwise from north, west-south-west is 247.5, which falls inside this
        // 240 to 260 window.
        assertTrue("direction " + direction, direction > 240 && direction < 260);
    }

    @Test
    public void tokyoDatumConvertsToWgs84AndBack() {
        NTGeoLocation wgs = NTLocationUtil.changedLocationWGS(TOKYO_STATION);
        // over Tokyo the WGS84 coordinate lies about 450 m north-west of the Tokyo-datum one
        assertTrue(wgs.getLatitudeMillSec() > TOKYO_STATION.getLatitudeMillSec());
        assertTrue(wgs.getLongitudeMillSec() < TOKYO_STATION.getLongitudeMillSec());
        int shift = NTLocationUtil.getDistance(TOKYO_STATION, wgs);
        assertTrue("shift " + shift, shift > 400 && shift < 500);
        NTGeoLocation back = NTLocationUtil.changedLocationTokyo(wgs);
        // After the round trip the point must land within one metre of where it started.
        assertTrue(NTLocationUtil.getDistance(TOKYO_STATION, back) <= 1);
    }
}
