/*
 * Binds the route search top widget layout. It exposes option rows with check boxes, time and
 * vehicle cards, zone rows, spacers and margin views, plus three nested RouteSearchTopBinding
 * holders for height, length and width. inflate creates the view and calls bind. bind walks every
 * ID in a fixed order, throws on the first one missing, and binds each nested setting view with
 * RouteSearchTopBinding.bind as soon as it is found. Each call yields a new holder with final
 * references only.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteSearchTopScBinding implements ViewBinding {
  /**
   * The root is private and exposed only through getRoot. The public fields reach the views below
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout routeSearchTopScArea;

  @NonNull
  public final TextView routeSearchTopScCarType;

  /**
   * routeSearchTopScEmptyArea and editModeSpacer are Space views, which draw nothing. Changing
   * their visibility or size only shifts the views around them.
   */
  @NonNull
  public final Space routeSearchTopScEmptyArea;

  @NonNull
  public final LinearLayout routeSearchTopScEtc;

  /**
   * Each option row pairs a LinearLayout with its own CheckBox: ETC, ferry, smart IC and traffic.
   * The row and the box are separate references, and the LinearLayout holds no checked state, so
   * checked state is read and set on the CheckBox field.
   */
  @NonNull
  public final CheckBox routeSearchTopScEtcCb;

  @NonNull
  public final LinearLayout routeSearchTopScFerry;

  @NonNull
  public final CheckBox routeSearchTopScFerryCb;

  /**
   * These three fields hold RouteSearchTopBinding objects rather than views. Each is built from
   * the view found under its own ID, so the height, length and width settings each get a separate
   * holder of the same binding class.
   */
  @NonNull
  public final RouteSearchTopBinding routeSearchTopScSettingHeight;

  @NonNull
  public final RouteSearchTopBinding routeSearchTopScSettingLength;

  @NonNull
  public final RouteSearchTopBinding routeSearchTopScSettingWidth;

  @NonNull
  public final LinearLayout routeSearchTopScSmartIc;

  @NonNull
  public final CheckBox routeSearchTopScSmartIcCb;

  @NonNull
  public final LinearLayout routeSearchTopScTime;

  @NonNull
  public final TextView routeSearchTopScTimeBasis;

  /**
   * The time and vehicle groups each have a CardView, a text field and a LinearLayout as separate
   * fields. A change to the card's visibility affects whatever the layout nests inside it, but the
   * text fields stay reachable directly.
   */
  @NonNull
  public final CardView routeSearchTopScTimeCard;

  @NonNull
  public final TextView routeSearchTopScTimeSet;

  @NonNull
  public final LinearLayout routeSearchTopScTraffic;

  @NonNull
  public final CheckBox routeSearchTopScTrafficCb;

  @NonNull
  public final TextView routeSearchTopScTrafficTitle;

  @NonNull
  public final LinearLayout routeSearchTopScVehicle;

  @NonNull
  public final LinearLayout routeSearchTopScVehicleArea;

  @NonNull
  public final CardView routeSearchTopScVehicleCard;

  @NonNull
  public final TextView routeSearchTopScVehicleSet;

  @NonNull
  public final FrameLayout routeSearchTopSelectedVehicleView;

  @NonNull
  public final LinearLayout routeSearchTopZone30;

  @NonNull
  public final TextView routeSearchTopZone30SubText;

  /**
   * This field and the three below drop the routeSearchTopSc prefix. Their IDs read
   * route_search_top_ followed by the rest of the field name, so the lookups in bind are the place
   * to match a field to its ID.
   */
  @NonNull
  public final LinearLayout searchConditionLayout;

  /**
   * endMarginLayout and subEndMarginLayout are typed as plain View. They accept any view class in
   * the layout, and callers get only View methods without a cast.
   */
  @NonNull
  public final View endMarginLayout;

  @NonNull
  public final View subEndMarginLayout;

  @NonNull
  public final Space editModeSpacer;

  /**
   * Private constructor whose only caller is bind, which passes arguments in field order. Adding a
   * view means changing the field list, this signature and the final call in bind together.
   */
  private RouteSearchTopScBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout routeSearchTopScArea, @NonNull TextView routeSearchTopScCarType,
      @NonNull Space routeSearchTopScEmptyArea, @NonNull LinearLayout routeSearchTopScEtc,
      @NonNull CheckBox routeSearchTopScEtcCb, @NonNull LinearLayout routeSearchTopScFerry,
      @NonNull CheckBox routeSearchTopScFerryCb,
      @NonNull RouteSearchTopBinding routeSearchTopScSettingHeight,
      @NonNull RouteSearchTopBinding routeSearchTopScSettingLength,
      @NonNull RouteSearchTopBinding routeSearchTopScSettingWidth,
      @NonNull LinearLayout routeSearchTopScSmartIc, @NonNull CheckBox routeSearchTopScSmartIcCb,
      @NonNull LinearLayout routeSearchTopScTime, @NonNull TextView routeSearchTopScTimeBasis,
      @NonNull CardView routeSearchTopScTimeCard, @NonNull TextView routeSearchTopScTimeSet,
      @NonNull LinearLayout routeSearchTopScTraffic, @NonNull CheckBox routeSearchTopScTrafficCb,
      @NonNull TextView routeSearchTopScTrafficTitle,
      @NonNull LinearLayout routeSearchTopScVehicle,
      @NonNull LinearLayout routeSearchTopScVehicleArea,
      @NonNull CardView routeSearchTopScVehicleCard, @NonNull TextView routeSearchTopScVehicleSet,
      @NonNull FrameLayout routeSearchTopSelectedVehicleView,
      @NonNull LinearLayout routeSearchTopZone30, @NonNull TextView routeSearchTopZone30SubText,
      @NonNull LinearLayout searchConditionLayout, @NonNull View endMarginLayout,
      @NonNull View subEndMarginLayout, @NonNull Space editModeSpacer) {
    // Plain assignments with no copying or checks. Non-null is established in bind before this
    // runs.
    this.rootView = rootView;
    this.routeSearchTopScArea = routeSearchTopScArea;
    this.routeSearchTopScCarType = routeSearchTopScCarType;
    this.routeSearchTopScEmptyArea = routeSearchTopScEmptyArea;
    this.routeSearchTopScEtc = routeSearchTopScEtc;
    this.routeSearchTopScEtcCb = routeSearchTopScEtcCb;
    this.routeSearchTopScFerry = routeSearchTopScFerry;
    this.routeSearchTopScFerryCb = routeSearchTopScFerryCb;
    this.routeSearchTopScSettingHeight = routeSearchTopScSettingHeight;
    this.routeSearchTopScSettingLength = routeSearchTopScSettingLength;
    this.routeSearchTopScSettingWidth = routeSearchTopScSettingWidth;
    this.routeSearchTopScSmartIc = routeSearchTopScSmartIc;
    this.routeSearchTopScSmartIcCb = routeSearchTopScSmartIcCb;
    this.routeSearchTopScTime = routeSearchTopScTime;
    this.routeSearchTopScTimeBasis = routeSearchTopScTimeBasis;
    this.routeSearchTopScTimeCard = routeSearchTopScTimeCard;
    this.routeSearchTopScTimeSet = routeSearchTopScTimeSet;
    this.routeSearchTopScTraffic = routeSearchTopScTraffic;
    this.routeSearchTopScTrafficCb = routeSearchTopScTrafficCb;
    this.routeSearchTopScTrafficTitle = routeSearchTopScTrafficTitle;
    this.routeSearchTopScVehicle = routeSearchTopScVehicle;
    this.routeSearchTopScVehicleArea = routeSearchTopScVehicleArea;
    this.routeSearchTopScVehicleCard = routeSearchTopScVehicleCard;
    this.routeSearchTopScVehicleSet = routeSearchTopScVehicleSet;
    this.routeSearchTopSelectedVehicleView = routeSearchTopSelectedVehicleView;
    this.routeSearchTopZone30 = routeSearchTopZone30;
    this.routeSearchTopZone30SubText = routeSearchTopZone30SubText;
    this.searchConditionLayout = searchConditionLayout;
    this.endMarginLayout = endMarginLayout;
    this.subEndMarginLayout = subEndMarginLayout;
    this.editModeSpacer = editModeSpacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSearchTopScBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSearchTopScBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached manually below, so parent only supplies layout
    // parameters. A null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.route_search_top_widget_sc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSearchTopScBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break reports the missing one.
    int id;
    // Lookups follow field order, so the first missing ID in that order is the one reported. The
    // three setting lookups differ: they first find a plain View and then bind it.
    missingId: {
      id = R.id.route_search_top_sc_area;
      LinearLayout routeSearchTopScArea = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScArea == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_car_type;
      TextView routeSearchTopScCarType = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScCarType == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_empty_area;
      Space routeSearchTopScEmptyArea = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScEmptyArea == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_etc;
      LinearLayout routeSearchTopScEtc = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScEtc == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_etc_cb;
      CheckBox routeSearchTopScEtcCb = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScEtcCb == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_ferry;
      LinearLayout routeSearchTopScFerry = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScFerry == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_ferry_cb;
      CheckBox routeSearchTopScFerryCb = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScFerryCb == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_setting_height;
      // The view is fetched as a plain View because its ID marks the root of a nested layout.
      // RouteSearchTopBinding.bind then resolves that layout's own children.
      View routeSearchTopScSettingHeight = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScSettingHeight == null) {
        break missingId;
      }
      // Any exception from RouteSearchTopBinding.bind propagates out of this method unchanged.
      // Lookups after this point never run in that case, and the missing-view message below is not
      // produced.
      RouteSearchTopBinding binding_routeSearchTopScSettingHeight = RouteSearchTopBinding.bind(routeSearchTopScSettingHeight);

      id = R.id.route_search_top_sc_setting_length;
      View routeSearchTopScSettingLength = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScSettingLength == null) {
        break missingId;
      }
      // Same nested pattern as the height setting. The length holder is separate, even though it
      // uses the same binding class.
      RouteSearchTopBinding binding_routeSearchTopScSettingLength = RouteSearchTopBinding.bind(routeSearchTopScSettingLength);

      id = R.id.route_search_top_sc_setting_width;
      View routeSearchTopScSettingWidth = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScSettingWidth == null) {
        break missingId;
      }
      // Width completes the three nested holders. A failure here skips every lookup from smart IC
      // onward.
      RouteSearchTopBinding binding_routeSearchTopScSettingWidth = RouteSearchTopBinding.bind(routeSearchTopScSettingWidth);

      id = R.id.route_search_top_sc_smart_ic;
      LinearLayout routeSearchTopScSmartIc = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScSmartIc == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_smart_ic_cb;
      CheckBox routeSearchTopScSmartIcCb = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScSmartIcCb == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_time;
      LinearLayout routeSearchTopScTime = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScTime == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_time_basis;
      TextView routeSearchTopScTimeBasis = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScTimeBasis == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_time_card;
      CardView routeSearchTopScTimeCard = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScTimeCard == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_time_set;
      TextView routeSearchTopScTimeSet = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScTimeSet == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_traffic;
      LinearLayout routeSearchTopScTraffic = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScTraffic == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_traffic_cb;
      CheckBox routeSearchTopScTrafficCb = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScTrafficCb == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_traffic_title;
      TextView routeSearchTopScTrafficTitle = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScTrafficTitle == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_vehicle;
      LinearLayout routeSearchTopScVehicle = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScVehicle == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_vehicle_area;
      LinearLayout routeSearchTopScVehicleArea = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScVehicleArea == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_vehicle_card;
      CardView routeSearchTopScVehicleCard = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScVehicleCard == null) {
        break missingId;
      }

      id = R.id.route_search_top_sc_vehicle_set;
      TextView routeSearchTopScVehicleSet = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopScVehicleSet == null) {
        break missingId;
      }

      id = R.id.route_search_top_selected_vehicle_view;
      // Checked like the rest, but this ID has no sc segment, unlike most IDs above.
      FrameLayout routeSearchTopSelectedVehicleView = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopSelectedVehicleView == null) {
        break missingId;
      }

      id = R.id.route_search_top_zone30;
      LinearLayout routeSearchTopZone30 = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopZone30 == null) {
        break missingId;
      }

      id = R.id.route_search_top_zone30_sub_text;
      TextView routeSearchTopZone30SubText = ViewBindings.findChildViewById(rootView, id);
      if (routeSearchTopZone30SubText == null) {
        break missingId;
      }

      id = R.id.route_search_top_search_condition_layout;
      LinearLayout searchConditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchConditionLayout == null) {
        break missingId;
      }

      id = R.id.route_search_top_end_margin_layout;
      // Because the result is only a View, this check proves that something exists at the ID, not
      // what class it is. Any view type there passes.
      View endMarginLayout = ViewBindings.findChildViewById(rootView, id);
      if (endMarginLayout == null) {
        break missingId;
      }

      id = R.id.route_search_top_sub_end_margin_layout;
      View subEndMarginLayout = ViewBindings.findChildViewById(rootView, id);
      if (subEndMarginLayout == null) {
        break missingId;
      }

      id = R.id.route_search_top_edit_mode_spacer;
      // editModeSpacer is the last lookup, so it is reported only when every earlier view was
      // found.
      Space editModeSpacer = ViewBindings.findChildViewById(rootView, id);
      if (editModeSpacer == null) {
        break missingId;
      }

      // All checks have passed at this point. The root is cast to LinearLayout without a check, so
      // a root of another class throws ClassCastException. The three nested values come from the
      // binding_ locals, not from the raw views found above.
      return new RouteSearchTopScBinding((LinearLayout) rootView, routeSearchTopScArea,
          routeSearchTopScCarType, routeSearchTopScEmptyArea, routeSearchTopScEtc,
          routeSearchTopScEtcCb, routeSearchTopScFerry, routeSearchTopScFerryCb,
          binding_routeSearchTopScSettingHeight, binding_routeSearchTopScSettingLength,
          binding_routeSearchTopScSettingWidth, routeSearchTopScSmartIc, routeSearchTopScSmartIcCb,
          routeSearchTopScTime, routeSearchTopScTimeBasis, routeSearchTopScTimeCard,
          routeSearchTopScTimeSet, routeSearchTopScTraffic, routeSearchTopScTrafficCb,
          routeSearchTopScTrafficTitle, routeSearchTopScVehicle, routeSearchTopScVehicleArea,
          routeSearchTopScVehicleCard, routeSearchTopScVehicleSet, routeSearchTopSelectedVehicleView,
          routeSearchTopZone30, routeSearchTopZone30SubText, searchConditionLayout, endMarginLayout,
          subEndMarginLayout, editModeSpacer);
    }
    // Reached only by a break. The reported name belongs to the top-level lookup that failed;
    // failures inside the nested setting layouts never pass through here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
