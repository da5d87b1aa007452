/*
 * Binds an already inflated FrameLayout-rooted view that holds an ImageView and a LinearLayout.
 * There is no inflate here, so the caller supplies the root to bind. bind finds the two views in
 * that order and throws naming the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RouteSearchTopPointBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView routeSearchTopPointMoreInfo;

  /**
   * Typed as LinearLayout, and bind casts to that class, so a view of another class with this id
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout routeSearchTopRoutePointsAddButton;

  private RouteSearchTopPointBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView routeSearchTopPointMoreInfo,
      @NonNull LinearLayout routeSearchTopRoutePointsAddButton) {
    this.rootView = rootView;
    this.routeSearchTopPointMoreInfo = routeSearchTopPointMoreInfo;
    this.routeSearchTopRoutePointsAddButton = routeSearchTopRoutePointsAddButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the FrameLayout root of this tree, since it is cast to that type and returned
   * by getRoot.
   */
  @NonNull
  public static RouteSearchTopPointBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.route_search_top_point_more_info;
      ImageView routeSearchTopPointMoreInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopPointMoreInfo == null) {
        break missingId;
      }

      id = R.id.route_search_top_route_points_add_button;
      LinearLayout routeSearchTopRoutePointsAddButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopRoutePointsAddButton == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a root of the wrong type.
      return new RouteSearchTopPointBinding((FrameLayout) rootView, routeSearchTopPointMoreInfo,
          routeSearchTopRoutePointsAddButton);
    }
    // Names the id of the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
