/*
 * Gives typed access to a GridLayout of seven vehicle-size button rows for the traffic accident
 * spot filter. Only bind is offered: the caller supplies an already inflated view, and bind treats
 * that view as both the root and the grid. It resolves the seven LinearLayout buttons by id in a
 * fixed order. It returns a complete binding or throws with the resource name of the first button
 * it could not find.
 */
package app.databinding;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TrafficAccidentSpotFilterBinding implements ViewBinding {
  /**
   * rootView and grid always refer to the same object, because bind passes the one view for both.
   */
  private final GridLayout rootView;

  public final GridLayout grid;

  public final LinearLayout largeCarButton;

  public final LinearLayout lightCarButton;

  public final LinearLayout mediumCarButton;

  public final LinearLayout semiMediumCarButton;

  public final LinearLayout specialLargeCarButton;

  public final LinearLayout specialSmallCarButton;

  public final LinearLayout standardCarButton;

  private TrafficAccidentSpotFilterBinding(GridLayout rootView, GridLayout grid,
      LinearLayout largeCarButton, LinearLayout lightCarButton,
      LinearLayout mediumCarButton, LinearLayout semiMediumCarButton,
      LinearLayout specialLargeCarButton, LinearLayout specialSmallCarButton,
      LinearLayout standardCarButton) {
    this.rootView = rootView;
    this.grid = grid;
    this.largeCarButton = largeCarButton;
    this.lightCarButton = lightCarButton;
    this.mediumCarButton = mediumCarButton;
    this.semiMediumCarButton = semiMediumCarButton;
    this.specialLargeCarButton = specialLargeCarButton;
    this.specialSmallCarButton = specialSmallCarButton;
    this.standardCarButton = standardCarButton;
  }

  @Override
  public GridLayout getRoot() {
    return rootView;
  }

  /**
   * The view passed in must itself be a GridLayout. The cast below runs before any lookup, so any
   * other root class throws ClassCastException before a child is checked.
   */
  public static TrafficAccidentSpotFilterBinding bind(View rootView) {
    // The root view itself is the grid; the first missing child is reported by its resource name.
    GridLayout grid = (GridLayout) rootView;

    int id;
    // A break leaves this block with id set to the failing lookup; reaching the return means every
    // button was found.
    missingId: {
      // The lookups run in the order the fields are declared, not in any on-screen grid order.
      id = R.id.traffic_accident_spot_filter_item_party_type_large_car_button;
      LinearLayout largeCarButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (largeCarButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_party_type_light_car_button;
      LinearLayout lightCarButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lightCarButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_party_type_medium_car_button;
      LinearLayout mediumCarButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediumCarButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_party_type_semi_medium_car_button;
      LinearLayout semiMediumCarButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (semiMediumCarButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_party_type_special_large_car_button;
      LinearLayout specialLargeCarButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (specialLargeCarButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_party_type_special_small_car_button;
      LinearLayout specialSmallCarButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (specialSmallCarButton == null) {
        break missingId;
      }

      // Example: if only this button were missing, the six earlier lookups would succeed. id would
      // be R.id.traffic_accident_spot_filter_item_party_type_standard_car_button, and the message
      // would end with that package:id/… name.
      id = R.id.traffic_accident_spot_filter_item_party_type_standard_car_button;
      LinearLayout standardCarButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (standardCarButton == null) {
        break missingId;
      }

      // A child with one of these ids that is not a LinearLayout throws ClassCastException at its
      // cast above, not the NullPointerException below.
      return new TrafficAccidentSpotFilterBinding((GridLayout) rootView, grid, largeCarButton,
          lightCarButton, mediumCarButton, semiMediumCarButton, specialLargeCarButton,
          specialSmallCarButton, standardCarButton);
    }
    // This line is reached only through a break, so id always names the first button that
    // findChildViewById did not return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
