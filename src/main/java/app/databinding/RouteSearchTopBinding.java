/*
 * Binds an existing view to its parameter text and title text. There is no inflate method, so
 * callers pass a view already inflated elsewhere, and bind checks both children before wrapping
 * the LinearLayout root.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteSearchTopBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView param;

    public final TextView paramTitle;

    private RouteSearchTopBinding(LinearLayout rootView, TextView param, TextView paramTitle) {
        this.rootView = rootView;
        this.param = param;
        this.paramTitle = paramTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RouteSearchTopBinding bind(View rootView) {
        int id;
        // If param is missing, id still names it when the block exits; if only paramTitle is
        // missing, id names the title. Either way the message always names the first absent view.
        missingId: {
            id = R.id.route_search_top_sc_param;
            TextView param = ViewBindings.findChildViewById(rootView, id);
            if (param == null) {
                break missingId;
            }
            id = R.id.route_search_top_sc_param_title;
            TextView paramTitle = ViewBindings.findChildViewById(rootView, id);
            if (paramTitle == null) {
                break missingId;
            }

            return new RouteSearchTopBinding((LinearLayout) rootView, param, paramTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
