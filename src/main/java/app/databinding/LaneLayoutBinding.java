/*
 * Data-binding class for a layout whose single mapped view is the lane info view passed to the
 * parent binding. It declares no variables or observable fields, so a rebind only clears the dirty
 * flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.auto.navigation.widget.LaneInfoView;

public class LaneLayoutBinding extends LaneInfoBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // Non-zero while a rebind is pending; starts fully dirty
    private long mDirtyFlags;

    public LaneLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps one view from root with no included layouts and no extra ID table; that single
        // entry is the lane view handed to super.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LaneLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LaneInfoView) bindings[0]
            );
        this.mDirtyFlags = -1L;
        this.laneInfoView.setTag(null);
        // setRootTag links root to this binding; invalidateAll then overwrites the initial -1 with
        // 1 and requests a first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound expressions there is nothing to apply, so running the bindings just
            // marks the binding clean.
            mDirtyFlags = 0;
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable ID as accepted without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }
}
