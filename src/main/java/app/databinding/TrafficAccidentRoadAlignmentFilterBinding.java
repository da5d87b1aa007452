/*
 * Holds typed references to the seven road-alignment filter buttons of a GridLayout, plus the grid
 * itself. Only bind is offered. It finds each button by id and assigns the root to gridLayout, so
 * gridLayout and getRoot refer to the same object. A missing button stops the lookups and raises a
 * NullPointerException naming its resource.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TrafficAccidentRoadAlignmentFilterBinding implements ViewBinding {
    @NonNull private final GridLayout rootView;

    @NonNull public final Button curveButton;

    @NonNull public final Button downButton;

    @NonNull public final Button downCurveButton;

    @NonNull public final Button flatButton;

    /**
     * Not a separate child: bind assigns rootView itself, so this field and rootView always hold
     * the same GridLayout.
     */
    @NonNull public final GridLayout gridLayout;

    @NonNull public final Button otherButton;

    @NonNull public final Button upButton;

    @NonNull public final Button upCurveButton;

    /**
     * Parameters are positional and most share the Button type, so an argument out of order would
     * still compile but bind the wrong button. bind passes them in field order.
     */
    private TrafficAccidentRoadAlignmentFilterBinding(@NonNull GridLayout rootView,
                                                      @NonNull Button curveButton, @NonNull Button downButton,
                                                      @NonNull Button downCurveButton, @NonNull Button flatButton,
                                                      @NonNull GridLayout gridLayout, @NonNull Button otherButton, @NonNull Button upButton,
                                                      @NonNull Button upCurveButton) {
        this.rootView = rootView;
        this.curveButton = curveButton;
        this.downButton = downButton;
        this.downCurveButton = downCurveButton;
        this.flatButton = flatButton;
        this.gridLayout = gridLayout;
        this.otherButton = otherButton;
        this.upButton = upButton;
        this.upCurveButton = upCurveButton;
    }

    @Override
    @NonNull
    public GridLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrafficAccidentRoadAlignmentFilterBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.traffic_accident_spot_filter_item_road_alignment_curve_button;
            Button curveButton = ViewBindings.findChildViewById(rootView, id);
            if (curveButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_road_alignment_down_button;
            Button downButton = ViewBindings.findChildViewById(rootView, id);
            if (downButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_road_alignment_down_curve_button;
            Button downCurveButton = ViewBindings.findChildViewById(rootView, id);
            if (downCurveButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_road_alignment_flat_button;
            Button flatButton = ViewBindings.findChildViewById(rootView, id);
            if (flatButton == null) {
                break missingId;
            }

            // No lookup happens here, so id keeps the flat button's value. The cast throws
            // ClassCastException when the root is not a GridLayout, before the remaining three
            // buttons are searched.
            GridLayout gridLayout = (GridLayout) rootView;

            id = R.id.traffic_accident_spot_filter_item_road_alignment_other_button;
            Button otherButton = ViewBindings.findChildViewById(rootView, id);
            if (otherButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_road_alignment_up_button;
            Button upButton = ViewBindings.findChildViewById(rootView, id);
            if (upButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_road_alignment_up_curve_button;
            Button upCurveButton = ViewBindings.findChildViewById(rootView, id);
            if (upCurveButton == null) {
                break missingId;
            }

            // This second cast of rootView repeats the one already done for gridLayout and cannot
            // fail at this point.
            return new TrafficAccidentRoadAlignmentFilterBinding((GridLayout) rootView, curveButton,
                    downButton, downCurveButton, flatButton, gridLayout, otherButton, upButton,
                    upCurveButton);
        }
        // Example: if the curve, down, down-curve, flat and other buttons are found but the up
        // button is not, id was last set to the up button's resource, and that name is what the
        // message carries.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
