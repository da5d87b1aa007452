package com.sysazo.libra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class LibraCarOfflinePrioritiesTest {

    @Test
    public void defaultOfflinePrioritiesAreKeptInOrder() {
        LibraCarOfflinePriorities priorities = LibraCarOfflinePriorities.createFromCarPriorities(0, 2, 1);
        assertEquals(Arrays.asList(0, 2, 1), priorities.getPriorities());
    }

    @Test
    public void priorityTheOfflineSearcherCannotTakeIsRejected() {
        // VARIATION_ROUTE (4) is not an offline priority.
        assertNull(LibraCarOfflinePriorities.createFromCarPriorities(0, 4));
    }

    @Test
    public void moreThanThreePrioritiesAreRejected() {
        assertNull(LibraCarOfflinePriorities.createFromCarPriorities(0, 1, 2, 0));
    }
}
