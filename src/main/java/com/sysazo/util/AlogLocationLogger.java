/*
 * Throttles location logging into the ALog library. saveLocation records the first fix
 * unconditionally. After that, it records a fix only when the fix has moved far enough from the
 * last recorded one and enough time has passed. The last recorded fix and time are static and
 * guarded by the class lock, which saveLocation and recordLocation both take. The two thresholds
 * are read from remote config once, when the class is first loaded, so later config activations
 * don't change them.
 */
package com.sysazo.util;

import android.content.Context;

import com.android.alog.AlogLib;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import logging.AppLog;

import java.util.Calendar;

public class AlogLocationLogger {

    /**
     * Compared against Calendar milliseconds, so this interval is in milliseconds.
     */
    private static final long saveInterval = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.ALOG_LOCATION_SAVE_INTERVAL);
    private static final long saveDistance = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.ALOG_LOCATION_SAVE_DISTANCE);

    private static Calendar lastLogTime = null;
    private static LocationPositionData lastLocation = null;

    public static int enableAlogCapture(final Context context) {
        try {
            final int result = AlogLib.getInstantce().enable(context);
            AppLog.log("[ALogLib] enableALogCapture");
            return result;
        } catch (final Exception e) {
            // -99 marks a thrown exception, kept apart from whatever the library itself returns.
            return -99;
        }
    }

    public static boolean isAlogEnabled(final Context context) {
        try {
            return AlogLib.getInstantce().isEnable(context);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Needs lastLocation and lastLogTime to be non-null, which saveLocation checks first. Both the
     * movement test and the interval test must pass for a save.
     */
    private static boolean shouldSaveLocation(final LocationPositionData location) {
        // 設定された距離未満での位置移動はスキップ
        if (saveDistance > 0) {
            // The distance is truncated to a whole number before the comparison: with saveDistance
            // 50, a distance of 49.9 becomes 49 and the fix is skipped.
            final long distance = (long) NTLocationUtil.getDistance(lastLocation.getLongitude(), lastLocation.getLatitude(), location.getLongitude(), location.getLatitude());
            if (distance < saveDistance) {
                return false;
            }
        } else {
            // With no positive distance threshold, only an exactly identical coordinate pair is
            // skipped.
            if (lastLocation.getLatitude() == location.getLatitude() && lastLocation.getLongitude() == location.getLongitude()) {
                return false;
            }
        }

        // 設定された時間内であればスキップ
        final long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastLogTime.getTimeInMillis() < saveInterval) {
            return false;
        }

        return true;
    }


    public static synchronized void saveLocation(final Context context, final LocationPositionData location) {
        if (lastLocation == null || lastLogTime == null) {
            recordLocation(context, location);
        } else if (shouldSaveLocation(location)) {
            recordLocation(context, location);
        }
    }

    private synchronized static void recordLocation(final Context context, final LocationPositionData location) {
        try {
            AlogLib.getInstantce().loggingConnection(context, 1000);
        } catch (final Exception e) {
            //nop
        }
        // The stored fix and time advance even if the logging call threw.
        lastLocation = location;
        lastLogTime = Calendar.getInstance();
    }
}
