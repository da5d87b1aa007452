/*
 * Takes one MySpot through UserDataRepository's states: inserted as unsent, found near its point,
 * marked sent, then deleted by key. Each assertion reads the state the earlier calls left behind,
 * so the steps must stay in this order.
 */
package userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sysazo.contents.data.internal.userdata.MySpot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A my-spot goes through the repository's sync states: stored to send, found near its point, sent, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UserDataRepositoryTest {

    @Test
    public void mySpotSyncStates() {
        UserDataRepository repository = new UserDataRepository(RuntimeEnvironment.getApplication());
        MySpot spot = new MySpot();
        spot.name = "Depot";
        spot.lat = 128_000_000;
        spot.lon = 503_000_000;
        spot.folderId = "7";
        spot.extensionMyFolder = false;
        spot.key = "k1";
        spot.shouldSend = true;
        repository.insertMySpot(spot);

        assertEquals(1, repository.countUnsentMySpots());
        assertEquals(1, repository.countUnsentMySpotsInFolder("7", false));
        // Longitude comes before latitude here. A point 30 off in each coordinate is still found.
        assertNotNull(repository.findNearbyMySpot("Depot", 503_000_030, 127_999_970));
        // A point 36 off in longitude alone is not found, so the match window lies between these
        // two offsets.
        assertNull(repository.findNearbyMySpot("Depot", 503_000_036, 128_000_000));

        // The call returns how many spots it changed, here the one inserted.
        assertEquals(1, repository.markAllMySpotsSent());
        assertEquals(0, repository.countUnsentMySpots());
        assertEquals(1, repository.getMySpotAll().size());

        repository.markMySpotDeletedByKey("k1");
        // After deletion by key, the spot drops out of getMySpotAll but is counted as deleted.
        // getUnsentMySpots returns it again even though it had been marked sent.
        assertEquals(0, repository.getMySpotAll().size());
        assertEquals(1, repository.countDeletedMySpots());
        assertEquals(1, repository.getUnsentMySpots().size());
    }
}
