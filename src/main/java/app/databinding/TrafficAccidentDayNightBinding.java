/*
 * Binds a grid of four time-of-day buttons (dawn, day, evening, night) whose root is itself the
 * grid. It has only bind, which the filter dialog's binding calls on the section view it finds.
 * bind resolves the buttons by ID and throws, naming the first one absent.
 */
package app.databinding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TrafficAccidentDayNightBinding implements ViewBinding {
  @NonNull
  private final GridLayout rootView;

  @NonNull
  public final Button dawnButton;

  @NonNull
  public final Button dayButton;

  @NonNull
  public final Button eveningButton;

  /**
   * Refers to the same GridLayout as rootView, so it is the root itself, never a child.
   */
  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final Button nightButton;

  private TrafficAccidentDayNightBinding(@NonNull GridLayout rootView, @NonNull Button dawnButton,
      @NonNull Button dayButton, @NonNull Button eveningButton, @NonNull GridLayout gridLayout,
      @NonNull Button nightButton) {
    this.rootView = rootView;
    this.dawnButton = dawnButton;
    this.dayButton = dayButton;
    this.eveningButton = eveningButton;
    this.gridLayout = gridLayout;
    this.nightButton = nightButton;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @SuppressLint("ResourceType")
  @NonNull
  public static TrafficAccidentDayNightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.traffic_accident_spot_filter_item_day_night_dawn_button;
      Button dawnButton = ViewBindings.findChildViewById(rootView, id);
      if (dawnButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_day_night_day_button;
      Button dayButton = ViewBindings.findChildViewById(rootView, id);
      if (dayButton == null) {
        break missingId;
      }

      id = R.id.traffic_accident_spot_filter_item_day_night_evening_button;
      Button eveningButton = ViewBindings.findChildViewById(rootView, id);
      if (eveningButton == null) {
        break missingId;
      }

      // The grid is the root, and findChildViewById searches only below the root, so it is taken
      // by cast rather than by lookup. If the root is not a GridLayout, this cast throws
      // ClassCastException before the night button is checked.
      GridLayout gridLayout = (GridLayout) rootView;

      id = R.id.traffic_accident_spot_filter_item_day_night_night_button;
      Button nightButton = ViewBindings.findChildViewById(rootView, id);
      if (nightButton == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so both fields hold the same object.
      return new TrafficAccidentDayNightBinding((GridLayout) rootView, dawnButton, dayButton,
          eveningButton, gridLayout, nightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
