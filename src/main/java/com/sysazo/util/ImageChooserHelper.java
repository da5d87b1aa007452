/*
 * Process-wide singleton that runs an image pick through ImageCaptureChooser and returns the
 * result to one ImageChooserListener on the main thread. init must be called first, because both
 * choose methods set the ChooserManager's directory from the stored context. A choose method sets
 * the directory, builds a chooser, starts it and saves the image path. The fragment then passes
 * its activity result to handleActivityResult, which shows a progress dialog and feeds the
 * chooser. The chooser answers through onImageChosen or onError, which dismiss the dialog and call
 * the listener.
 */
package com.sysazo.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.imagechooser.ImageCaptureChooser;
import imagechooser.ChooserEvent;
import imagechooser.ChooserListener;
import imagechooser.ChooserManager;
import imagechooser.ChosenImage;
import logging.AppLog;

import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment;

import java.io.File;

public class ImageChooserHelper implements ChooserListener {

    public interface ImageChooserListener {
        void onError(String reason);

        void onImageChosen(ChosenImage image);
    }

    private static ImageChooserHelper instance = new ImageChooserHelper();
    public static String exceptionName = "FileUriExposedException";
    private Handler handler = new Handler(Looper.getMainLooper());
    private ImageCaptureChooser chooser;
    private ChooserManager chooserManager;
    /**
     * Holds the path returned by choose(), kept so a chooser rebuilt in handleActivityResult can
     * target the same image.
     */
    private String imagePath;
    private ImageChooserListener listener;
    private Context context;
    private ProgressDialogFragment progressDialog;

    private ImageChooserHelper() {
    }

    private void startChooser(ImageChooserListener listener) {
        this.listener = listener;
        chooser.reset();
        chooser.setChooserListener(this);
        try {
            // The listener is stored first so that a failure thrown here is reported; both catch
            // branches report and log the same message.
            imagePath = chooser.choose();
        } catch (ChooserException e) {
            if (this.listener != null) {
                this.listener.onError("choose image failed");
            }
            AppLog.error(e, "choose image failed");
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onError("choose image failed");
            }
            AppLog.error(e, "choose image failed");
        }
    }

    public static ImageChooserHelper getInstance() {
        if (instance == null) {
            instance = new ImageChooserHelper();
        }
        return instance;
    }

    private void setFilesDirectory() {
        String path = context.getExternalFilesDir(null).getPath();
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        // Makes the path relative to the storage root. For example,
        // /storage/emulated/0/Android/data/pkg/files under root /storage/emulated/0 becomes
        // Android/data/pkg/files/ImageChooser; the +1 skips the separating slash.
        path = path.substring(sdCardPath.length() + 1) + "/ImageChooser";
        chooserManager.setDirectory(path);
    }

    private void setCacheDirectory() {
        String cachePath = context.getExternalCacheDir().getPath();
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        cachePath = cachePath.substring(sdCardPath.length() + 1);
        cachePath = cachePath + "/ImageChooser";
        chooserManager.setDirectory(cachePath);
    }

    public void deleteChosenFile() {
        // The storage root is prepended to match the root-relative directories set above;
        // deleteQuietly throws nothing if the file is absent.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + chooserManager.getChosenFilePath());
        org.apache.commons.io.FileUtils.deleteQuietly(file);
    }

    public void reset() {
        listener = null;
        chooser = null;
    }

    public void init(Context context) {
        this.context = context;
        chooserManager = new ChooserManager(context.getApplicationContext());
    }

    public void handleActivityResult(Fragment fragment, int requestCode, Intent data) {
        // chooser is null after reset(), so it is rebuilt with the saved imagePath and this helper
        // as listener.
        if (chooser == null) {
            chooser = new ImageCaptureChooser(fragment, requestCode, true);
            chooser.setChooserListener(this);
            chooser.setImagePath(imagePath);
        }
        // The dialog stays up until onImageChosen or onError dismisses it.
        progressDialog = ProgressDialogFragment.newInstance(fragment.getString(R.string.common_loading));
        progressDialog.show(fragment.getActivity());
        chooser.handleResult(requestCode, data);
    }

    public void chooseFromFiles(Fragment fragment, ImageChooserListener listener) {
        setFilesDirectory();
        // request code 294
        chooser = new ImageCaptureChooser(fragment, 294, false);
        startChooser(listener);
    }

    public void chooseFromCache(Fragment fragment, ImageChooserListener listener) {
        setCacheDirectory();
        // request code 291
        chooser = new ImageCaptureChooser(fragment, 291, false);
        startChooser(listener);
    }

    @Override
    public void onEvent(ChooserEvent event) {
    }

    @Override
    public void onError(final String reason) {
        // Posted to the main looper so the dismissal and the listener call run on the UI thread.
        // listener is read when the runnable runs, so a reset() before then drops the result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (listener != null) {
                    listener.onError(reason);
                }
            }
        });
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (listener != null) {
                    listener.onImageChosen(image);
                }
            }
        });
    }
}
