/*
 * Collects the route result screen's views: toolbar, tab layout, view pager, a map bottom sheet
 * and several Compose hosts, plus three nested bindings for included sub-layouts. inflate builds
 * the view tree without attaching it, optionally adds it to the parent, and passes the root to
 * bind. bind looks up each child by id in a fixed sequence and wraps each included root in its own
 * binding class as soon as it is found. It then returns a fully populated binding or throws,
 * naming the first id it could not find. Every reference is final and non-null once construction
 * succeeds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultViewPager;
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailCoordinatorLayout;

/**
 * Implements ViewBinding so the RelativeLayout root can be reached through the interface's
 * getRoot.
 */
public final class RouteResultFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Wraps the included avoid-regulation-road button layout; that binding's bind only null-checks
   * its root and casts it to LinearLayout.
   */
  @NonNull
  public final RouteResultAvoidRegulationRoadButtonBinding avoidRegulationRoadButtonBinding;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button detailRegisterButton;

  @NonNull
  public final AppCompatImageView logRouteButton;

  /**
   * Nested binding built by RouteResultPageBinding.bind from the view found at
   * route_result_page_control_button_area.
   */
  @NonNull
  public final RouteResultPageBinding pageControlButtonAreaBinding;

  @NonNull
  public final SpotDetailCoordinatorLayout pagerBody;

  @NonNull
  public final ImageView pointSelectCursor;

  @NonNull
  public final RouteResultViewPager pager;

  /**
   * Typed only as View, so any view class may sit at route_result_return_list_button, and callers
   * must cast to reach subtype methods.
   */
  @NonNull
  public final View returnListButton;

  @NonNull
  public final LinearLayoutCompat mapBottomSheet;

  @NonNull
  public final LinearLayoutCompat mapBottomSheetBody;

  @NonNull
  public final LinearLayoutCompat mapBottomSheetBodyDetail;

  /**
   * ComposeView is a host that shows nothing until a caller sets its content; the same holds for
   * the header, break spot button and loading layout fields.
   */
  @NonNull
  public final ComposeView mapBottomSheetBodyMain;

  @NonNull
  public final ComposeView mapBottomSheetHeader;

  @NonNull
  public final NestedScrollView mapBottomSheetScrollView;

  @NonNull
  public final ComposeView breakSpotNarrowButton;

  @NonNull
  public final View mapArea;

  @NonNull
  public final ComposeView mapLoadingLayout;

  @NonNull
  public final RelativeLayout mapPartsLayout;

  @NonNull
  public final TabLayout mapTabLayout;

  @NonNull
  public final View routeResultBg;

  @NonNull
  public final ImageView showMapButton;

  @NonNull
  public final Space toolbarSpace;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Nested binding wrapping the view found at route_result_vics_button.
   */
  @NonNull
  public final RouteResultVicsButtonBinding vicsButtonBinding;

  /**
   * The fully qualified name selects the framework Space here, because the simple name Space in
   * this file refers to the imported androidx.legacy class used by toolbarSpace.
   */
  @NonNull
  public final android.widget.Space vicsMarginTopSpace;

  /**
   * Private, so only bind creates instances, and only after confirming that every view exists. The
   * parameters follow a different order from the lookups in bind, and several share a type: four
   * ComposeView, three LinearLayoutCompat, three View and two ImageView. A swapped argument would
   * still compile but would leave a field pointing at the wrong view.
   */
  private RouteResultFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RouteResultAvoidRegulationRoadButtonBinding avoidRegulationRoadButtonBinding,
      @NonNull AppBarLayout appBarLayout, @NonNull Button detailRegisterButton,
      @NonNull AppCompatImageView logRouteButton,
      @NonNull RouteResultPageBinding pageControlButtonAreaBinding,
      @NonNull SpotDetailCoordinatorLayout pagerBody, @NonNull ImageView pointSelectCursor,
      @NonNull RouteResultViewPager pager, @NonNull View returnListButton,
      @NonNull LinearLayoutCompat mapBottomSheet, @NonNull LinearLayoutCompat mapBottomSheetBody,
      @NonNull LinearLayoutCompat mapBottomSheetBodyDetail,
      @NonNull ComposeView mapBottomSheetBodyMain, @NonNull ComposeView mapBottomSheetHeader,
      @NonNull NestedScrollView mapBottomSheetScrollView,
      @NonNull ComposeView breakSpotNarrowButton, @NonNull View mapArea,
      @NonNull ComposeView mapLoadingLayout, @NonNull RelativeLayout mapPartsLayout,
      @NonNull TabLayout mapTabLayout, @NonNull View routeResultBg, @NonNull ImageView showMapButton,
      @NonNull Space toolbarSpace, @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle,
      @NonNull RouteResultVicsButtonBinding vicsButtonBinding,
      @NonNull android.widget.Space vicsMarginTopSpace) {
    this.rootView = rootView;
    this.avoidRegulationRoadButtonBinding = avoidRegulationRoadButtonBinding;
    this.appBarLayout = appBarLayout;
    this.detailRegisterButton = detailRegisterButton;
    this.logRouteButton = logRouteButton;
    this.pageControlButtonAreaBinding = pageControlButtonAreaBinding;
    this.pagerBody = pagerBody;
    this.pointSelectCursor = pointSelectCursor;
    this.pager = pager;
    this.returnListButton = returnListButton;
    this.mapBottomSheet = mapBottomSheet;
    this.mapBottomSheetBody = mapBottomSheetBody;
    this.mapBottomSheetBodyDetail = mapBottomSheetBodyDetail;
    this.mapBottomSheetBodyMain = mapBottomSheetBodyMain;
    this.mapBottomSheetHeader = mapBottomSheetHeader;
    this.mapBottomSheetScrollView = mapBottomSheetScrollView;
    this.breakSpotNarrowButton = breakSpotNarrowButton;
    this.mapArea = mapArea;
    this.mapLoadingLayout = mapLoadingLayout;
    this.mapPartsLayout = mapPartsLayout;
    this.mapTabLayout = mapTabLayout;
    this.routeResultBg = routeResultBg;
    this.showMapButton = showMapButton;
    this.toolbarSpace = toolbarSpace;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.vicsButtonBinding = vicsButtonBinding;
    this.vicsMarginTopSpace = vicsMarginTopSpace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteResultFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root is created unattached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteResultFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the RelativeLayout itself. Attaching here
    // would make it return the parent instead, and the cast in bind would then fail.
    View root = inflater.inflate(R.layout.route_result_fragment, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteResultFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every failed lookup breaks out to the error path below and skips the
    // constructor, so a binding is never returned with a null view.
    missingId: {
      // Lookups run in alphabetical order of the id names, and that order decides which id the
      // error reports when several views are missing. For example, with both pager and toolbar
      // absent, the message names pager.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      RouteResultViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.route_result_avoid_regulation_road_button;
      // Looked up as a plain View because only the include's root is needed; the typed wrapper is
      // built on the next line.
      View avoidRegulationRoadButton = ViewBindings.findChildViewById(rootView, id);
      if (avoidRegulationRoadButton == null) {
        break missingId;
      }
      // Runs only after the null check, so bind never receives null here, though it still throws
      // if the included root is not a LinearLayout.
      RouteResultAvoidRegulationRoadButtonBinding binding_avoidRegulationRoadButton = RouteResultAvoidRegulationRoadButtonBinding.bind(avoidRegulationRoadButton);

      id = R.id.route_result_bg;
      View routeResultBg = ViewBindings.findChildViewById(rootView, id);
      if (routeResultBg == null) {
        break missingId;
      }

      id = R.id.route_result_log_route_button;
      AppCompatImageView logRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (logRouteButton == null) {
        break missingId;
      }

      id = R.id.route_result_map_area;
      View mapArea = ViewBindings.findChildViewById(rootView, id);
      if (mapArea == null) {
        break missingId;
      }

      id = R.id.route_result_map_bottom_sheet;
      LinearLayoutCompat mapBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (mapBottomSheet == null) {
        break missingId;
      }

      id = R.id.route_result_map_bottom_sheet_body;
      LinearLayoutCompat mapBottomSheetBody = ViewBindings.findChildViewById(rootView, id);
      if (mapBottomSheetBody == null) {
        break missingId;
      }

      id = R.id.route_result_map_bottom_sheet_body_detail;
      LinearLayoutCompat mapBottomSheetBodyDetail = ViewBindings.findChildViewById(rootView, id);
      if (mapBottomSheetBodyDetail == null) {
        break missingId;
      }

      id = R.id.route_result_map_bottom_sheet_body_main;
      ComposeView mapBottomSheetBodyMain = ViewBindings.findChildViewById(rootView, id);
      if (mapBottomSheetBodyMain == null) {
        break missingId;
      }

      id = R.id.route_result_map_bottom_sheet_header;
      ComposeView mapBottomSheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (mapBottomSheetHeader == null) {
        break missingId;
      }

      id = R.id.route_result_map_bottom_sheet_scrollview;
      NestedScrollView mapBottomSheetScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mapBottomSheetScrollView == null) {
        break missingId;
      }

      id = R.id.route_result_map_break_spot_narrow_button;
      ComposeView breakSpotNarrowButton = ViewBindings.findChildViewById(rootView, id);
      if (breakSpotNarrowButton == null) {
        break missingId;
      }

      id = R.id.route_result_map_detail_register_button;
      Button detailRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (detailRegisterButton == null) {
        break missingId;
      }

      id = R.id.route_result_map_loading_layout;
      ComposeView mapLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLoadingLayout == null) {
        break missingId;
      }

      id = R.id.route_result_map_parts_layout;
      RelativeLayout mapPartsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapPartsLayout == null) {
        break missingId;
      }

      id = R.id.route_result_map_tab_layout;
      TabLayout mapTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapTabLayout == null) {
        break missingId;
      }

      id = R.id.route_result_page_control_button_area;
      // Same pattern as the other includes: the included page control root is fetched by id,
      // checked for null, then wrapped by RouteResultPageBinding.bind.
      View pageControlButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (pageControlButtonArea == null) {
        break missingId;
      }
      RouteResultPageBinding binding_pageControlButtonArea = RouteResultPageBinding.bind(pageControlButtonArea);

      id = R.id.route_result_pager_body;
      SpotDetailCoordinatorLayout pagerBody = ViewBindings.findChildViewById(rootView, id);
      if (pagerBody == null) {
        break missingId;
      }

      id = R.id.route_result_point_select_cursor;
      ImageView pointSelectCursor = ViewBindings.findChildViewById(rootView, id);
      if (pointSelectCursor == null) {
        break missingId;
      }

      id = R.id.route_result_return_list_button;
      View returnListButton = ViewBindings.findChildViewById(rootView, id);
      if (returnListButton == null) {
        break missingId;
      }

      id = R.id.route_result_show_map_button;
      ImageView showMapButton = ViewBindings.findChildViewById(rootView, id);
      if (showMapButton == null) {
        break missingId;
      }

      id = R.id.route_result_toolbar_space;
      // This Space is the androidx.legacy type from the imports, not the framework class.
      Space toolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      id = R.id.route_result_vics_button;
      // The vics button include follows the same find, null-check and wrap sequence before
      // RouteResultVicsButtonBinding.bind is called.
      View vicsButton = ViewBindings.findChildViewById(rootView, id);
      if (vicsButton == null) {
        break missingId;
      }
      RouteResultVicsButtonBinding binding_vicsButton = RouteResultVicsButtonBinding.bind(vicsButton);

      id = R.id.route_result_vics_margin_top;
      // findChildViewById is generic, so a view of the wrong type at this id surfaces as a
      // ClassCastException at this assignment rather than as a missing-view error.
      android.widget.Space vicsMarginTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (vicsMarginTopSpace == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a layout with a different root type fails here with a
      // ClassCastException.
      return new RouteResultFragmentBinding((RelativeLayout) rootView,
          binding_avoidRegulationRoadButton, appBarLayout, detailRegisterButton, logRouteButton,
          binding_pageControlButtonArea, pagerBody, pointSelectCursor, pager, returnListButton,
          mapBottomSheet, mapBottomSheetBody, mapBottomSheetBodyDetail, mapBottomSheetBodyMain,
          mapBottomSheetHeader, mapBottomSheetScrollView, breakSpotNarrowButton, mapArea,
          mapLoadingLayout, mapPartsLayout, mapTabLayout, routeResultBg, showMapButton,
          toolbarSpace, toolbar, toolbarTitle, binding_vicsButton, vicsMarginTopSpace);
    }
    // Reached only through a break, so id holds the first missing view, and getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
