/*
 * Binds the top main widget from a view tree the caller already has; this holder has no inflate
 * method, so the root must be supplied. bind requires most children and throws on the first
 * required ID that is absent. It looks up five views without any check and stores null for any
 * that are missing, and it binds the map area child as a nested TrafficAroundInfoBinding. Callers
 * must null-check topHorizontalSpace, topMainWidget, topMainWidgetLeftSpace, topSubWidget and
 * topToolbar before using them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TopMainWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton communitySpotButton;

  @NonNull
  public final ImageView communitySpotButtonNewIcon;

  @NonNull
  public final FrameLayout communitySpotFrame;

  @NonNull
  public final ImageButton destinationSearchButton;

  /**
   * drawerOpenButton is a Space, so it draws nothing. Any click handling is attached to it as to a
   * plain View.
   */
  @NonNull
  public final Space drawerOpenButton;

  /**
   * liveCameraButton and trafficInfoButton are LinearLayouts, so only View and LinearLayout
   * methods apply to them.
   */
  @NonNull
  public final LinearLayout liveCameraButton;

  @NonNull
  public final ImageButton routePlanButton;

  @Nullable
  public final Space topHorizontalSpace;

  @Nullable
  public final LinearLayout topMainWidget;

  @Nullable
  public final Space topMainWidgetLeftSpace;

  /**
   * Holds a nested TrafficAroundInfoBinding rather than a view. It is built from the view under
   * top_map_area_area.
   */
  @NonNull
  public final TrafficAroundInfoBinding topMapArea;

  @Nullable
  public final LinearLayout topSubWidget;

  @Nullable
  public final FrameLayout topToolbar;

  @NonNull
  public final LinearLayout trafficInfoButton;

  @NonNull
  public final ImageButton truckLogButton;

  private TopMainWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton communitySpotButton, @NonNull ImageView communitySpotButtonNewIcon,
      @NonNull FrameLayout communitySpotFrame, @NonNull ImageButton destinationSearchButton,
      @NonNull Space drawerOpenButton, @NonNull LinearLayout liveCameraButton,
      @NonNull ImageButton routePlanButton, @Nullable Space topHorizontalSpace,
      @Nullable LinearLayout topMainWidget, @Nullable Space topMainWidgetLeftSpace,
      @NonNull TrafficAroundInfoBinding topMapArea, @Nullable LinearLayout topSubWidget,
      @Nullable FrameLayout topToolbar, @NonNull LinearLayout trafficInfoButton,
      @NonNull ImageButton truckLogButton) {
    this.rootView = rootView;
    this.communitySpotButton = communitySpotButton;
    this.communitySpotButtonNewIcon = communitySpotButtonNewIcon;
    this.communitySpotFrame = communitySpotFrame;
    this.destinationSearchButton = destinationSearchButton;
    this.drawerOpenButton = drawerOpenButton;
    this.liveCameraButton = liveCameraButton;
    this.routePlanButton = routePlanButton;
    this.topHorizontalSpace = topHorizontalSpace;
    this.topMainWidget = topMainWidget;
    this.topMainWidgetLeftSpace = topMainWidgetLeftSpace;
    this.topMapArea = topMapArea;
    this.topSubWidget = topSubWidget;
    this.topToolbar = topToolbar;
    this.trafficInfoButton = trafficInfoButton;
    this.truckLogButton = truckLogButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only way to obtain an instance. The root must be a LinearLayout that already
   * contains every required child.
   */
  @NonNull
  public static TopMainWidgetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break reports the missing one.
    int id;
    missingId: {
      // Required lookups run in field order. The optional lookups between route_plan_button and
      // traffic_info_button leave id unchanged, so a later failure still names the required view
      // that broke.
      id = R.id.community_spot_button;
      ImageButton communitySpotButton = ViewBindings.findChildViewById(rootView, id);
      if (communitySpotButton == null) {
        break missingId;
      }

      id = R.id.community_spot_button_new_icon;
      ImageView communitySpotButtonNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (communitySpotButtonNewIcon == null) {
        break missingId;
      }

      id = R.id.community_spot_frame;
      FrameLayout communitySpotFrame = ViewBindings.findChildViewById(rootView, id);
      if (communitySpotFrame == null) {
        break missingId;
      }

      id = R.id.destination_search_button;
      ImageButton destinationSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (destinationSearchButton == null) {
        break missingId;
      }

      id = R.id.drawer_open_button;
      Space drawerOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerOpenButton == null) {
        break missingId;
      }

      id = R.id.live_camera_button;
      LinearLayout liveCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (liveCameraButton == null) {
        break missingId;
      }

      id = R.id.route_plan_button;
      ImageButton routePlanButton = ViewBindings.findChildViewById(rootView, id);
      if (routePlanButton == null) {
        break missingId;
      }

      // Not required: left null when absent.
      Space topHorizontalSpace = ViewBindings.findChildViewById(rootView, R.id.top_horizontal_space);

      // If top_main_widget is absent, binding does not stop; only this field ends up null.
      LinearLayout topMainWidget = ViewBindings.findChildViewById(rootView, R.id.top_main_widget);

      Space topMainWidgetLeftSpace = ViewBindings.findChildViewById(rootView, R.id.top_main_widget_left_space);

      id = R.id.top_map_area_area;
      // The view is fetched as a plain View because it roots a nested layout.
      // TrafficAroundInfoBinding.bind then resolves that layout's children, and any exception it
      // throws propagates before traffic_info_button and truck_log_button are checked.
      View topMapArea = ViewBindings.findChildViewById(rootView, id);
      if (topMapArea == null) {
        break missingId;
      }
      TrafficAroundInfoBinding binding_topMapArea = TrafficAroundInfoBinding.bind(topMapArea);

      // Not required: left null when absent.
      LinearLayout topSubWidget = ViewBindings.findChildViewById(rootView, R.id.top_sub_widget);

      // If top_toolbar is absent, binding continues and topToolbar is stored as null.
      FrameLayout topToolbar = ViewBindings.findChildViewById(rootView, R.id.top_toolbar);

      id = R.id.traffic_info_button;
      LinearLayout trafficInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (trafficInfoButton == null) {
        break missingId;
      }

      id = R.id.truck_log_button;
      ImageButton truckLogButton = ViewBindings.findChildViewById(rootView, id);
      if (truckLogButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check. The nested map-area holder is passed
      // here, not the raw view.
      return new TopMainWidgetBinding((LinearLayout) rootView, communitySpotButton,
          communitySpotButtonNewIcon, communitySpotFrame, destinationSearchButton, drawerOpenButton,
          liveCameraButton, routePlanButton, topHorizontalSpace, topMainWidget,
          topMainWidgetLeftSpace, binding_topMapArea, topSubWidget, topToolbar, trafficInfoButton,
          truckLogButton);
    }
    // Reached only from a break. id here always names a required lookup, because the optional
    // lookups never break; for example, a tree missing only truck_log_button reports
    // truck_log_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
