/*
 * Extracts a zip shipped as an app asset, using the password given to the constructor. The asset
 * is copied under the app root path, opened as a zip4j ZipFile and passed to extractZip, and the
 * copy is deleted afterwards.
 */
package app.zip;

import android.content.Context;

import net.lingala.zip4j.core.ZipFile;

import com.sysazo.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetUnzipper extends ZipExtractor {

    protected final Context context;

    public AssetUnzipper(Context context, String archiveName, File extractDir, String password) {
        super(archiveName, extractDir, password);
        this.context = context;
    }

    /**
     * ZipFile needs a File, so the asset is first copied under the app root path with its own
     * name.
     */
    private File copyAssetToCacheDir() throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = FileUtils.openAsset(context, archiveName);
            FileUtils.copyStreamToDir(inputStream, getCacheDirectory(), archiveName);
            return new File(getCacheDirectory(), archiveName);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // A close failure is rethrown even after a successful copy.
                throw new RuntimeException(e);
            }
        }
    }

    private String getCacheDirectory() {
        return FileUtils.getAppRootPath(context);
    }

    @Override
    public void extract() {
        try {
            final File source = copyAssetToCacheDir();
            try {
                final ZipFile zipFile = new ZipFile(source);
                extractZip(zipFile);
            } finally {
                // Deletion runs in finally, so the copy is removed even when extraction fails.
                FileUtils.deleteRecursively(source);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
