/*
 * Binds the compass layout, which has no variables, so a binding pass only clears a dirty flag.
 * The public constructor lets ViewDataBinding.mapBindings collect the root and the three images
 * into a four-slot array. The private constructor hands those slots out, and invalidateAll then
 * schedules a first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.R;

public class CompassBinding extends CompassBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // Each number is an index in the array mapBindings fills; slot 0 is the root, so the three
        // ids use 1 to 3.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.mapui_compass_base, 1);
        VIEW_IDS.put(R.id.mapui_compass_needle, 2);
        VIEW_IDS.put(R.id.mapui_compass_north, 3);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Starts with all bits set so the binding counts as pending until executeBindings clears it.
     */
    private long dirtyFlags = -1L;

    public CompassBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private CompassBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings read on the root layout before setRootTag stores this binding
        // on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag; setting it and requesting a rebind makes executeBindings run
            // once and reset it to zero.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
