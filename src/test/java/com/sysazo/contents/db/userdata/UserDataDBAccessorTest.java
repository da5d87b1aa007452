package com.sysazo.contents.db.userdata;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.SpotHistory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The spot history as the spot screens keep it (UserDataDBAccessor over the app's Room
 * user-data DB): a spot opened again at about the same point replaces its old entry.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataDBAccessorTest {

    private static MySpot spot(String name, int lat, int lon) {
        MySpot spot = new MySpot();
        spot.name = name;
        spot.lat = lat;
        spot.lon = lon;
        spot.tel = "0312345678";
        return spot;
    }

    @Test
    public void historyKeepsOneEntryPerSpotAndPoint() {
        Context app = RuntimeEnvironment.getApplication();
        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(app);

        accessor.saveMySpotAsHistory(spot("Depot", 128_000_000, 503_000_000));
        accessor.saveMySpotAsHistory(spot("Yard", 128_100_000, 503_100_000));
        // the same name 35 units away is the same place; 36 away is another one
        accessor.saveMySpotAsHistory(spot("Depot", 128_000_035, 502_999_965));
        accessor.saveMySpotAsHistory(spot("Yard", 128_100_036, 503_100_000));

        List<SpotHistory> histories = accessor.getSpotHistories();
        assertEquals(3, histories.size());
        int depots = 0;
        for (SpotHistory history : histories) {
            if ("Depot".equals(history.name)) {
                depots++;
                assertEquals(128_000_035, history.lat);
                assertEquals("0312345678", history.tel);
            }
        }
        assertEquals(1, depots);
        // the three wait to be sent; the replaced one was never sent, so the server has nothing
        // to delete
        assertEquals(3, accessor.buildSpotHistoryEntryList().mJsonList.length());
        assertEquals(0, accessor.buildSpotHistoryDeleteJson().length());
    }
}
