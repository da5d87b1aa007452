/*
 * Holds typed references to the five road-condition filter buttons (dry, frozen, other, snow, wet)
 * in a GridLayout root, with gridLayout aliasing that root. bind searches for the buttons by id
 * and builds the holder, or throws a NullPointerException naming the first id not found. There is
 * no inflate method, so the caller must supply an already inflated view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class TrafficAccidentRoadConditionFilterBinding implements ViewBinding {
    @NonNull private final GridLayout rootView;

    @NonNull public final Button dryButton;

    @NonNull public final Button frozenButton;

    /**
     * Same object as rootView and getRoot; it is not looked up by id.
     */
    @NonNull public final GridLayout gridLayout;

    @NonNull public final Button otherButton;

    @NonNull public final Button snowButton;

    @NonNull public final Button wetButton;

    private TrafficAccidentRoadConditionFilterBinding(@NonNull GridLayout rootView,
                                                      @NonNull Button dryButton, @NonNull Button frozenButton,
                                                      @NonNull GridLayout gridLayout, @NonNull Button otherButton, @NonNull Button snowButton,
                                                      @NonNull Button wetButton) {
        this.rootView = rootView;
        this.dryButton = dryButton;
        this.frozenButton = frozenButton;
        this.gridLayout = gridLayout;
        this.otherButton = otherButton;
        this.snowButton = snowButton;
        this.wetButton = wetButton;
    }

    @Override
    @NonNull
    public GridLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrafficAccidentRoadConditionFilterBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.traffic_accident_spot_filter_item_road_condition_dry_button;
            Button dryButton = ViewBindings.findChildViewById(rootView, id);
            if (dryButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_road_condition_frozen_button;
            Button frozenButton = ViewBindings.findChildViewById(rootView, id);
            if (frozenButton == null) {
                break missingId;
            }

            // The cast comes after dry and frozen are found, so a root that is not a GridLayout
            // raises ClassCastException before other, snow and wet are searched.
            GridLayout gridLayout = (GridLayout) rootView;

            id = R.id.traffic_accident_spot_filter_item_road_condition_other_button;
            Button otherButton = ViewBindings.findChildViewById(rootView, id);
            if (otherButton == null) {
                break missingId;
            }

            id = R.id.traffic_accident_spot_filter_item_road_condition_snow_button;
            Button snowButton = ViewBindings.findChildViewById(rootView, id);
            if (snowButton == null) {
                break missingId;
            }

            // Last lookup. A null here leaves id at the wet button's value, so the exception names
            // that resource.
            id = R.id.traffic_accident_spot_filter_item_road_condition_wet_button;
            Button wetButton = ViewBindings.findChildViewById(rootView, id);
            if (wetButton == null) {
                break missingId;
            }

            return new TrafficAccidentRoadConditionFilterBinding((GridLayout) rootView, dryButton,
                    frozenButton, gridLayout, otherButton, snowButton, wetButton);
        }
        // The name is resolved through rootView's Resources, so the id must be known to them;
        // otherwise getResourceName throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
