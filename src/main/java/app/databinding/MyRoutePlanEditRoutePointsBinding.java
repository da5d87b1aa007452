/*
 * Binds a FrameLayout-rooted layout holding a Compose view, a Space, a LinearLayout body and an
 * add-button sub-layout that gets its own RouteSearchTopPointBinding. inflate creates the tree
 * from the layout resource and passes it to bind. bind checks four ids in order and either returns
 * the binding or throws an exception naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class MyRoutePlanEditRoutePointsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView componentView;

  @NonNull
  public final Space emptySpace;

  @NonNull
  public final LinearLayout mainBody;

  @NonNull
  public final RouteSearchTopPointBinding addButtonLayout;

  private MyRoutePlanEditRoutePointsBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView componentView, @NonNull Space emptySpace,
      @NonNull LinearLayout mainBody,
      @NonNull RouteSearchTopPointBinding addButtonLayout) {
    this.rootView = rootView;
    this.componentView = componentView;
    this.emptySpace = emptySpace;
    this.mainBody = mainBody;
    this.addButtonLayout = addButtonLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyRoutePlanEditRoutePointsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against a container
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyRoutePlanEditRoutePointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, and parent is required when it is true.
    View root = inflater.inflate(R.layout.my_route_plan_edit_widget_route_points_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyRoutePlanEditRoutePointsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // id tracks the lookup in progress; a break leaves it on the missing view, which the throw
    // after the block names.
    missingId: {
      id = R.id.component_view;
      ComposeView componentView = ViewBindings.findChildViewById(rootView, R.id.component_view);
      if (componentView == null) {
        break missingId;
      }

      id = R.id.route_search_top_route_points_empty_space;
      Space emptySpace = ViewBindings.findChildViewById(rootView, R.id.route_search_top_route_points_empty_space);
      if (emptySpace == null) {
        break missingId;
      }

      id = R.id.route_search_top_route_points_main_body;
      LinearLayout mainBody = ViewBindings.findChildViewById(rootView, R.id.route_search_top_route_points_main_body);
      if (mainBody == null) {
        break missingId;
      }

      id = R.id.route_search_top_widget_route_points_add_button_layout;
      // The add-button layout is found as a plain View and then handed to
      // RouteSearchTopPointBinding.bind, whose result is stored as addButtonLayout.
      View addButtonLayout = ViewBindings.findChildViewById(rootView, R.id.route_search_top_widget_route_points_add_button_layout);
      if (addButtonLayout == null) {
        break missingId;
      }
      RouteSearchTopPointBinding addButtonLayoutBinding = RouteSearchTopPointBinding.bind(addButtonLayout);

      // The cast happens only after every lookup has succeeded; a root that is not a FrameLayout
      // throws ClassCastException here.
      return new MyRoutePlanEditRoutePointsBinding((FrameLayout) rootView, componentView, emptySpace,
          mainBody, addButtonLayoutBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
