/*
 * Holds references to the three buttons inside a RouteResultVicsButton view. Only bind is offered,
 * so the view must already be inflated. bind checks the buttons in a fixed order and throws with
 * the name of the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RouteResultVicsButton;

public final class RouteResultVicsButtonBinding implements ViewBinding {
    /**
     * The root keeps its custom type, so getRoot returns it without a cast.
     */
    private final RouteResultVicsButton root;

    public final Button normalDisableForFreeButton;

    public final Button forecastButton;

    public final Button normalButton;

    private RouteResultVicsButtonBinding(RouteResultVicsButton root1,
            Button normalDisableForFreeButton, Button forecastButton, Button normalButton) {
        this.root = root1;
        this.normalDisableForFreeButton = normalDisableForFreeButton;
        this.forecastButton = forecastButton;
        this.normalButton = normalButton;
    }

    @Override
    @NonNull
    public RouteResultVicsButton getRoot() {
        return root;
    }

    @NonNull
    public static RouteResultVicsButtonBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks to the error path while id still holds that button's id.
        missingId: {
            id = R.id.map_vics_normal_disable_for_free;
            Button normalDisableForFreeButton = ViewBindings.findChildViewById(rootView, id);
            if (normalDisableForFreeButton == null) {
                break missingId;
            }

            id = R.id.route_result_vics_forecast;
            Button forecastButton = ViewBindings.findChildViewById(rootView, id);
            if (forecastButton == null) {
                break missingId;
            }

            id = R.id.route_result_vics_normal;
            Button normalButton = ViewBindings.findChildViewById(rootView, id);
            if (normalButton == null) {
                break missingId;
            }

            // The cast fails with ClassCastException when the root is not a RouteResultVicsButton.
            return new RouteResultVicsButtonBinding((RouteResultVicsButton) rootView,
                    normalDisableForFreeButton, forecastButton, normalButton);
        }
        // For example, with map_vics_normal_disable_for_free missing, the other two buttons are
        // never looked up and the message names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
