/*
 * Wraps the views of the single-option dialog layout as typed fields. Either inflate overload
 * creates the layout and passes it to bind. bind resolves each required child by ID, throws on the
 * first one that is absent, and otherwise builds an immutable holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class DialogSingleOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout optionBtnLayout;

  @NonNull
  public final TextView optionButton;

  @NonNull
  public final Button singleButton;

  private DialogSingleOptionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout optionBtnLayout, @NonNull TextView optionButton,
      @NonNull Button singleButton) {
    this.rootView = rootView;
    this.optionBtnLayout = optionBtnLayout;
    this.optionButton = optionButton;
    this.singleButton = singleButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSingleOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSingleOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout parameters and the
    // add happens just below. If attachToParent is true with a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.component_dialog_single_option_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSingleOptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break reports the missing one.
    int id;
    missingId: {
      // The root itself is used as optionBtnLayout, so this field and getRoot return the same
      // LinearLayout. A root of any other class fails this cast with ClassCastException.
      LinearLayout optionBtnLayout = (LinearLayout) rootView;

      id = R.id.component_dialog_option_button;
      // findChildViewById searches below the root, not the root itself, which is why the root is
      // taken directly above instead of being looked up.
      TextView optionButton = ViewBindings.findChildViewById(rootView, id);
      if (optionButton == null) {
        break missingId;
      }

      id = R.id.component_dialog_single_button;
      Button singleButton = ViewBindings.findChildViewById(rootView, id);
      if (singleButton == null) {
        break missingId;
      }

      return new DialogSingleOptionBinding((LinearLayout) rootView, optionBtnLayout, optionButton,
          singleButton);
    }
    // This line is reached only through a break. The label and this String share a name, which
    // Java allows because labels and variables are separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
