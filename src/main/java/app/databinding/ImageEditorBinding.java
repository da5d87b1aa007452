/*
 * Binds the image editor layout, a LinearLayout holding a crop view and an OK button, to typed
 * fields. inflate builds the view tree and hands it to bind. bind looks up each child by id and
 * either returns the binding or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.isseiaoki.simplecropview.CropImageView;
import com.sysazo.local.navitimetruck.R;

public final class ImageEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropImageView cropView;

  @NonNull
  public final Button okButton;

  private ImageEditorBinding(@NonNull LinearLayout rootView, @NonNull CropImageView cropView,
      @NonNull Button okButton) {
    this.rootView = rootView;
    this.cropView = cropView;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root itself afterwards, so a non-null parent is
    // required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.image_editor_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageEditorBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so breaking out of the labelled block leaves it pointing at the
    // missing view for the message below.
    missingId: {
      id = R.id.crop_image_view;
      CropImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.image_editor_ok;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new ImageEditorBinding((LinearLayout) rootView, cropView, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
