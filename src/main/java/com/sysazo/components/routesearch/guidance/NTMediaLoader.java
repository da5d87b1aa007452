/*
 * Base for loaders of guidance voices and images, which subclasses fill in preloadMediaData. Three
 * maps connect voice ids to file entries in app-private storage, image ids to encoded bytes in
 * memory, and voice name paths to ids. getVoiceData sends ids below the static voice start id to
 * the listener; other ids are opened through the subclass's getVoiceFile. onDestroy clears and
 * nulls the maps, after which the null-checking methods return false, null or -1. The two static
 * start ids are shared by every instance.
 */
package com.sysazo.components.routesearch.guidance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import logging.LogUtil;

public abstract class NTMediaLoader {

    private final static String TAG = NTMediaLoader.class.getSimpleName();
    /**
     * Static, so it is shared by all loaders. Ids below it are served by the listener. With the
     * default 0, every non-negative id goes to a file.
     */
    static int mStaticVoiceStartId = 0;
    /**
     * The one id that addVoiceName assigns to every voice name.
     */
    static int mNamedVoiceStartId;
    /**
     * Initial HashMap capacity only, not a limit. The image map starts at twice this value.
     */
    private final int MAX_CAPACITY = 16;
    /**
     * A real limit, because addVoiceName refuses to add once the name map holds this many entries.
     */
    private final int MAX_NAME_CAPACITY = 1;
    protected NTMediaLoaderConfig mConfig = null;
    protected HashMap<Integer, VoiceEntry> mVoiceMap = null;
    protected HashMap<Integer, ImageEntry> mImageMap = null;
    protected HashMap<String, Integer> mVoiceNameMap = null;
    protected Context mAppContext = null;
    private NTMediaLoaderListener mListener = null;

    protected NTMediaLoader(Context context) {
        this(context, new NTMediaLoaderConfig());
    }

    protected NTMediaLoader(Context context, NTMediaLoaderConfig config) {
        // A null config falls back to the defaults: mp3 voices and BMP images.
        if (config == null) {
            mConfig = new NTMediaLoaderConfig();
        } else {
            mConfig = config;
        }

        // The application context is kept, so the caller's own Context is not held. It is used for
        // deleteFile on app-private voice files.
        mAppContext = context.getApplicationContext();

        mVoiceMap = new HashMap<Integer, VoiceEntry>(MAX_CAPACITY);
        mImageMap = new HashMap<Integer, ImageEntry>(MAX_CAPACITY * 2);
        mVoiceNameMap = new HashMap<String, Integer>(MAX_NAME_CAPACITY);
    }

    /**
     * This changes the routing in getVoiceData and the named-voice id for all instances, so it
     * should be called before voices are loaded.
     */
    public static void setVoiceStartId(int staticVoiceStartId, int namedVoiceStartId) {
        mStaticVoiceStartId = staticVoiceStartId;
        mNamedVoiceStartId = namedVoiceStartId;
    }

    /**
     * Every name maps to mNamedVoiceStartId. With a capacity of 1, a second call returns false
     * even for the same path until deleteVoiceName or clearVoiceName empties the map. A null path
     * or a destroyed loader also gives false.
     */
    public boolean addVoiceName(String voiceNamePath) {
        if (voiceNamePath != null && mVoiceNameMap != null) {
            if (mVoiceNameMap.size() < MAX_NAME_CAPACITY) {
                mVoiceNameMap.put(voiceNamePath, mNamedVoiceStartId);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Each named voice's file and voice entry are removed while iterating. The name map itself is
     * cleared only after the loop, so the iterator is never invalidated.
     */
    public void clearVoiceName() {
        if (mVoiceMap != null && mVoiceNameMap != null) {
            Iterator<String> it = mVoiceNameMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                Integer voiceId = mVoiceNameMap.get(key);
                if (voiceId != null) {
                    if (mVoiceMap.get(voiceId) != null) {
                        mAppContext.deleteFile(mVoiceMap.get(voiceId).getFileName());
                        mVoiceMap.remove(voiceId);
                    }
                }
            }
            mVoiceNameMap.clear();
        }
    }

    /**
     * Example: id 5 with the default config gives "5.mp3".
     */
    protected String createVoiceFileName(int voiceId) {
        return voiceId + "." + mConfig.getTtsEncode().toString();
    }

    /**
     * Images exist only in memory, so removing the map entry frees them. Ids that are not present
     * are skipped.
     */
    protected void deleteImageData(List<Integer> imageIdList) {
        for (int imageId : imageIdList) {
            if (!mImageMap.containsKey(imageId)) {
                continue;
            }
            mImageMap.remove(imageId);
        }
    }

    /**
     * remove returns the old entry, so a file is deleted only for ids that had one. Unknown ids
     * are ignored.
     */
    protected void deleteVoiceData(List<Integer> voiceIdList) {
        if (mVoiceMap == null) {
            return;
        }
        for (int voiceId : voiceIdList) {
            VoiceEntry entry = mVoiceMap.remove(voiceId);
            if (entry == null) {
                continue;
            }
            mAppContext.deleteFile(entry.getFileName());
        }
    }

    /**
     * The name is unregistered even when its voice entry is already gone.
     */
    public void deleteVoiceName(String voiceNamePath) {
        if (mVoiceMap != null && mVoiceNameMap != null) {
            Integer voiceId = mVoiceNameMap.get(voiceNamePath);
            if (voiceId != null) {
                if (mVoiceMap.get(voiceId) != null) {
                    mAppContext.deleteFile(mVoiceMap.get(voiceId).getFileName());
                    mVoiceMap.remove(voiceId);
                }
                mVoiceNameMap.remove(voiceNamePath);
            }
        }
    }

    /**
     * The guide image ids (guide image, signboard, ETC sign) of the guide points from fromGpIndex
     * on, without repeats; ids of 0 or less mean no image.
     */
    protected static List<Integer> collectImageIds(NTNvGuidanceResult guidanceResult, int fromGpIndex) {
        final List<Integer> ids = new ArrayList<Integer>();
        final int count = guidanceResult.getGpCount();
        // A negative fromGpIndex starts at 0. Null guide points are skipped, and contains keeps
        // the first-seen order. Example: points with ids (3, 0, 5) and then (3, 7, 0) give [3, 5,
        // 7].
        for (int i = Math.max(fromGpIndex, 0); i < count; i++) {
            final NTGpInfo gp = guidanceResult.getGpInfo(i);
            if (gp == null) {
                continue;
            }
            final int[] candidates = {
                    gp.getGuideImageInfo() == null ? 0 : gp.getGuideImageInfo().getId(),
                    gp.getSignboardImageId(),
                    gp.getEtcSignImageId()};
            for (int id : candidates) {
                if (id > 0 && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    public abstract boolean preloadMediaData(NTNvGuidanceResult guidanceResult, PreloadOptions option, int nextId);

    public abstract void clearMediaData();

    /**
     * Checks the map only, not whether the file is still on disk.
     */
    public boolean existVoiceFile(int voiceId) {
        if (mVoiceMap == null) {
            return false;
        }
        return mVoiceMap.containsKey(voiceId);
    }

    /**
     * True only when the name is registered and its id already has a voice entry.
     */
    public boolean existVoiceNameFile(String voiceNamePath) {
        if (voiceNamePath != null && mVoiceMap != null && mVoiceNameMap != null) {
            Integer voiceId = mVoiceNameMap.get(voiceNamePath);
            if (voiceId == null || !mVoiceMap.containsKey(voiceId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The bytes are decoded again on each call, so every caller gets a new Bitmap. It returns null
     * when the id is missing or the bytes cannot be decoded.
     */
    public Bitmap getImageData(int imageId) {
        if (mImageMap == null) {
            return null;
        }

        ImageEntry entry = mImageMap.get(imageId);
        if (entry == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(entry.getData(), 0, entry.getData().length);
    }

    /**
     * Returns the registered name paths whose id has no voice entry yet. Unlike the public
     * methods, this does not check for destroyed maps.
     */
    protected String[] getNotExistVoiceName() {
        List<String> notExistList = new ArrayList<String>();

        Iterator<String> it = mVoiceNameMap.keySet().iterator();
        while (it.hasNext()) {
            String fileName = it.next();
            Integer voiceId = mVoiceNameMap.get(fileName);
            if (!mVoiceMap.containsKey(voiceId)) {
                notExistList.add(fileName);
            }
        }
        return notExistList.toArray(new String[0]);
    }

    public AssetFileDescriptor getVoiceData(int targetVoiceId) {
        // Example: with a start id of 100, id 42 goes to the listener (null if none is set), and
        // id 150 goes to the subclass's file.
        if (mStaticVoiceStartId > targetVoiceId) {
            if (mListener == null) {
                return null;
            }
            return mListener.getVoiceData(targetVoiceId);
        }

        File file = getVoiceFile(targetVoiceId);
        if (file == null || !file.exists()) {
            return null;
        }

        // The descriptor spans the whole file and is opened read-only. The caller owns it and must
        // close it.
        try {
            final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(descriptor, 0, file.length());
        } catch (FileNotFoundException e) {
            LogUtil.logException(TAG, e);
        }
        return null;
    }

    protected abstract File getVoiceFile(int voiceId);

    /**
     * Returns -1 for a null name, an unregistered name, or a destroyed loader.
     */
    public int getVoiceNameId(String voiceName) {
        Integer voiceId = null;
        if (mVoiceNameMap != null && voiceName != null) {
            voiceId = mVoiceNameMap.get(voiceName);
        }
        if (voiceId != null) {
            return voiceId.intValue();
        }
        return -1;
    }

    /**
     * Only the maps are released. Voice files already written to app storage are not deleted here.
     */
    public void onDestroy() {
        if (mVoiceMap != null) {
            mVoiceMap.clear();
            mVoiceMap = null;
        }
        if (mImageMap != null) {
            mImageMap.clear();
            mImageMap = null;
        }
        if (mVoiceNameMap != null) {
            mVoiceNameMap.clear();
            mVoiceNameMap = null;
        }
    }

    public void setNTMediaLoaderListener(NTMediaLoaderListener listener) {
        mListener = listener;
    }

    /**
     * Immutable preload switches. isAnyEnabled is true when at least one of the four is set.
     */
    public static final class PreloadOptions {
        private final boolean voiceEnabled;

        private final boolean imageEnabled;

        private final boolean soundEnabled;

        private final boolean textEnabled;

        public PreloadOptions(final boolean voiceEnabled, final boolean imageEnabled, final boolean soundEnabled, final boolean textEnabled) {
            this.voiceEnabled = voiceEnabled;
            this.imageEnabled = imageEnabled;
            this.soundEnabled = soundEnabled;
            this.textEnabled = textEnabled;
        }

        boolean isAnyEnabled() {
            return isVoiceEnabled() || isImageEnabled() || isSoundEnabled() || isTextEnabled();
        }

        boolean isTextEnabled() {
            return textEnabled;
        }

        boolean isImageEnabled() {
            return imageEnabled;
        }

        boolean isSoundEnabled() {
            return soundEnabled;
        }

        boolean isVoiceEnabled() {
            return voiceEnabled;
        }
    }

    /**
     * Name of a voice file in app-private storage, passed to Context.deleteFile when the voice is
     * removed.
     */
    protected static class VoiceEntry {
        final String fileName;

        protected VoiceEntry(String fileName) {
            this.fileName = fileName;
        }

        protected String getFileName() {
            return fileName;
        }
    }

    /**
     * Encoded image bytes, decoded into a Bitmap on each getImageData call.
     */
    protected static class ImageEntry {
        final byte[] data;

        protected ImageEntry(byte[] data) {
            this.data = data;
        }

        protected byte[] getData() {
            return data;
        }
    }
}
