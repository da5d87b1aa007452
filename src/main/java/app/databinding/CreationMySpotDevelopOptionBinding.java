/*
 * Binds the spot-creation option layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up ten required children by ID and either returns a binding
 * holding all of them or throws. The fields are final and set once, so a binding stays tied to one
 * inflated tree, and callers reach the views through these fields rather than calling findViewById
 * themselves.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;

public final class CreationMySpotDevelopOptionBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind requires it to be a LinearLayout.
     */
    private final LinearLayout rootView;

    public final EditText areaRadius;

    public final TextView centerCoordinateChangeButton;

    public final TextView centerLatitude;

    public final TextView centerLongitude;

    public final EditText spotCount;

    public final EditText namePrefix;

    public final TextView saveMyFolderChangeButton;

    public final TextView saveMyFolderName;

    public final TextView submitButton;

    public final LoadingLayout syncLoadingView;

    private CreationMySpotDevelopOptionBinding(LinearLayout rootView, EditText areaRadius,
                                               TextView centerCoordinateChangeButton, TextView centerLatitude,
                                               TextView centerLongitude, EditText spotCount, EditText namePrefix,
                                               TextView saveMyFolderChangeButton, TextView saveMyFolderName,
                                               TextView submitButton, LoadingLayout syncLoadingView) {
        this.rootView = rootView;
        this.areaRadius = areaRadius;
        this.centerCoordinateChangeButton = centerCoordinateChangeButton;
        this.centerLatitude = centerLatitude;
        this.centerLongitude = centerLongitude;
        this.spotCount = spotCount;
        this.namePrefix = namePrefix;
        this.saveMyFolderChangeButton = saveMyFolderChangeButton;
        this.saveMyFolderName = saveMyFolderName;
        this.submitButton = submitButton;
        this.syncLoadingView = syncLoadingView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CreationMySpotDevelopOptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Inflating with attach false makes the inflater return the layout's own root rather than
        // parent, so bind searches the right tree; attaching is then done by hand. When
        // attachToParent is true, parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.creation_my_spot_develop_option_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CreationMySpotDevelopOptionBinding bind(View rootView) {
        int id;
        // The labeled block lets every failed lookup jump past the constructor call with id still
        // set to the ID just tried. Lookups run in field order, so the first missing view is the
        // one reported. For example, if areaRadius is found but the center-coordinate button is
        // not, id holds creation_my_spot_center_coordinate_change_button when the block exits.
        missingId: {
            id = R.id.creation_my_spot_area_radius;
            // findChildViewById searches below rootView and returns null when no descendant has
            // the ID.
            EditText areaRadius = ViewBindings.findChildViewById(rootView, id);
            if (areaRadius == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_center_coordinate_change_button;
            TextView centerCoordinateChangeButton = ViewBindings.findChildViewById(rootView, id);
            if (centerCoordinateChangeButton == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_center_latitude;
            TextView centerLatitude = ViewBindings.findChildViewById(rootView, id);
            if (centerLatitude == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_center_longitude;
            TextView centerLongitude = ViewBindings.findChildViewById(rootView, id);
            if (centerLongitude == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_count;
            EditText spotCount = ViewBindings.findChildViewById(rootView, id);
            if (spotCount == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_name_prefix;
            EditText namePrefix = ViewBindings.findChildViewById(rootView, id);
            if (namePrefix == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_save_my_folder_change_button;
            TextView saveMyFolderChangeButton = ViewBindings.findChildViewById(rootView, id);
            if (saveMyFolderChangeButton == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_save_my_folder_name;
            TextView saveMyFolderName = ViewBindings.findChildViewById(rootView, id);
            if (saveMyFolderName == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_submit_button;
            TextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.creation_my_spot_sync_loading_view;
            LoadingLayout syncLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (syncLoadingView == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new CreationMySpotDevelopOptionBinding((LinearLayout) rootView, areaRadius,
                    centerCoordinateChangeButton, centerLatitude, centerLongitude, spotCount, namePrefix,
                    saveMyFolderChangeButton, saveMyFolderName, submitButton, syncLoadingView);
        }
        // getResourceName gives the full package:type/entry name, so the message ends in id/
        // followed by the missing entry's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
