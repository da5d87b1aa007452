/*
 * Binds an interchange-point list item layout whose root is a LinearLayout, exposing its icon,
 * label, connector lines, dividers and a radio group of route priority options as typed fields.
 * The inflate overloads inflate the layout and delegate to bind, which resolves sixteen child
 * views by id in a fixed order and builds the binding only when all are present. The instance
 * holds no state beyond these view references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RouteSearchInterchangePointItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; the public fields below all refer to views
   * found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as plain View, like the other line and divider fields, so bind accepts any view class
   * carrying the matching id.
   */
  @NonNull
  public final View interchangePointLineBottom;

  @NonNull
  public final View interchangePointLineTop;

  @NonNull
  public final TextView interchangePointText;

  @NonNull
  public final View priorityLineBottom;

  @NonNull
  public final View priorityLineTop;

  @NonNull
  public final RadioButton settingFree;

  @NonNull
  public final View settingFreeDivider;

  @NonNull
  public final RadioButton settingFreeMainRoad;

  @NonNull
  public final RadioButton settingHighway;

  @NonNull
  public final View settingHighwayDivider;

  /**
   * Exposed as a RadioGroup, so callers can read or set the checked option through it; which
   * buttons it holds is decided by the layout, not here.
   */
  @NonNull
  public final RadioGroup individualPriority;

  @NonNull
  public final Space individualPrioritySpace;

  @NonNull
  public final LinearLayout settingPriority;

  @NonNull
  public final RadioButton settingSuggest;

  @NonNull
  public final View settingSuggestDivider;

  private RouteSearchInterchangePointItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon, @NonNull View interchangePointLineBottom,
      @NonNull View interchangePointLineTop, @NonNull TextView interchangePointText,
      @NonNull View priorityLineBottom, @NonNull View priorityLineTop,
      @NonNull RadioButton settingFree, @NonNull View settingFreeDivider,
      @NonNull RadioButton settingFreeMainRoad, @NonNull RadioButton settingHighway,
      @NonNull View settingHighwayDivider, @NonNull RadioGroup individualPriority,
      @NonNull Space individualPrioritySpace, @NonNull LinearLayout settingPriority,
      @NonNull RadioButton settingSuggest, @NonNull View settingSuggestDivider) {
    this.rootView = rootView;
    this.icon = icon;
    this.interchangePointLineBottom = interchangePointLineBottom;
    this.interchangePointLineTop = interchangePointLineTop;
    this.interchangePointText = interchangePointText;
    this.priorityLineBottom = priorityLineBottom;
    this.priorityLineTop = priorityLineTop;
    this.settingFree = settingFree;
    this.settingFreeDivider = settingFreeDivider;
    this.settingFreeMainRoad = settingFreeMainRoad;
    this.settingHighway = settingHighway;
    this.settingHighwayDivider = settingHighwayDivider;
    this.individualPriority = individualPriority;
    this.individualPrioritySpace = individualPrioritySpace;
    this.settingPriority = settingPriority;
    this.settingSuggest = settingSuggest;
    this.settingSuggestDivider = settingSuggestDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSearchInterchangePointItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller is responsible for adding getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSearchInterchangePointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that root is the item view itself rather than the
    // parent; attaching happens through addView only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.route_search_top_setting_interchange_point_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchInterchangePointItemBinding bind(@NonNull View rootView) {
    // Holds the id of the view currently being looked up so the code after the labeled block can
    // report it.
    int id;
    // Lookups run in declaration order and stop at the first null; for example, if the icon is
    // found but route_search_setting_interchange_point_line_bottom is absent, the break leaves id
    // set to that line's id and the later lookups never run.
    missingId: {
      id = R.id.route_search_setting_interchange_point_icon;
      // findChildViewById searches below rootView, not rootView itself, and its generic result is
      // cast to the declared local type, so a view of another class with this id fails here with
      // ClassCastException.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.route_search_setting_interchange_point_line_bottom;
      View interchangePointLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (interchangePointLineBottom == null) {
        break missingId;
      }

      id = R.id.route_search_setting_interchange_point_line_top;
      View interchangePointLineTop = ViewBindings.findChildViewById(rootView, id);
      if (interchangePointLineTop == null) {
        break missingId;
      }

      id = R.id.route_search_setting_interchange_point_text;
      TextView interchangePointText = ViewBindings.findChildViewById(rootView, id);
      if (interchangePointText == null) {
        break missingId;
      }

      id = R.id.route_search_setting_interchange_priority_line_bottom;
      View priorityLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (priorityLineBottom == null) {
        break missingId;
      }

      id = R.id.route_search_setting_interchange_priority_line_top;
      View priorityLineTop = ViewBindings.findChildViewById(rootView, id);
      if (priorityLineTop == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_free;
      RadioButton settingFree = ViewBindings.findChildViewById(rootView, id);
      if (settingFree == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_free_divider;
      View settingFreeDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingFreeDivider == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_free_main_road;
      RadioButton settingFreeMainRoad = ViewBindings.findChildViewById(rootView, id);
      if (settingFreeMainRoad == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_highway;
      RadioButton settingHighway = ViewBindings.findChildViewById(rootView, id);
      if (settingHighway == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_highway_divider;
      View settingHighwayDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingHighwayDivider == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_individual_priority;
      RadioGroup individualPriority = ViewBindings.findChildViewById(rootView, id);
      if (individualPriority == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_individual_priority_space;
      Space individualPrioritySpace = ViewBindings.findChildViewById(rootView, id);
      if (individualPrioritySpace == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_priority;
      LinearLayout settingPriority = ViewBindings.findChildViewById(rootView, id);
      if (settingPriority == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_suggest;
      RadioButton settingSuggest = ViewBindings.findChildViewById(rootView, id);
      if (settingSuggest == null) {
        break missingId;
      }

      id = R.id.route_search_top_interchange_setting_suggest_divider;
      View settingSuggestDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingSuggestDivider == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if bind is handed a root of
      // another class, even after all children are found.
      return new RouteSearchInterchangePointItemBinding((LinearLayout) rootView, icon,
          interchangePointLineBottom, interchangePointLineTop, interchangePointText,
          priorityLineBottom, priorityLineTop, settingFree, settingFreeDivider,
          settingFreeMainRoad, settingHighway, settingHighwayDivider, individualPriority,
          individualPrioritySpace, settingPriority, settingSuggest, settingSuggestDivider);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required child surfaces as an unchecked NullPointerException carrying the resource
    // name resolved above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
