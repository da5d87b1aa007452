/*
 * Binds an already inflated LinearLayout that contains five Buttons. With no inflate method here,
 * the caller passes the root to bind. bind looks up the five buttons in field order and throws
 * naming the first missing id. A returned instance then offers each button as a final, non-null
 * field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RouteSearchFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All five buttons are cast to android.widget.Button, so a view of an unrelated class with one
   * of these ids makes bind throw ClassCastException.
   */
  @NonNull
  public final Button routeSearchTopSideFooterLeftSideButton;

  @NonNull
  public final Button routeSearchTopSideFooterMyPlanButton;

  @NonNull
  public final Button routeSearchTopSideFooterOptimizedOrderButton;

  @NonNull
  public final Button routeSearchTopSideFooterStayTimeButton;

  @NonNull
  public final Button routeSearchTopSideFooterSwapModeButton;

  /**
   * Private; bind invokes it only after all five lookups succeed, so no field is ever null.
   */
  private RouteSearchFooterBinding(@NonNull LinearLayout rootView,
      @NonNull Button routeSearchTopSideFooterLeftSideButton,
      @NonNull Button routeSearchTopSideFooterMyPlanButton,
      @NonNull Button routeSearchTopSideFooterOptimizedOrderButton,
      @NonNull Button routeSearchTopSideFooterStayTimeButton,
      @NonNull Button routeSearchTopSideFooterSwapModeButton) {
    this.rootView = rootView;
    this.routeSearchTopSideFooterLeftSideButton = routeSearchTopSideFooterLeftSideButton;
    this.routeSearchTopSideFooterMyPlanButton = routeSearchTopSideFooterMyPlanButton;
    this.routeSearchTopSideFooterOptimizedOrderButton = routeSearchTopSideFooterOptimizedOrderButton;
    this.routeSearchTopSideFooterStayTimeButton = routeSearchTopSideFooterStayTimeButton;
    this.routeSearchTopSideFooterSwapModeButton = routeSearchTopSideFooterSwapModeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of this footer tree itself. If a larger ancestor is passed, the
   * buttons are still found, but the LinearLayout cast then fails; if that ancestor is also a
   * LinearLayout, the cast succeeds and getRoot returns the ancestor instead.
   */
  @NonNull
  public static RouteSearchFooterBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.route_search_top_side_footer_left_side_button;
      Button routeSearchTopSideFooterLeftSideButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopSideFooterLeftSideButton == null) {
        break missingId;
      }

      id = R.id.route_search_top_side_footer_my_plan_button;
      Button routeSearchTopSideFooterMyPlanButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopSideFooterMyPlanButton == null) {
        break missingId;
      }

      id = R.id.route_search_top_side_footer_optimized_order_button;
      Button routeSearchTopSideFooterOptimizedOrderButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopSideFooterOptimizedOrderButton == null) {
        break missingId;
      }

      id = R.id.route_search_top_side_footer_stay_time_button;
      Button routeSearchTopSideFooterStayTimeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopSideFooterStayTimeButton == null) {
        break missingId;
      }

      id = R.id.route_search_top_side_footer_swap_mode_button;
      Button routeSearchTopSideFooterSwapModeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopSideFooterSwapModeButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the root is cast to LinearLayout only at
      // this point.
      return new RouteSearchFooterBinding((LinearLayout) rootView,
          routeSearchTopSideFooterLeftSideButton, routeSearchTopSideFooterMyPlanButton,
          routeSearchTopSideFooterOptimizedOrderButton, routeSearchTopSideFooterStayTimeButton,
          routeSearchTopSideFooterSwapModeButton);
    }
    // If several buttons are missing, this names the one looked up earliest, for example the left
    // side button's id when all five are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
