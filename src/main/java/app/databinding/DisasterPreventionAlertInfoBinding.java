/*
 * Holds typed references to the fifteen child views of the disaster-prevention alert info page,
 * whose root is a ConstraintLayout. inflate builds the view tree from the layout resource,
 * optionally adds it to a parent, and hands it to bind. bind looks up each child by id in a fixed
 * order and either builds the holder or throws a NullPointerException naming the first id it could
 * not find. Every field is final and set once in the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class DisasterPreventionAlertInfoBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final AppCompatImageView alertBackImage;

    @NonNull public final AppCompatTextView expectedTransitTimeText;

    @NonNull public final AppCompatTextView expectedTransitTimeValueText;

    /**
     * Three fields (this one, footerTopPadding and mainContentsSpace) are Space views from
     * androidx.legacy rather than android.widget, so any cast or import that touches them must use
     * that class.
     */
    @NonNull public final Space footerBottomPadding;

    /**
     * footerLayout and timeLayoutDivider are typed as plain View, so only View methods are
     * available on them without a cast.
     */
    @NonNull public final View footerLayout;

    @NonNull public final Space footerTopPadding;

    @NonNull public final Space mainContentsSpace;

    @NonNull public final AppCompatImageView markerImage;

    @NonNull public final AppCompatImageView nextImage;

    @NonNull public final AppCompatTextView noteText;

    @NonNull public final View timeLayoutDivider;

    @NonNull public final AppCompatTextView transportStandardText;

    @NonNull public final AppCompatTextView updateTimeLabel;

    @NonNull public final AppCompatTextView updateTimeText;

    @NonNull public final AppCompatTextView weatherAlertText;

    /**
     * Private, so instances come only from bind, where every argument was found under the same
     * root. Parameters are positional and follow the alphabetical order of the field names.
     * Swapping two arguments of the same type would still compile but would attach the wrong
     * views.
     */
    private DisasterPreventionAlertInfoBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull AppCompatImageView alertBackImage,
                                               @NonNull AppCompatTextView expectedTransitTimeText,
                                               @NonNull AppCompatTextView expectedTransitTimeValueText,
                                               @NonNull Space footerBottomPadding, @NonNull View footerLayout,
                                               @NonNull Space footerTopPadding, @NonNull Space mainContentsSpace,
                                               @NonNull AppCompatImageView markerImage,
                                               @NonNull AppCompatImageView nextImage,
                                               @NonNull AppCompatTextView noteText,
                                               @NonNull View timeLayoutDivider,
                                               @NonNull AppCompatTextView transportStandardText,
                                               @NonNull AppCompatTextView updateTimeLabel,
                                               @NonNull AppCompatTextView updateTimeText,
                                               @NonNull AppCompatTextView weatherAlertText) {
        this.rootView = rootView;
        this.alertBackImage = alertBackImage;
        this.expectedTransitTimeText = expectedTransitTimeText;
        this.expectedTransitTimeValueText = expectedTransitTimeValueText;
        this.footerBottomPadding = footerBottomPadding;
        this.footerLayout = footerLayout;
        this.footerTopPadding = footerTopPadding;
        this.mainContentsSpace = mainContentsSpace;
        this.markerImage = markerImage;
        this.nextImage = nextImage;
        this.noteText = noteText;
        this.timeLayoutDivider = timeLayoutDivider;
        this.transportStandardText = transportStandardText;
        this.updateTimeLabel = updateTimeLabel;
        this.updateTimeText = updateTimeText;
        this.weatherAlertText = weatherAlertText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DisasterPreventionAlertInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams from the
        // parent without adding the view yet.
        View root = inflater.inflate(R.layout.disaster_prevention_checker_alert_info_page_layout,
                parent, false);
        // Attaching is done here rather than through the inflater because inflate with
        // attachToRoot true returns parent instead of the new view, and bind must receive the new
        // view. If attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DisasterPreventionAlertInfoBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            // id is set before each search, so when a search returns null the break leaves id
            // holding that exact resource, and no later views are searched. Example: if every view
            // up to footer_top_padding's predecessor is found but footer_layout is missing, id
            // equals R.id.disaster_prevention_checker_alert_info_footer_layout and the exception
            // names it.
            id = R.id.disaster_prevention_checker_alert_info_back;
            AppCompatImageView alertBackImage = ViewBindings.findChildViewById(rootView, id);
            if (alertBackImage == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_expected_transit_time;
            AppCompatTextView expectedTransitTimeText = ViewBindings.findChildViewById(rootView, id);
            if (expectedTransitTimeText == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_expected_transit_time_text;
            AppCompatTextView expectedTransitTimeValueText = ViewBindings.findChildViewById(rootView, id);
            if (expectedTransitTimeValueText == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_footer_bottom_padding;
            Space footerBottomPadding = ViewBindings.findChildViewById(rootView, id);
            if (footerBottomPadding == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_footer_layout;
            // Looked up as a plain View, so any view type with this id is accepted. The typed
            // lookups instead cast the generic result on assignment and throw ClassCastException
            // on a mismatch.
            View footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_footer_top_padding;
            Space footerTopPadding = ViewBindings.findChildViewById(rootView, id);
            if (footerTopPadding == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_main_contents_space;
            Space mainContentsSpace = ViewBindings.findChildViewById(rootView, id);
            if (mainContentsSpace == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_marker;
            AppCompatImageView markerImage = ViewBindings.findChildViewById(rootView, id);
            if (markerImage == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_next;
            AppCompatImageView nextImage = ViewBindings.findChildViewById(rootView, id);
            if (nextImage == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_note;
            AppCompatTextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_time_layout_divider;
            View timeLayoutDivider = ViewBindings.findChildViewById(rootView, id);
            if (timeLayoutDivider == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_transport_standard;
            AppCompatTextView transportStandardText = ViewBindings.findChildViewById(rootView, id);
            if (transportStandardText == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_update_time;
            AppCompatTextView updateTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (updateTimeLabel == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_update_time_text;
            AppCompatTextView updateTimeText = ViewBindings.findChildViewById(rootView, id);
            if (updateTimeText == null) {
                break missingId;
            }

            id = R.id.disaster_prevention_checker_alert_info_weather_alert;
            AppCompatTextView weatherAlertText = ViewBindings.findChildViewById(rootView, id);
            if (weatherAlertText == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded. The ConstraintLayout cast throws
            // ClassCastException if the root is another kind of view.
            return new DisasterPreventionAlertInfoBinding((ConstraintLayout) rootView, alertBackImage,
                    expectedTransitTimeText, expectedTransitTimeValueText, footerBottomPadding,
                    footerLayout, footerTopPadding, mainContentsSpace, markerImage, nextImage,
                    noteText, timeLayoutDivider, transportStandardText, updateTimeLabel,
                    updateTimeText, weatherAlertText);
        }
        // getResourceName turns the failing id into its package:type/entry name, so the message
        // identifies the view by name. It throws Resources.NotFoundException if the id is unknown
        // to rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller never receives a binding with a null
        // field, in line with the @NonNull annotation on every field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
