/*
 * Writes lists with SerializableFileStore.writeSerializable into the application's storage and
 * checks the boolean the write returns. On success it also checks that readSerializable gives back
 * an equal list.
 */
package com.sysazo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A write tells its caller whether the object reached the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SerializableFileStoreTest {

    @Test
    public void aWriteOfAnObjectThatCannotBeSerializedReportsTheFailure() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Object> list = new ArrayList<>();
        // A plain Object is not Serializable, so serializing the list fails partway, and the write
        // must then return false.
        list.add(new Object());

        assertFalse(SerializableFileStore.writeSerializable(context, list, "store.dat"));
    }

    @Test
    public void aWriteThatReachesTheFileReportsSuccessAndReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> list = new ArrayList<>();
        list.add("via");

        assertTrue(SerializableFileStore.writeSerializable(context, list, "store.dat"));
        // List equality compares element by element, so only the contents have to survive the
        // round trip.
        assertEquals(list, SerializableFileStore.readSerializable(context, "store.dat"));
    }
}
