/*
 * Binds a layout whose only mapped view is a FrameLayout root and which has no variables.
 * Construction maps the view, tags it and marks everything dirty. The rebind that follows only
 * clears the dirty flags, because there is nothing to write to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class FrameBinding extends AutoUiListItemDividerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // Non-zero while bindings are pending.
    private long mDirtyFlags = -1L;
    private final android.widget.FrameLayout root;

    public FrameBinding(DataBindingComponent bindingComponent, View view) {
        // The 1 tells mapBindings to fill one slot, and the private constructor reads slot 0 as
        // the root FrameLayout.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated, so resetting the flags is the whole rebind.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flag is set under the lock, so from here hasPendingBindings returns true until executeBindings resets the flags
            // to zero.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object , int fieldId) {
        // The superclass is given 0 observable fields, so no field change ever asks for a rebind.
        return false;
    }

    private FrameBinding(DataBindingComponent bindingComponent, final View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        this.root = ((android.widget.FrameLayout) bindings[0]);
        // This clears the layout tag that mapBindings read. setRootTag then records this binding
        // on the view.
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
