/*
 * Holds references to the count and title text views of one share log list tab item. inflate loads
 * the layout and bind finds both children by id. bind then wraps the LinearLayout root, or throws
 * with the resource name of the first missing id.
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

public final class ShareLogListTabItemBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView logCount;

    public final TextView tabTitle;

    private ShareLogListTabItemBinding(LinearLayout root1, TextView logCount, TextView tabTitle) {
        this.root = root1;
        this.logCount = logCount;
        this.tabTitle = tabTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ShareLogListTabItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareLogListTabItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params; attaching is done below when requested.
        View root = inflater.inflate(R.layout.share_log_list_tab_item, parent, false);
        // attachToParent true requires a non-null parent, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareLogListTabItemBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break leaves it on the missing view. log_count is
        // checked before tab_title.
        missingId: {
            id = R.id.log_count;
            TextView logCount = ViewBindings.findChildViewById(rootView, id);
            if (logCount == null) {
                break missingId;
            }

            id = R.id.tab_title;
            TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
            if (tabTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout; another type throws ClassCastException here.
            return new ShareLogListTabItemBinding((LinearLayout) rootView, logCount, tabTitle);
        }
        // For example, with tab_title missing, the message names tab_title in package:type/name
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
