/*
 * Parses traffic area count JSON with Gson and checks the nested result, per-road-type item lists
 * and the isEmpty rule.
 */
package com.sysazo.contents.data.gson.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/** A traffic area count response parses into the gson data classes the traffic screens read. */
public class TrafficAreaCountTest {

    @Test
    public void parsesCountsPerRoadType() {
        String json = "{\"result\":{"
                + "\"highway\":{\"items\":[{\"code\":\"13\",\"name\":\"Tokyo\",\"count\":4,\"type\":\"highway\"}]},"
                + "\"local\":{\"items\":[]}}}";
        // Gson fills the nested result, highway and local objects from the matching JSON keys.
        TrafficAreaCount count = new Gson().fromJson(json, TrafficAreaCount.class);

        TrafficAreaCount.CountItem item = count.getResult().getHighway().getItems().get(0);
        assertEquals("13", item.getCode());
        assertEquals("Tokyo", item.getName());
        assertEquals(4, item.getCount());
        assertEquals("highway", item.getType());
        // Not empty when only the highway list has an item and the local list is empty.
        assertFalse(count.isEmpty());
    }

    @Test
    public void emptyWhenNeitherRoadTypeHasItems() {
        // Both lists empty, so isEmpty returns true.
        String json = "{\"result\":{\"highway\":{\"items\":[]},\"local\":{\"items\":[]}}}";
        assertTrue(new Gson().fromJson(json, TrafficAreaCount.class).isEmpty());
    }
}
