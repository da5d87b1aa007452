/*
 * Inflates the share log management list layout and binds its add button, tab strip and view
 * pager. Both inflate overloads lead into bind, which finds the three views in order and either
 * returns the binding or throws an exception naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.local.navitimetruck.R;

import androidx.viewbinding.ViewBinding;

/**
 * {@link LinearLayout} of {@code share_log_manage_list_fragment} layout.
 */
public final class ShareLogManageListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button addLogButton;

    public final TabLayout listTabLayout;

    public final ViewPager listViewPager;

    private ShareLogManageListBinding(LinearLayout rootView, Button addLogButton,
            TabLayout listTabLayout, ViewPager listViewPager) {
        this.rootView = rootView;
        this.addLogButton = addLogButton;
        this.listTabLayout = listTabLayout;
        this.listViewPager = listViewPager;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShareLogManageListBinding inflate(LayoutInflater inflater) {
        // Leaves the root detached and without layout params from a parent; the caller adds it to
        // a container.
        return inflate(inflater, null, false);
    }

    public static ShareLogManageListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding the view afterwards keeps bind working on the inflated
        // root. When attaching, the inflater would return parent instead.
        View root = inflater.inflate(R.layout.share_log_manage_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShareLogManageListBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // The order of checks decides which id is reported: if the tab layout and view pager are
        // both absent, the message names share_log_manage_list_tab_layout.
        missingId: {
            id = R.id.share_log_manage_add_log_button;
            Button addLogButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (addLogButton == null) {
                break missingId;
            }

            id = R.id.share_log_manage_list_tab_layout;
            TabLayout listTabLayout = (TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (listTabLayout == null) {
                break missingId;
            }

            id = R.id.share_log_manage_list_view_pager;
            ViewPager listViewPager = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (listViewPager == null) {
                break missingId;
            }

            return new ShareLogManageListBinding((LinearLayout) rootView, addLogButton,
                    listTabLayout, listViewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
