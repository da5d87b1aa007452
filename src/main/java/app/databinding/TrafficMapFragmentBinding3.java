/*
 * Connects a traffic map view model to an included parts layout through Android data binding. The
 * two view model setters and the change callbacks for local field ids 0 to 8 each set a bit in
 * mDirtyFlags and lead to a rebind; executeBindings then takes and clears those bits under the
 * lock, re-reads only the observables whose own bit (or the view model or full-rebind bit) is set,
 * and pushes the values into the included binding. The included binding is invalidated along with
 * this one and executed at the end of every pass, so both stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel;

import java.util.Date;

public class TrafficMapFragmentBinding3 extends TrafficMapFragmentBinding {
    /**
     * The size 2 matches the count of two binding slots passed to mapBindings below.
     */
    private static final ViewDataBinding.IncludedLayouts
            INCLUDES = new ViewDataBinding.IncludedLayouts(2);
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    // One bit per observed field and view model; 0x800 requests a full rebind
    private long mDirtyFlags = -1L;

    static {
        // Declares that the view in slot 0 contains an include of traffic_map_parts_view whose
        // binding goes into slot 1, which the constructor casts to TrafficMapPartsBinding.
        INCLUDES.setIncludes(0, new String[]{"traffic_map_parts_view"}, new int[]{1},
                new int[]{com.sysazo.local.navitimetruck.R.layout.traffic_map_parts_view});
    }

    public TrafficMapFragmentBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the slot array; the private
        // constructor takes that array so the slots exist before any field is assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    private TrafficMapFragmentBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of local field ids, 0 to 8, that onFieldChange dispatches;
        // bindings[1] is the included parts binding handed to the superclass.
        super(bindingComponent, root, 9
                , (TrafficMapPartsBinding) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers the included binding as a child of this one; done before invalidateAll, which
        // also invalidates it.
        setContainedBinding(this.trafficMapPartsBinding);
        setRootTag(root);
        // Replaces the initial -1 flags with the full-rebind bit and schedules the first pass, so
        // every value is pushed at least once.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVicsVisible((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeInitializing((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeShowToAllBtn((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeJustOpened((ObservableBoolean) object, fieldId);
            case 4:
                return onChangePartsViewBinding((TrafficMapPartsBinding) object, fieldId);
            case 5:
                return onChangeTargetTrafficDate((ObservableField<Date>) object, fieldId);
            case 6:
                return onChangeBaseDateReal((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeShowParts((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeTrafficInfoLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Reacts only to fieldId 0, the whole-object notification an observable sends when its value
     * changes; any other property id leaves the flags alone and returns false.
     */
    private boolean onChangePartsViewBinding(TrafficMapPartsBinding partsViewBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // The lock pairs with the one in executeBindings, so a bit set here is either
                // taken by the running pass or kept for the next one.
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeInitializing(ObservableBoolean initializing, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowToAllBtn(ObservableBoolean showToAllBtn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeJustOpened(ObservableBoolean justOpened, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowParts(ObservableBoolean showParts, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1 is tested only by the 0xc01 checks in executeBindings, so this change re-reads and
     * pushes a single value.
     */
    private boolean onChangeVicsVisible(ObservableBoolean vicsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTargetTrafficDate(ObservableField<Date> targetTrafficDate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBaseDateReal(ObservableBoolean baseDateReal, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTrafficInfoLoading(ObservableBoolean trafficInfoLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x100 is why the matching checks use 0xd00 (0x800|0x400|0x100) rather than a
                // 0xc.. mask.
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 is tested only by the 0xa00 check in executeBindings, so this setter re-reads none
     * of the traffic map observables.
     */
    @Override
    public void setTrafficMapPartsViewModel(@Nullable TrafficMapPartsViewModel TrafficMapPartsViewModel) {
        this.mTrafficMapPartsViewModel = TrafficMapPartsViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        // Notifies property listeners first, then schedules a pass instead of binding at once.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Bit 0x400 is in every read mask in executeBindings, so a new traffic map view model re-reads
     * all eight observables, moves their registrations to the new instances and resends the
     * listener.
     */
    @Override
    public void setTrafficMapViewModel(@Nullable TrafficMapViewModel TrafficMapViewModel) {
        this.mTrafficMapViewModel = TrafficMapViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock: a change arriving after this point sets a fresh bit and
        // causes another pass instead of being cleared unseen.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once into locals so the whole pass uses the same instances even if a setter runs
        // meanwhile.
        TrafficMapPartsViewModel trafficMapPartsViewModel = this.mTrafficMapPartsViewModel;
        TrafficMapViewModel trafficMapViewModel = this.mTrafficMapViewModel;

        // These defaults are what get pushed when the view model or an observable is null: false
        // for each flag, null for the date and the listener.
        boolean vicsVisibleGet = false;
        boolean initializingGet = false;
        boolean showToAllBtnGet = false;
        ObservableField<Date> targetTrafficDate = null;
        Date targetTrafficDateGet = null;
        TrafficMapPartsViewListener partsViewListener = null;
        ObservableBoolean trafficInfoLoading = null;
        boolean trafficInfoLoadingGet = false;
        ObservableBoolean isInitializing = null;
        ObservableBoolean isJustOpened = null;
        boolean justOpenedGet = false;
        ObservableBoolean baseDateReal = null;
        boolean baseDateRealGet = false;
        ObservableBoolean isShowParts = null;
        ObservableBoolean isShowToAllBtn = null;
        boolean showPartsGet = false;
        ObservableBoolean vicsVisible = null;
        // 0xdef holds every bit except 0x200 and 0x10; e.g. dirtyFlags 0x200 skips all reads and
        // only the 0xa00 push below runs.
        if ((dirtyFlags & 0xdefL) != 0) {


            // Each block tests its own change bit plus 0x400 and 0x800; e.g. a vicsVisible change
            // sets 0x1, which matches 0xc01 but gives 0 against 0xc02 and every other mask.
            if ((dirtyFlags & 0xc01L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.isVicsVisible
                    vicsVisible = trafficMapViewModel.isVicsVisible();
                }
                // Moves local id 0's listener to the current observable before reading it, so
                // after a view model swap the new instance is the one watched.
                updateRegistration(0, vicsVisible);


                if (vicsVisible != null) {
                    // read trafficMapViewModel.isVicsVisible.get()
                    vicsVisibleGet = vicsVisible.get();
                }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.isInitializing
                    isInitializing = trafficMapViewModel.isInitializing();
                }
                updateRegistration(1, isInitializing);


                if (isInitializing != null) {
                    // read trafficMapViewModel.isInitializing.get()
                    initializingGet = isInitializing.get();
                }
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.isShowToAllBtn
                    isShowToAllBtn = trafficMapViewModel.isShowToAllBtn();
                }
                updateRegistration(2, isShowToAllBtn);


                if (isShowToAllBtn != null) {
                    // read trafficMapViewModel.isShowToAllBtn.get()
                    showToAllBtnGet = isShowToAllBtn.get();
                }
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.isJustOpened
                    isJustOpened = trafficMapViewModel.isJustOpened();
                }
                updateRegistration(3, isJustOpened);


                if (isJustOpened != null) {
                    // read trafficMapViewModel.isJustOpened.get()
                    justOpenedGet = isJustOpened.get();
                }
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.getTargetTrafficDate
                    targetTrafficDate = trafficMapViewModel.getTargetTrafficDate();
                }
                updateRegistration(5, targetTrafficDate);


                if (targetTrafficDate != null) {
                    // read trafficMapViewModel.getTargetTrafficDate.get()
                    targetTrafficDateGet = targetTrafficDate.get();
                }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.isBaseDateReal
                    baseDateReal = trafficMapViewModel.isBaseDateReal();
                }
                updateRegistration(6, baseDateReal);


                if (baseDateReal != null) {
                    // read trafficMapViewModel.isBaseDateReal.get()
                    baseDateRealGet = baseDateReal.get();
                }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.isShowParts
                    isShowParts = trafficMapViewModel.isShowParts();
                }
                updateRegistration(7, isShowParts);


                if (isShowParts != null) {
                    // read trafficMapViewModel.isShowParts.get()
                    showPartsGet = isShowParts.get();
                }
            }
            if ((dirtyFlags & 0xd00L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.isTrafficInfoLoading
                    trafficInfoLoading = trafficMapViewModel.isTrafficInfoLoading();
                }
                updateRegistration(8, trafficInfoLoading);


                if (trafficInfoLoading != null) {
                    // read trafficMapViewModel.isTrafficInfoLoading.get()
                    trafficInfoLoadingGet = trafficInfoLoading.get();
                }
            }
            // The listener has no observable of its own, so it is re-read only for a new view
            // model or a full rebind.
            if ((dirtyFlags & 0xc00L) != 0) {

                if (trafficMapViewModel != null) {
                    // read trafficMapViewModel.getPartsViewListener
                    partsViewListener = trafficMapViewModel.getPartsViewListener();
                }
            }
        }
        // Each push tests the same mask as its read above, so a setter on the included binding
        // runs only when that value was just recomputed.
        if ((dirtyFlags & 0xc01L) != 0) {

            this.trafficMapPartsBinding.setLoadingVisible(vicsVisibleGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            this.trafficMapPartsBinding.setTrafficJamVisible(baseDateRealGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            this.trafficMapPartsBinding.setAccidentVisible(initializingGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            this.trafficMapPartsBinding.setRegulationVisible(showPartsGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            this.trafficMapPartsBinding.setParkingVisible(showToAllBtnGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            this.trafficMapPartsBinding.setSnowVisible(trafficInfoLoadingGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            this.trafficMapPartsBinding.setConstructionVisible(justOpenedGet);
        }
        // Listener and view model are handed down together because both depend only on bits 0x400
        // and 0x800.
        if ((dirtyFlags & 0xc00L) != 0) {

            this.trafficMapPartsBinding.setTrafficMapPartsViewListener(partsViewListener);
            this.trafficMapPartsBinding.setTrafficMapViewModel(trafficMapViewModel);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            this.trafficMapPartsBinding.setUpdatedDate(targetTrafficDateGet);
        }
        // 0xa00 is the parts view model bit plus the full-rebind bit; a new traffic map view model
        // alone (0x400) does not resend it.
        if ((dirtyFlags & 0xa00L) != 0) {

            this.trafficMapPartsBinding.setTrafficMapPartsViewModel(trafficMapPartsViewModel);
        }
        // Runs the included binding's pending work in this same pass, so the values set above
        // apply without waiting for its own scheduled pass.
        ViewDataBinding.executeBindingsOn(this.trafficMapPartsBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has any dirty bit left, or if the included binding reports
        // pending work of its own.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.trafficMapPartsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x800 is in every mask, so it alone forces every read and
            // push, including the parts view model through 0xa00.
            this.mDirtyFlags = 0x800L;
        }
        // The included binding keeps its own flags, so it needs its own invalidation for a full
        // rebind to reach it.
        this.trafficMapPartsBinding.invalidateAll();
        requestRebind();
    }
}
