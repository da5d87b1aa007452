/*
 * Binds a layout with a LinearLayout root holding one ListView of interchange settings. The
 * inflate overloads create the tree from route_search_top_setting_interchange_fragment, and bind
 * finds the list by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteSearchInterchangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView interchangeList;

  private RouteSearchInterchangeBinding(@NonNull LinearLayout rootView,
      @NonNull ListView interchangeList) {
    this.rootView = rootView;
    this.interchangeList = interchangeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSearchInterchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: nothing is attached, and the root gets no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSearchInterchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_search_top_setting_interchange_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchInterchangeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With a single lookup, the only possible failure names the list's own id, giving a message
    // that ends in id/route_search_top_interchange_setting_list.
    missingId: {
      id = R.id.route_search_top_interchange_setting_list;
      ListView interchangeList = ViewBindings.findChildViewById(rootView, id);
      if (interchangeList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; this check comes after the
      // child lookup has already passed.
      return new RouteSearchInterchangeBinding((LinearLayout) rootView, interchangeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
