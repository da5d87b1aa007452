/*
 * Inflates one row of the share management list and binds its user picture, name, share date, two
 * text-based buttons and their container. Only the three-argument inflate exists. bind checks six
 * child ids in a fixed order and reuses the root itself as contentLayout, so the binding exposes
 * seven views after six lookups. A missing child ends bind with an exception naming that child's
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.CircleImageView;

import androidx.viewbinding.ViewBinding;

/**
 * {@link RelativeLayout} of {@code share_log_share_manage_list_item} layout.
 */
public final class ShareLogShareManageItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final FrameLayout buttonLayout;

    public final TextView cancelButton;

    public final TextView shareButton;

    public final TextView shareDateText;

    /**
     * Refers to the same RelativeLayout as rootView, so getRoot() and contentLayout are
     * interchangeable.
     */
    public final RelativeLayout contentLayout;

    public final CircleImageView userImage;

    public final TextView userNameText;

    private ShareLogShareManageItemBinding(RelativeLayout rootView,
            FrameLayout buttonLayout, TextView cancelButton,
            TextView shareButton, TextView shareDateText,
            RelativeLayout contentLayout, CircleImageView userImage,
            TextView userNameText) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.cancelButton = cancelButton;
        this.shareButton = shareButton;
        this.shareDateText = shareDateText;
        this.contentLayout = contentLayout;
        this.userImage = userImage;
        this.userNameText = userNameText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ShareLogShareManageItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_log_share_manage_list_item, parent, false);
        // When attachToParent is false, parent still supplies the root's layout params during
        // inflation, but the row stays detached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShareLogShareManageItemBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.button_layout;
            FrameLayout buttonLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            TextView cancelButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.share_button;
            TextView shareButton = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.share_date;
            TextView shareDateText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (shareDateText == null) {
                break missingId;
            }

            // No lookup here, because findChildViewById searches only below rootView, so the root
            // is taken directly. This cast also requires the root to be a RelativeLayout before
            // the last two lookups run.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = R.id.user_image;
            // CircleImageView is a custom widget; the view carrying user_image must be that class
            // or the cast fails.
            CircleImageView userImage = (CircleImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (userImage == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userNameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (userNameText == null) {
                break missingId;
            }

            return new ShareLogShareManageItemBinding((RelativeLayout) rootView, buttonLayout,
                    cancelButton, shareButton, shareDateText, contentLayout, userImage, userNameText);
        }
        // Reached only through a break, so id holds the failing lookup; with cancel_button and
        // user_name both absent, the message names cancel_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
