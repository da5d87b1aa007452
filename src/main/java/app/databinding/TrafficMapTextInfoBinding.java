/*
 * Binds the traffic map text info panel to a view model and a listener. The whole panel's
 * visibility follows the view model's highlight flag, and the close button calls the listener's
 * hideTrafficTextInfo. Setters and observable changes set bits in mDirtyFlags and request a
 * rebind. executeBindings then snapshots and clears those bits and reapplies only the parts whose
 * inputs changed. The highlight observable is registered in slot 0, so its later changes come back
 * through onFieldChange as bit 0x1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel;
import callback.OfflineDataClickListener;
import callback.OfflineDataClickListener.OfflineDataClickHandler;

public class TrafficMapTextInfoBinding extends TrafficMapTileBinding implements OfflineDataClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_text_info_close, 2);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_text_info_view_pager, 3);
    }
    
    /**
     * Bit 0x1 means the highlight observable changed, 0x2 means a listener was set, 0x4 means a
     * view model was set, and 0x8 means a full rebind from invalidateAll. All bits start set until
     * the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    
    @NonNull
    private final ConstraintLayout constraintLayout;
    
    @NonNull
    private final ImageButton closeButton;
    
    private final View.OnClickListener callback;

    public TrafficMapTextInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root and the close button, found by their binding tags, plus the two
        // mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TrafficMapTextInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the one observable slot, used for the highlight flag.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.compose.ui.platform.ComposeView) bindings[3]
            );
        // The tags used to find the root and close button during mapping are cleared once the
        // references are taken.
        this.constraintLayout = (ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        this.closeButton = (ImageButton) bindings[1];
        this.closeButton.setTag(null);
        setRootTag(root);
        // Built once with this handler and id 1; the close button receives it during the first
        // full pass.
        this.callback = new OfflineDataClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x8, which the 0xd mask includes, so a full pass both recomputes
                // visibility and reattaches the click listener.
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
        // Only slot 0 is ever registered, so any other slot number reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelHighLightVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelHighLightVisible(androidx.databinding.ObservableBoolean ModelHighLightVisible, int fieldId) {
        // An ObservableBoolean reports fieldId 0 when its value changes; any other id is ignored
        // and causes no rebind.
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
            // Bit 0x2 is outside the 0xd mask, so a new listener changes no view; onClick reads
            // mListener when the click happens instead.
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
        // The field is read on each click, so a listener set or cleared after binding applies at
        // once. With no listener, the click does nothing.
        TrafficMapPartsViewListener listenerA = mListener;
        boolean listenerAJavaLangObjectNull = (listenerA) != (null);
        if (listenerAJavaLangObjectNull) {
            listenerA.hideTrafficTextInfo();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A change that arrives while bindings run
        // then sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean viewModelHighLightVisible = null;
        boolean JavaLangBooleanFalse = false;
        com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel viewModel = this.mViewModel;

        // The 0xd mask covers the observable bit (0x1), the view model bit (0x4) and the
        // full-rebind bit (0x8). For example, dirty 0x2 alone gives 0x2 & 0xd = 0, so visibility
        // is left as it was.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.highLightTrafficInfoVisible
                    viewModelHighLightVisible = viewModel.isHighLightTrafficInfoVisible();
                }
                // Registering the current observable replaces any earlier one in slot 0. Passing
                // null when there is no view model drops the old subscription, so a replaced view
                // model's flag no longer triggers rebinds.
                updateRegistration(0, viewModelHighLightVisible);


                // Without a view model or an observable, the value stays false.
                if (viewModelHighLightVisible != null) {
                    // read viewModel.highLightTrafficInfoVisible.get()
                    JavaLangBooleanFalse = viewModelHighLightVisible.get();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives the highlight value. For example, true from the view model shows the panel,
            // and a missing view model passes false.
            com.sysazo.util.extension.ViewExtensions.setVisible(this.constraintLayout, JavaLangBooleanFalse);
        }
        // Only a full rebind attaches the click listener, because the listener object never
        // changes after construction.
        if ((dirtyFlags & 0x8L) != 0) {

            this.closeButton.setOnClickListener(callback);
        }
    }
}
