/*
 * Wraps an inflated layout whose root is a ConstraintLayout and hands its three id'd children, two
 * image buttons and a text view, to the base binding. The constructor maps views to array slots
 * through sViewsWithIds, then clears the root's tag, tags the root and marks the binding dirty. No
 * variables or observables are bound, so a binding pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;

import com.sysazo.local.navitimetruck.R;

public class AutoTrafficInfoBinding extends AutoTrafficInfoBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 of the mapped array is the root and these ids fill slots 1 to 3, which is why
        // mapBindings is asked for 4 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.auto_traffic_info_on, 1);
        sViewsWithIds.put(R.id.auto_traffic_info_time, 2);
        sViewsWithIds.put(R.id.auto_traffic_info_off, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AutoTrafficInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AutoTrafficInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 matches onFieldChange never reporting a change: this binding uses no observable
        // slots.
        super(bindingComponent, root, 0,
            (AppCompatImageButton) bindings[3], (AppCompatImageButton) bindings[1], (TextView) bindings[2]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
      flag mapping end*/
}
