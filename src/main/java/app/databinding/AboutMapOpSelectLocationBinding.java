/*
 * Wraps an inflated view tree whose root is a ConstraintLayout and gives callers typed, final
 * fields for two ComposeViews, a Button and a FrameLayout, so they need no findViewById calls.
 * Either inflate overload builds the tree from the layout resource and passes its root to bind.
 * bind looks up each required child by id in a fixed order and throws on the first one that is
 * absent. A returned instance never changes its fields or its root afterwards.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AboutMapOpSelectLocationBinding implements ViewBinding {
  /**
   * Root of the bound tree, as cast by bind; reachable from outside only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView aboutMapOpReselectionButton;

  @NonNull
  public final Button aboutMapOpSelectLocationButton;

  @NonNull
  public final ComposeView aboutMapOpSemiModal;

  @NonNull
  public final FrameLayout myspotMapAddressLoadingProgress;

  /**
   * Private, so every instance comes from bind, which has already found each view and made sure
   * none is null.
   */
  private AboutMapOpSelectLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView aboutMapOpReselectionButton,
      @NonNull Button aboutMapOpSelectLocationButton, @NonNull ComposeView aboutMapOpSemiModal,
      @NonNull FrameLayout myspotMapAddressLoadingProgress) {
    this.rootView = rootView;
    this.aboutMapOpReselectionButton = aboutMapOpReselectionButton;
    this.aboutMapOpSelectLocationButton = aboutMapOpSelectLocationButton;
    this.aboutMapOpSemiModal = aboutMapOpSemiModal;
    this.myspotMapAddressLoadingProgress = myspotMapAddressLoadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root's layout_ attributes have no parent to build layout params
   * from, and the root is left unattached.
   */
  @NonNull
  public static AboutMapOpSelectLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachToParent false, so a non-null parent only supplies layout
   * params; the root is then added by hand. When attachToParent is true, parent must be non-null
   * because addView is called on it directly.
   */
  @NonNull
  public static AboutMapOpSelectLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.about_map_op_select_location_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are found with ViewBindings.findChildViewById, which searches below rootView and
   * never matches rootView itself. Each cast throws ClassCastException if the view with that id
   * has another type, and the final cast fails unless rootView is a ConstraintLayout.
   */
  @NonNull
  public static AboutMapOpSelectLocationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.about_map_op_reselection_button;
      ComposeView aboutMapOpReselectionButton = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (aboutMapOpReselectionButton == null) {
        break missingId;
      }

      id = R.id.about_map_op_select_location_button;
      Button aboutMapOpSelectLocationButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (aboutMapOpSelectLocationButton == null) {
        break missingId;
      }

      id = R.id.about_map_op_semi_modal;
      ComposeView aboutMapOpSemiModal = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (aboutMapOpSemiModal == null) {
        break missingId;
      }

      id = R.id.my_spot_map_address_loading_progress;
      FrameLayout myspotMapAddressLoadingProgress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (myspotMapAddressLoadingProgress == null) {
        break missingId;
      }

      return new AboutMapOpSelectLocationBinding((ConstraintLayout) rootView,
          aboutMapOpReselectionButton, aboutMapOpSelectLocationButton, aboutMapOpSemiModal,
          myspotMapAddressLoadingProgress);
    }
    // id still holds the lookup that failed, so the message names the first missing view in the
    // order above. For example, if every view is missing, it names the reselection button's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
