/*
 * Wraps one native guidance engine instance behind a handle created by the constructor. Each
 * public method forwards to a native method with that handle, adding at most a null guard or a
 * lookup of native pointers. Routes enter through setRoute or updateRoute as the native pointers
 * of RouteData and its NTNvGuidanceResult. Positions enter through setCurrentPosition, which fills
 * an NTGuidanceRouteMatchResult; createGuidancePhrase then returns the phrases due at that
 * position. Setters such as the route check cycle, language and weather types only change the
 * engine's settings, and the matching query methods read the engine's answer back.
 */
package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteData;

import java.util.List;

/**
 * Java side of the native guidance engine that navigation runs a route through: it holds the
 * engine handle, hands the route, position and settings to it and reads phrases, texts and
 * weather guidance back. The TTS switch is kept on this side as well, since the navigation reads it
 * back for every phrase it builds.
 */
public class NTNvGuidanceManager {

    static {
        // Runs once when the class is first initialized, before any native call, loading the two
        // libraries in this order; if either is missing, initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("GuidanceEngine");
        System.loadLibrary("NvGuidanceEngine");
    }

    /**
     * Set once by the constructor and passed as the first argument of every native call.
     */
    private long nativeHandle;
    /**
     * Java copy of the TTS switch, false by default; only setEnableTTS writes it, and it also
     * tells the engine, so the two agree while that is the only path used.
     */
    private boolean enableTTS;

    public NTNvGuidanceManager() {
        // Each manager creates its own engine instance on the native side.
        nativeHandle = ndkCreate();
    }

    public int getStaticVoiceStartId() {
        return ndkGetStaticVoiceStartId(nativeHandle);
    }

    public int getNamedVoiceStartId() {
        return ndkGetNamedVoiceStartId(nativeHandle);
    }

    public void setWeatherGuidanceUpdateEnabled(boolean enabled) {
        ndkSetWeatherGuidanceUpdateEnabled(nativeHandle, enabled);
    }

    public void setGuidePhraseEnable(int phraseType, boolean enabled) {
        ndkSetGuidePhraseEnable(nativeHandle, phraseType, enabled);
    }

    /**
     * Drops the route and guidance data the engine holds; setRoute must run again before guiding.
     */
    public void resetRouteAndGuideDataPath() {
        ndkResetRouteAndGuideDataPath(nativeHandle);
    }

    public int getTargetScenicID() {
        return ndkGetTargetScenicId(nativeHandle);
    }

    public boolean isNotificationTiming(Object[] phrases) {
        return ndkIsNotificationTiming(nativeHandle, phrases);
    }

    public int getDistanceForGuidance(Object[] phrases) {
        return ndkGetDistanceForGuidance(nativeHandle, phrases);
    }

    public String getNotificationText(NTNvGuidanceResult guidanceResult, int targetGpIndex, Object[] phrases) {
        // A null guidance result yields a null text without calling the engine.
        if (guidanceResult == null) {
            return null;
        }
        return ndkGetNotificationText(nativeHandle, guidanceResult.getGuidanceResultPointer(), targetGpIndex, phrases);
    }

    public void setVelocityTuningGuidanceEnable(boolean enabled) {
        ndkSetVelocityTuningGuidanceEnable(nativeHandle, enabled);
    }

    public void setGoalPassDistance(int distance) {
        ndkSetGoalPassDistance(nativeHandle, distance);
    }

    public void setRoutePosition(NTRoutePosition position) {
        // A null position is ignored, so the engine keeps whatever position it had before.
        if (position == null) {
            return;
        }
        ndkSetRoutePosition(nativeHandle, position.getSubRouteIndex(), position.getLinkIndex(), position.getCoordIndex());
    }

    /**
     * @return 0 when the engine took the route, otherwise the engine's error code
     */
    public int setRoute(RouteData route, boolean keepGuide, boolean voice) {
        // The route must be non-null because it is dereferenced. A route without a guidance result
        // sends 0 as the guidance pointer, and so does one whose result was destroyed, since
        // destroy zeroes that pointer.
        final NTNvGuidanceResult guidance = route.getGuidanceResult();
        return ndkSetRoute(nativeHandle, route.getRouteResultPointer(),
                guidance == null ? 0 : guidance.getGuidanceResultPointer(), keepGuide, voice);
    }

    public boolean updateRoute(RouteData route) {
        // Sends the same pointers as setRoute, with 0 for a missing guidance result, but without
        // the keep-guide and voice flags; the result is the engine's boolean.
        final NTNvGuidanceResult guidance = route.getGuidanceResult();
        return ndkUpdateRoute(nativeHandle, route.getRouteResultPointer(),
                guidance == null ? 0 : guidance.getGuidanceResultPointer());
    }

    public boolean isDepatureGuidance(int gpIndex, int gpDistance) {
        return ndkIsDepartureGuidance(nativeHandle, gpIndex, gpDistance);
    }

    public NTRouteCompareResult compareRoute(RouteData current, RouteData other) {
        // Both routes must be non-null; only their route result pointers reach the engine.
        return ndkCompareRoute(nativeHandle, current.getRouteResultPointer(), other.getRouteResultPointer());
    }

    public boolean setNightViewGuideTimeRange(int startTime, int endTime) {
        return ndkSetNightViewGuideTimeRange(nativeHandle, startTime, endTime);
    }

    public void setEnableTTS(boolean enabled) {
        // The Java copy is updated first, so isEnableTTS and the phrase builders see the new value
        // even while the native call is running.
        this.enableTTS = enabled;
        ndkSetEnableTts(nativeHandle, enabled);
    }

    public boolean isEnableTTS() {
        // Answers from the Java copy without asking the engine.
        return enableTTS;
    }

    public int getMaxSpeed() {
        return ndkGetMaxSpeed(nativeHandle);
    }

    public void setRouteCheckCycle(int seconds) {
        ndkSetRouteCheckCycle(nativeHandle, seconds);
    }

    public void setGuideLanguage(String languageCode) {
        ndkSetGuideLanguage(nativeHandle, languageCode);
    }

    /**
     * @return true when the route check (searching the route on from the position) is due: once each
     * cycle set by setRouteCheckCycle
     */
    public boolean isRouteCheckRequestCycle() {
        return ndkIsRouteCheckRequestCycle(nativeHandle);
    }

    public boolean isWeatherGuidanceRequestCycle() {
        return ndkIsWeatherGuidanceRequestCycle(nativeHandle);
    }

    public NTWeatherRequestParam getWeatherGuidanceRequestParam(boolean force, boolean destinationOnly) {
        return ndkGetWeatherGuidanceRequestParam(nativeHandle, force, destinationOnly);
    }

    public void setWeatherGuidanceType(int types) {
        ndkSetWeatherGuidanceType(nativeHandle, types);
    }

    public void updateWeatherGuidanceInfo(NTRouteWeatherInformation info) {
        ndkUpdateWeatherGuidanceInfo(nativeHandle, info);
    }

    public NTWeatherForecastInfo getUpdatedDestinationWeatherGuidanceInfo() {
        return ndkGetUpdatedDestinationWeatherGuidanceInfo(nativeHandle);
    }

    public NTWeatherAlertInfo getUpdatedWeatherAlertGuidanceInfo() {
        return ndkGetUpdatedWeatherAlertGuidanceInfo(nativeHandle);
    }

    public NTWeatherSuddenRainInfo getUpdatedSuddenRainWeatherGuidanceInfo() {
        return ndkGetUpdatedSuddenRainWeatherGuidanceInfo(nativeHandle);
    }

    /**
     * Runs the guidance for the matched position; the engine writes its answer into {@code result}.
     */
    public void setCurrentPosition(String positioningData, String routeMatchResult, NTGuidanceRouteMatchResult result) {
        // The engine writes into the given result object, so the caller reads the match from it
        // after this returns, and createGuidancePhrase afterwards works on this position.
        ndkSetCurrentPosition(nativeHandle, positioningData, routeMatchResult, result);
    }

    public boolean getGuideDLVoiceEnable() {
        return ndkGetGuideDlVoiceEnable(nativeHandle);
    }

    public String getCurrentGuideText(NTNvGuidanceResult guidanceResult, boolean departureGuidance, int gpIndex, int gpDistance) {
        // A null guidance result yields a null text without calling the engine.
        if (guidanceResult == null) {
            return null;
        }
        return ndkGetCurrentGuideText(nativeHandle, guidanceResult.getGuidanceResultPointer(), departureGuidance, gpIndex, gpDistance);
    }

    public List<NTTtsPhraseData> referenceGuidanceVoice(int goalDistance, int distance, boolean departure) {
        return ndkReferenceGuidanceVoice(nativeHandle, goalDistance, distance, departure);
    }

    public int[] getDepatureLandmarkInfo(int gpIndex, int distance) {
        return ndkGetDepartureLandmarkInfo(nativeHandle, gpIndex, distance);
    }

    /**
     * @return the phrases of a fixed guide: TTS phrase data while TTS is on, voice keys otherwise
     */
    public Object[] createFixedGuidePhrase(int fixedGuideId) {
        // Passes the Java TTS flag. For example, after setEnableTTS(false) the next fixed guide
        // comes back as voice keys rather than TTS phrase data.
        return ndkCreateFixedGuidePhrase(nativeHandle, fixedGuideId, enableTTS);
    }

    /**
     * @return the phrases due at the position last given to setCurrentPosition (same forms as
     * createFixedGuidePhrase), or null when nothing is due
     */
    public Object[] createGuidancePhrase() {
        // Uses the same TTS flag as createFixedGuidePhrase, so both phrase builders always agree
        // on the form.
        return ndkCreateGuidancePhrase(nativeHandle, enableTTS);
    }

    public boolean isSpotDescriptionGuideTiming(Object[] phrases) {
        return ndkIsSpotDescriptionGuideTiming(nativeHandle, phrases);
    }

    /**
     * Each native method takes the engine handle first. The JNI symbols are bound by package,
     * class and method name, so renaming any of these breaks the link with UnsatisfiedLinkError on
     * the first call.
     */
    private native long ndkCreate();

    private native int ndkGetStaticVoiceStartId(long handle);

    private native int ndkGetNamedVoiceStartId(long handle);

    private native void ndkSetWeatherGuidanceUpdateEnabled(long handle, boolean enabled);

    private native void ndkSetGuidePhraseEnable(long handle, int phraseType, boolean enabled);

    private native void ndkResetRouteAndGuideDataPath(long handle);

    private native int ndkGetTargetScenicId(long handle);

    private native boolean ndkIsNotificationTiming(long handle, Object[] phrases);

    private native int ndkGetDistanceForGuidance(long handle, Object[] phrases);

    private native String ndkGetNotificationText(long handle, long guidanceResult, int targetGpIndex, Object[] phrases);

    private native void ndkSetVelocityTuningGuidanceEnable(long handle, boolean enabled);

    private native void ndkSetGoalPassDistance(long handle, int distance);

    private native void ndkSetRoutePosition(long handle, int subRouteIndex, int linkIndex, int coordIndex);

    /**
     * A guidance result pointer of 0 stands for "no guidance data", as setRoute sends when the
     * route has none.
     */
    private native int ndkSetRoute(long handle, long routeResult, long guidanceResult, boolean keepGuide, boolean voice);

    private native boolean ndkUpdateRoute(long handle, long routeResult, long guidanceResult);

    private native boolean ndkIsDepartureGuidance(long handle, int gpIndex, int gpDistance);

    private native NTRouteCompareResult ndkCompareRoute(long handle, long currentRoute, long otherRoute);

    private native boolean ndkSetNightViewGuideTimeRange(long handle, int startTime, int endTime);

    private native void ndkSetEnableTts(long handle, boolean enabled);

    private native int ndkGetMaxSpeed(long handle);

    private native void ndkSetRouteCheckCycle(long handle, int seconds);

    private native void ndkSetGuideLanguage(long handle, String languageCode);

    private native boolean ndkIsRouteCheckRequestCycle(long handle);

    private native boolean ndkIsWeatherGuidanceRequestCycle(long handle);

    private native NTWeatherRequestParam ndkGetWeatherGuidanceRequestParam(long handle, boolean force, boolean destinationOnly);

    private native void ndkSetWeatherGuidanceType(long handle, int types);

    private native void ndkUpdateWeatherGuidanceInfo(long handle, NTRouteWeatherInformation info);

    private native NTWeatherForecastInfo ndkGetUpdatedDestinationWeatherGuidanceInfo(long handle);

    private native NTWeatherAlertInfo ndkGetUpdatedWeatherAlertGuidanceInfo(long handle);

    private native NTWeatherSuddenRainInfo ndkGetUpdatedSuddenRainWeatherGuidanceInfo(long handle);

    private native void ndkSetCurrentPosition(long handle, String positioningData, String routeMatchResult, NTGuidanceRouteMatchResult result);

    private native boolean ndkGetGuideDlVoiceEnable(long handle);

    private native String ndkGetCurrentGuideText(long handle, long guidanceResult, boolean departureGuidance, int gpIndex, int gpDistance);

    private native List<NTTtsPhraseData> ndkReferenceGuidanceVoice(long handle, int goalDistance, int distance, boolean departure);

    private native int[] ndkGetDepartureLandmarkInfo(long handle, int gpIndex, int distance);

    private native Object[] ndkCreateFixedGuidePhrase(long handle, int fixedGuideId, boolean tts);

    private native Object[] ndkCreateGuidancePhrase(long handle, boolean tts);

    private native boolean ndkIsSpotDescriptionGuideTiming(long handle, Object[] phrases);
}
