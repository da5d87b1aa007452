// Stand-in for the kbeanie image chooser (not served): the app-wide chooser settings, kept in
// shared preferences: the folder choosers write into (relative to the external storage root, or
// absolute) and the last chosen file (relative to that root when it lies under it).
package imagechooser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class ChooserManager {
    private static final String PREFS = "image_chooser";
    private static final String KEY_DIRECTORY = "directory";
    private static final String KEY_CHOSEN = "chosen";

    private final SharedPreferences prefs;

    public ChooserManager(Context context) {
        prefs = prefs(context);
    }

    public void setDirectory(String directory) {
        prefs.edit().putString(KEY_DIRECTORY, directory).apply();
    }

    public String getChosenFilePath() {
        return prefs.getString(KEY_CHOSEN, null);
    }

    /** The folder a chooser writes into, as an absolute path. */
    public static String folderPath(Context context) {
        String directory = prefs(context).getString(KEY_DIRECTORY, "ImageChooser");
        if (directory.startsWith(File.separator)) {
            return directory;
        }
        return Environment.getExternalStorageDirectory().getPath() + File.separator + directory;
    }

    /** Records the chosen file, relative to the external storage root when it lies under it. */
    public static void setChosenFile(Context context, String path) {
        String root = Environment.getExternalStorageDirectory().getPath() + File.separator;
        String kept = path.startsWith(root) ? path.substring(root.length()) : path;
        prefs(context).edit().putString(KEY_CHOSEN, kept).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
