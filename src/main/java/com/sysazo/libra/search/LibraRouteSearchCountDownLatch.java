/*
 * A CountDownLatch that abort() can release early. After an abort, every await throws
 * LibraRouteSearchAbortedException, which is an InterruptedException, so callers handle it in
 * their existing interrupt catch.
 */
package com.sysazo.libra.search;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class LibraRouteSearchCountDownLatch extends CountDownLatch {

    static class LibraRouteSearchAbortedException extends InterruptedException { }

    private boolean aborted;

    public LibraRouteSearchCountDownLatch(int count) {
        super(count);
    }

    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        boolean result = super.await(timeout, unit);
        if (aborted) {
            throw new LibraRouteSearchAbortedException();
        }
        return result;
    }

    @Override
    public void await() throws InterruptedException {
        super.await();
        if (aborted) {
            throw new LibraRouteSearchAbortedException();
        }
    }

    public void abort() {
        // A latch already at zero is not marked aborted, so a wait that finished normally still
        // returns normally.
        if (getCount() == 0) {
            return;
        }
        aborted = true;
        while (getCount() > 0) {
            countDown();
        }
    }
}
