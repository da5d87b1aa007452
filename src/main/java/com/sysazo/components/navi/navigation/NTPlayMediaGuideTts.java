/*
 * Builds TTS guidance media from phrase data and plays each item through a temporary file.
 * createPlayMediaList turns each PhraseData into one media, preferring online phrases over offline
 * ones and dropping empty ones. applyRouteContext and applySpotDescriptionTiming adjust the phrase
 * data before that. At play time getSource fetches an item's synthesized bytes, writes them to a
 * cache file, opens it, deletes the file and hands over the descriptor. Opened streams stay listed
 * until release closes them, so release must follow playback.
 */
package com.sysazo.components.navi.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音声合成（TTS）で再生する案内音声. 各アイテムは合成済みの音声データで、再生時にキャッシュから
 * 一時ファイルに書き出して渡す.
 */
class NTPlayMediaGuideTts extends NTPlayMediaGuide {

    private final Context context;
    /**
     * Phrase texts are kept in the same order as items, one for each kept phrase.
     */
    private final List<String> texts = new ArrayList<>();
    /**
     * These are the streams opened by getSource. They must stay open while the player reads their
     * descriptors, and only release closes them.
     */
    private final List<FileInputStream> openedStreams = new ArrayList<>();

    private NTPlayMediaGuideTts(Context context, PhraseData phraseData, NTTtsPhraseData[] phrases) {
        super();
        this.context = context;
        this.priority = toMediaPriority(phraseData.getPriority());
        this.vibrationPattern = toVibrationPattern(phraseData.getVibPattern());
        this.mediaType = MediaType.MEDIA_TYPE_GUIDANCE;
        for (NTTtsPhraseData phrase : phrases) {
            // Null phrases and empty texts are skipped together, so items and texts stay in step.
            // A media can end up with no items at all.
            if (phrase == null || TextUtils.isEmpty(phrase.getPhrase())) {
                continue;
            }
            items.add(toTtsParameter(phrase));
            texts.add(phrase.getPhrase());
        }
    }

    /**
     * 合成できたフレーズのメディア一覧. オンラインの合成データがなければオフラインのものを使う.
     *
     * @return 再生できるメディアがなければnull
     */
    static ArrayList<NTPlayMedia> createPlayMediaList(Context context, PhraseData[] phraseDataList, int guideIndexOffset) {
        // Null or empty input gives null, and so does a run with no playable media; an empty list
        // is never returned.
        if (phraseDataList == null || phraseDataList.length == 0) {
            return null;
        }
        final ArrayList<NTPlayMedia> mediaList = new ArrayList<>();
        for (PhraseData data : phraseDataList) {
            if (data == null) {
                continue;
            }
            NTTtsPhraseData[] phrases = data.getOnlineTtsPhraseData();
            // Offline data replaces online data only when the online data is null or empty; the
            // two are not merged. Example: online [] with offline [a] gives a media built from a.
            if (phrases == null || phrases.length == 0) {
                phrases = data.getOfflineTtsPhraseData();
            }
            if (phrases == null || phrases.length == 0) {
                continue;
            }
            final NTPlayMediaGuideTts media = new NTPlayMediaGuideTts(context, data, phrases);
            // A media whose phrases all had empty text is dropped here.
            if (media.getItemCount() > 0) {
                mediaList.add(media);
            }
        }
        return mediaList.isEmpty() ? null : mediaList;
    }

    /**
     * 目的地の定型フレーズ（「目的地付近です。」など）を、ルートの目的地の案内名称に置き換える.
     * 置き換えたフレーズの座標は案内名称の事前合成（NTNavigation.speakSpot）と同じく世界測地系.
     */
    static PhraseData[] applyRouteContext(PhraseData[] data, NTRouteSection section, NTDatum datum,
                                          NTGuidanceRouteMatchResult matchResult) {
        // The input comes back unchanged when nothing can be replaced. When phrases are replaced,
        // the same array is changed in place and returned.
        if (data == null || section == null) {
            return data;
        }
        final NTRouteSpot destination = section.getDestinationSpot();
        if (destination == null || TextUtils.isEmpty(destination.getGuidanceSpotName())) {
            return data;
        }
        // The new phrase is the guidance name followed by the fixed suffix, the same form as the
        // fixed destination phrase.
        final String destinationPhrase = destination.getGuidanceSpotName() + "付近です。";
        // 定型の目的地フレーズと同じなら合成済みの音声を使うので置き換えない
        if (NTVoiceDestinationType.phraseOf(destinationPhrase) != null) {
            return data;
        }
        final NTGeoLocation location = destination.getSpotLocation() == null ? null : destination.getSpotLocation().getLocation();
        // The location is converted only when the datum is TOKYO. Otherwise it is used as it is,
        // and it is null when the spot has no location.
        final NTGeoLocation changedLocation = location != null && datum == NTDatum.TOKYO ? NTLocationUtil.changedLocationWGS(location) : location;
        for (PhraseData phraseData : data) {
            // Only online phrase data is rewritten; offline phrases keep the fixed destination
            // wording.
            if (phraseData == null || phraseData.onlineTtsPhraseData == null) {
                continue;
            }
            final NTTtsPhraseData[] phrases = phraseData.onlineTtsPhraseData;
            for (int i = 0; i < phrases.length; i++) {
                final NTTtsPhraseData phrase = phrases[i];
                // Only phrases matching the normal destination type are replaced. Other
                // destination types and other phrases stay as they are.
                if (phrase != null && NTVoiceDestinationType.phraseOf(phrase.getPhrase()) == NTVoiceDestinationType.DESTINATION_TYPE_NORMAL) {
                    // The new phrase copies every other field, so volume, speed, pitch, depth,
                    // cache flag, advertiser and notification text are kept.
                    phrases[i] = new NTTtsPhraseData(phrase.getType(), destinationPhrase, changedLocation,
                            phrase.getVolume(), phrase.getSpeed(), phrase.getPitch(), phrase.getDepth(),
                            phrase.isCacheInvalidation(), phrase.getAdvertiser(), phrase.getNotificationGuideText());
                }
            }
        }
        return data;
    }

    /**
     * スポット説明の位置にあたるフレーズは、再生中の案内を遮らずにその後に再生する（WAIT）.
     */
    static PhraseData[] applySpotDescriptionTiming(PhraseData[] data) {
        if (data == null) {
            return null;
        }
        // A new array of new PhraseData is returned and the input is left unchanged. The phrase
        // arrays inside are shared, not copied.
        final PhraseData[] result = new PhraseData[data.length];
        for (int i = 0; i < data.length; i++) {
            final PhraseData phraseData = data[i];
            // Each non-null entry gets priority 3 and keeps its vib pattern, types, keys and both
            // phrase arrays. Null entries stay null.
            result[i] = phraseData == null ? null : new PhraseData(3, phraseData.getVibPattern(),
                    phraseData.getPhraseTypes(), phraseData.getKeys(),
                    phraseData.onlineTtsPhraseData, phraseData.offlineTtsPhraseData);
        }
        return result;
    }

    private static NTTtsParameter toTtsParameter(NTTtsPhraseData data) {
        // Integer.MIN_VALUE marks an unset value. An unset type falls back to 0, and unset volume,
        // speed, pitch or depth leave the parameter's own defaults.
        final NTTtsParameter param = new NTTtsParameter(
                data.getType() == Integer.MIN_VALUE ? 0 : data.getType(), data.getPhrase(), data.getLocation());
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
        // An empty advertiser leaves the parameter's advertiser unset.
        if (!data.getAdvertiser().isEmpty()) {
            param.setAdvertiser(data.getAdvertiser());
        }
        return param;
    }

    @Override
    public List<String> getTexts() {
        return texts;
    }

    @Override
    public int getNextIndex(int offset) {
        // Items play in order from the offset. An offset below the item count is returned as it
        // is, and one at or past the end gives -1.
        return (offset < getItemCount()) ? offset : -1;
    }

    /**
     * 合成済みデータを一時ファイルに書き出して再生ソースにする. 未合成ならnull.
     */
    @Override
    public MediaSource getSource(int index) {
        if (index >= getItemCount()) {
            return null;
        }
        // This looks up bytes the controller has already synthesized for this parameter. Null or
        // empty means none are there yet, and no source is returned.
        final byte[] data = NTTtsController.getInstance().getSynthesizedData((NTTtsParameter) items.get(index));
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            // Index and identity hash keep file names apart between items of one media and between
            // media objects.
            final File file = new File(context.getCacheDir(), "tts_guide_" + index + "_" + System.identityHashCode(this));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            // The stream is kept open and tracked so that its descriptor stays valid after this
            // method returns.
            final FileInputStream in = new FileInputStream(file);
            openedStreams.add(in);
            // Deleting while the stream is open removes only the name; the descriptor still reads
            // the data until release closes it.
            file.delete();
            return new MediaSource(in.getFD(), 0, data.length);
        } catch (IOException e) {
            // A failed write or open gives null, as for unsynthesized data. A stream opened before
            // the failure stays listed for release.
            return null;
        }
    }

    @Override
    public void release() {
        // Close failures are ignored so that every stream is tried. The list is then emptied, and
        // later getSource calls can open new streams.
        for (FileInputStream in : openedStreams) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        openedStreams.clear();
    }

    /**
     * Adds online and offline TTS phrase arrays to the base phrase data. The arrays are held as
     * given, not copied.
     */
    public static class PhraseData extends NTPlayMediaGuide.PhraseData {

        private final NTTtsPhraseData[] onlineTtsPhraseData;
        private final NTTtsPhraseData[] offlineTtsPhraseData;

        PhraseData(int pri, int vibPattern, int[] phraseTypes, int[] keys,
                   NTTtsPhraseData[] onlineTtsPhraseData, NTTtsPhraseData[] offlineTtsPhraseData) {
            super(pri, vibPattern, phraseTypes, keys);
            this.onlineTtsPhraseData = onlineTtsPhraseData;
            this.offlineTtsPhraseData = offlineTtsPhraseData;
        }

        public NTTtsPhraseData[] getOnlineTtsPhraseData() {
            return onlineTtsPhraseData;
        }

        public NTTtsPhraseData[] getOfflineTtsPhraseData() {
            return offlineTtsPhraseData;
        }
    }
}
