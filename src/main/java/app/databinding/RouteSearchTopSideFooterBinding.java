/*
 * Collects the five buttons of an inflated side footer into one object, so screen code can reach
 * them without looking them up. bind searches the root's descendants for each id in turn. It
 * builds the instance only once all five are present. It takes a view that is already inflated and
 * does no inflating itself.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

/**
 * Holds the buttons of the route search screen's side footer (the landscape one). Instances come
 * only from bind, so every field is non-null once an instance exists.
 */
public final class RouteSearchTopSideFooterBinding implements ViewBinding {
    /**
     * No cast is applied to the root, so the footer may use any layout type as its root.
     */
    private final View rootView;

    public final Button leftSideButton;

    public final Button myPlanButton;

    public final Button optimizedOrderButton;

    public final Button stayTimeButton;

    public final Button swapModeButton;

    private RouteSearchTopSideFooterBinding(View rootView, Button leftSideButton, Button myPlanButton,
            Button optimizedOrderButton, Button stayTimeButton, Button swapModeButton) {
        this.rootView = rootView;
        this.leftSideButton = leftSideButton;
        this.myPlanButton = myPlanButton;
        this.optimizedOrderButton = optimizedOrderButton;
        this.stayTimeButton = stayTimeButton;
        this.swapModeButton = swapModeButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Binds an inflated side footer. All five buttons are required; the first one absent throws a
     * NullPointerException naming its resource.
     */
    public static RouteSearchTopSideFooterBinding bind(View rootView) {
        // id is reassigned before every lookup, so the throw after the block reports the id that
        // failed. For example, a layout without the stay time button yields that button's resource
        // name.
        int id;
        missingId: {
            id = R.id.route_search_top_side_footer_left_side_button;
            // The generic return type is inferred from the Button variable. A view with this id
            // that is not a Button fails with a ClassCastException at this assignment.
            Button leftSideButton = ViewBindings.findChildViewById(rootView, id);
            if (leftSideButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_side_footer_my_plan_button;
            Button myPlanButton = ViewBindings.findChildViewById(rootView, id);
            if (myPlanButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_side_footer_optimized_order_button;
            Button optimizedOrderButton = ViewBindings.findChildViewById(rootView, id);
            if (optimizedOrderButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_side_footer_stay_time_button;
            Button stayTimeButton = ViewBindings.findChildViewById(rootView, id);
            if (stayTimeButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_side_footer_swap_mode_button;
            Button swapModeButton = ViewBindings.findChildViewById(rootView, id);
            if (swapModeButton == null) {
                break missingId;
            }

            return new RouteSearchTopSideFooterBinding(rootView, leftSideButton, myPlanButton,
                    optimizedOrderButton, stayTimeButton, swapModeButton);
        }
        // Resolves the failed id to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
