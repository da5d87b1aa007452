/*
 * Binds a LinearLayout-rooted list of route points with an add-to-my-route-plan TextView and an
 * add-button sub-layout wrapped in RouteSearchTopPointBinding. inflate creates the tree from its
 * layout resource and passes the root to bind. bind finds the text and the add button, wraps the
 * button, and throws an exception naming the first view it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteSearchTopRoutePointsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addToMyRoutePlan;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RouteSearchTopPointBinding addButton;

  private RouteSearchTopRoutePointsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addToMyRoutePlan, @NonNull LinearLayout container,
      @NonNull RouteSearchTopPointBinding addButton) {
    this.rootView = rootView;
    this.addToMyRoutePlan = addToMyRoutePlan;
    this.container = container;
    this.addButton = addButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSearchTopRoutePointsBinding inflate(@NonNull LayoutInflater inflater) {
    // A parentless inflate: no container layout params are applied and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSearchTopRoutePointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done explicitly below, only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.route_search_top_widget_route_points_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchTopRoutePointsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.route_search_top_route_points_add_to_my_route_plan;
      TextView addToMyRoutePlan = ViewBindings.findChildViewById(rootView, R.id.route_search_top_route_points_add_to_my_route_plan);
      if (addToMyRoutePlan == null) {
        break missingId;
      }

      // container is the root cast, not a lookup. It cannot be missing, and a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.route_search_top_widget_route_points_add_button;
      View addButton = ViewBindings.findChildViewById(rootView, R.id.route_search_top_widget_route_points_add_button);
      if (addButton == null) {
        break missingId;
      }
      // The add-button view becomes the root of a nested RouteSearchTopPointBinding; it is bound
      // only after its own presence check above has passed.
      RouteSearchTopPointBinding addButtonBinding = RouteSearchTopPointBinding.bind(addButton);

      return new RouteSearchTopRoutePointsBinding((LinearLayout) rootView, addToMyRoutePlan,
          container, addButtonBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
