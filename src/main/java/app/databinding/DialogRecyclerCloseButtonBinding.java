/*
 * Gives typed access to a LinearLayout-rooted dialog layout with two TextViews, one for a close
 * control and one for a title, and a RecyclerView. Either inflate overload produces the tree and
 * calls bind. bind finds the three children in the order close button, title, list, and throws
 * naming the first one missing. The fields of a returned instance are final and non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogRecyclerCloseButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView componentDialogCloseButton;

  @NonNull
  public final TextView componentDialogTitle;

  /**
   * bind casts to the androidx RecyclerView, so a view of another class with this id makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private DialogRecyclerCloseButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView componentDialogCloseButton, @NonNull TextView componentDialogTitle,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.componentDialogCloseButton = componentDialogCloseButton;
    this.componentDialogTitle = componentDialogTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root's layout_ attributes are not turned into layout params and the
   * root stays detached.
   */
  @NonNull
  public static DialogRecyclerCloseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; the root is added only when attachToParent is true, and then parent
   * must be non-null.
   */
  @NonNull
  public static DialogRecyclerCloseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_dialog_recycler_single_close_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecyclerCloseButtonBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.component_dialog_close_button;
      TextView componentDialogCloseButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (componentDialogCloseButton == null) {
        break missingId;
      }

      id = R.id.component_dialog_title;
      TextView componentDialogTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (componentDialogTitle == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast comes only after all lookups succeed, so missing children are reported
      // before a root of the wrong type.
      return new DialogRecyclerCloseButtonBinding((LinearLayout) rootView,
          componentDialogCloseButton, componentDialogTitle, recyclerView);
    }
    // Reports the resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
