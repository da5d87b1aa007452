/*
 * Looks up eleven TextViews by id under a ConstraintLayout root and holds them as public final
 * fields for callers to fill. inflate builds the view tree detached from the parent, optionally
 * adds it, and then hands the root to bind, which does all the lookups. bind stops at the first id
 * that is not found and throws with that resource name, so a returned object has every field
 * non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysazo.local.navitimetruck.R;

/**
 * A view binding object class for the map_road_regulation layout file.
 * <p>
 * Provides access to the views with IDs, as well as methods to inflate or bind the views.
 */
public final class MapRoadRegulationBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView carType;

  @NonNull
  public final TextView dateRange;

  @NonNull
  public final TextView height;

  @NonNull
  public final TextView infoProvider;

  @NonNull
  public final TextView length;

  @NonNull
  public final TextView maxLoad;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView timeRange;

  @NonNull
  public final TextView week;

  @NonNull
  public final TextView weight;

  @NonNull
  public final TextView width;

  private MapRoadRegulationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView carType,
      @NonNull TextView dateRange, @NonNull TextView height, @NonNull TextView infoProvider,
      @NonNull TextView length, @NonNull TextView maxLoad, @NonNull TextView name,
      @NonNull TextView timeRange, @NonNull TextView week, @NonNull TextView weight,
      @NonNull TextView width) {
    this.rootView = rootView;
    this.carType = carType;
    this.dateRange = dateRange;
    this.height = height;
    this.infoProvider = infoProvider;
    this.length = length;
    this.maxLoad = maxLoad;
    this.name = name;
    this.timeRange = timeRange;
    this.week = week;
    this.weight = weight;
    this.width = width;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapRoadRegulationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so the returned root is the
    // inflated view itself; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.map_road_regulation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapRoadRegulationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the throw below can still read which id was tried
    // last.
    int id;
    // Every lookup breaks out of this block on a null result, skipping the return and reaching the
    // throw; the lookup order decides which id is reported when several views are absent.
    missingId: {
      id = R.id.large_vehicle_regulation_car_type;
      TextView carType = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (carType == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_date_range;
      TextView dateRange = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dateRange == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_height;
      TextView height = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_info_provider;
      TextView infoProvider = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoProvider == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_length;
      TextView length = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (length == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_max_load;
      TextView maxLoad = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (maxLoad == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_name;
      TextView name = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_time_range;
      TextView timeRange = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timeRange == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_week;
      TextView week = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (week == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_weight;
      TextView weight = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      id = R.id.large_vehicle_regulation_width;
      TextView width = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (width == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-id error.
      return new MapRoadRegulationBinding((ConstraintLayout) rootView, carType, dateRange, height,
          infoProvider, length, maxLoad, name, timeRange, week, weight, width);
    }
    // getResourceName turns the numeric id into its full resource name for the message; for
    // example, if only the width view is absent, the message ends with the name of
    // large_vehicle_regulation_width.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
