/*
 * Wraps one inflated setting point list item row, so callers reach its check box, icon, top and
 * bottom line views and label as typed fields. inflate always inflates detached, attaches by hand
 * when asked, and then passes the root to bind. bind looks up all five children and builds the
 * instance only when every one is found. A missing child ends in a NullPointerException, so a
 * constructed binding never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimetruck.R;

/**
 * A view binding object class for the route_search_top_left_side_setting_point_list_item layout file.
 * <p>
 * Provides access to the views with IDs, as well as methods to inflate or bind the views.
 */
public final class RouteSearchTopLeftSideSettingPointListItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox routeSearchSettingPointCheck;

  @NonNull
  public final ImageView routeSearchSettingPointIcon;

  @NonNull
  public final View routeSearchSettingPointLineBottom;

  @NonNull
  public final View routeSearchSettingPointLineTop;

  @NonNull
  public final TextView routeSearchSettingPointText;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * checked.
   */
  private RouteSearchTopLeftSideSettingPointListItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox routeSearchSettingPointCheck,
      @NonNull ImageView routeSearchSettingPointIcon,
      @NonNull View routeSearchSettingPointLineBottom,
      @NonNull View routeSearchSettingPointLineTop,
      @NonNull TextView routeSearchSettingPointText) {
    this.rootView = rootView;
    this.routeSearchSettingPointCheck = routeSearchSettingPointCheck;
    this.routeSearchSettingPointIcon = routeSearchSettingPointIcon;
    this.routeSearchSettingPointLineBottom = routeSearchSettingPointLineBottom;
    this.routeSearchSettingPointLineTop = routeSearchSettingPointLineTop;
    this.routeSearchSettingPointText = routeSearchSettingPointText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes from the XML are not resolved against any
   * container.
   */
  @NonNull
  public static RouteSearchTopLeftSideSettingPointListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSearchTopLeftSideSettingPointListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root by hand, because inflating
    // attached would return the parent rather than the item view that bind needs.
    View root = inflater.inflate(R.layout.route_search_top_left_side_setting_point_list_item, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchTopLeftSideSettingPointListItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id that was not found, and
    // the message names that resource.
    int id;
    missingId: {
      // The ids use route_search_left_side_ while the field names do not, and the layout must
      // define all five ids below the root.
      id = R.id.route_search_left_side_setting_point_check;
      CheckBox routeSearchSettingPointCheck = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (routeSearchSettingPointCheck == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_icon;
      ImageView routeSearchSettingPointIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (routeSearchSettingPointIcon == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_line_bottom;
      View routeSearchSettingPointLineBottom = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (routeSearchSettingPointLineBottom == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_line_top;
      View routeSearchSettingPointLineTop = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (routeSearchSettingPointLineTop == null) {
        break missingId;
      }

      id = R.id.route_search_left_side_setting_point_text;
      TextView routeSearchSettingPointText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (routeSearchSettingPointText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a root of another type fails here with a
      // ClassCastException.
      return new RouteSearchTopLeftSideSettingPointListItemBinding((LinearLayout) rootView, routeSearchSettingPointCheck, routeSearchSettingPointIcon, routeSearchSettingPointLineBottom, routeSearchSettingPointLineTop, routeSearchSettingPointText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
