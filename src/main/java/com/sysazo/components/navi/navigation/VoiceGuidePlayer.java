/*
 * Builds playable voice-guidance media lists from guidance phrases, using TTS data or prerecorded
 * media depending on navigation.isTtsEnabled(). For TTS it reads the current route's section and
 * datum under the route lock and passes them, with the guidance route match result, to
 * NTPlayMediaGuideTts. playPhrases checks the TTS cache; if audio is missing it synthesizes it on
 * a single background thread and waits up to a timeout. It then reports onPhrasesReady or onFailed
 * on the main thread. shutdown stops the executor.
 */
package com.sysazo.components.navi.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceManager;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsControllerListener;
import com.sysazo.components.texttospeech.NTTtsParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/* package */ class VoiceGuidePlayer {

    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    interface PhraseCallback {
        void onPhrasesReady(ArrayList<NTPlayMedia> list);

        /** 准备发声指导失败 */
        void onFailed();
    }

    private final Context context;
    private final NTNavigation navigation;
    /**
     * Single thread, so synthesis requests from playPhrases run one at a time in submission order.
     */
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /* package */ VoiceGuidePlayer(Context context, NTNavigation navigation) {
        this.context = context;
        this.navigation = navigation;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /* package */ ArrayList<NTPlayMedia> createFixedGuideMedia(NTFixedGuideType fixedGuideType) {
        // Returns null when there is no guidance manager, no phrase, or, in non-TTS mode, no media
        // loader.
        NTNvGuidanceManager guidanceManager = navigation.getGuidanceManager();
        if (guidanceManager == null) {
            return null;
        }

        Object[] phrases = guidanceManager.createFixedGuidePhrase(fixedGuideType.getId());
        if (phrases == null || phrases.length == 0) {
            return null;
        }

        if (navigation.isTtsEnabled()) {
            final NTRouteSection section;
            final NTDatum datum;
            // The lock is held only while reading the route and is always released in finally.
            navigation.lockRouteFacade();
            try {
                RouteData route = navigation.getCurrentRoute();
                section = (route != null) ? route.getRouteSection() : null;
                // With no current route, section is null and the datum falls back to TOKYO.
                datum = (route == null) ? NTDatum.TOKYO : route.getDatum();
            } finally {
                navigation.unlockRouteFacade();
            }

            // In TTS mode the phrases are cast to the TTS phrase type; any other array type throws
            // ClassCastException here.
            NTPlayMediaGuideTts.PhraseData[] data = NTPlayMediaGuideTts.applyRouteContext(
                    (NTPlayMediaGuideTts.PhraseData[]) phrases,
                    section, datum, navigation.getGuidanceRouteMatchResult());
            return NTPlayMediaGuideTts.createPlayMediaList(context, data, navigation.getGuideIndexOffset());
        } else {
            NTMediaLoader loader = navigation.getMediaLoader();
            return loader != null ? NTPlayMediaGuide.createList(loader, (NTPlayMediaGuide.PhraseData[]) phrases) : null;
        }
    }

    /** 创建语音指导 */
    /* package */ ArrayList<NTPlayMedia> createMediaFor(Object[] phrases) {
        // An empty array returns null; a null array throws NullPointerException.
        if (phrases.length == 0) {
            return null;
        }

        if (navigation.isTtsEnabled()) {
            // Arrays of the wrong phrase type for the current mode fall through and return null.
            if (phrases instanceof NTPlayMediaGuideTts.PhraseData[]) {
                NTPlayMediaGuideTts.PhraseData[] obtainedPhrases = (NTPlayMediaGuideTts.PhraseData[]) phrases;
                // Blocks the calling thread for up to 10 seconds while cache-invalidating online
                // phrases are synthesized.
                preloadPhrases(obtainedPhrases, 10);
                NTPlayMediaGuideTts.PhraseData[] adjusted = adjustForSpotTiming(obtainedPhrases);

                final NTRouteSection section;
                final NTDatum datum;
                navigation.lockRouteFacade();
                try {
                    RouteData route = navigation.getCurrentRoute();
                    section = (route != null) ? route.getRouteSection() : null;
                    datum = (route == null) ? NTDatum.TOKYO : route.getDatum();
                } finally {
                    navigation.unlockRouteFacade();
                }

                NTPlayMediaGuideTts.PhraseData[] processed = NTPlayMediaGuideTts.applyRouteContext(adjusted,
                        section, datum, navigation.getGuidanceRouteMatchResult());
                return NTPlayMediaGuideTts.createPlayMediaList(context, processed, navigation.getGuideIndexOffset());
            }
        } else {
            if (phrases instanceof NTPlayMediaGuide.PhraseData[] && navigation.getMediaLoader() != null) {
                return NTPlayMediaGuide.createList(navigation.getMediaLoader(), (NTPlayMediaGuide.PhraseData[]) phrases);
            }
        }
        return null;
    }

    /**
     * Returns the spot-description-timed copy only when the guidance manager reports spot timing;
     * otherwise returns the input.
     */
    private NTPlayMediaGuideTts.PhraseData[] adjustForSpotTiming(NTPlayMediaGuideTts.PhraseData[] data) {
        // 判断目标短语播报位置是否为景点说明播报位置
        boolean spotCheck = navigation.getGuidanceManager().isSpotDescriptionGuideTiming(data);
        if (spotCheck) {
            return NTPlayMediaGuideTts.applySpotDescriptionTiming(data);
        }
        return data;
    }

    /**
     * Used for every outcome where nothing will be played.
     */
    private Runnable completeRunnable(PhraseCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        };
    }

    /* package */ void playPhrases(NTTtsPhraseData[] datas, int timeout_sec,
                                   PhraseCallback callback) {
        // Even the immediate failure is posted, so the callback never runs synchronously inside
        // this call.
        if (!navigation.isTtsEnabled() || datas.length == 0) {
            mainHandler.post(completeRunnable(callback));
            return;
        }

        final NTTtsParameter[] parameters = toTtsParameters(datas);
        // If every phrase is already cached, playback is posted directly without using the
        // executor.
        if (allSynthesized(parameters)) {
            mainHandler.post(playPhraseRunnable(datas, callback));
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks the executor thread for up to timeout_sec. The cache is checked again
                // because a timeout or a synthesis error can leave audio missing.
                synthesizeAndWait(parameters, timeout_sec);
                if (allSynthesized(parameters)) {
                    mainHandler.post(playPhraseRunnable(datas, callback));
                } else {
                    mainHandler.post(completeRunnable(callback));
                }
            }
        });
    }

    private Runnable playPhraseRunnable(final NTTtsPhraseData[] datas, final PhraseCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                // Wraps all the given phrases into a single PhraseData whose other fields are zero
                // or empty.
                NTPlayMediaGuideTts.PhraseData[] data = {new NTPlayMediaGuideTts.PhraseData(0, 0,
                        new int[0], new int[0], datas, new NTTtsPhraseData[0])};

                ArrayList<NTPlayMedia> playMedias = NTPlayMediaGuideTts.createPlayMediaList(
                        context, data, navigation.getGuideIndexOffset());
                if (playMedias != null && !playMedias.isEmpty()) {
                    callback.onPhrasesReady(playMedias);
                } else {
                    callback.onFailed();
                }
            }
        };
    }

    /**
     * Integer.MIN_VALUE marks an unset field. Type falls back to 0, and volume, speed, pitch and
     * depth keep the NTTtsParameter defaults.
     */
    private static NTTtsParameter[] toTtsParameters(NTTtsPhraseData[] datas) {
        NTTtsParameter[] parameters = new NTTtsParameter[datas.length];
        for (int i = 0; i < datas.length; i++) {
            NTTtsPhraseData data = datas[i];
            NTTtsParameter param = new NTTtsParameter(
                    data.getType() == Integer.MIN_VALUE ? 0 : data.getType(),
                    data.getPhrase(),
                    data.getLocation());
            if (data.getVolume() != Integer.MIN_VALUE) {
                param.setVolume(data.getVolume());
            }
            if (data.getSpeed() != Integer.MIN_VALUE) {
                param.setSpeed(data.getSpeed());
            }
            if (data.getPitch() != Integer.MIN_VALUE) {
                param.setPitch(data.getPitch());
            }
            if (data.getDepth() != Integer.MIN_VALUE) {
                param.setDepth(data.getDepth());
            }
            if (data.isCacheInvalidation()) {
                param.setCacheInvalidation(true);
            }
            // An empty advertiser is not passed on.
            if (!data.getAdvertiser().isEmpty()) {
                param.setAdvertiser(data.getAdvertiser());
            }
            parameters[i] = param;
        }
        return parameters;
    }

    /**
     * An empty array counts as fully synthesized.
     */
    private static boolean allSynthesized(NTTtsParameter[] parameters) {
        for (NTTtsParameter param : parameters) {
            if (!NTTtsController.getInstance().isCached(param)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only online TTS phrases flagged for cache invalidation are resynthesized here; null entries
     * are skipped. The call does nothing for empty input or a non-positive timeout.
     */
    private static void preloadPhrases(NTPlayMediaGuideTts.PhraseData[] datas, int timeout_sec) {
        if (datas.length == 0 || timeout_sec <= 0) {
            return;
        }

        List<NTTtsPhraseData> list = new ArrayList<NTTtsPhraseData>();
        for (NTPlayMediaGuideTts.PhraseData data : datas) {
            if (data == null) {
                continue;
            }
            NTTtsPhraseData[] datas2 = data.getOnlineTtsPhraseData();
            if (datas2 == null) {
                continue;
            }
            for (NTTtsPhraseData ttsData : datas2) {
                if (ttsData != null && ttsData.isCacheInvalidation()) {
                    list.add(ttsData);
                }
            }
        }

        NTTtsParameter[] parameters = toTtsParameters(
                list.toArray(new NTTtsPhraseData[list.size()]));
        synthesizeAndWait(parameters, timeout_sec);
    }

    private static void synthesizeAndWait(final NTTtsParameter[] parameters, final int timeout_sec) {
        // One count per parameter: cached ones count down at once, others on completion or error.
        // For example, with 3 parameters and 1 cached, the latch drops to 2 immediately, and await
        // returns after both callbacks fire or at the timeout.
        final CountDownLatch latch = new CountDownLatch(parameters.length);
        for (NTTtsParameter parameter : parameters) {
            if (NTTtsController.getInstance().isCached(parameter)) {
                latch.countDown();
            } else {
                NTTtsController.getInstance().synthesize(parameter, new NTTtsControllerListener() {
                    @Override
                    public void onError(NTTtsParameter ntTtsParameter, NTTtsSynthesizeError ntTtsSynthesizeError) {
                        latch.countDown();
                    }

                    @Override
                    public void onComplete(NTTtsParameter ntTtsParameter) {
                        latch.countDown();
                    }
                });
            }
        }
        try {
            // The await result and any interruption are ignored; callers check the cache
            // themselves afterwards.
            latch.await(timeout_sec, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
    }

    /* package */ void shutdown() {
        // Already queued tasks still run, but a later playPhrases that needs synthesis is rejected
        // by the executor.
        this.executor.shutdown();
    }


}
