/*
 * Binds the traffic map parts layout. It writes layout variables into views, two included layouts
 * and an observable slider progress, and turns clicks and slider moves back into calls on the
 * parts view model. Each setter stores its value in an inherited field, sets one bit in
 * dirtyFlags, notifies its id and requests a rebind. executeBindings then takes and clears the
 * flags under the lock and runs only the steps whose masks match. Bit 0x4000 means a full refresh
 * and is part of every mask, so invalidateAll redoes everything, including the included bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsView;
import com.sysazo.util.binding.BindingCallback;

import callback.OfflineDataClickListener;
import callback.TrafficMapSliderListener;

public class TrafficMapFragmentBinding4 extends TrafficMapPartsBinding implements TrafficMapSliderListener.SliderValueCallback, OfflineDataClickListener.OfflineDataClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        // Slots 13 and 14 of the 26-slot array receive the two included layouts' bindings; index 0
        // in setIncludes names the root as the view they sit under.
        INCLUDES = new ViewDataBinding.IncludedLayouts(26);
        INCLUDES.setIncludes(0,
                new String[]{"traffic_map_tile_view", "traffic_map_text_info_view"},
                new int[]{13, 14},
                new int[]{R.layout.traffic_map_tile_view, R.layout.traffic_map_text_info_view});
        // Ids mapped here fill slots 15 to 25; slot 0 is the root, and slots 1 to 12 hold the
        // layout's other tagged views.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.traffic_map_aria_button, 15);
        VIEW_IDS.put(R.id.traffic_map_legend_button, 16);
        VIEW_IDS.put(R.id.traffic_map_tile_bottom_space, 17);
        VIEW_IDS.put(R.id.traffic_map_change_date, 18);
        VIEW_IDS.put(R.id.traffic_map_slider_label_0h, 19);
        VIEW_IDS.put(R.id.traffic_map_slider_label_3h, 20);
        VIEW_IDS.put(R.id.traffic_map_slider_label_6h, 21);
        VIEW_IDS.put(R.id.traffic_map_slider_label_9h, 22);
        VIEW_IDS.put(R.id.traffic_map_slider_label_12h, 23);
        VIEW_IDS.put(R.id.traffic_map_slider_start_base, 24);
        VIEW_IDS.put(R.id.traffic_map_slider_end_base, 25);
    }

    /**
     * Views only this class reaches; contentLayout, titleText, zoomSlider and the other views used
     * below are inherited fields filled by the super call.
     */
    private final TrafficMapPartsView mapPartsView;
    private final TextView ariaButton;
    private final View dividerView;
    private final TextView infoText;
    private final TextView legendButton;
    private final TextView changeDateButton;
    private final TextView statusText2;
    /**
     * Listener objects built once in the constructor and attached on a full refresh; each carries
     * the source id that onClick or onValueChange switches on.
     */
    private final BindingCallback sliderListener;
    private final View.OnClickListener legendClickListener;
    private final View.OnClickListener changeDateClickListener;
    private final View.OnClickListener ariaClickListener;
    private final View.OnClickListener changeBaseDateClickListener;
    /**
     * Bits: 0x1 progress, 0x2 and 0x4 the two includes, 0x8 date, 0x10 parking, 0x20 regulation,
     * 0x40 accident, 0x80 listener, 0x200 traffic jam, 0x400 map view model, 0x800 loading, 0x2000
     * parts view model, 0x4000 full refresh. Starting at -1 makes the binding report pending
     * before the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    public TrafficMapFragmentBinding4(@Nullable DataBindingComponent bindingComponent,
                                      @NonNull View root) {
        // mapBindings walks the root and fills the 26 slots from view tags, VIEW_IDS and INCLUDES
        // before the private constructor hands them out.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, INCLUDES, VIEW_IDS));
    }

    private TrafficMapFragmentBinding4(DataBindingComponent bindingComponent,
                                       View root, Object[] bindings) {
        // The 3 is the local field count, matching the three ids onFieldChange handles: the
        // progress observable and the two included bindings.
        super(bindingComponent, root, 3
                , (androidx.cardview.widget.CardView) bindings[15]
                , (androidx.cardview.widget.CardView) bindings[18]
                , (androidx.cardview.widget.CardView) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.TextView) bindings[8]
                , (android.widget.ProgressBar) bindings[11]
                , (com.google.android.material.slider.Slider) bindings[5]
                , (android.view.View) bindings[25]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[22]
                , (android.view.View) bindings[24]
                , (app.databinding.TrafficMapTileBinding) bindings[14]
                , (androidx.legacy.widget.Space) bindings[17]
                , (app.databinding.TrafficMapBinding) bindings[13]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[7]
        );
        // Each setTag(null) clears the tag mapBindings used to locate that view once the view is
        // held in a field.
        this.mapPartsView = (com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsView) bindings[0];
        this.mapPartsView.setTag(null);
        this.ariaButton = (android.widget.TextView) bindings[1];
        this.ariaButton.setTag(null);
        this.dividerView = (android.view.View) bindings[10];
        this.dividerView.setTag(null);
        this.infoText = (android.widget.TextView) bindings[12];
        this.infoText.setTag(null);
        this.legendButton = (android.widget.TextView) bindings[2];
        this.legendButton.setTag(null);
        this.changeDateButton = (android.widget.TextView) bindings[4];
        this.changeDateButton.setTag(null);
        this.statusText2 = (android.widget.TextView) bindings[9];
        this.statusText2.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.progressBar.setTag(null);
        this.zoomSlider.setTag(null);
        // Marks both included bindings as contained in this one; their passes are then run from
        // the end of executeBindings through executeBindingsOn.
        setContainedBinding(this.legendBinding);
        setContainedBinding(this.scaleBinding);
        this.distanceText.setTag(null);
        this.iconImage.setTag(null);
        setRootTag(root);
        // Source ids: 4 for the slider; 1, 2, 3 and 5 for the aria, legend, change date and
        // distance text clicks.
        this.sliderListener = new callback.TrafficMapSliderListener(this, 4);
        this.legendClickListener = new callback.OfflineDataClickListener(this, 2);
        this.changeDateClickListener = new callback.OfflineDataClickListener(this, 3);
        this.ariaClickListener = new callback.OfflineDataClickListener(this, 1);
        this.changeBaseDateClickListener = new callback.OfflineDataClickListener(this, 5);
        // Requests the first full pass, so listeners and defaults are applied even if no setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR drops earlier bits, which loses nothing because 0x4000 is
            // in every mask executeBindings tests.
            dirtyFlags = 0x4000L;
        }
        // The includes are invalidated too, so they redo all of their own bindings on the next
        // pass.
        scaleBinding.invalidateAll();
        legendBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include also counts, since executeBindings runs their passes at
        // its end.
        if (scaleBinding.hasPendingBindings()) {
            return true;
        }
        if (legendBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setUpdatedDate(@Nullable java.util.Date UpdatedDate) {
        // The setters below follow the same steps: store the value, set one dirty bit under the
        // lock, notify the id setVariable also uses, and request a rebind. Here 0x8 drives only
        // the date on distanceText.
        this.mUpdatedDate = UpdatedDate;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setSnowVisible(@Nullable Boolean SnowVisible) {
        this.mSnowVisible = SnowVisible;
    }

    @Override
    public void setParkingVisible(@Nullable Boolean ParkingVisible) {
        this.mParkingVisible = ParkingVisible;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setTrafficJamVisible(@Nullable Boolean TrafficJamVisible) {
        this.mTrafficJamVisible = TrafficJamVisible;
        synchronized (this) {
            // No binding step depends on this value; onValueChange reads it when the slider moves
            // and passes it on.
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setAccidentVisible(@Nullable Boolean AccidentVisible) {
        this.mAccidentVisible = AccidentVisible;
        synchronized (this) {
            // 0x40 sends the same value to setVisible for dividerView, infoText and progressBar
            // alike.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setConstructionVisible(@Nullable Boolean ConstructionVisible) {
        this.mConstructionVisible = ConstructionVisible;
    }

    @Override
    public void setLoadingVisible(@Nullable Boolean LoadingVisible) {
        this.mLoadingVisible = LoadingVisible;
        synchronized (this) {
            // 0x800 drives opposite values: with true, titleText's setVisible receives false and
            // iconImage's receives true.
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setRegulationVisible(@Nullable Boolean RegulationVisible) {
        this.mRegulationVisible = RegulationVisible;
        synchronized (this) {
            // 0x20 feeds two steps: whether contentLayout is clickable, and its bottom animation
            // together with the parts view model's animation values.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setTrafficMapPartsViewListener(@Nullable com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener TrafficMapPartsViewListener) {
        this.mTrafficMapPartsViewListener = TrafficMapPartsViewListener;
        synchronized (this) {
            // 0x80 only re-sends the listener to legendBinding; click handlers read the field
            // directly when the click happens.
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setTrafficMapViewModel(@Nullable com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel TrafficMapViewModel) {
        this.mTrafficMapViewModel = TrafficMapViewModel;
        synchronized (this) {
            // 0x400 sends both the model and its tile view listener to scaleBinding.
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setTrafficMapPartsViewModel(@Nullable com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel TrafficMapPartsViewModel) {
        this.mTrafficMapPartsViewModel = TrafficMapPartsViewModel;
        synchronized (this) {
            // 0x2000 re-reads the progress observable and the bottom animation values, and
            // re-sends the model to legendBinding.
            dirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is where executeBindings registers the progress observable; slots 1 and 2 are
        // typed as the included bindings.
        switch (localFieldId) {
            case 0:
                return onProgressChanged((androidx.databinding.ObservableFloat) object, fieldId);
            case 1:
                return onPartsChanged((app.databinding.TrafficMapTileBinding) object, fieldId);
            case 2:
                return onTextInfoChanged((app.databinding.TrafficMapBinding) object, fieldId);
        }
        return false;
    }

    private boolean onProgressChanged(androidx.databinding.ObservableFloat Progress, int fieldId) {
        // A change with field id 0 sets 0x1, so the next pass re-reads the float and puts it on
        // the slider; returning true makes the library request that rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onPartsChanged(app.databinding.TrafficMapTileBinding Parts, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onTextInfoChanged(app.databinding.TrafficMapBinding TextInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared inside the lock, so a setter called during this pass sets
        // bits for the next pass instead of having them wiped out.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Variables are copied into locals once, so every step in this pass sees the same values.
        java.util.Date updatedDate = this.mUpdatedDate;
        java.lang.Boolean parkingVisible = this.mParkingVisible;
        java.lang.Boolean regulationVisible = this.mRegulationVisible;
        java.lang.Boolean accidentVisible = this.mAccidentVisible;
        com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener trafficMapPartsViewListener = this.mTrafficMapPartsViewListener;
        com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel trafficMapViewModel = this.mTrafficMapViewModel;
        java.lang.Boolean loadingVisible = this.mLoadingVisible;
        com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel trafficMapPartsViewModel = this.mTrafficMapPartsViewModel;
        // Defaults for steps whose inputs are null: progress 0, both animations 0, not clickable.
        float progress = 0f;
        androidx.databinding.ObservableFloat progressObs = null;
        int showBottomAnim = 0;
        int hideBottomAnim = 0;
        boolean regulationVisibleUnboxed = false;
        // safeUnbox treats null as false, so a null regulation flag leaves contentLayout not
        // clickable.
        if ((dirtyFlags & 0x6020L) != 0) {
            regulationVisibleUnboxed = ViewDataBinding.safeUnbox(regulationVisible);
        }
        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewListener trafficMapViewModelGetTileViewListener = null;
        if ((dirtyFlags & 0x4400L) != 0) {
            if (trafficMapViewModel != null) {
                trafficMapViewModelGetTileViewListener = trafficMapViewModel.getTileViewListener();
            }
        }
        boolean loadingNotVisible = false;
        // Example: loadingVisible true gives loadingNotVisible false, which the 0x4800 step passes
        // to titleText while iconImage receives true.
        if ((dirtyFlags & 0x4800L) != 0) {
            loadingNotVisible = !ViewDataBinding.safeUnbox(loadingVisible);
        }
        // The outer mask is the union of the two inner ones, so the parts view model is consulted
        // only when progress, regulation, the model itself or a full refresh is pending.
        if ((dirtyFlags & 0x6021L) != 0) {
            if ((dirtyFlags & 0x6001L) != 0) {
                if (trafficMapPartsViewModel != null) {
                    progressObs = trafficMapPartsViewModel.getProgress();
                }
                // Re-registers slot 0 on the current observable, even when it is null, so an
                // observable from a replaced model stops reporting changes here.
                updateRegistration(0, progressObs);
                if (progressObs != null) {
                    progress = progressObs.get();
                }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                if (trafficMapPartsViewModel != null) {
                    // Read only in the regulation branch because setBottomAnim is their sole user;
                    // a null model leaves both at 0.
                    hideBottomAnim = trafficMapPartsViewModel.getHideBottomAnim();
                    showBottomAnim = trafficMapPartsViewModel.getShowBottomAnim();
                }
            }
        }
        // Listeners are attached only on a full refresh because they are final and never change
        // after construction.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.ariaButton.setOnClickListener(this.ariaClickListener);
            this.legendButton.setOnClickListener(this.legendClickListener);
            this.changeDateButton.setOnClickListener(this.changeDateClickListener);
            com.sysazo.util.binding.BindingAdapters.setOnValueChangeListener(this.zoomSlider, this.sliderListener);
            this.distanceText.setOnClickListener(this.changeBaseDateClickListener);
        }
        if ((dirtyFlags & 0x4040L) != 0) {
            com.sysazo.util.extension.ViewExtensions.setVisible(this.dividerView, accidentVisible);
            com.sysazo.util.extension.ViewExtensions.setVisible(this.infoText, accidentVisible);
            com.sysazo.util.extension.ViewExtensions.setVisible(this.progressBar, accidentVisible);
        }
        if ((dirtyFlags & 0x4010L) != 0) {
            com.sysazo.util.extension.ViewExtensions.setVisible(this.statusText2, parkingVisible);
        }
        if ((dirtyFlags & 0x4020L) != 0) {
            // Example: setRegulationVisible(true) sets 0x20, which matches mask 0x4020, so
            // contentLayout becomes clickable; mask 0x6020 below also runs setBottomAnim with the
            // model's show and hide values.
            this.contentLayout.setClickable(regulationVisibleUnboxed);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            com.sysazo.util.binding.BottomAnimBindingAdapter.setBottomAnim(this.contentLayout, showBottomAnim, hideBottomAnim, regulationVisibleUnboxed);
        }
        if ((dirtyFlags & 0x4800L) != 0) {
            com.sysazo.util.extension.ViewExtensions.setVisible(this.titleText, loadingNotVisible);
            com.sysazo.util.extension.ViewExtensions.setVisible(this.iconImage, loadingVisible);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            // Runs on 0x1 from the observable, on 0x2000 for a new model, or on 0x4000; with no
            // model or observable it sets 0.
            this.zoomSlider.setValue(progress);
        }
        if ((dirtyFlags & 0x4080L) != 0) {
            this.legendBinding.setListener(trafficMapPartsViewListener);
        }
        if ((dirtyFlags & 0x6000L) != 0) {
            this.legendBinding.setViewModel(trafficMapPartsViewModel);
        }
        if ((dirtyFlags & 0x4400L) != 0) {
            this.scaleBinding.setListener(trafficMapViewModelGetTileViewListener);
            this.scaleBinding.setViewModel(trafficMapViewModel);
        }
        if ((dirtyFlags & 0x4008L) != 0) {
            // The date adapter writes updatedDate into distanceText, the view that also carries
            // the click listener for source id 5.
            com.sysazo.util.binding.DateBindingAdapter.setDate(this.distanceText, updatedDate);
        }
        // The includes run last, after this pass has handed them their new listener and view model
        // values.
        executeBindingsOn(this.scaleBinding);
        executeBindingsOn(this.legendBinding);
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Each case reads the listener and parts view model at click time, so the latest values
        // set are used; with a null view model the click does nothing. There is no case 4 because
        // id 4 belongs to the slider.
        switch (sourceId) {
            case 1: {
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener trafficMapPartsViewListener = this.mTrafficMapPartsViewListener;
                boolean trafficMapPartsViewModelJavaLangObjectNull = false;
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel trafficMapPartsViewModel = this.mTrafficMapPartsViewModel;
                trafficMapPartsViewModelJavaLangObjectNull = (trafficMapPartsViewModel) != (null);
                if (trafficMapPartsViewModelJavaLangObjectNull) {
                    trafficMapPartsViewModel.onClickAria(trafficMapPartsViewListener);
                }
                break;
            }
            case 2: {
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener trafficMapPartsViewListener = this.mTrafficMapPartsViewListener;
                boolean trafficMapPartsViewModelJavaLangObjectNull = false;
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel trafficMapPartsViewModel = this.mTrafficMapPartsViewModel;
                trafficMapPartsViewModelJavaLangObjectNull = (trafficMapPartsViewModel) != (null);
                if (trafficMapPartsViewModelJavaLangObjectNull) {
                    trafficMapPartsViewModel.onClickLegend(trafficMapPartsViewListener);
                }
                break;
            }
            case 3: {
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener trafficMapPartsViewListener = this.mTrafficMapPartsViewListener;
                boolean trafficMapPartsViewModelJavaLangObjectNull = false;
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel trafficMapPartsViewModel = this.mTrafficMapPartsViewModel;
                trafficMapPartsViewModelJavaLangObjectNull = (trafficMapPartsViewModel) != (null);
                if (trafficMapPartsViewModelJavaLangObjectNull) {
                    trafficMapPartsViewModel.onClickChangeBaseDate(trafficMapPartsViewListener);
                }
                break;
            }
            case 5: {
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener trafficMapPartsViewListener = this.mTrafficMapPartsViewListener;
                boolean trafficMapPartsViewModelJavaLangObjectNull = false;
                com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel trafficMapPartsViewModel = this.mTrafficMapPartsViewModel;
                trafficMapPartsViewModelJavaLangObjectNull = (trafficMapPartsViewModel) != (null);
                if (trafficMapPartsViewModelJavaLangObjectNull) {
                    trafficMapPartsViewModel.onClickChangeBaseDate(trafficMapPartsViewListener);
                }
                break;
            }
        }
    }

    @Override
    public final void onValueChange(int sourceId, float callbackArg_1) {
        // sourceId is not checked because the slider listener is the only source of this callback;
        // the new value goes to the view model along with the current listener, traffic jam flag
        // and date.
        java.util.Date updatedDate = this.mUpdatedDate;
        com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener trafficMapPartsViewListener1 = this.mTrafficMapPartsViewListener;
        com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel trafficMapPartsViewModel1 = this.mTrafficMapPartsViewModel;
        java.lang.Boolean trafficJamVisible = this.mTrafficJamVisible;
        boolean trafficMapPartsViewModel1JavaLangObjectNull = false;
        // trafficMapPartsViewModel1 != null
        trafficMapPartsViewModel1JavaLangObjectNull = (trafficMapPartsViewModel1) != (null);
        if (trafficMapPartsViewModel1JavaLangObjectNull) {
            trafficMapPartsViewModel1.onValueChanged(callbackArg_1, trafficMapPartsViewListener1, trafficJamVisible, updatedDate);
        }
    }

    /**
     * Sets a layout variable by the id its setter notifies; other ids are not this layout's.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each cast throws ClassCastException if the value's type does not fit the id; a false
        // return tells the caller the id was not applied here.
        switch (variableId) {
            case 1:
                setTrafficJamVisible((Boolean) variable);
                return true;
            case 2:
                setAccidentVisible((Boolean) variable);
                return true;
            case 4:
                setRegulationVisible((Boolean) variable);
                return true;
            case 6:
                setParkingVisible((Boolean) variable);
                return true;
            case 7:
                setLoadingVisible((Boolean) variable);
                return true;
            case 8:
                setTrafficMapPartsViewListener((com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener) variable);
                return true;
            case 9:
                setTrafficMapViewModel((com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel) variable);
                return true;
            case 11:
                setUpdatedDate((java.util.Date) variable);
                return true;
            case 12:
                setTrafficMapPartsViewModel((com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel) variable);
                return true;
            default:
                return false;
        }
    }
}
