/*
 * Binds a screen layout rooted in a ConstraintLayout. The layout holds a main column, a Compose
 * area, a divider, a LoadingLayout, a RecyclerView list, a button, a text label and two footer
 * sub-layouts, each footer wrapped in its own binding class. inflate turns the layout resource
 * into views and delegates to bind. bind looks up nine views in a fixed order, wraps the two
 * footers, and builds the binding or throws an exception naming the first view it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;

public final class MyRoutePlanEditFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final ComposeView templateSpace;

  @NonNull
  public final View myRoutePlanEditTemplateDivider;

  @NonNull
  public final LoadingLayout loadingView;

  @NonNull
  public final RecyclerView viaPointsList;

  @NonNull
  public final Button registeringButton;

  @NonNull
  public final TextView routePlanText;

  @NonNull
  public final RouteSearchTopFooterBinding topFooter;

  @NonNull
  public final RouteSearchFooterBinding topSideFooter;

  private MyRoutePlanEditFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout mainView, @NonNull ComposeView templateSpace,
      @NonNull View myRoutePlanEditTemplateDivider, @NonNull LoadingLayout loadingView, @NonNull RecyclerView viaPointsList,
      @NonNull Button registeringButton, @NonNull TextView routePlanText,
      @NonNull RouteSearchTopFooterBinding topFooter,
      @NonNull RouteSearchFooterBinding topSideFooter) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.templateSpace = templateSpace;
    this.myRoutePlanEditTemplateDivider = myRoutePlanEditTemplateDivider;
    this.loadingView = loadingView;
    this.viaPointsList = viaPointsList;
    this.registeringButton = registeringButton;
    this.routePlanText = routePlanText;
    this.topFooter = topFooter;
    this.topSideFooter = topSideFooter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyRoutePlanEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container and is left
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyRoutePlanEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout params are built for it, but attaching is left to the
    // next step. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.my_route_plan_edit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyRoutePlanEditFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A labeled block lets every failed lookup share one exit. id is set before each lookup, so
    // after a break it names that view.
    missingId: {
      id = R.id.main_view;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, R.id.main_view);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.my_route_plan_edit_template_space;
      ComposeView templateSpace = ViewBindings.findChildViewById(rootView, R.id.my_route_plan_edit_template_space);
      if (templateSpace == null) {
        break missingId;
      }

      id = R.id.my_route_plan_edit_template_divider;
      View myRoutePlanEditTemplateDivider = ViewBindings.findChildViewById(rootView, R.id.my_route_plan_edit_template_divider);
      if (myRoutePlanEditTemplateDivider == null) {
        break missingId;
      }

      id = R.id.my_route_plan_loading_view;
      // loadingView is typed as LoadingLayout, so a view with this id of another type fails at
      // this assignment with ClassCastException.
      LoadingLayout loadingView = ViewBindings.findChildViewById(rootView, R.id.my_route_plan_loading_view);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.my_route_plan_points_via_list_view;
      RecyclerView viaPointsList = ViewBindings.findChildViewById(rootView, R.id.my_route_plan_points_via_list_view);
      if (viaPointsList == null) {
        break missingId;
      }

      id = R.id.my_route_plan_registering_btn;
      Button registeringButton = ViewBindings.findChildViewById(rootView, R.id.my_route_plan_registering_btn);
      if (registeringButton == null) {
        break missingId;
      }

      id = R.id.my_route_plan_text;
      TextView routePlanText = ViewBindings.findChildViewById(rootView, R.id.my_route_plan_text);
      if (routePlanText == null) {
        break missingId;
      }

      id = R.id.route_search_top_footer_layout;
      // The footer is looked up as a plain View, since only its root is needed here; the binding
      // for its children comes from the call below.
      View topFooter = ViewBindings.findChildViewById(rootView, R.id.route_search_top_footer_layout);
      if (topFooter == null) {
        break missingId;
      }
      // The top footer is wrapped before the side footer is checked, so any exception from this
      // bind call comes ahead of a missing side footer.
      RouteSearchTopFooterBinding topFooterBinding = RouteSearchTopFooterBinding.bind(topFooter);

      id = R.id.route_search_top_side_footer_layout;
      View topSideFooter = ViewBindings.findChildViewById(rootView, R.id.route_search_top_side_footer_layout);
      if (topSideFooter == null) {
        break missingId;
      }
      // The second footer follows the same pattern but uses RouteSearchFooterBinding, a different
      // class from the top footer's.
      RouteSearchFooterBinding topSideFooterBinding = RouteSearchFooterBinding.bind(topSideFooter);

      // The root is cast to ConstraintLayout only here, after all lookups succeed; a root of
      // another type throws ClassCastException.
      return new MyRoutePlanEditFragmentBinding((ConstraintLayout) rootView, mainView,
          templateSpace, myRoutePlanEditTemplateDivider, loadingView, viaPointsList, registeringButton, routePlanText,
          topFooterBinding, topSideFooterBinding);
    }
    // getResourceName turns the stored int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
