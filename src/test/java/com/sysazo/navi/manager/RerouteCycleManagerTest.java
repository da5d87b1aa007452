package com.sysazo.navi.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import action.ClickAction;

/**
 * While off route the reroute check runs every third position; after five checks that asked for a
 * reroute it only runs every sixtieth, until reset.
 */
public class RerouteCycleManagerTest {

    private int checks;

    private final ClickAction<Boolean> rerouteCheck = new ClickAction<Boolean>() {
        @Override
        public Boolean invoke() {
            checks++;
            return true;
        }
    };

    private void positions(RerouteCycleManager manager, int count) {
        for (int i = 0; i < count; i++) {
            manager.checkRerouteIfCycle(rerouteCheck);
        }
    }

    @Test
    public void checkCycleStretchesAfterFiveReroutesAndResetRestoresIt() {
        RerouteCycleManager manager = new RerouteCycleManager();
        positions(manager, 15);
        assertEquals(5, checks);
        positions(manager, 59);
        assertEquals(5, checks);
        positions(manager, 1);
        assertEquals(6, checks);

        manager.reset();
        positions(manager, 3);
        assertEquals(7, checks);
    }
}
