/*
 * Wraps route_search_top_order_confirm_dialog_fragment, a LinearLayout root holding one ListView,
 * and gives typed access to both. The inflate overloads create the views and pass the root to
 * bind, and bind also works on a root inflated elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RouteSearchOrderConfirmDialogBinding implements ViewBinding {
  @NotNull
  private final LinearLayout rootView;

  @NotNull
  public final ListView routeSearchTopOrderConfirmList;

  private RouteSearchOrderConfirmDialogBinding(@NotNull LinearLayout rootView,
      @NotNull ListView routeSearchTopOrderConfirmList) {
    this.rootView = rootView;
    this.routeSearchTopOrderConfirmList = routeSearchTopOrderConfirmList;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a single required child there is no labelled block: a null lookup throws at once, naming
   * route_search_top_order_confirm_list, and a root that is not a LinearLayout fails the cast.
   */
  @NotNull
  public static RouteSearchOrderConfirmDialogBinding bind(@NotNull View rootView) {
    int id = R.id.route_search_top_order_confirm_list;
    ListView routeSearchTopOrderConfirmList = ViewBindings.findChildViewById(rootView, id);
    if (routeSearchTopOrderConfirmList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RouteSearchOrderConfirmDialogBinding((LinearLayout) rootView,
        routeSearchTopOrderConfirmList);
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no container layout params.
   */
  @NotNull
  public static RouteSearchOrderConfirmDialogBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies only layout params; the root is added to it afterwards when attachToParent is
   * true, and parent must then be non-null.
   */
  @NotNull
  public static RouteSearchOrderConfirmDialogBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_search_top_order_confirm_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
