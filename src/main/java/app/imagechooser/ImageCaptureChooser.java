/*
 * Starts the camera app to take a photo into a file under the chooser's folder, and hands other
 * request types to the base chooser. choose requires a listener first; for the capture type it
 * makes sure the folder exists, builds a file path, wraps it in a FileProvider content Uri and
 * passes that Uri as the capture output. The chosen path is stored in the shared filePath field,
 * which makeFilePath then returns for any later path request.
 */
package app.imagechooser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.chooser.ChooserBase;
import imagechooser.ChooserListener;
import app.util.IdGenerator;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;

public class ImageCaptureChooser extends ChooserBase {
    public ImageCaptureChooser(Fragment fragment, int type, boolean shouldCrop) {
        super(fragment, type, shouldCrop);
    }
    /**
     * Kept here as well as in the base class so choose can refuse to run before setChooserListener
     * has been called.
     */
    private ChooserListener listener;

    @Override
    protected String createFilePath(String directory, String extension) {
        return makeFilePath(directory, extension);
    }

    @Override
    public String choose() throws ChooserException {
        if(listener == null) {
            throw new ChooserException("ImageChooserListener cannot be null. Forgot to " + "set ImageChooserListener???");
        }
        // Stays null for non-capture types, so callers get a path back only from a capture
        // request.
        String filePath = null;
        // 294 is the request type for capturing a picture
        if(type == 294) {
            filePath = captureImage();
        }
        else {
            super.choose();
        }
        return filePath;
    }

    private String makeFilePath(String directory, String extension) {
        // Once a capture has stored a path, every later call returns that same path rather than a
        // new id-based name.
        if (filePath != null) {
            Log.d("ImageChooserCompatibleManager", "File path set. We return: " + filePath);
            return filePath;
        }
        // For example, folder /x, id 42 and extension jpg give /x/42.jpg.
        return directory + File.separator + IdGenerator.getInstance().nextId() + "." + extension;
    }

    private String captureImage() throws ChooserException {
        ensureDirectory();
        try {
            File file = new File(folderPath);
            file.listFiles();
            file.deleteOnExit();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Sets the shared field, so the base class and later makeFilePath calls see this same
            // path.
            filePath = createFilePath(folderPath, "jpg");
            Uri uri = FileProvider
                    .getUriForFile(
                            getContext(),
                            "com.sysazo.local.navitimetruck.cameraimage",
                            new File(filePath)
                    );
            // The camera app writes the photo to this Uri; extras added afterwards replace this
            // key if they contain it too.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            throw new ChooserException(anfe);
        }
        return filePath;
    }

    private void ensureDirectory() throws ChooserException {
        File dir = new File(folderPath);
        // Fails only when the folder is missing, mkdirs fails and the path is still not a
        // directory, so a folder created in the meantime is accepted.
        if ((!dir.exists() && !dir.mkdirs()) && (!dir.isDirectory())) {
            throw new ChooserException("Error creating directory: " + dir);
        }
    }

    @Override
    public void setChooserListener(ChooserListener listener) {
        super.setChooserListener(listener);
        this.listener = listener;
    }
}
