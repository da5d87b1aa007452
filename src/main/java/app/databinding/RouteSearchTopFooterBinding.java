/*
 * Resolves the footer row's five buttons and two spaces from an already inflated view into final
 * fields. There are no inflate methods. bind receives the footer's root view, as
 * RouteSearchTopBinding2.bind passes it, checks each id in declaration order and builds the
 * instance only when every lookup succeeds. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;

public final class RouteSearchTopFooterBinding implements ViewBinding {
    /**
     * The view handed to bind, cast to LinearLayout; a footer root of another type makes bind
     * throw ClassCastException.
     */
    private final LinearLayout rootView;

    public final Button leftSideButton;

    public final Space leftSpace;

    public final Button myPlanButton;

    public final Button optimizedOrderButton;

    public final Space rightSpace;

    public final Button stayTimeButton;

    public final Button swapModeButton;

    private RouteSearchTopFooterBinding(LinearLayout rootView,
            Button leftSideButton, Space leftSpace, Button myPlanButton,
            Button optimizedOrderButton, Space rightSpace,
            Button stayTimeButton, Button swapModeButton) {
        this.rootView = rootView;
        this.leftSideButton = leftSideButton;
        this.leftSpace = leftSpace;
        this.myPlanButton = myPlanButton;
        this.optimizedOrderButton = optimizedOrderButton;
        this.rightSpace = rightSpace;
        this.stayTimeButton = stayTimeButton;
        this.swapModeButton = swapModeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups search the children of rootView, not rootView itself. Each result is cast to the
     * declared widget type, so a view with a matching id but a different class throws
     * ClassCastException instead of the missing-view error.
     */
    public static RouteSearchTopFooterBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // Breaking out with id still set lets the code after the block report exactly which lookup
        // failed; reaching the return skips that code.
        missingId: {
            id = R.id.route_search_top_footer_left_side_button;
            Button leftSideButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftSideButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_footer_left_space;
            Space leftSpace = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftSpace == null) {
                break missingId;
            }

            id = R.id.route_search_top_footer_my_plan_button;
            Button myPlanButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (myPlanButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_footer_optimized_order_button;
            Button optimizedOrderButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (optimizedOrderButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_footer_right_space;
            Space rightSpace = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rightSpace == null) {
                break missingId;
            }

            id = R.id.route_search_top_footer_stay_time_button;
            Button stayTimeButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (stayTimeButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_footer_swap_mode_button;
            Button swapModeButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (swapModeButton == null) {
                break missingId;
            }

            return new RouteSearchTopFooterBinding((LinearLayout) rootView, leftSideButton,
                    leftSpace, myPlanButton, optimizedOrderButton, rightSpace, stayTimeButton,
                    swapModeButton);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message; if
        // the id has no resource entry, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
