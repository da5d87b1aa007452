/*
 * Binds one row of route_search_top_left_side_setting_point_list_item: a LinearLayout root holding
 * a CheckBox, an ImageView, two plain views and a TextView. inflate creates the row and passes it
 * to bind, and bind can also be run on a row that already exists. bind finds all five children by
 * id in a fixed order and stores them in public final fields, or throws if any one is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RouteSearchSettingPointListItemBinding implements ViewBinding {
  @NotNull
  private final LinearLayout rootView;

  /**
   * Filled from the view whose id is route_search_left_side_setting_point_check. Each field name
   * drops the left_side part of its id, and the icon, both lines and the text follow the same
   * rule, so search by id when tracing a field into the layout.
   */
  @NotNull
  public final CheckBox routeSearchSettingPointCheck;

  @NotNull
  public final ImageView routeSearchSettingPointIcon;

  /**
   * Typed only as View, so any view class placed under this id is accepted; the same holds for the
   * top line below.
   */
  @NotNull
  public final View routeSearchSettingPointLineBottom;

  @NotNull
  public final View routeSearchSettingPointLineTop;

  @NotNull
  public final TextView routeSearchSettingPointText;

  /**
   * The bottom line comes before the top line here, matching the order in which bind looks them
   * up. Both are plain View, so swapping them would still compile but would put each view in the
   * wrong field.
   */
  private RouteSearchSettingPointListItemBinding(@NotNull LinearLayout rootView,
      @NotNull CheckBox routeSearchSettingPointCheck,
      @NotNull ImageView routeSearchSettingPointIcon,
      @NotNull View routeSearchSettingPointLineBottom, @NotNull View routeSearchSettingPointLineTop,
      @NotNull TextView routeSearchSettingPointText) {
    this.rootView = rootView;
    this.routeSearchSettingPointCheck = routeSearchSettingPointCheck;
    this.routeSearchSettingPointIcon = routeSearchSettingPointIcon;
    this.routeSearchSettingPointLineBottom = routeSearchSettingPointLineBottom;
    this.routeSearchSettingPointLineTop = routeSearchSettingPointLineTop;
    this.routeSearchSettingPointText = routeSearchSettingPointText;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The locals carry the full id-derived names while the fields do not; the constructor call at
   * the end maps each local to its field by position.
   */
  @NotNull
  public static RouteSearchSettingPointListItemBinding bind(@NotNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is set before every lookup, so a break leaves the id that failed. For example, if only
    // the text is absent, the first four checks pass and the message names
    // route_search_left_side_setting_point_text.
    missingId: {
      id = R.id.route_search_left_side_setting_point_check;
      CheckBox routeSearchLeftSideSettingPointCheck = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchLeftSideSettingPointCheck == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_icon;
      ImageView routeSearchLeftSideSettingPointIcon = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchLeftSideSettingPointIcon == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_line_bottom;
      View routeSearchLeftSideSettingPointLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchLeftSideSettingPointLineBottom == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_line_top;
      View routeSearchLeftSideSettingPointLineTop = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchLeftSideSettingPointLineTop == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_text;
      TextView routeSearchLeftSideSettingPointText = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchLeftSideSettingPointText == null) {
        break missingId;
      }

      return new RouteSearchSettingPointListItemBinding((LinearLayout) rootView,
          routeSearchLeftSideSettingPointCheck, routeSearchLeftSideSettingPointIcon,
          routeSearchLeftSideSettingPointLineBottom, routeSearchLeftSideSettingPointLineTop,
          routeSearchLeftSideSettingPointText);
    }
    // Reached only through a break; the numeric id is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent, so the row stays detached and gets no container layout params.
   */
  @NotNull
  public static RouteSearchSettingPointListItemBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NotNull
  public static RouteSearchSettingPointListItemBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but never attached by the inflater. When
    // attachToParent is true, addView does the attaching, and parent must then be non-null.
    View root = inflater.inflate(R.layout.route_search_top_left_side_setting_point_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
