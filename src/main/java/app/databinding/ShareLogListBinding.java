/*
 * Binds a log-list screen whose LinearLayout root contains a share-count TextView and an included
 * sub-layout with its own ShareLogListLayoutBinding. inflate builds the tree and calls bind. bind
 * finds the included layout's root, binds it, then finds the count text, throwing a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysazo.local.navitimetruck.R;

public final class ShareLogListBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    /**
     * A nested binding rather than a View: the sub-layout's views are reached through this object,
     * which was built from the view with id log_list_layout.
     */
    @NonNull public final ShareLogListLayoutBinding logListBinding;

    @NonNull public final TextView shareCountText;

    private ShareLogListBinding(@NonNull LinearLayout rootView,
                                @NonNull ShareLogListLayoutBinding logListBinding,
                                @NonNull TextView shareCountText) {
        this.rootView = rootView;
        this.logListBinding = logListBinding;
        this.shareCountText = shareCountText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareLogListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the new view, not parent. Attaching, if
        // requested, happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.share_log_custom_log_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareLogListBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.log_list_layout;
            View logListLayout = ViewBindings.findChildViewById(rootView, id);
            if (logListLayout == null) {
                break missingId;
            }
            // Runs before share_count is looked up, so any exception from the nested bind
            // propagates from here, even when the count text is also missing.
            ShareLogListLayoutBinding logListBinding = ShareLogListLayoutBinding.bind(logListLayout);

            id = R.id.share_count;
            TextView shareCountText = ViewBindings.findChildViewById(rootView, id);
            if (shareCountText == null) {
                break missingId;
            }

            return new ShareLogListBinding((LinearLayout) rootView, logListBinding, shareCountText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
