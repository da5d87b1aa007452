/*
 * Base of the guidance state machine. Each subclass fixes its state type and shares the context
 * through which states reach the navigation handler, the notification driver and the state
 * handler. Default callbacks either only log, forward to the driver through
 * runWithNotificationDriver, or delegate to StateNotifier. Subclasses override the callbacks that
 * matter in their state, switch states with changeState, and have incoming commands screened by
 * executeStateCommand.
 */
package guidance.state;

import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraLocationType;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.LibraRouteMatchStatus;
import com.sysazo.libra.core.data.PositionInfo;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.libra.exception.LibraServiceInvalidException;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.util.AppLogger;

import guidance.command.GuidanceCommand;

import java.util.List;

public abstract class GuidanceState {
    /**
     * One tag shared by every subclass, and each message is prefixed with stateType to tell the
     * states apart.
     */
    protected static final String TAG = AppLogger.tagFor(GuidanceState.class);

    /**
     * Package-private so subclasses can log it, and the value executeStateCommand hands to a
     * command to ask whether the command is allowed.
     */
    final LibraStateType stateType;
    protected final LibraContext context;

    /**
     * Package-private, so only classes in this package can define states.
     */
    GuidanceState(LibraStateType stateType, LibraContext context) {
        this.stateType = stateType;
        this.context = context;
    }

    /**
     * No-op default. Only NormalState overrides it, to activate the context.
     */
    public void onStopped() {
        // do nothing.
    }

    /**
     * Log-only default. Only GuideRoadState passes departure guidance on to the driver.
     */
    public void onUpdateDepartureGuidance(boolean hasReachDepartureForOrigin, boolean hasLandmark) {
        AppLogger.debug(TAG, stateType + ": onUpdateDepartureGuidance departure show " + hasReachDepartureForOrigin
                + " ,landmark has " + hasLandmark);
    }

    /**
     * Forwards every position with no route-match check and ignores guideStatus. FollowRoadState
     * and GuideRoadState replace this with filtered guide-view updates.
     */
    public void onChangedPosition(final PositionInfo positionInfo, NTGuidanceListener.NTGuideStatus guideStatus) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onChangedPosition(positionInfo);

            }
        });
    }

    /**
     * The landmark, text guidance and weather defaults only log. GuideRoadState is the one state
     * that forwards them.
     */
    public void onUpdateLandmarkInformation(final List<NTGuideLandmarkInfo> landmarks) {
        AppLogger.debug(TAG, stateType + ": onUpdateLandmarkInformation");
    }

    public void onUpdateTextGuidance(final int distance, final String nextIntersectionName) {
        AppLogger.debug(TAG, stateType + ": onUpdateTextGuidance distance is " + distance
                + " ,description is " + nextIntersectionName);
    }

    public void onUpdatedDestinationWeather(NTWeatherForecastInfo info) {
        AppLogger.debug(TAG, stateType + ": onUpdatedDestinationWeatherGuidanceInfo");
    }

    public void onUpdatedSuddenRain(NTWeatherSuddenRainInfo info) {
        AppLogger.debug(TAG, stateType + ": onUpdatedSuddenRainWeatherInfo");
    }

    public void onUpdatedWeatherAlert(NTWeatherAlertInfo alertInfo) {
        AppLogger.debug(TAG, stateType + ": onUpdatedWeatherAlertInfo");
    }

    /**
     * Change to target state; failures are only logged.
     */
    final void changeState(LibraStateType changeState) {
        try {
            context.getStateHandler().changeState(changeState);
        } catch (LibraServiceInvalidException | LibraServiceException e) {
            AppLogger.error(TAG, stateType + ": changeState: ", e);
        }
    }

    /**
     * No subclass overrides the GPS log, media and location-availability callbacks, so these
     * StateNotifier calls happen in every state.
     */
    public void onBindGpsLogService() {
        AppLogger.debug(TAG, stateType + ": onBindGpsLogService");
        StateNotifier.bindGpsLogService(context);
    }

    public void onCancelledPlayMedia(NTPlayMedia playMedia) {
        AppLogger.debug(TAG, stateType + ": onCancelledPlayMedia play media is " + playMedia);
        StateNotifier.cancelPlayMedia(context, playMedia);
    }

    public void onChangedLocationAvailability(LibraLocationType locationType, boolean isAvailable) {
        AppLogger.debug(TAG, stateType + ": onChangedLocationAvailability location type is " + locationType
                + ", available is " + isAvailable);
        StateNotifier.notifyLocationAvailability(context, locationType, isAvailable);
    }

    /**
     * Runs in Normal directly and in FollowRoad before its restart. GuidePause and GuideRoad
     * override it to do nothing.
     */
    public void onCompletedChangeRoadType(final LibraRoadType roadType) {
        AppLogger.debug(TAG, stateType + ":onCompletedChangeRoadType road type is " + roadType);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onCompletedChangeRoadType(roadType);
            }
        });
        // Voice is disabled after the driver callback is handed over. GuideRoadState's off-route
        // reroute request depends on voice being disabled.
        context.setVoiceEnabled(false);
    }

    /**
     * Log-only default. FollowRoadState is the state that acts on it.
     */
    public void onEndFollowRoadNavigation() {
        AppLogger.debug(TAG, stateType + ": onEndFollowRoadNavigation");
    }

    /**
     * Log-only default. GuideRoadState and GuidePauseState override it to tear guidance down.
     */
    public void onEndGuideRoadNavigation(int errorNo) {
        AppLogger.debug(TAG, stateType + ": onEndGuideRoadNavigation reason is " + errorNo);
    }

    public void onEndRequestReasonSuggestingReroute(NTRouteCheckResult routeCheckResult) {
        AppLogger.debug(TAG, stateType + ": onEndRequestReasonSuggestingReroute is " + routeCheckResult);
    }

    /**
     * Not overridden anywhere, so the driver hears of the GPS start error in every state.
     */
    public void onErrorGpsUpdateStarted() {
        AppLogger.debug(TAG, stateType + ": onErrorGpsUpdateStarted");
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onErrorGpsUpdateStarted();
            }
        });
    }

    /**
     * Final, so every state screens commands the same way. notifyFailure runs both when the
     * current state rejects the command and when execute returns false. On success nothing more
     * happens here.
     */
    public final void executeStateCommand(GuidanceCommand command) {
        AppLogger.debug(TAG, stateType + ": onExecuteStateCommand command is : " + command.getClass().getSimpleName());
        if (!command.isAcceptableIn(stateType)) {
            // current state not allow receive command.
            command.notifyFailure(context);
            return;
        }
        boolean result = command.execute(context);
        if (!result) {
            command.notifyFailure(context);
            return;
        }
    }

    public void onFailedCacheMFormat(int reason, String description) {
        AppLogger.debug(TAG, ":onFailedCacheMFormat error is " + reason + ", error message is " + description);
        StateNotifier.notifyCacheFormatFailure(context, reason, description);
    }

    /**
     * Both failed-change handlers send the same driver call and disable voice. FollowRoadState and
     * NormalState override only the search-route variant, to take the completed path instead.
     */
    public void onFailedChangeRoadType(final LibraRoadType roadType, final int errorNo) {
        AppLogger.debug(TAG, stateType + ":onFailedChangeRoadType road type is " + roadType
                + " , error is " + errorNo);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedChangeRoadType(roadType, errorNo);
            }
        });
        context.setVoiceEnabled(false);
    }

    public void onFailedChangeRoadTypeSearchRoute(final LibraRoadType roadType, final int errorNo) {
        AppLogger.debug(TAG, stateType + ": onFailedChangeRoadTypeSearchRoute road roadType is " + roadType
                + ", error is " + errorNo);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedChangeRoadType(roadType, errorNo);
            }
        });
        context.setVoiceEnabled(false);
    }

    public void onFinishedPlayMedia(NTPlayMedia playMedia) {
        AppLogger.debug(TAG, stateType + ": onFinishedPlayMedia play media is " + playMedia);
        StateNotifier.finishPlayMedia(context, playMedia);
    }

    /**
     * Not overridden, so the timeout reaches the driver in every state.
     */
    public void onLocationTimeout(final boolean lastFixed) {
        AppLogger.debug(TAG, stateType + ": onLocationTimeout location fixed is " + lastFixed);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onLocationTimeout(lastFixed);
            }
        });
    }

    /**
     * Log-only default. Only GuideRoadState reacts, by moving to GuidePause.
     */
    public void onPausedNavigation(final int languageIndex, final int errorNo) {
        AppLogger.debug(TAG, stateType + ": onPausedNavigation floor index is " + languageIndex
                + " ,reason is " + errorNo);
    }

    public void onRequestBackToOnlineRoute(final NTRouteSection routeSection) {
        AppLogger.debug(TAG, stateType + ": onRequestBackToOnlineRoute section is " + routeSection);
    }

    public void onRequestRouteCheck(final RouteRequest request) {
        AppLogger.debug(TAG, stateType + ": onRequestRouteCheck param is " + request);
    }

    /**
     * Log-only default. Only GuidePauseState resumes, by moving back to GuideRoad.
     */
    public void onResumeNavigation(final int languageIndex) {
        AppLogger.debug(TAG, stateType + ": onResumeNavigation floor index is " + languageIndex);
    }

    public void onRouteMatchStatusChanged(LibraRouteMatchStatus status) {
        AppLogger.debug(TAG, stateType + ": onRouteMatchStatusChanged status is " + status);
    }

    public void onSkippedPlayMedia(NTPlayMedia playMedia) {
        AppLogger.debug(TAG, stateType + ": onSkippedPlayMedia play media is " + playMedia);
        StateNotifier.skipPlayMedia(context, playMedia);
    }

    /**
     * Only NormalState overrides the two start callbacks, so a start request arriving in any other
     * state is only logged.
     */
    public void onStartFollowRoadNavigation(RouteSearchResult routeSearchResult) {
        AppLogger.debug(TAG, stateType + ": onStartFollowRoadNavigation");
    }

    public void onStartGuideRoadNavigation(RouteSearchResult routeSearchResult) {
        AppLogger.debug(TAG, stateType + ": onStartGuideRoadNavigation");
    }

    public void onStartedPlayMedia(NTPlayMedia playMedia) {
        AppLogger.debug(TAG, stateType + ": onStartedPlayMedia play media is " + playMedia);
        StateNotifier.startPlayMedia(context, playMedia);
    }

    public void onStartedPlayMediaFile(NTPlayMedia.MediaSource mediaSource) {
        AppLogger.debug(TAG, stateType + ": onStartedPlayMediaFile play media file is " + mediaSource);
        StateNotifier.startPlayMediaFile(context, mediaSource);
    }
}
