/*
 * Binds one row of a folder selection list: a radio button, folder name, spot-count texts and
 * their containers, an icon and a disclaimer text. inflate creates the row detached, optionally
 * adds it to parent, and passes the root to bind. bind resolves eight required children in
 * declaration order and either builds the binding or throws, naming the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class MySpotModifyFolderSelectItemBinding implements ViewBinding {
    /**
     * Row root; bind casts the view it is given to ConstraintLayout, so another root type fails
     * with ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final TextView folderName;

    public final TextView plusOnlyDisclaimer;

    public final RadioButton radioButton;

    public final TextView spotCount;

    public final LinearLayout spotCountWidget;

    public final ImageView spotIcon;

    public final TextView spotPlusCount;

    public final LinearLayout spotPlusCountLayout;

    private MySpotModifyFolderSelectItemBinding(ConstraintLayout rootView, TextView folderName,
                                                TextView plusOnlyDisclaimer, RadioButton radioButton,
                                                TextView spotCount, LinearLayout spotCountWidget, ImageView spotIcon,
                                                TextView spotPlusCount, LinearLayout spotPlusCountLayout) {
        this.rootView = rootView;
        this.folderName = folderName;
        this.plusOnlyDisclaimer = plusOnlyDisclaimer;
        this.radioButton = radioButton;
        this.spotCount = spotCount;
        this.spotCountWidget = spotCountWidget;
        this.spotIcon = spotIcon;
        this.spotPlusCount = spotPlusCount;
        this.spotPlusCountLayout = spotPlusCountLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MySpotModifyFolderSelectItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // Passing parent with attach false lets the inflater use parent's layout params while
        // still returning the row's own root; a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.my_spot_modify_folder_select_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MySpotModifyFolderSelectItemBinding bind(View rootView) {
        int id;
        // Each miss breaks out of this block with id left at the ID just searched. For example, if
        // folder name, disclaimer and radio button are present but the spot count text is absent,
        // id equals my_spot_modify_folder_select_item_spot_count on exit, and the widget, icon and
        // plus-count lookups never run.
        missingId: {
            id = R.id.my_spot_modify_folder_select_item_folder_name;
            // findChildViewById looks only below rootView, so the root view itself is never
            // matched by these IDs.
            TextView folderName = ViewBindings.findChildViewById(rootView, id);
            if (folderName == null) {
                break missingId;
            }

            id = R.id.my_spot_modify_folder_select_item_plus_only_disclaimer;
            TextView plusOnlyDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (plusOnlyDisclaimer == null) {
                break missingId;
            }

            id = R.id.my_spot_modify_folder_select_item_radio_button;
            RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }

            id = R.id.my_spot_modify_folder_select_item_spot_count;
            TextView spotCount = ViewBindings.findChildViewById(rootView, id);
            if (spotCount == null) {
                break missingId;
            }

            id = R.id.my_spot_modify_folder_select_item_spot_count_widget;
            LinearLayout spotCountWidget = ViewBindings.findChildViewById(rootView, id);
            if (spotCountWidget == null) {
                break missingId;
            }

            id = R.id.my_spot_modify_folder_select_item_spot_icon;
            ImageView spotIcon = ViewBindings.findChildViewById(rootView, id);
            if (spotIcon == null) {
                break missingId;
            }

            id = R.id.my_spot_modify_folder_select_item_spot_plus_count;
            TextView spotPlusCount = ViewBindings.findChildViewById(rootView, id);
            if (spotPlusCount == null) {
                break missingId;
            }

            id = R.id.my_spot_modify_folder_select_item_spot_plus_count_layout;
            LinearLayout spotPlusCountLayout = ViewBindings.findChildViewById(rootView, id);
            if (spotPlusCountLayout == null) {
                break missingId;
            }

            // All eight views were found; the binding keeps them as final fields from here on.
            return new MySpotModifyFolderSelectItemBinding((ConstraintLayout) rootView, folderName,
                    plusOnlyDisclaimer, radioButton, spotCount, spotCountWidget, spotIcon, spotPlusCount,
                    spotPlusCountLayout);
        }
        // Converts the numeric ID to its full resource name so the exception text identifies the
        // missing view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
