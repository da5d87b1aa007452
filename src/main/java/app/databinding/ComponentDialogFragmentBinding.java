/*
 * Exposes the views of a dialog layout rooted in a LinearLayout: a title TextView, a sub TextView
 * and two FrameLayouts. inflate builds the tree and calls bind. bind looks up four children by id
 * in a fixed order, takes container straight from the root, and throws naming the first missing
 * id. Every field of a returned instance is final and non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComponentDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout componentDialogButtonArea;

  @NonNull
  public final FrameLayout componentDialogCustomArea;

  /**
   * Same object as the root, because bind casts rootView instead of searching for it.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView componentDialogSubText;

  @NonNull
  public final TextView componentDialogTitleText;

  /**
   * Private; reached only from bind once all four lookups have returned views.
   */
  private ComponentDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout componentDialogButtonArea,
      @NonNull FrameLayout componentDialogCustomArea, @NonNull LinearLayout container,
      @NonNull TextView componentDialogSubText, @NonNull TextView componentDialogTitleText) {
    this.rootView = rootView;
    this.componentDialogButtonArea = componentDialogButtonArea;
    this.componentDialogCustomArea = componentDialogCustomArea;
    this.container = container;
    this.componentDialogSubText = componentDialogSubText;
    this.componentDialogTitleText = componentDialogTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout_ attributes are not applied and nothing is
   * attached.
   */
  @NonNull
  public static ComponentDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, so a given parent only provides layout params. A true attachToParent
   * with a null parent throws when addView is called.
   */
  @NonNull
  public static ComponentDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_dialog_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is button area, custom area, sub text, then title, and that order decides
   * which id the exception names when several views are missing.
   */
  @NonNull
  public static ComponentDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.component_dialog_button_area;
      FrameLayout componentDialogButtonArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentDialogButtonArea == null) {
        break missingId;
      }

      id = R.id.component_dialog_custom_area;
      FrameLayout componentDialogCustomArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (componentDialogCustomArea == null) {
        break missingId;
      }

      // findChildViewById does not match rootView itself, so the root is cast directly. This cast
      // comes after the first two lookups, so a missing button or custom area is reported before a
      // root of the wrong type throws ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.component_dialog_sub_text;
      TextView componentDialogSubText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (componentDialogSubText == null) {
        break missingId;
      }

      id = R.id.component_dialog_title_text;
      TextView componentDialogTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (componentDialogTitleText == null) {
        break missingId;
      }

      return new ComponentDialogFragmentBinding((LinearLayout) rootView,
          componentDialogButtonArea, componentDialogCustomArea, container,
          componentDialogSubText, componentDialogTitleText);
    }
    // Turns the failing id into its resource name so the message says which view in the layout is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
