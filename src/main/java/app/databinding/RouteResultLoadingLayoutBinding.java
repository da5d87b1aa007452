/*
 * Holds direct references to the children of a RouteResultLoadingLayout: the connection error
 * panel, the contents error panel, the progress panel, the retry button and the progress message.
 * Only bind is offered, so the view must already exist. InterchangeSelectMapFragmentBinding calls
 * it once for each of its included loading layouts.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RouteResultLoadingLayout;

public final class RouteResultLoadingLayoutBinding implements ViewBinding {
    /**
     * Typed as the custom RouteResultLoadingLayout, so getRoot hands callers that view without a
     * cast.
     */
    private final RouteResultLoadingLayout root;

    public final LinearLayout connectionErrorLayout;

    public final LinearLayout contentsErrorLayout;

    public final LinearLayout progressLayout;

    public final Button retryButton;

    public final TextView progressMessage;

    private RouteResultLoadingLayoutBinding(RouteResultLoadingLayout root1, LinearLayout connectionErrorLayout,
            LinearLayout contentsErrorLayout, LinearLayout progressLayout, Button retryButton,
            TextView progressMessage) {
        this.root = root1;
        this.connectionErrorLayout = connectionErrorLayout;
        this.contentsErrorLayout = contentsErrorLayout;
        this.progressLayout = progressLayout;
        this.retryButton = retryButton;
        this.progressMessage = progressMessage;
    }

    @Override
    @NonNull
    public RouteResultLoadingLayout getRoot() {
        return root;
    }

    @NonNull
    public static RouteResultLoadingLayoutBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it holds the id of the first missing child.
        int id;
        missingId: {
            id = R.id.route_result_loading_connection_error_layout;
            // A view found at this id that is not a LinearLayout fails the cast with
            // ClassCastException instead of the missing-view error.
            LinearLayout connectionErrorLayout = ViewBindings.findChildViewById(rootView, id);
            if (connectionErrorLayout == null) {
                break missingId;
            }

            id = R.id.route_result_loading_contents_error_layout;
            LinearLayout contentsErrorLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentsErrorLayout == null) {
                break missingId;
            }

            id = R.id.route_result_loading_progress_layout;
            LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.route_result_loading_retry_button;
            Button retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.widget_loading_layout_progress_message;
            TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
            if (progressMessage == null) {
                break missingId;
            }

            // The root must be a RouteResultLoadingLayout; another view type throws
            // ClassCastException here, after all five children were found.
            return new RouteResultLoadingLayoutBinding((RouteResultLoadingLayout) rootView, connectionErrorLayout,
                    contentsErrorLayout, progressLayout, retryButton, progressMessage);
        }
        // For example, if only the retry button is missing, the three panels are found first, and
        // the message names route_result_loading_retry_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
