/*
 * Binds a list item under a LinearLayout root: an icon, a text, and two line views named top and
 * bottom. Both inflate overloads build the tree from route_search_top_order_confirm_list_item and
 * defer to bind, which resolves the four children in a fixed order and reports the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteSearchOrderConfirmItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView orderPointIcon;

  /**
   * Declared as plain View, so any widget type carrying this id passes the lookup without a cast
   * failure.
   */
  @NonNull
  public final View orderPointLineBottom;

  @NonNull
  public final View orderPointLineTop;

  @NonNull
  public final TextView orderPointText;

  private RouteSearchOrderConfirmItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView orderPointIcon, @NonNull View orderPointLineBottom,
      @NonNull View orderPointLineTop, @NonNull TextView orderPointText) {
    this.rootView = rootView;
    this.orderPointIcon = orderPointIcon;
    this.orderPointLineBottom = orderPointLineBottom;
    this.orderPointLineTop = orderPointLineTop;
    this.orderPointText = orderPointText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSearchOrderConfirmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSearchOrderConfirmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null here, but with attachToParent true it must not be, since addView is
    // then called on it.
    View root = inflater.inflate(R.layout.route_search_top_order_confirm_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchOrderConfirmItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.route_search_order_point_icon;
      ImageView orderPointIcon = ViewBindings.findChildViewById(rootView, id);
      if (orderPointIcon == null) {
        break missingId;
      }

      // Bottom is checked before top, so if both lines are missing the message names
      // route_search_order_point_line_bottom.
      id = R.id.route_search_order_point_line_bottom;
      View orderPointLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (orderPointLineBottom == null) {
        break missingId;
      }

      id = R.id.route_search_order_point_line_top;
      View orderPointLineTop = ViewBindings.findChildViewById(rootView, id);
      if (orderPointLineTop == null) {
        break missingId;
      }

      id = R.id.route_search_order_point_text;
      TextView orderPointText = ViewBindings.findChildViewById(rootView, id);
      if (orderPointText == null) {
        break missingId;
      }

      // The binding is built only after all four lookups succeed, so it never holds a null child.
      return new RouteSearchOrderConfirmItemBinding((LinearLayout) rootView, orderPointIcon,
          orderPointLineBottom, orderPointLineTop, orderPointText);
    }
    // The resource name is resolved through the root's own Resources, that is, under that view's
    // context.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
