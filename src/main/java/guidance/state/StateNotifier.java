/*
 * Static helpers that each wrap one AbsLibraNotificationDriver callback in an anonymous
 * LibraContext.NotificationCallback and hand it to context.runWithNotificationDriver. A guidance
 * state can then send any of these notifications with a single call. The class keeps no state of
 * its own. The arguments are captured by the anonymous callbacks as references, not copies, so the
 * driver receives the same objects the caller passed.
 */
package guidance.state;

import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraLocationType;

/**
 * The notifications every guidance state hands on the same way: each one is delivered to the
 * notification driver on the main thread through the context.
 */
final class StateNotifier {

    /**
     * The private constructor stops instances from being made, since every member is static.
     */
    private StateNotifier() {
    }

    static void bindGpsLogService(LibraContext context) {
        // Nothing is returned to the caller. The driver method runs only when the context calls
        // deliver on this callback.
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onReadyGpsLog();
            }
        });
    }

    /**
     * The parameter is final so the anonymous callback can capture it; the media helpers below
     * rely on the same rule.
     */
    static void cancelPlayMedia(LibraContext context, final NTPlayMedia playMedia) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onCancelledPlayMedia(playMedia);
            }
        });
    }

    static void startPlayMedia(LibraContext context, final NTPlayMedia playMedia) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStartedPlayMedia(playMedia);
            }
        });
    }

    static void finishPlayMedia(LibraContext context, final NTPlayMedia playMedia) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFinishedPlayMedia(playMedia);
            }
        });
    }

    static void skipPlayMedia(LibraContext context, final NTPlayMedia playMedia) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onSkippedPlayMedia(playMedia);
            }
        });
    }

    /**
     * Unlike the helpers above, this one passes a MediaSource rather than the whole NTPlayMedia.
     */
    static void startPlayMediaFile(LibraContext context, final NTPlayMedia.MediaSource mediaSource) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStartedPlayMediaFile(mediaSource);
            }
        });
    }

    /**
     * Both values are captured together, so the driver sees the type and flag from the same call,
     * even if the caller fires several changes in a row.
     */
    static void notifyLocationAvailability(LibraContext context, final LibraLocationType locationType,
            final boolean isAvailable) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onChangedLocationAvailability(locationType, isAvailable);
            }
        });
    }

    /**
     * The reason code and description are passed through unchanged; their meaning is left to the
     * driver.
     */
    static void notifyCacheFormatFailure(LibraContext context, final int reason, final String description) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedCacheMFormat(reason, description);
            }
        });
    }

    /**
     * The route check result object itself is forwarded to onEndRequestReasonSuggestingReroute.
     */
    static void notifyRerouteSuggestion(LibraContext context, final NTRouteCheckResult routeCheckResult) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onEndRequestReasonSuggestingReroute(routeCheckResult);
            }
        });
    }

    /**
     * The three weather helpers differ only in the info type they carry and the driver method they
     * call.
     */
    static void updateDestinationWeather(LibraContext context, final NTWeatherForecastInfo info) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdatedDestinationWeatherGuidanceInfo(info);
            }
        });
    }

    static void updateSuddenRain(LibraContext context, final NTWeatherSuddenRainInfo info) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdatedSuddenRainWeatherInfo(info);
            }
        });
    }

    static void updateWeatherAlert(LibraContext context, final NTWeatherAlertInfo info) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdatedWeatherAlertInfo(info);
            }
        });
    }
}
