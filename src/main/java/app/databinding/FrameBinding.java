package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

public class FrameBinding extends AutoUiListItemDividerBinding {

    private static final ViewDataBinding.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // Non-zero while bindings are pending.
    private long mDirtyFlags = -1L;
    private final android.widget.FrameLayout root;

    public FrameBinding(f_2 message, View view) {
        this(message, view, ViewDataBinding.D(message, view, 1, sIncludes, sViewsWithIds));
    }

    @Override
    protected void l() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean t() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void w() {
        synchronized(this) {
            // The flag is set under the lock, so from here t returns true until l resets the flags
            // to zero.
            this.mDirtyFlags = 1L;
        }
        K();
    }

    @Override
    protected boolean E(int localFieldId, Object obj , int fieldId) {
        // Always returns false, whatever field or object is passed.
        return false;
    }

    private FrameBinding(f_2 message, final View view, Object[] bindings) {
        super(message, view, 0);
        // The first bindings entry must be a FrameLayout, or this cast throws ClassCastException.
        this.root = ((android.widget.FrameLayout) bindings[0]);
        this.root.setTag(null);
        P(view);
        w();
    }
}
