/*
 * Binds a LinearLayout-rooted layout with one negative button, and exposes the root both as the
 * binding's root and as container. inflate builds the tree and hands it to bind, which finds the
 * button by id or throws an exception naming it.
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

import com.sysazo.local.navitimetruck.R;

public final class ComponentDialogSingleNegativeButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button negativeButton;

  private ComponentDialogSingleNegativeButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull Button negativeButton) {
    this.rootView = rootView;
    this.container = container;
    this.negativeButton = negativeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDialogSingleNegativeButtonBinding inflate(@NonNull
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDialogSingleNegativeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.component_dialog_single_negative_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDialogSingleNegativeButtonBinding bind(@NonNull View rootView) {
    // id is assigned only in the failing branch, right before the break, so it is set on the one
    // path that reaches the throw.
    int id;
    missingId: {
      // container is the root view itself, cast rather than looked up, so it can never be missing.
      // A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      Button negativeButton = ViewBindings.findChildViewById(rootView, R.id.component_dialog_single_negative_button);
      if (negativeButton == null) {
        id = R.id.component_dialog_single_negative_button;
        break missingId;
      }

      return new ComponentDialogSingleNegativeButtonBinding((LinearLayout) rootView, container,
          negativeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
