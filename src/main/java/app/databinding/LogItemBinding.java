/*
 * Wraps an already inflated list-item view tree and resolves each required child by its resource
 * id into typed final fields, so callers reach the views without repeated lookups. The static bind
 * method is the only way to build an instance: it looks up twelve children in a fixed order and,
 * as soon as one is absent, stops and throws with that id's resource name. The group found under
 * the tag layout id is handed to its own binding class instead of being kept as a raw view.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.CircleImageView;

/**
 * Every field is final and set once; rootView stays private and is reached through getRoot, while
 * the child views are public for direct use.
 */
public final class LogItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout buttonArea;
    @NonNull
    public final TextView logDate;
    @NonNull
    public final TextView logTitle;
    @NonNull
    public final CircleImageView parentImage;
    @NonNull
    public final LinearLayout parentInfoLayout;
    @NonNull
    public final TextView parentName;
    @NonNull
    public final LinearLayout premiumLockImage;
    @NonNull
    public final LinearLayout routeCreateButton;
    @NonNull
    public final LinearLayout shareButton;
    @NonNull
    public final TextView shareDate;
    @NonNull
    public final TextView sharingCount;
    /**
     * Not a view but a child binding built from the view with id tag_layout, so the nested group
     * is reached through its own typed fields.
     */
    @NonNull
    public final CarTypeInfoBinding tagLayout;

    /**
     * Private, so instances come only from bind, which has already checked every argument against
     * null.
     */
    private LogItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonArea,
            @NonNull TextView logDate, @NonNull TextView logTitle,
            @NonNull CircleImageView parentImage, @NonNull LinearLayout parentInfoLayout,
            @NonNull TextView parentName, @NonNull LinearLayout premiumLockImage,
            @NonNull LinearLayout routeCreateButton, @NonNull LinearLayout shareButton,
            @NonNull TextView shareDate, @NonNull TextView sharingCount,
            @NonNull CarTypeInfoBinding tagLayout) {
        this.rootView = rootView;
        this.buttonArea = buttonArea;
        this.logDate = logDate;
        this.logTitle = logTitle;
        this.parentImage = parentImage;
        this.parentInfoLayout = parentInfoLayout;
        this.parentName = parentName;
        this.premiumLockImage = premiumLockImage;
        this.routeCreateButton = routeCreateButton;
        this.shareButton = shareButton;
        this.shareDate = shareDate;
        this.sharingCount = sharingCount;
        this.tagLayout = tagLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LogItemBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup failed.
        int id;
        // Each failed lookup breaks out of this block and skips the return, going straight to the
        // exception below; the return inside is the only normal way out.
        missingId:
        {
            // Assigning id before each lookup keeps it in step with the view being sought;
            // swapping these two lines would make the error message name the previous view
            // instead.
            id = R.id.button_area;
            LinearLayout buttonArea = ViewBindings.findChildViewById(rootView, id);
            if (buttonArea == null) {
                break missingId;
            }

            id = R.id.log_date;
            TextView logDate = ViewBindings.findChildViewById(rootView, id);
            if (logDate == null) {
                break missingId;
            }

            id = R.id.log_title;
            TextView logTitle = ViewBindings.findChildViewById(rootView, id);
            if (logTitle == null) {
                break missingId;
            }

            id = R.id.parent_image;
            CircleImageView parentImage = ViewBindings.findChildViewById(rootView, id);
            if (parentImage == null) {
                break missingId;
            }

            id = R.id.parent_info_layout;
            LinearLayout parentInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (parentInfoLayout == null) {
                break missingId;
            }

            id = R.id.parent_name;
            TextView parentName = ViewBindings.findChildViewById(rootView, id);
            if (parentName == null) {
                break missingId;
            }

            id = R.id.premium_lock_image;
            LinearLayout premiumLockImage = ViewBindings.findChildViewById(rootView, id);
            if (premiumLockImage == null) {
                break missingId;
            }

            id = R.id.route_create_button;
            LinearLayout routeCreateButton = ViewBindings.findChildViewById(rootView, id);
            if (routeCreateButton == null) {
                break missingId;
            }

            id = R.id.share_button;
            LinearLayout shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.share_date;
            TextView shareDate = ViewBindings.findChildViewById(rootView, id);
            if (shareDate == null) {
                break missingId;
            }

            id = R.id.sharing_count;
            TextView sharingCount = ViewBindings.findChildViewById(rootView, id);
            if (sharingCount == null) {
                break missingId;
            }

            id = R.id.tag_layout;
            // Looked up as a plain View because it is the root of a nested group, then wrapped by
            // CarTypeInfoBinding.bind on the next step.
            View tagLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagLayout == null) {
                break missingId;
            }
            CarTypeInfoBinding binding_tagLayout = CarTypeInfoBinding.bind(tagLayout);

            // The cast requires the item root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new LogItemBinding((LinearLayout) rootView, buttonArea, logDate, logTitle,
                    parentImage, parentInfoLayout, parentName, premiumLockImage, routeCreateButton,
                    shareButton, shareDate, sharingCount, binding_tagLayout);
        }
        // Turns the numeric id into its resource name, e.g. a missing share button gives a message
        // ending in a name of the form package:id/share_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
