/*
 * Holds direct references to the views of the interchange select list layout, so callers avoid
 * repeated lookups. inflate loads the layout and passes its root to bind. bind looks up each
 * required child by id in a fixed order and either builds the holder or throws with the name of
 * the first id not found. The root must be a RelativeLayout, because bind casts it to that type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class InterchangeSelectListWidgetBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot as its concrete type.
     */
    private final RelativeLayout root;

    public final ImageView gettingOffIcon;

    public final ImageView gettingOnIcon;

    public final View gettingOnDivider;

    public final LinearLayoutCompat buttonSpace;

    public final ImageView closeButton;

    public final TextView interchangeNameText;

    public final TextView roadNameText;

    public final ConstraintLayout selectList;

    public final ImageView viaJunctionIcon;

    public final View viaJunctionDivider;

    private InterchangeSelectListWidgetBinding(RelativeLayout root1, ImageView gettingOffIcon,
            ImageView gettingOnIcon, View gettingOnDivider, LinearLayoutCompat buttonSpace,
            ImageView closeButton, TextView interchangeNameText, TextView roadNameText,
            ConstraintLayout selectList, ImageView viaJunctionIcon, View viaJunctionDivider) {
        this.root = root1;
        this.gettingOffIcon = gettingOffIcon;
        this.gettingOnIcon = gettingOnIcon;
        this.gettingOnDivider = gettingOnDivider;
        this.buttonSpace = buttonSpace;
        this.closeButton = closeButton;
        this.interchangeNameText = interchangeNameText;
        this.roadNameText = roadNameText;
        this.selectList = selectList;
        this.viaJunctionIcon = viaJunctionIcon;
        this.viaJunctionDivider = viaJunctionDivider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static InterchangeSelectListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InterchangeSelectListWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent here with attach set to false lets the inflater build layout params from
        // parent without adding the view; attaching is done separately just below.
        View root = inflater.inflate(R.layout.interchange_select_map_widget_select_list, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InterchangeSelectListWidgetBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a failed search it still holds the id of the view
        // that was missing, for the exception message.
        int id;
        // A failed lookup breaks out of this labeled block to the error path. Reaching the return
        // inside it means all ten children were found.
        missingId: {
            id = R.id.getting_off;
            // findChildViewById searches the root's descendants for this id. The result is cast to
            // the declared type, so a view of another class at that id throws ClassCastException.
            ImageView gettingOffIcon = ViewBindings.findChildViewById(rootView, id);
            if (gettingOffIcon == null) {
                break missingId;
            }

            id = R.id.getting_on;
            ImageView gettingOnIcon = ViewBindings.findChildViewById(rootView, id);
            if (gettingOnIcon == null) {
                break missingId;
            }

            id = R.id.getting_on_divider;
            View gettingOnDivider = ViewBindings.findChildViewById(rootView, id);
            if (gettingOnDivider == null) {
                break missingId;
            }

            id = R.id.spot_ic_setting_select_interchange_btn_space;
            LinearLayoutCompat buttonSpace = ViewBindings.findChildViewById(rootView, id);
            if (buttonSpace == null) {
                break missingId;
            }

            id = R.id.spot_ic_setting_select_interchange_close_btn;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.spot_ic_setting_select_interchange_name;
            TextView interchangeNameText = ViewBindings.findChildViewById(rootView, id);
            if (interchangeNameText == null) {
                break missingId;
            }

            id = R.id.spot_ic_setting_select_interchange_road_name;
            TextView roadNameText = ViewBindings.findChildViewById(rootView, id);
            if (roadNameText == null) {
                break missingId;
            }

            id = R.id.spot_ic_setting_select_list;
            ConstraintLayout selectList = ViewBindings.findChildViewById(rootView, id);
            if (selectList == null) {
                break missingId;
            }

            id = R.id.via_junction;
            ImageView viaJunctionIcon = ViewBindings.findChildViewById(rootView, id);
            if (viaJunctionIcon == null) {
                break missingId;
            }

            id = R.id.via_junction_divider;
            View viaJunctionDivider = ViewBindings.findChildViewById(rootView, id);
            if (viaJunctionDivider == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so a root of any other type throws
            // ClassCastException, even after every child was found.
            return new InterchangeSelectListWidgetBinding((RelativeLayout) rootView, gettingOffIcon,
                    gettingOnIcon, gettingOnDivider, buttonSpace, closeButton, interchangeNameText,
                    roadNameText, selectList, viaJunctionIcon, viaJunctionDivider);
        }
        // Only the first missing id in lookup order is reported. For example, if both getting_on
        // and via_junction are absent, the message names getting_on in its full package:type/name
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
