package app.net.download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file, blocking the calling thread.
 */
public class FileDownloader {

    private static final int TIMEOUT_MILLIS = 60000;

    /**
     * @param context   context (the partial download is kept beside the target)
     * @param url       source
     * @param target    destination file
     * @param overwrite false keeps an existing target and downloads nothing
     * @return true when the target holds the downloaded body (or was kept); false on an HTTP
     * error or I/O failure, leaving any earlier target untouched
     */
    public boolean download(Context context, URL url, File target, boolean overwrite) {
        if (!overwrite && target.exists()) {
            return true;
        }
        File partial = new File(target.getParentFile(), target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (target.exists() && !target.delete()) {
                return false;
            }
            return partial.renameTo(target);
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (partial.exists()) {
                partial.delete();
            }
        }
    }
}
