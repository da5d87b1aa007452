/*
 * Binds a LinearLayout-rooted layout that holds a negative and a positive Button. inflate builds
 * the tree and calls bind, which casts the root for content and then looks up the two buttons by
 * id. If either button is missing, it throws with the first missing id's name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogNegativePositiveButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Identical to getRoot(), since both come from casting the same rootView.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  private DialogNegativePositiveButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout content, @NonNull Button negativeButton,
      @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.content = content;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root receives no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static DialogNegativePositiveButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used only for layout params during inflation. If attachToParent is true,
   * parent must not be null because addView is called on it.
   */
  @NonNull
  public static DialogNegativePositiveButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_dialog_negative_positive_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNegativePositiveButtonBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before either button is checked.
      LinearLayout content = (LinearLayout) rootView;
      id = R.id.component_dialog_negative_button;
      Button negativeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.component_dialog_positive_button;
      Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new DialogNegativePositiveButtonBinding((LinearLayout) rootView, content,
          negativeButton, positiveButton);
    }
    // If both buttons are missing, this names the negative button's id, because it is looked up
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
