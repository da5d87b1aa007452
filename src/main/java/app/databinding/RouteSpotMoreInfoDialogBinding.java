/*
 * Binds a dialog layout whose ScrollView root holds item rows, their dividers, and a switch row
 * with an icon and text. The one-argument inflate forwards a null parent and no attachment, so the
 * caller receives a detached tree; the three-argument form may add it to a parent. Both end in
 * bind, which resolves nine required children in order and throws for the first one it cannot
 * find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class RouteSpotMoreInfoDialogBinding implements ViewBinding {
    private final ScrollView rootView;

    public final LinearLayout addSpotItem;

    public final ImageView gkSwitchIcon;

    public final LinearLayout gkSwitchItem;

    public final TextView gkSwitchText;

    public final LinearLayout spotDeleteItem;

    public final LinearLayout spotDetailItem;

    /**
     * The divider fields are typed as plain View, so bind accepts any view class under those IDs.
     */
    public final View spotDetailItemDivider;

    public final LinearLayout streetViewItem;

    public final View streetViewItemDivider;

    private RouteSpotMoreInfoDialogBinding(ScrollView rootView, LinearLayout addSpotItem,
                                           ImageView gkSwitchIcon, LinearLayout gkSwitchItem, TextView gkSwitchText,
                                           LinearLayout spotDeleteItem, LinearLayout spotDetailItem,
                                           View spotDetailItemDivider, LinearLayout streetViewItem,
                                           View streetViewItemDivider) {
        this.rootView = rootView;
        this.addSpotItem = addSpotItem;
        this.gkSwitchIcon = gkSwitchIcon;
        this.gkSwitchItem = gkSwitchItem;
        this.gkSwitchText = gkSwitchText;
        this.spotDeleteItem = spotDeleteItem;
        this.spotDetailItem = spotDetailItem;
        this.spotDetailItemDivider = spotDetailItemDivider;
        this.streetViewItem = streetViewItem;
        this.streetViewItemDivider = streetViewItemDivider;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static RouteSpotMoreInfoDialogBinding inflate(LayoutInflater inflater) {
        // A null parent means the root gets no layout params from a parent and is returned
        // unattached; attach must stay false here, since addView would otherwise be called on
        // null.
        return inflate(inflater, null, false);
    }

    public static RouteSpotMoreInfoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // Attach false keeps the inflater's return value as the layout root, which bind needs.
        // Attaching is done separately when requested, and then parent must be non-null.
        View root = inflater.inflate(R.layout.route_spot_more_info_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RouteSpotMoreInfoDialogBinding bind(View rootView) {
        int id;
        // Nine lookups run in field order inside this labeled block, and any null breaks out with
        // id holding the failing ID. For example, if the add, switch icon, switch item and switch
        // text views are present but the delete item is missing, id is
        // route_spot_more_info_dialog_spot_delete_item and the four later lookups are skipped.
        missingId: {
            id = R.id.route_spot_more_info_dialog_add_spot_item;
            LinearLayout addSpotItem = ViewBindings.findChildViewById(rootView, id);
            if (addSpotItem == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_g_k_switch_icon;
            ImageView gkSwitchIcon = ViewBindings.findChildViewById(rootView, id);
            if (gkSwitchIcon == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_g_k_switch_item;
            LinearLayout gkSwitchItem = ViewBindings.findChildViewById(rootView, id);
            if (gkSwitchItem == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_g_k_switch_text;
            TextView gkSwitchText = ViewBindings.findChildViewById(rootView, id);
            if (gkSwitchText == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_spot_delete_item;
            LinearLayout spotDeleteItem = ViewBindings.findChildViewById(rootView, id);
            if (spotDeleteItem == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_spot_detail_item;
            LinearLayout spotDetailItem = ViewBindings.findChildViewById(rootView, id);
            if (spotDetailItem == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_spot_detail_item_divider;
            View spotDetailItemDivider = ViewBindings.findChildViewById(rootView, id);
            if (spotDetailItemDivider == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_street_view_item;
            LinearLayout streetViewItem = ViewBindings.findChildViewById(rootView, id);
            if (streetViewItem == null) {
                break missingId;
            }

            id = R.id.route_spot_more_info_dialog_street_view_item_divider;
            View streetViewItemDivider = ViewBindings.findChildViewById(rootView, id);
            if (streetViewItemDivider == null) {
                break missingId;
            }

            // The cast requires the root to be a ScrollView, otherwise it throws
            // ClassCastException.
            return new RouteSpotMoreInfoDialogBinding((ScrollView) rootView, addSpotItem, gkSwitchIcon,
                    gkSwitchItem, gkSwitchText, spotDeleteItem, spotDetailItem, spotDetailItemDivider, streetViewItem,
                    streetViewItemDivider);
        }
        // The resource name, not the raw integer, goes into the message so the failing entry is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
