/*
 * Wraps a dialog layout whose root is a ScrollView holding a title, a content frame and one
 * button, and gives typed references to them. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind finds each child by id and either returns a binding
 * or throws an exception naming the first view it could not find. Callers may also call bind on a
 * root they inflated themselves, as long as it has the same structure.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class ComponentDialogSingleButtonBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dialogButton;

  @NonNull
  public final FrameLayout dialogContents;

  @NonNull
  public final TextView dialogTitle;

  private ComponentDialogSingleButtonBinding(@NonNull ScrollView rootView,
      @NonNull TextView dialogButton, @NonNull FrameLayout dialogContents,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogButton = dialogButton;
    this.dialogContents = dialogContents;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDialogSingleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container, and the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDialogSingleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent's layout params apply to the root without adding
    // it. The root is added just below only when attachToParent is true, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.component_dialog_single_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDialogSingleButtonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The lookups run in the order shown. The first null breaks out of the labeled block with id
    // still set to that view, so the throw after the block names it rather than a later one.
    missingId: {
      id = R.id.component_dialog_button;
      TextView dialogButton = ViewBindings.findChildViewById(rootView, R.id.component_dialog_button);
      if (dialogButton == null) {
        break missingId;
      }

      id = R.id.component_dialog_contents;
      FrameLayout dialogContents = ViewBindings.findChildViewById(rootView, R.id.component_dialog_contents);
      if (dialogContents == null) {
        break missingId;
      }

      id = R.id.component_dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, R.id.component_dialog_title);
      if (dialogTitle == null) {
        break missingId;
      }

      return new ComponentDialogSingleButtonBinding((ScrollView) rootView, dialogButton,
          dialogContents, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
