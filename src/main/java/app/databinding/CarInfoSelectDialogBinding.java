/*
 * Wraps the car_info_select_dialog_fragment_layout, a LinearLayout root holding one RecyclerView,
 * and gives typed access to both. inflate builds the hierarchy and passes it to bind, which can
 * also be used on a root inflated elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CarInfoSelectDialogBinding implements ViewBinding {
  @NotNull
  private final LinearLayout rootView;

  @NotNull
  public final RecyclerView recyclerView;

  private CarInfoSelectDialogBinding(@NotNull LinearLayout rootView,
      @NotNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a single required child there is no labelled block: a null lookup throws at once, naming
   * recycler_view. A root that is not a LinearLayout fails the cast instead.
   */
  @NotNull
  public static CarInfoSelectDialogBinding bind(@NotNull View rootView) {
    int id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new CarInfoSelectDialogBinding((LinearLayout) rootView, recyclerView);
  }

  @NotNull
  public static CarInfoSelectDialogBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params only. The root is added to it afterwards when attachToParent is
   * true, and parent must then be non-null.
   */
  @NotNull
  public static CarInfoSelectDialogBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.car_info_select_dialog_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
