/*
 * Inflates the traffic regulation dialog layout, whose root is a ScrollView, and resolves its
 * thirteen child views into final fields. These are eight texts and an icon, plus two constraint
 * barriers and two spaces. inflate creates the tree and delegates to bind, which looks up all
 * thirteen ids in a fixed order and builds the binding only after every lookup has succeeded. A
 * missing id, a view of the wrong class, or a root that is not a ScrollView stops bind with an
 * exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;

/**
 * {@link ScrollView} of {@code map_dialog_traffic_regulation} layout.
 */
public final class TrafficRegulationBinding implements ViewBinding {
    /**
     * Same view passed to bind. Its cast happens only at construction, so a layout whose root is
     * not a ScrollView fails there, after all thirteen lookups have succeeded.
     */
    private final ScrollView rootView;

    /**
     * Barrier and Space entries are layout helpers rather than content, but bind still requires
     * them, so deleting one from the layout breaks binding.
     */
    public final androidx.constraintlayout.widget.Barrier infoBottomBarrier;

    public final androidx.constraintlayout.widget.Barrier mainInfoBottomBarrier;

    /**
     * These come from androidx.legacy, not android.widget.Space, so the layout's views must be
     * that class for the casts in bind to succeed.
     */
    public final androidx.legacy.widget.Space titleCauseSpace;

    public final androidx.legacy.widget.Space iconBottomSpace;

    public final androidx.appcompat.widget.AppCompatTextView causeText;

    public final androidx.appcompat.widget.AppCompatTextView distanceText;

    public final androidx.appcompat.widget.AppCompatTextView fromText;

    /**
     * The only image view; all other content views are AppCompatTextView.
     */
    public final androidx.appcompat.widget.AppCompatImageView iconImage;

    public final androidx.appcompat.widget.AppCompatTextView laneText;

    public final androidx.appcompat.widget.AppCompatTextView roadNameText;

    public final androidx.appcompat.widget.AppCompatTextView termText;

    public final androidx.appcompat.widget.AppCompatTextView titleText;

    public final androidx.appcompat.widget.AppCompatTextView toText;

    private TrafficRegulationBinding(ScrollView rootView,
            androidx.constraintlayout.widget.Barrier infoBottomBarrier,
            androidx.constraintlayout.widget.Barrier mainInfoBottomBarrier,
            androidx.legacy.widget.Space titleCauseSpace,
            androidx.legacy.widget.Space iconBottomSpace,
            androidx.appcompat.widget.AppCompatTextView causeText,
            androidx.appcompat.widget.AppCompatTextView distanceText,
            androidx.appcompat.widget.AppCompatTextView fromText,
            androidx.appcompat.widget.AppCompatImageView iconImage,
            androidx.appcompat.widget.AppCompatTextView laneText,
            androidx.appcompat.widget.AppCompatTextView roadNameText,
            androidx.appcompat.widget.AppCompatTextView termText,
            androidx.appcompat.widget.AppCompatTextView titleText,
            androidx.appcompat.widget.AppCompatTextView toText) {
        this.rootView = rootView;
        this.infoBottomBarrier = infoBottomBarrier;
        this.mainInfoBottomBarrier = mainInfoBottomBarrier;
        this.titleCauseSpace = titleCauseSpace;
        this.iconBottomSpace = iconBottomSpace;
        this.causeText = causeText;
        this.distanceText = distanceText;
        this.fromText = fromText;
        this.iconImage = iconImage;
        this.laneText = laneText;
        this.roadNameText = roadNameText;
        this.termText = termText;
        this.titleText = titleText;
        this.toText = toText;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static TrafficRegulationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Not attaching during inflation makes the inflater return the inflated ScrollView itself,
        // which bind needs; with true it would return parent.
        View root = inflater.inflate(R.layout.map_dialog_traffic_regulation, parent, false);
        if (attachToParent) {
            // Requires a non-null parent; the view is appended as parent's last child.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sets id before searching, so whichever check fails leaves id naming that view
     * when control leaves the labeled block.
     */
    public static TrafficRegulationBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.barrier_info_bottom;
            // The cast runs before the null check. A null casts without error and reaches the
            // break, while a present view of the wrong type throws ClassCastException first.
            androidx.constraintlayout.widget.Barrier infoBottomBarrier = (androidx.constraintlayout.widget.Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (infoBottomBarrier == null) {
                break missingId;
            }

            id = R.id.barrier_main_info_bottom;
            androidx.constraintlayout.widget.Barrier mainInfoBottomBarrier = (androidx.constraintlayout.widget.Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (mainInfoBottomBarrier == null) {
                break missingId;
            }

            // Missing spacers are reported like any other view; if only space_icon_bottom and
            // traffic_regulation_to are absent, the message names space_icon_bottom because it is
            // checked earlier.
            id = R.id.space_between_title_and_cause;
            androidx.legacy.widget.Space titleCauseSpace = (androidx.legacy.widget.Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleCauseSpace == null) {
                break missingId;
            }

            id = R.id.space_icon_bottom;
            androidx.legacy.widget.Space iconBottomSpace = (androidx.legacy.widget.Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconBottomSpace == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_cause;
            androidx.appcompat.widget.AppCompatTextView causeText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (causeText == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_distance;
            androidx.appcompat.widget.AppCompatTextView distanceText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (distanceText == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_from;
            androidx.appcompat.widget.AppCompatTextView fromText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (fromText == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_icon;
            androidx.appcompat.widget.AppCompatImageView iconImage = (androidx.appcompat.widget.AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_lane;
            androidx.appcompat.widget.AppCompatTextView laneText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (laneText == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_road_name;
            androidx.appcompat.widget.AppCompatTextView roadNameText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (roadNameText == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_term;
            androidx.appcompat.widget.AppCompatTextView termText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (termText == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_title;
            androidx.appcompat.widget.AppCompatTextView titleText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.traffic_regulation_to;
            androidx.appcompat.widget.AppCompatTextView toText = (androidx.appcompat.widget.AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toText == null) {
                break missingId;
            }

            // Every local here has passed its null check, so the new binding has no null view
            // fields.
            return new TrafficRegulationBinding((ScrollView) rootView, infoBottomBarrier,
                    mainInfoBottomBarrier, titleCauseSpace, iconBottomSpace, causeText, distanceText,
                    fromText, iconImage, laneText, roadNameText, termText, titleText, toText);
        }
        // getResourceName gives the id's full package:id/name string, such as one ending in
        // id/traffic_regulation_term, to name the view in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The order above decides which id appears when several are absent; for example,
        // barrier_info_bottom is reported ahead of every other id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
