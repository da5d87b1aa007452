/*
 * Holds direct references to the views of the interchange select map fragment layout, including
 * three included loading layouts, each wrapped in its own RouteResultLoadingLayoutBinding. inflate
 * loads the layout and hands the root to bind. bind looks up each required child in a fixed order
 * and binds each loading layout as soon as it is found. It either returns the holder or throws
 * with the first missing id. The portrait, landscape and small-device landscape variants of both
 * the loading layout and the registration button are all required together, so any layout bound
 * here must contain all of them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class InterchangeSelectMapFragmentBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * Bindings for the three included loading layouts; each gives access to its progress panel,
     * error panels and retry button.
     */
    public final RouteResultLoadingLayoutBinding loadingLayout;

    public final RouteResultLoadingLayoutBinding loadingLayoutLand;

    public final RouteResultLoadingLayoutBinding loadingLayoutLandSmallDevice;

    /**
     * The explain area and header are ComposeView hosts, so their content is set from Compose
     * rather than through this holder.
     */
    public final ComposeView explainMap;

    public final Space footerButtonSpace;

    public final ComposeView header;

    public final Button registrationButton;

    public final Button registrationButtonLand;

    public final Button registrationButtonLandSmallDevice;

    public final View addressSearchShadow;

    private InterchangeSelectMapFragmentBinding(ConstraintLayout root1,
            RouteResultLoadingLayoutBinding loadingLayout,
            RouteResultLoadingLayoutBinding loadingLayoutLand,
            RouteResultLoadingLayoutBinding loadingLayoutLandSmallDevice, ComposeView explainMap,
            Space footerButtonSpace, ComposeView header, Button registrationButton,
            Button registrationButtonLand, Button registrationButtonLandSmallDevice,
            View addressSearchShadow) {
        this.root = root1;
        this.loadingLayout = loadingLayout;
        this.loadingLayoutLand = loadingLayoutLand;
        this.loadingLayoutLandSmallDevice = loadingLayoutLandSmallDevice;
        this.explainMap = explainMap;
        this.footerButtonSpace = footerButtonSpace;
        this.header = header;
        this.registrationButton = registrationButton;
        this.registrationButtonLand = registrationButtonLand;
        this.registrationButtonLandSmallDevice = registrationButtonLandSmallDevice;
        this.addressSearchShadow = addressSearchShadow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static InterchangeSelectMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InterchangeSelectMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; adding the view to it happens below when
        // requested.
        View root = inflater.inflate(R.layout.interchange_select_map_fragment, parent, false);
        // attachToParent true with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InterchangeSelectMapFragmentBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it names the first child that was not found.
        int id;
        missingId: {
            id = R.id.interchange_list_loading_layout;
            View loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }
            // The included view is bound right away. A missing child inside it throws from
            // RouteResultLoadingLayoutBinding.bind with that child's id, before any later id here
            // is checked.
            RouteResultLoadingLayoutBinding binding_loadingLayout = RouteResultLoadingLayoutBinding.bind(loadingLayout);

            id = R.id.interchange_list_loading_layout_land;
            View loadingLayoutLand = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayoutLand == null) {
                break missingId;
            }
            RouteResultLoadingLayoutBinding binding_loadingLayoutLand = RouteResultLoadingLayoutBinding.bind(loadingLayoutLand);

            id = R.id.interchange_list_loading_layout_land_small_device;
            View loadingLayoutLandSmallDevice = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayoutLandSmallDevice == null) {
                break missingId;
            }
            RouteResultLoadingLayoutBinding binding_loadingLayoutLandSmallDevice = RouteResultLoadingLayoutBinding.bind(loadingLayoutLandSmallDevice);

            id = R.id.interchange_select_map_explain;
            // A view found at this id that is not a ComposeView fails the cast with
            // ClassCastException, not the missing-view error.
            ComposeView explainMap = ViewBindings.findChildViewById(rootView, id);
            if (explainMap == null) {
                break missingId;
            }

            id = R.id.interchange_select_map_footer_button_space;
            Space footerButtonSpace = ViewBindings.findChildViewById(rootView, id);
            if (footerButtonSpace == null) {
                break missingId;
            }

            id = R.id.interchange_select_map_header;
            ComposeView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.interchange_select_map_registration_button;
            Button registrationButton = ViewBindings.findChildViewById(rootView, id);
            if (registrationButton == null) {
                break missingId;
            }

            id = R.id.interchange_select_map_registration_button_land;
            Button registrationButtonLand = ViewBindings.findChildViewById(rootView, id);
            if (registrationButtonLand == null) {
                break missingId;
            }

            id = R.id.interchange_select_map_registration_button_land_small_device;
            Button registrationButtonLandSmallDevice = ViewBindings.findChildViewById(rootView, id);
            if (registrationButtonLandSmallDevice == null) {
                break missingId;
            }

            id = R.id.route_point_select_map_address_search_shadow;
            View addressSearchShadow = ViewBindings.findChildViewById(rootView, id);
            if (addressSearchShadow == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
            return new InterchangeSelectMapFragmentBinding((ConstraintLayout) rootView,
                    binding_loadingLayout, binding_loadingLayoutLand,
                    binding_loadingLayoutLandSmallDevice, explainMap, footerButtonSpace, header,
                    registrationButton, registrationButtonLand, registrationButtonLandSmallDevice,
                    addressSearchShadow);
        }
        // For example, if interchange_list_loading_layout_land is absent, the first loading layout
        // has already been bound, and the message names the land id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
