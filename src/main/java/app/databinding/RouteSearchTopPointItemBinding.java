/*
 * Binds one row of a route point list. The row is a LinearLayout root with a header/footer frame,
 * a delete checkbox and its click area, three ImageViews, four line views, a background frame and
 * three text labels. Only the three-argument inflate is offered, so callers must pass a parent
 * (possibly null) and say whether to attach. bind looks up fourteen views by id in a fixed order
 * and throws an exception naming the first missing one. The root is exposed twice, as the root and
 * as content.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteSearchTopPointItemBinding implements ViewBinding {
  /**
   * rootView and content refer to the same LinearLayout object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout headerFooterArea;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FrameLayout deleteCheckArea;

  @NonNull
  public final CheckBox deleteCheck;

  @NonNull
  public final ImageView goalIcon;

  @NonNull
  public final FrameLayout itemBackground;

  @NonNull
  public final View lowerLine;

  @NonNull
  public final ImageView moreInfo;

  @NonNull
  public final View outLowerLine;

  @NonNull
  public final View outUpperLine;

  @NonNull
  public final ImageView swapAccessory;

  @NonNull
  public final View upperLine;

  @NonNull
  public final TextView leftSideLabel;

  @NonNull
  public final TextView pointName;

  @NonNull
  public final TextView stayTimeLabel;

  private RouteSearchTopPointItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout headerFooterArea, @NonNull LinearLayout content,
      @NonNull FrameLayout deleteCheckArea, @NonNull CheckBox deleteCheck,
      @NonNull ImageView goalIcon, @NonNull FrameLayout itemBackground, @NonNull View lowerLine,
      @NonNull ImageView moreInfo, @NonNull View outLowerLine, @NonNull View outUpperLine,
      @NonNull ImageView swapAccessory, @NonNull View upperLine,
      @NonNull TextView leftSideLabel, @NonNull TextView pointName,
      @NonNull TextView stayTimeLabel) {
    this.rootView = rootView;
    this.headerFooterArea = headerFooterArea;
    this.content = content;
    this.deleteCheckArea = deleteCheckArea;
    this.deleteCheck = deleteCheck;
    this.goalIcon = goalIcon;
    this.itemBackground = itemBackground;
    this.lowerLine = lowerLine;
    this.moreInfo = moreInfo;
    this.outLowerLine = outLowerLine;
    this.outUpperLine = outUpperLine;
    this.swapAccessory = swapAccessory;
    this.upperLine = upperLine;
    this.leftSideLabel = leftSideLabel;
    this.pointName = pointName;
    this.stayTimeLabel = stayTimeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSearchTopPointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the layout params for the row root. When attachToParent is true the root is
    // added to parent below, so parent must be non-null then.
    View root = inflater.inflate(R.layout.route_search_top_widget_route_points_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchTopPointItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each step sets id first, so whichever lookup returns null leaves its id for the exception
    // message after the block.
    missingId: {
      id = R.id.route_search_top_header_footer_area;
      FrameLayout headerFooterArea = ViewBindings.findChildViewById(rootView, R.id.route_search_top_header_footer_area);
      if (headerFooterArea == null) {
        break missingId;
      }

      // The root itself serves as content. There is no lookup, so it cannot be missing, and a root
      // that is not a LinearLayout fails here with ClassCastException.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.route_search_top_point_click_area_for_delete_check;
      // The click area for the delete check and the checkbox itself are separate views with
      // separate ids, and both must be present.
      FrameLayout deleteCheckArea = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_click_area_for_delete_check);
      if (deleteCheckArea == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_delete_check;
      CheckBox deleteCheck = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_delete_check);
      if (deleteCheck == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_goal_icon;
      ImageView goalIcon = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_goal_icon);
      if (goalIcon == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_item_background;
      FrameLayout itemBackground = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_item_background);
      if (itemBackground == null) {
        break missingId;
      }

      // The resource id is route_search_top_point_Lower_line, with a capital L, while its field is
      // lowerLine.
      id = R.id.route_search_top_point_Lower_line;
      View lowerLine = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_Lower_line);
      if (lowerLine == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_more_info;
      ImageView moreInfo = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_more_info);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_out_lower_line;
      // The out lines are separate views from the upper and lower lines looked up around them. All
      // four are typed as plain View, so any View subclass with these ids is accepted.
      View outLowerLine = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_out_lower_line);
      if (outLowerLine == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_out_upper_line;
      View outUpperLine = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_out_upper_line);
      if (outUpperLine == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_swap_accessory;
      ImageView swapAccessory = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_swap_accessory);
      if (swapAccessory == null) {
        break missingId;
      }

      id = R.id.route_search_top_point_upper_line;
      View upperLine = ViewBindings.findChildViewById(rootView, R.id.route_search_top_point_upper_line);
      if (upperLine == null) {
        break missingId;
      }

      id = R.id.route_search_top_route_point_left_side_label;
      TextView leftSideLabel = ViewBindings.findChildViewById(rootView, R.id.route_search_top_route_point_left_side_label);
      if (leftSideLabel == null) {
        break missingId;
      }

      id = R.id.route_search_top_route_point_name;
      TextView pointName = ViewBindings.findChildViewById(rootView, R.id.route_search_top_route_point_name);
      if (pointName == null) {
        break missingId;
      }

      id = R.id.route_search_top_route_point_stay_time_label;
      TextView stayTimeLabel = ViewBindings.findChildViewById(rootView, R.id.route_search_top_route_point_stay_time_label);
      if (stayTimeLabel == null) {
        break missingId;
      }

      // Argument order must match the parameter list. Several arguments share a type (four Views,
      // three ImageViews, three TextViews, three FrameLayouts), so a swap would still compile but
      // bind the wrong view.
      return new RouteSearchTopPointItemBinding((LinearLayout) rootView, headerFooterArea, content,
          deleteCheckArea, deleteCheck, goalIcon, itemBackground, lowerLine, moreInfo,
          outLowerLine, outUpperLine, swapAccessory, upperLine, leftSideLabel, pointName,
          stayTimeLabel);
    }
    // This line is reached only through a break, so id always holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
