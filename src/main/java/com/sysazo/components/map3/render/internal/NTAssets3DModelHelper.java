/*
 * Copies zipped 3D model assets into a temporary directory on a single background thread, one
 * process-wide instance. initialize must run first: it prepares the "TemporaryModels" directory
 * and creates the executor. requestCopy queues an extraction, and getCopyState reports progress
 * from the in-flight key set plus whether the destination directory exists. release stops the
 * executor, and tasks from a stopped executor then leave the bookkeeping alone. All state changes
 * are synchronized on the instance, because worker tasks update it from their own thread.
 */
package com.sysazo.components.map3.render.internal;

import android.content.Context;
import android.content.res.AssetManager;

import com.sysazo.components.map3.config.DirectoryHelper;
import com.sysazo.components.map3.type.NTAbstract3DModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NTAssets3DModelHelper {

    public enum NTModelCopyState {
        /**
         * resources 初期化前
         */
        INIT,
        /**
         * リソース未コピー
         */
        NONE,
        /**
         * リソースコピー中
         */
        PROCESS,
        /**
         * リソースコピー済み
         */
        DONE
    }

    private static NTAssets3DModelHelper instance;

    private File tempDir;

    private boolean initialized = false;

    private ExecutorService executor;

    private int pendingCount = 0;

    /**
     * Keys are dir + separator + fileName for extractions queued or running. initialize clears it,
     * release does not.
     */
    private Set<String> copying = new HashSet<>();

    private NTAssets3DModelHelper() {
    }

    public static synchronized NTAssets3DModelHelper getInstance() {
        if (instance == null) {
            instance = new NTAssets3DModelHelper();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (initialized) return;

        initialized = true;

        DirectoryHelper.prepareDirectory(context, "TemporaryModels");
        tempDir = DirectoryHelper.getDirectory(context, "TemporaryModels");

        executor = Executors.newSingleThreadExecutor();
        // Drops keys left by tasks that release cut off, so those models report NONE again, not
        // PROCESS forever.
        copying.clear();
    }

    public synchronized void release() {
        if (!initialized) return;

        if (executor != null) {
            // Interrupts the running task and discards queued ones. Their bookkeeping is skipped
            // by the executor identity check in run.
            executor.shutdownNow();
            // 強制的に中止
            executor = null;
        }
        pendingCount = 0;
        initialized = false;
    }

    public synchronized NTModelCopyState getCopyState(String dir, String fileName) {
        if (!initialized) return NTModelCopyState.INIT;
        if (copying.contains(dir + File.separator + fileName)) return NTModelCopyState.PROCESS;
        // DONE depends only on the destination directory existing. A failed extraction deletes it,
        // so the state returns to NONE.
        return isExtracted(dir, fileName) ? NTModelCopyState.DONE : NTModelCopyState.NONE;
    }

    public synchronized void requestCopy(
            final AssetManager assetManager,
            final String dirName,
            final String fileName,
            final NTAbstract3DModel.CopyFailedListener listener) {
        // When initialized is false the executor may be null, so this check must short-circuit
        // first.
        if (!initialized || executor.isShutdown()) return;

        // At most two extractions can be pending. A third request is dropped silently, with no
        // listener call, and must be made again later.
        if (pendingCount > 1) return;
        if (getCopyState(dirName, fileName) != NTModelCopyState.NONE) return;

        pendingCount++;
        copying.add(dirName + File.separator + fileName);
        final ExecutorService taskExecutor = executor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean succeeded = extractZip(assetManager, dirName, fileName);
                synchronized (NTAssets3DModelHelper.this) {
                    // Skips bookkeeping if release, and perhaps a later initialize, replaced the
                    // executor while this task ran.
                    if (executor == taskExecutor) {
                        copying.remove(dirName + File.separator + fileName);
                        pendingCount--;
                    }
                }
                // The failure callback runs on the worker thread, outside the lock.
                if (!succeeded) {
                    if (listener != null) {
                        listener.onCopyFailed(dirName, fileName);
                    }
                }
            }
        });
    }

    /**
     * Reads asset "<dirName>/<fileName>.zip" and writes each entry, by its entry name, into
     * tempDir/dirName/fileName. It returns true only when every entry is written. On IOException
     * it closes the streams, deletes the partly filled directory, and returns false.
     */
    private boolean extractZip(AssetManager assetManager, String dirName, String fileName) {
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        File destDir = null;
        try {
            is = assetManager.open(new File(dirName, fileName + ".zip").getPath());

            destDir = new File(tempDir, dirName + File.separator + fileName);

            // The destination must resolve under the temp directory; otherwise it throws, and
            // SecurityException is not caught below.
            if (!destDir.getPath().startsWith(getTempPath())) {
                throw new SecurityException("Invalid name used in zip file");
            }

            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            zis = new ZipInputStream(is);
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                fos = new FileOutputStream(new File(destDir, ze.getName()));
                copyStream(zis, fos);
                fos.close();
            }
            return true;
        } catch (IOException e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (zis != null) {
                    zis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        if (destDir != null) {
            deleteRecursively(destDir);
        }
        return false;
    }

    /**
     * Deletes children depth-first before their parent. listFiles returns null for plain files,
     * which ends the recursion.
     */
    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * tempDir is set only by initialize, so calling this earlier throws NullPointerException.
     */
    public String getTempPath() {
        return tempDir.getPath();
    }

    private void copyStream(InputStream is, FileOutputStream os) throws IOException {
        // Copies in 128-byte chunks until read returns -1, writing only the bytes actually read.
        byte[] buffer = new byte[128];
        int pos;
        while ((pos = is.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, pos);
        }
    }

    private boolean isExtracted(String dirName, String fileName) {
        File destDir = new File(tempDir, dirName + File.separator + fileName);
        return destDir.exists();
    }

}
