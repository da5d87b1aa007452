/*
 * Binds the landscape traffic map text info panel. While the view model's highlight flag is true,
 * the card and compose views are shown and the info text is hidden; while it is false, the
 * reverse. The close button calls the listener's hideTrafficTextInfo. Setters and observable
 * changes set bits in mDirtyFlags and request a rebind. executeBindings snapshots and clears them,
 * then updates only what changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel;
import callback.OfflineDataClickListener;
import callback.OfflineDataClickListener.OfflineDataClickHandler;

public class TrafficMapTextInfoLandBinding extends TrafficMapTileBinding implements OfflineDataClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Bit 0x1 means the highlight observable changed, 0x2 means a listener was set, 0x4 means a
     * view model was set, and 0x8 means a full rebind. All bits start set until the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    
    @NonNull
    private final ConstraintLayout constraintLayout;
    
    @NonNull
    private final ImageButton closeButton;
    @NonNull
    private final TextView infoText;
    
    private final View.OnClickListener mCallback;

    public TrafficMapTextInfoLandBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 the compose view, 2 the card view, 3 the close button and 4
        // the info text, in the order the constructor reads them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TrafficMapTextInfoLandBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            );
        this.constraintLayout = (ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        this.closeButton = (ImageButton) bindings[3];
        this.closeButton.setTag(null);
        // composeView and cardView are base class fields assigned by the super call above, so
        // their tags can only be cleared after it.
        this.composeView.setTag(null);
        this.cardView.setTag(null);
        this.infoText = (TextView) bindings[4];
        this.infoText.setTag(null);
        setRootTag(root);
        // Built once with this handler and id 1; the close button receives it during the first
        // full pass.
        this.mCallback = new OfflineDataClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x8, which passes both the 0xd mask and the click-listener check,
                // so a full pass updates all four views it touches.
                mDirtyFlags = 8L;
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
        switch (localFieldId) {
            case 0 :
                return onChangeModelHighLightVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelHighLightVisible(androidx.databinding.ObservableBoolean ModelHighLightVisible, int fieldId) {
        // An ObservableBoolean reports fieldId 0 when its value changes; other ids cause no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListener(@Nullable TrafficMapPartsViewListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 is outside the 0xd mask, so no view is updated; onClick reads mListener at
            // click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable TrafficMapPartsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 makes the next pass read the highlight observable again from the new view
            // model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public final void onClick(int _internal_callback_id, View view) {
        // Read on each click, so a later listener change applies without a rebind. With no
        // listener the click is ignored.
        TrafficMapPartsViewListener listenerA = mListener;
        boolean listenerAJavaLangObjectNull = (listenerA) != (null);
        if (listenerAJavaLangObjectNull) {
            listenerA.hideTrafficTextInfo();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps changes that arrive during this pass for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean viewModelHighLightVisible = null;
        boolean JavaLangBooleanTrue = false;
        boolean JavaLangBooleanFalse = false;
        com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel viewModel = this.mViewModel;

        // 0xd covers bits 0x1, 0x4 and 0x8. For example, a pass with only 0x2 set skips the
        // visibility work entirely.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.highLightTrafficInfoVisible
                    viewModelHighLightVisible = viewModel.isHighLightTrafficInfoVisible();
                }
                // Replaces any earlier observable in slot 0. Passing null when there is no view
                // model unsubscribes from the old one.
                updateRegistration(0, viewModelHighLightVisible);


                if (viewModelHighLightVisible != null) {
                    // read viewModel.highLightTrafficInfoVisible.get()
                    JavaLangBooleanFalse = viewModelHighLightVisible.get();
                }
            // For example, with the flag true, JavaLangBooleanTrue becomes true and
            // JavaLangBooleanFalse becomes false, so the info text hides and the card and compose
            // view show. With no view model, both start false and the negation makes only the info
            // text visible.
            JavaLangBooleanTrue = JavaLangBooleanFalse;

                // read !viewModel.highLightTrafficInfoVisible.get()
                JavaLangBooleanFalse = !JavaLangBooleanFalse;
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Only a full rebind attaches the click listener, because it never changes after
            // construction.
            this.closeButton.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The info text always gets the opposite value of the card and compose view.
            com.sysazo.util.extension.ViewExtensions.setVisible(this.infoText, JavaLangBooleanFalse);
            com.sysazo.util.extension.ViewExtensions.setVisible(this.cardView, JavaLangBooleanTrue);
            com.sysazo.util.extension.ViewExtensions.setVisible(this.composeView, JavaLangBooleanTrue);
        }
    }
}
