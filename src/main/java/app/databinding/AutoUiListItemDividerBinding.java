/*
 * Wraps the divider list-item layout in a data-binding object. inflate passes the library's
 * default binding component to inflateWithComponent, which inflates the layout with no parent, so
 * the returned binding's root is detached.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.R;

public abstract class AutoUiListItemDividerBinding extends ViewDataBinding {

    protected AutoUiListItemDividerBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static AutoUiListItemDividerBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AutoUiListItemDividerBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // A null parent with attach false means the caller must add getRoot() to a view hierarchy
        // itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.autoui_list_item_divider, null, false, component);
    }
}
