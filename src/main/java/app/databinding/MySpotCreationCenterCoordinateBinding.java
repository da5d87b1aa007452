/*
 * Binds the center-coordinate option layout, which has one required child: the submit button.
 * inflate builds the tree detached, optionally adds it to parent, then bind finds the button and
 * wraps it with the FrameLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class MySpotCreationCenterCoordinateBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final Button submitButton;

    private MySpotCreationCenterCoordinateBinding(FrameLayout rootView, Button submitButton) {
        this.rootView = rootView;
        this.submitButton = submitButton;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static MySpotCreationCenterCoordinateBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Attach false keeps the returned view as the layout root for bind; a true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.creation_my_spot_edit_coordinate_develop_option_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MySpotCreationCenterCoordinateBinding bind(View rootView) {
        // With only one required view, the lookup and the missing-ID error need no labeled block.
        Button submitButton = ViewBindings.findChildViewById(rootView, R.id.my_spot_creation_center_coordinate_submit_button);
        if (submitButton == null) {
            String missingId = rootView.getResources()
                    .getResourceName(R.id.my_spot_creation_center_coordinate_submit_button);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a FrameLayout.
        return new MySpotCreationCenterCoordinateBinding((FrameLayout) rootView, submitButton);
    }
}
