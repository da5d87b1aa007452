/*
 * Builds playable guidance voice items from phrase data. createList checks the input, filters the
 * phrases by the static voice flags, and turns each phrase that has keys into an instance whose
 * items hold voice ids. The static voiceFlags and voiceDestinationType are shared by every
 * instance and read during building, so they must be set before createList for them to take
 * effect. At play time getSource resolves each stored id through the media loader into a file
 * descriptor range.
 */
package com.sysazo.components.navi.navigation;

import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NTPlayMediaGuide extends NTPlayMedia {

    /**
     * Pairs a destination voice id with its phrase text; phraseOf scans the constants in order and
     * returns null when no phrase matches.
     */
    enum NTVoiceDestinationType {
        DESTINATION_TYPE_NORMAL(-2113928448, "目的地付近です。"),
        DESTINATION_TYPE_STATION(-2113928432, "駅入口付近です。"),
        DESTINATION_TYPE_BUSSTOP(-2113928416, "バス停付近です。"),
        DESTINATION_TYPE_AIRPORT(-2113928400, "空港付近です。"),
        DESTINATION_TYPE_FERRY(-2113928384, "フェリー乗り場付近です。"),
        DESTINATION_TYPE_VIA(-2113928704, "経由地付近です。"),
        ;

        private final int mValue;
        private final String mPhrase;

        NTVoiceDestinationType(int value, String phrase) {
            mValue = value;
            mPhrase = phrase;
        }

        public static NTVoiceDestinationType phraseOf(String phrase) {
            for (NTVoiceDestinationType type : values()) {
                if (TextUtils.equals(phrase, type.mPhrase)) {
                    return type;
                }
            }
            return null;
        }

        public String getPhrase() {
            return mPhrase;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Read in the constructor through toDestinationValue, so it changes which id is stored for the
     * NORMAL destination phrase.
     */
    protected static NTVoiceDestinationType voiceDestinationType = NTVoiceDestinationType.DESTINATION_TYPE_NORMAL;
    /**
     * Bit field read by filterPhrases, where only bits 1, 2 and 4 are tested.
     */
    protected static int voiceFlags = 0;

    private NTMediaLoader mediaLoader = null;

    protected NTPlayMediaGuide() {
        super();
    }

    /**
     * 指定した値が含まれるかどうかを判定する
     *
     * @param source 配列
     * @param expected 含まれるかを調べたい値
     * @return true:含まれる false:含まれない
     */
    protected static boolean contains(int[] source, int expected) {
        // Linear scan; an empty source always gives false.
        for (int sourceNum : source) {
            if (sourceNum == expected) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定した値がすべて含まれるかどうかを判定する
     *
     * @param source 配列
     * @param expectList 含まれるかを調べたい値一覧
     * @return true:すべて含まれる false:含まれない値がある、または配列が空
     */
    protected static boolean containsAll(int[] source, int ...expectList) {
        // Empty input gives false here, even though an empty expected list would otherwise count
        // as all contained.
        if (source.length == 0 || expectList.length == 0) {
            return false;
        }
        for (int expect : expectList) {
            if (!contains(source, expect)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定した値を配列から取り除く
     *
     * @param source 対象配列
     * @param expectList 取り除きたい値一覧
     * @return 更新した配列
     */
    protected static int[] removeKeys(int[] source, int ...expectList) {
        // When either array is empty the same source array is returned, not a copy.
        if (source.length == 0 || expectList.length == 0) {
            return source;
        }
        // Values are boxed so that List.remove(Object) removes by value, not by position; only the
        // first occurrence of each value goes, so removing 5 from {5, 7, 5} leaves {7, 5}.
        final List<Integer> list = new ArrayList<Integer>();
        for (int item : source) {
            list.add(item);
        }
        for (int expect : expectList) {
            list.remove(Integer.valueOf(expect));
        }
        final Object[] objects = list.toArray();
        final int[] array = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            array[i] = (Integer) objects[i];
        }
        return array;
    }

    /**
     * Returns null instead of an instance with no items when the phrase has no keys.
     */
    static NTPlayMediaGuide createIfValid(NTMediaLoader aMediaLoader, PhraseData phraseData) {
        int keys[] = phraseData.getKeys();
        if (keys == null || keys.length == 0) {
            return null;
        }

        return new NTPlayMediaGuide(aMediaLoader, phraseData);
    }

    static ArrayList<NTPlayMedia> createList(NTMediaLoader aMediaLoader, PhraseData[] phraseDataList) {
        // hasKeys looks only at the first element, so later elements may still lack keys.
        if (!hasKeys(phraseDataList)) {
            return null;
        }

        // 音声案内フラグ制御
        final PhraseData[] phrases = filterPhrases(phraseDataList);

        if (phrases == null || phrases.length == 0) {
            return null;
        }

        ArrayList<NTPlayMedia> mediaList = new ArrayList<>();
        for (PhraseData data : phrases) {
            // Phrases that filterPhrases kept with null or empty keys are dropped here.
            NTPlayMediaGuide media = NTPlayMediaGuide.createIfValid(aMediaLoader, data);
            if (media != null) {
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    protected static MediaPriority toMediaPriority(int priority) {
        // Both 4 and any unknown value map to SKIP_LOW.
        switch (priority) {
            case 0:
                return MediaPriority.MEDIA_PRIORITY_FORCE;
            case 1:
                return MediaPriority.MEDIA_PRIORITY_FORCE_LOW;
            case 2:
                return MediaPriority.MEDIA_PRIORITY_NORMAL;
            case 3:
                return MediaPriority.MEDIA_PRIORITY_WAIT;
            case 4:
                return MediaPriority.MEDIA_PRIORITY_SKIP_LOW;
            default:
                return MediaPriority.MEDIA_PRIORITY_SKIP_LOW;
        }
    }

    protected static NTVibrater.VibrationPattern toVibrationPattern(int vibrationPattern) {
        // Values 0 to 3 map to patterns 1 to 4; any other value, including a negative one, gives
        // no vibration.
        switch (vibrationPattern) {
            case 0:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_1;
            case 1:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_2;
            case 2:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_3;
            case 3:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_4;
            default:
                return NTVibrater.VibrationPattern.VIBRATION_NONE;
        }
    }

    /**
     * ガイドフラグの制御を行う.
     *
     * @param phrases 作成したガイド一覧
     * @return ガイドフラグをもとに編集したガイド一覧
     */
    private static PhraseData[] filterPhrases(PhraseData[] phrases) {
        final ArrayList<PhraseData> phraseList = new ArrayList<>();
        final int flags = NTPlayMediaGuide.voiceFlags;

        // The checks run in order, so with bit 1 set a phrase holding the START id is dropped
        // before the arrival rules are tried, and each kept phrase is added once.
        for (final PhraseData data : phrases) {
            // Phrases without keys pass through unchanged.
            if (data.keys == null) {
                phraseList.add(data);
                continue;
            }
            if ((flags & 1) != 0) {
                if (contains(data.keys, NTFixedGuideType.START.getVoiceIds()[0])) {
                    continue;
                }
            }
            if ((flags & 2) != 0) {
                if (containsAll(data.keys, NTFixedGuideType.ARRIVAL.getVoiceIds())) {
                    // Overwrites keys on the caller's PhraseData object, so the input array also
                    // sees the trimmed keys.
                    data.keys = removeKeys(data.keys, -2113927936, -2113927935);
                    phraseList.add(data);
                    continue;
                }
            }
            if ((flags & 4) != 0) {
                // Arrays.equals needs the same length and order, unlike the subset test that
                // containsAll does for bit 2.
                if (Arrays.equals(data.keys, NTFixedGuideType.ARRIVAL_INDOOR.getVoiceIds())) {
                    data.keys = removeKeys(data.keys, -2113927168);
                    phraseList.add(data);
                    continue;
                }
            }
            phraseList.add(data);
        }
        // Gives null rather than an empty array; createList treats both the same way.
        return phraseList.isEmpty() ? null : phraseList.toArray(new PhraseData[phraseList.size()]);
    }

    public static NTVoiceDestinationType getVoiceDestinationType() {
        return NTPlayMediaGuide.voiceDestinationType;
    }

    private static Integer toDestinationValue(int phraseId) {
        // For example, with the type set to STATION, a phrase id equal to NORMAL's value becomes
        // STATION's value, while every other id and the NORMAL setting leave the id unchanged.
        if (NTPlayMediaGuide.voiceDestinationType != NTVoiceDestinationType.DESTINATION_TYPE_NORMAL && phraseId == NTVoiceDestinationType.DESTINATION_TYPE_NORMAL.getValue()) {
            return NTPlayMediaGuide.voiceDestinationType.getValue();
        }
        return phraseId;
    }

    public static void setVoiceFlags(int voiceFlags) {
        NTPlayMediaGuide.voiceFlags = voiceFlags;
    }

    public static void setVoiceDestinationType(NTVoiceDestinationType voiceDestinationType) {
        NTPlayMediaGuide.voiceDestinationType = voiceDestinationType;
    }

    private static boolean hasKeys(PhraseData[] phraseDataList) {
        // The ternary guards a null first element before getKeys is called, and the short-circuit
        // stops the second getKeys call when keys are null.
        return phraseDataList != null && phraseDataList.length > 0 && (phraseDataList[0] == null ? null : phraseDataList[0].getKeys()) != null && phraseDataList[0].getKeys().length > 0;
    }

    public static class PhraseData {

        private int priority;
        private int vibPattern;
        private int[] phraseTypes;
        private int[] keys;

        PhraseData(int pri, int vibPattern, int[] phraseTypes, int[] keys) {
            this.priority = pri;
            this.vibPattern = vibPattern;
            this.phraseTypes = phraseTypes;
            this.keys = keys;
        }

        public int[] getKeys() {
            return keys;
        }

        public int[] getPhraseTypes() {
            return phraseTypes;
        }

        public int getPriority() {
            return priority;
        }

        public int getVibPattern() {
            return vibPattern;
        }
    }

    @Override
    public MediaSource getSource(int index) {
        if (index < getItemCount()) {
            // Items hold the destination-mapped voice ids added in the constructor.
            Integer itemIndex = (Integer) items.get(index);
            // A null descriptor from the loader makes this return null, the same as an
            // out-of-range index.
            AssetFileDescriptor fd = mediaLoader.getVoiceData(itemIndex);
            if (fd != null) {
                return new MediaSource(
                        fd.getFileDescriptor(),
                        fd.getStartOffset(),
                        fd.getDeclaredLength());
            }
        }
        return null;
    }

    @Override
    public int getNextIndex(int offset) {
        // Returns the stored voice id at the offset, or -1 once the offset passes the item count.
        return (offset < getItemCount()) ? ((Integer) items.get(offset)).intValue() : -1;
    }

    private NTPlayMediaGuide(NTMediaLoader aMediaLoader, PhraseData phraseData) {
        super();

        int[] keys = phraseData.getKeys();
        if (keys == null || keys.length == 0) {
            // With no keys the instance keeps the defaults from super() and has no loader or
            // items.
            return;
        }

        this.priority = toMediaPriority(phraseData.getPriority());
        this.vibrationPattern = toVibrationPattern(phraseData.getVibPattern());
        for (int ids : keys) {
            // Keys of -1 are skipped, so the item count can be smaller than the key count.
            if (ids != -1) {
                // The destination mapping is applied once here, so later calls to
                // setVoiceDestinationType do not change ids already stored.
                items.add(toDestinationValue(ids));
            }
        }
        this.mediaLoader = aMediaLoader;
        this.mediaType = MediaType.MEDIA_TYPE_GUIDANCE;
    }

    @Override
    public void release() {
        // do nothing.
    }
}
