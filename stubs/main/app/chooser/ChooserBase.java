// Stand-in for the kbeanie image chooser's base chooser (not served): started from a fragment with
// a request type (291 picks an image from the gallery; subclasses handle the others), it writes into
// the folder ChooserManager holds and, given the activity result, hands the image file to its
// listener (a picked image is copied into the folder first). No cropping.
package app.chooser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import imagechooser.ChooserListener;
import imagechooser.ChooserManager;
import imagechooser.ChosenImage;

public abstract class ChooserBase {
    private static final int REQUEST_PICK_PICTURE = 291;

    private final Fragment fragment;
    protected final int type;
    protected String folderPath;
    protected String filePath;
    protected Bundle extras;
    private ChooserListener listener;

    protected ChooserBase(Fragment fragment, int type, boolean shouldCrop) {
        this.fragment = fragment;
        this.type = type;
        this.folderPath = ChooserManager.folderPath(fragment.requireContext());
    }

    protected abstract String createFilePath(String directory, String extension);

    public String choose() throws ChooserException {
        if (type != REQUEST_PICK_PICTURE) {
            throw new ChooserException("Unknown chooser type: " + type);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new ChooserException(e);
        }
        return null;
    }

    public void setChooserListener(ChooserListener listener) {
        this.listener = listener;
    }

    /** Forgets the file of an earlier choice, so the next one gets a new name. */
    public void reset() {
        filePath = null;
    }

    public void setImagePath(String path) {
        filePath = path;
    }

    public void handleResult(int requestCode, Intent data) {
        if (listener == null) {
            return;
        }
        String path = requestCode == REQUEST_PICK_PICTURE ? copyPicked(data) : filePath;
        if (path == null || !new File(path).isFile()) {
            listener.onError("No image was chosen");
            return;
        }
        ChooserManager.setChosenFile(getContext(), path);
        listener.onImageChosen(new ChosenImage(path));
    }

    protected Context getContext() {
        return fragment.requireContext();
    }

    protected void startActivity(Intent intent) {
        fragment.startActivityForResult(intent, type);
    }

    private String copyPicked(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        File dir = new File(folderPath);
        dir.mkdirs();
        String path = createFilePath(folderPath, "jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }
}
