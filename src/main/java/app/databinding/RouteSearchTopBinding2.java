/*
 * Inflates the route search top layout and resolves its required child views into final fields,
 * failing fast if any is absent. inflate creates the view tree and hands its root to bind. bind
 * looks up each id in a fixed order, wraps the two footer sub-layouts by calling their own bind
 * methods, and only then builds the object through the private constructor. One missing view
 * aborts the whole bind with an exception naming that view's resource id, so callers never receive
 * a partly filled binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;

/**
 * {@link LinearLayout} of {@code route_search_top_fragment} layout.
 */
public final class RouteSearchTopBinding2 implements ViewBinding {
    /**
     * Same object as the view passed to bind, narrowed to LinearLayout; getRoot returns it.
     */
    private final LinearLayout rootView;

    /**
     * Wraps the included footer view; RouteSearchTopFooterBinding.bind builds it from that
     * subtree.
     */
    public final RouteSearchTopFooterBinding footerLayout;

    public final Space leftViaSpace;

    public final Space rightViaSpace;

    public final RecyclerView viaList;

    public final Button searchButton;

    public final RouteSearchTopSideFooterBinding sideFooterLayout;

    private RouteSearchTopBinding2(LinearLayout rootView,
            RouteSearchTopFooterBinding footerLayout,
            Space leftViaSpace, Space rightViaSpace,
            RecyclerView viaList, Button searchButton,
            RouteSearchTopSideFooterBinding sideFooterLayout) {
        this.rootView = rootView;
        this.footerLayout = footerLayout;
        this.leftViaSpace = leftViaSpace;
        this.rightViaSpace = rightViaSpace;
        this.viaList = viaList;
        this.searchButton = searchButton;
        this.sideFooterLayout = sideFooterLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RouteSearchTopBinding2 inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    public static RouteSearchTopBinding2 inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching, while a non-null parent can still
        // supply layout params; attaching happens below, and attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.route_search_top_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RouteSearchTopBinding2 bind(View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // Each failed lookup breaks out with id still set to that view, so only the first missing
        // id in this order is reported; if both spaces are absent, the message names the left
        // space's id.
        missingId: {
            id = R.id.route_search_top_footer_layout;
            View footerLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            // A footer that lacks one of its own children throws here, before the remaining outer
            // views are checked.
            RouteSearchTopFooterBinding binding_footerLayout = RouteSearchTopFooterBinding.bind(footerLayout);

            id = R.id.route_search_top_route_points_via_list_left_space;
            Space leftViaSpace = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftViaSpace == null) {
                break missingId;
            }

            id = R.id.route_search_top_route_points_via_list_right_space;
            Space rightViaSpace = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rightViaSpace == null) {
                break missingId;
            }

            id = R.id.route_search_top_route_points_via_list_view;
            RecyclerView viaList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viaList == null) {
                break missingId;
            }

            id = R.id.route_search_top_route_search_btn;
            Button searchButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            id = R.id.route_search_top_side_footer_layout;
            View sideFooterLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (sideFooterLayout == null) {
                break missingId;
            }
            RouteSearchTopSideFooterBinding binding_sideFooterLayout = RouteSearchTopSideFooterBinding.bind(sideFooterLayout);

            return new RouteSearchTopBinding2((LinearLayout) rootView, binding_footerLayout,
                    leftViaSpace, rightViaSpace, viaList, searchButton, binding_sideFooterLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
