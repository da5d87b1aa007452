/*
 * Plays synthesized audio held as byte arrays. Each array is written on demand to one private temp
 * file, and the player gets a file-descriptor source for that file. getSource replaces the
 * previous temp file each time, so at most one item's file exists, and release closes the stream
 * and deletes it. The constructor marks the media loaded at once, because all data is already in
 * memory.
 */
package com.sysazo.libra.sound;

import android.content.Context;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.libra.util.AppLogger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * ファイルから音声を読み取るメディア
 *
 */
final class VoiceFileMedia extends NTPlayMedia {

    private static final String TAG = AppLogger.tagFor(VoiceFileMedia.class);

    /**
     * Fixed name in the app's private files directory, shared by all instances. Each getSource
     * call overwrites it.
     */
    private static final String TMP_VOICE_PATH = "libra_voice.ogg";

    private final Context context;
    private final List<String> texts;
    /**
     * Backs the current source. It stays open because the descriptor inside the returned
     * MediaSource is usable only while this stream is open.
     */
    private FileInputStream fileStream;

    VoiceFileMedia(Context context, MediaType mediaType, MediaPriority priority,
                   NTVibrater.VibrationPattern vibration, List<String> texts, List<byte[]> datas) {
        super();
        this.context = context;
        this.mediaType = mediaType;
        this.priority = priority;
        this.vibrationPattern = vibration;
        this.texts = texts;
        // Each item is one text's audio, in the same order as texts.
        this.items.addAll(datas);
        setLoaded(true);
    }

    private NTPlayMedia.MediaSource createDataSource(FileInputStream stream) {
        try {
            final FileDescriptor fd = stream.getFD();
            if (fd == null || !fd.valid()) {
                return null;
            }

            // For a freshly opened file stream, available() gives the remaining bytes, so the
            // source spans the whole file from offset 0.
            return new NTPlayMedia.MediaSource(fd, 0L, stream.available());
        } catch (IOException e) {
            AppLogger.warn(TAG, e);
        }
        return null;
    }

    private void deleteTempFile() {
        // Closes the stream first so the previous source's descriptor is released before the file
        // is removed. Close errors are ignored because the file is being discarded.
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (Exception e) {
                // NOP
            }
            fileStream = null;
        }

        final File file = context.getFileStreamPath(TMP_VOICE_PATH);
        if (file != null && file.exists()) {
            if (!file.delete()) {
                AppLogger.warn(TAG, "deleteTmpVoiceData: failed");
            }
        }
    }

    private FileInputStream openTempFile() {
        try {
            final File file = context.getFileStreamPath(TMP_VOICE_PATH);
            if (file == null || !file.exists()) {
                return null;
            }
            return new FileInputStream(file);
        } catch (IOException e) {
            AppLogger.warn(TAG, e);
            return null;
        }
    }

    private void writeTempFile(byte[] data) throws IOException {
        // MODE_PRIVATE without append truncates an existing file, so the new item's bytes fully
        // replace the previous ones.
        FileOutputStream stream = context.openFileOutput(TMP_VOICE_PATH, Context.MODE_PRIVATE);
        try {
            stream.write(data);
        } finally {
            stream.close();
        }
    }

    @Override
    public void release() {
        deleteTempFile();
    }

    @Override
    public NTPlayMedia.MediaSource getSource(int index) {
        // Indexes at or past the item count give null.
        if (items.size() <= index) {
            return null;
        }

        final byte[] data = (byte[]) items.get(index);
        if (data == null) {
            return null;
        }

        // 前のデータを破棄
        deleteTempFile();

        // 再生する音声の一時ファイル生成
        try {
            writeTempFile(data);
        } catch (IOException e) {
            AppLogger.warn(TAG, e);
            return null;
        }

        // Reopened for reading so the descriptor points at the fresh content from its start.
        fileStream = openTempFile();
        if (fileStream == null) {
            return null;
        }

        // 一時ファイルをデータとして生成
        final NTPlayMedia.MediaSource source = createDataSource(fileStream);
        // On failure the stream is closed, but the file stays until the next getSource or release.
        if (source == null) {
            try {
                fileStream.close();
            } catch (IOException e) {
            }
            fileStream = null;
        }

        return source;
    }

    @Override
    public List<String> getTexts() {
        // Read-only view over the list handed in by createMedia.
        return Collections.unmodifiableList(texts);
    }
}
