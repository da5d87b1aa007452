/*
 * Checks the Room user-data DB through its my-spot and spot-history DAOs on a fresh in-memory
 * database each test: rows are inserted, read back by key, soft-deleted and, for history,
 * hard-deleted. The database is built before each test and closed after it.
 */
package com.sysazo.contents.db.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.SpotHistory;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My-spot and spot-history rows go through the Room user-data DB and its DAOs and come back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UserDataDBTest {

    private UserDataDB db;

    @Before
    public void open() {
        // In memory, so nothing persists between tests; main-thread queries are allowed because
        // the test calls the DAOs directly on its own thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UserDataDB.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void mySpotRoundTripAndSoftDelete() {
        MySpot spot = new MySpot();
        spot.name = "Depot";
        spot.lat = 128_000_000;
        spot.lon = 503_000_000;
        spot.folderId = "7";
        spot.extensionMyFolder = false;
        spot.key = "k1";
        spot.shouldSend = true;
        // The returned row id is positive for a successful insert.
        long id = db.mySpotDao().insertSpot(spot);
        assertTrue(id > 0);

        MySpot read = db.mySpotDao().getSpotByKey("k1");
        assertEquals("Depot", read.name);
        assertEquals(128_000_000, read.lat);
        assertEquals(503_000_000, read.lon);
        // The entity's int id matches the long row id from the insert.
        assertEquals((int) id, read.id);
        assertEquals(1, db.mySpotDao().getSpotsInFolder("7", false).size());
        // With shouldSend true the spot is listed as waiting to be sent.
        assertEquals(1, db.mySpotDao().getSendableSpots().size());

        // a soft delete keeps the row but hides it from the active queries
        assertEquals(1, db.mySpotDao().markDeletedByKey("k1"));
        assertEquals(0, db.mySpotDao().countActiveSpots());
        assertEquals(0, db.mySpotDao().getSpotsInFolder("7", false).size());
        // The marked row is still stored and is listed among the deleted spots.
        assertEquals(1, db.mySpotDao().getDeletedSpots().size());
    }

    @Test
    public void spotHistoryRoundTripAndDelete() {
        db.spotHistoryDao().insert(new SpotHistory(0, "Rest area"));
        SpotHistory second = new SpotHistory(0, "Parking");
        second.key = "h2";
        db.spotHistoryDao().insert(second);

        List<SpotHistory> all = db.spotHistoryDao().getAll();
        assertEquals(2, all.size());
        assertEquals(2, db.spotHistoryDao().countActive());
        assertEquals("Parking", db.spotHistoryDao().findByKey("h2").name);

        // The soft delete lowers the active count from 2 to 1.
        assertEquals(1, db.spotHistoryDao().markDeletedByKey("h2"));
        assertEquals(1, db.spotHistoryDao().countActive());
        // deleteByKey then removes the row itself, so finding by key returns null.
        assertEquals(1, db.spotHistoryDao().deleteByKey("h2"));
        assertNull(db.spotHistoryDao().findByKey("h2"));
    }
}
