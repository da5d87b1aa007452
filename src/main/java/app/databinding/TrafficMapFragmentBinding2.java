/*
 * Binds the traffic-map fragment layout. Setters store layout variables in superclass fields, set
 * a dirty bit and request a rebind; executeBindings later reads the accumulated bits and updates
 * only the views whose inputs changed. The progress observable of the parts view model is watched
 * through onFieldChange, so its changes reach zoomSlider without any setter call. Clicks on four
 * controls and slider moves come back through onClick and onValueChange with a numeric source id,
 * and these forward them to the parts view model together with the current listener. The included
 * bindings legendBinding and scaleBinding are executed at the end of every pass and take part in
 * the pending and invalidate checks.
 */
package app.databinding;

import androidx.annotation.Nullable;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsView;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel;
import com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewListener;

import java.util.Date;

public class TrafficMapFragmentBinding2 extends TrafficMapPartsBinding implements callback.TrafficMapSliderListener.SliderValueCallback, callback.OfflineDataClickListener.OfflineDataClickHandler {
    /**
     * 26 is also the slot count passed to mapBindings. Slot 0 is the root, 16 and 17 are the
     * included layouts, and 18–25 are the ids from the static block.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(26);
    private static final SparseIntArray sViewsWithIds;
    private final TrafficMapPartsView trafficMapPartsView;
    private final TextView titleText2;
    private final View divider2;
    private final TextView subtitleText;
    private final TextView ariaButton;
    private final TextView legendButton;
    private final CardView guideCard;
    private final TextView baseDateButton;
    /**
     * These listeners are built once in the constructor and attached only on a pass that carries
     * the 0x4000 bit.
     */
    private final com.sysazo.util.binding.BindingCallback sliderListener;
    private final View.OnClickListener ariaClickListener;
    private final View.OnClickListener guideClickListener;
    private final View.OnClickListener legendClickListener;
    private final View.OnClickListener baseDateClickListener;
    /**
     * Each bit marks one input as changed. 0x1 is the progress observable and 0x2 and 0x4 are the
     * two included bindings. The setters set 0x8 (setSnowVisible), 0x10 (setRegulationVisible),
     * 0x20 (parts listener), 0x40 (map view model), 0x100 (date), 0x200 (setAccidentVisible),
     * 0x400 (setConstructionVisible), 0x800 (setTrafficJamVisible), 0x1000 (setLoadingVisible) and
     * 0x2000 (parts view model). 0x4000 comes from invalidateAll and is part of every mask in
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    public TrafficMapFragmentBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 26,
                        sIncludes, sViewsWithIds));
    }

    /**
     * Only fieldId 0 sets bit 0x2; any other field id returns false, so no rebind is requested. No
     * mask in executeBindings tests 0x2, but the included bindings are executed on every pass
     * anyway.
     */
    private boolean onChangeTileBinding(TrafficMapTileBinding tileBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onChangeTileBinding, with bit 0x4 for the text-info binding.
     */
    private boolean onChangeTextInfoBinding(TrafficMapBinding textInfoBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1 is tested by the 0x6001 mask, so the next pass reads the new progress value and
     * pushes it to zoomSlider.
     */
    private boolean onChangeProgress(ObservableFloat progress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 is the progress observable registered in executeBindings, and 1 and 2 are the included
        // bindings; the super constructor is told there are 3 such fields.
        switch (localFieldId) {
            case 0:
                return onChangeProgress((ObservableFloat) object, fieldId);
            case 1:
                return onChangeTileBinding((TrafficMapTileBinding) object, fieldId);
            case 2:
                return onChangeTextInfoBinding((TrafficMapBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setTrafficJamVisible(Boolean TrafficJamVisible) {
        // Stores into mLoadingVisible. executeBindings never reads that field and only
        // onValueChange passes it on, so bit 0x800 triggers a pass that changes no view.
        this.mLoadingVisible = TrafficJamVisible;
        synchronized (this) {
            this.dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setAccidentVisible(Boolean accidentVisible) {
        // Stores into mRegulationVisible. Under mask 0x4200 this drives divider2, subtitleText and
        // progressBar, and the two cards get the inverted value.
        this.mRegulationVisible = accidentVisible;
        synchronized (this) {
            this.dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setConstructionVisible(Boolean constructionVisible) {
        // Stores into mSnowVisible, which executeBindings passes as the last argument of
        // guideCard's scale animation (mask 0x6400).
        this.mSnowVisible = constructionVisible;
        synchronized (this) {
            this.dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setRegulationVisible(Boolean regulationVisible) {
        // Stores into mAccidentVisible, which sets whether contentLayout is clickable (mask
        // 0x4010).
        this.mAccidentVisible = regulationVisible;
        synchronized (this) {
            this.dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setParkingVisible(Boolean parkingVisible) {
        // Only stores the value: it sets no dirty bit, sends no notification and requests no
        // rebind, and no id in setVariable reaches this setter.
        this.mConstructionVisible = parkingVisible;
    }

    @Override
    public final void onValueChange(int sourceId, float newProgress) {
        // Uses the listener, date and mLoadingVisible as they are when the slider moves. sourceId
        // is not checked, and without a parts view model the change is dropped.
        Date updatedDate = this.mUpdatedDate;
        TrafficMapPartsViewListener eventListener = this.mTrafficMapPartsViewListener;
        TrafficMapPartsViewModel viewModel = this.mTrafficMapPartsViewModel;
        Boolean loadingVisible = this.mLoadingVisible;

        boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            viewModel.onValueChanged(newProgress, eventListener, loadingVisible, updatedDate);
        }
    }

    @Override
    public void setSnowVisible(Boolean snowVisible) {
        // Stores into mParkingVisible, which sets titleText2's visibility (mask 0x4008).
        this.mParkingVisible = snowVisible;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        boolean viewModelNotNull;
        // Each case reads the listener and view model at click time, so a later setter takes
        // effect without reattaching listeners. A null view model makes the click do nothing, and
        // so does an id outside 1–4.
        switch (sourceId) {
            case 1:
                TrafficMapPartsViewListener eventListener = this.mTrafficMapPartsViewListener;
                TrafficMapPartsViewModel viewModel = this.mTrafficMapPartsViewModel;

                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickAria(eventListener);
                }
                break;
            case 2:
                eventListener = this.mTrafficMapPartsViewListener;
                viewModel = this.mTrafficMapPartsViewModel;

                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickLegend(eventListener);
                }
                break;
            case 3:
                eventListener = this.mTrafficMapPartsViewListener;
                viewModel = this.mTrafficMapPartsViewModel;

                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickGuide(eventListener);
                }
                break;
            case 4:
                eventListener = this.mTrafficMapPartsViewListener;
                viewModel = this.mTrafficMapPartsViewModel;

                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.onClickChangeBaseDate(eventListener);
                }
        }
    }

    @Override
    public void setLoadingVisible(Boolean loadingVisible) {
        // Stores into mTrafficJamVisible. When it is true, the pass hides titleText and shows
        // iconImage (mask 0x5000).
        this.mTrafficJamVisible = loadingVisible;
        synchronized (this) {
            this.dirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setTrafficMapPartsViewListener(TrafficMapPartsViewListener trafficMapPartsViewListener) {
        // Bit 0x20 hands the listener to legendBinding. The click handlers read this field
        // directly, so they see the new listener even before the pass runs.
        this.mTrafficMapPartsViewListener = trafficMapPartsViewListener;
        synchronized (this) {
            this.dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setTrafficMapViewModel(TrafficMapViewModel trafficMapViewModel) {
        // Bit 0x40 makes the pass give scaleBinding this view model together with its tile view
        // listener.
        this.mTrafficMapViewModel = trafficMapViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.mUpdatedDate = updatedDate;
        synchronized (this) {
            this.dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setTrafficMapPartsViewModel(TrafficMapPartsViewModel trafficMapPartsViewModel) {
        // Bit 0x2000 is in the 0x6001, 0x6400 and 0x6000 masks. A new parts view model therefore
        // refreshes the slider progress, the guide card animation values and legendBinding's view
        // model.
        this.mTrafficMapPartsViewModel = trafficMapPartsViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Taking and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits and schedules another pass, so its change is not lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean parkingVisible = this.mParkingVisible;
        Boolean accidentVisible = this.mAccidentVisible;
        TrafficMapPartsViewListener trafficMapPartsViewListener = this.mTrafficMapPartsViewListener;
        TrafficMapViewModel trafficMapViewModel = this.mTrafficMapViewModel;
        Date updatedDate = this.mUpdatedDate;
        Boolean regulationVisible = this.mRegulationVisible;
        Boolean snowVisible = this.mSnowVisible;
        Boolean loadingVisible = this.mTrafficJamVisible;
        TrafficMapPartsViewModel trafficMapPartsViewModel = this.mTrafficMapPartsViewModel;
        // These defaults stay when the view model or its observable is null: the slider gets 0 and
        // both animation values are 0.
        float progressFloat = 0.0F;
        int hideScaleAnimation = 0;
        int showScaleAnimation = 0;
        ObservableFloat progressObl = null;
        TrafficMapTileViewListener tileViewListener = null;

        long localDirtyFlags_0008 = 0x4008L & flags;
        // Each mask pairs an input's bit with 0x4000, so a view is touched only when its input
        // changed or after invalidateAll. For example, after setRegulationVisible alone flags is
        // 0x10; only this 0x4010 test passes, and the pass only calls contentLayout.setClickable.
        long clickableFlags = flags & 0x4010L;
        boolean loadingVisibleViewVisibility1 = false;
        if (clickableFlags != 0L) {
            // safeUnbox turns a null Boolean into false, so an unset value leaves contentLayout
            // not clickable.
            loadingVisibleViewVisibility1 = ViewDataBinding.safeUnbox(accidentVisible);
        }
        long flagMaskedByLong17 = flags & 0x4020L;
        long flagWithLong18 = flags & 0x4040L;
        if (flagWithLong18 != 0L) {
            if (trafficMapViewModel != null) {
                tileViewListener = trafficMapViewModel.getTileViewListener();
            }
        }
        long flagBitMaskLong17 = flags & 0x4100L;
        long regulationLoadingVisible = flags & 0x4200L;
        boolean loadingVisibleInvert3 = false;
        // The cards get the opposite of what divider2, subtitleText and progressBar get; a null
        // value unboxes to false, so the cards get true.
        if (regulationLoadingVisible != 0L) {
            boolean loadingVisible1 = ViewDataBinding.safeUnbox(regulationVisible);
            loadingVisibleInvert3 = !loadingVisible1;
        }
        long flagLongMaskedHex6400 = flags & 0x6400L;
        boolean gravityTop1 = false;
        boolean loadingVisibleInvert4 = false;
        if (flagLongMaskedHex6400 != 0L) {
            gravityTop1 = ViewDataBinding.safeUnbox(snowVisible);
        }
        long bitLong12 = flags & 0x5000L;
        if (bitLong12 != 0L) {
            boolean loadingVisible2 = ViewDataBinding.safeUnbox(loadingVisible);
            loadingVisibleInvert4 = !loadingVisible2;
        }
        // 0x6401 is the union of the progress mask 0x6001 and the animation mask 0x6400. For
        // example, flags 0x400 from setConstructionVisible passes this test and the 0x6400 test
        // but not 0x6001, so only the animation values are read.
        long flagByteMask0x6401 = flags & 0x6401L;
        if (flagByteMask0x6401 != 0L) {
            long bitMaskLong0x6001 = flags & 0x6001L;
            if (bitMaskLong0x6001 != 0L) {
                if (trafficMapPartsViewModel != null) {
                    progressObl = trafficMapPartsViewModel.getProgress();
                }
                // Registers the current observable under local field 0 in place of any earlier
                // one, so its later changes reach onChangeProgress. With no view model, null is
                // passed, which clears the registration.
                updateRegistration(0, progressObl);
                if (progressObl != null) {
                    progressFloat = progressObl.get();
                }
            }
            if (flagLongMaskedHex6400 != 0L) {
                if (trafficMapPartsViewModel != null) {
                    hideScaleAnimation = trafficMapPartsViewModel.getHideScaleAnim();
                    showScaleAnimation = trafficMapPartsViewModel.getShowScaleAnim();
                }
            }
        }
        if (localDirtyFlags_0008 != 0L) {
            com.sysazo.util.extension.ViewExtensions.setVisible(titleText2, parkingVisible);
        }
        if (regulationLoadingVisible != 0L) {
            com.sysazo.util.extension.ViewExtensions.setVisible(divider2, regulationVisible);
            com.sysazo.util.extension.ViewExtensions.setVisible(subtitleText, regulationVisible);
            com.sysazo.util.extension.ViewExtensions.setVisible(trafficJamCard, loadingVisibleInvert3);
            com.sysazo.util.extension.ViewExtensions.setVisible(constructionCard, loadingVisibleInvert3);
            com.sysazo.util.extension.ViewExtensions.setVisible(progressBar, regulationVisible);
        }
        if ((flags & 0x4000L) != 0L) {
            // These listeners never change after construction, so they are set only on a full
            // invalidate.
            ariaButton.setOnClickListener(ariaClickListener);
            legendButton.setOnClickListener(legendClickListener);
            guideCard.setOnClickListener(guideClickListener);
            baseDateButton.setOnClickListener(baseDateClickListener);
            com.sysazo.util.binding.BindingAdapters.setOnValueChangeListener(zoomSlider, sliderListener);
        }
        if (flagLongMaskedHex6400 != 0L) {
            // The animation depends on both the view model's values and mSnowVisible, which is why
            // they share the 0x6400 mask.
            com.sysazo.util.binding.BottomAnimBindingAdapter.setScaleAnimation(guideCard, showScaleAnimation, hideScaleAnimation, gravityTop1);
        }
        if (clickableFlags != 0L) {
            contentLayout.setClickable(loadingVisibleViewVisibility1);
        }
        if (bitLong12 != 0L) {
            com.sysazo.util.extension.ViewExtensions.setVisible(titleText, loadingVisibleInvert4);
            com.sysazo.util.extension.ViewExtensions.setVisible(iconImage, loadingVisible);
        }
        if ((flags & 0x6001L) != 0L) {
            zoomSlider.setValue(progressFloat);
        }
        if (flagMaskedByLong17 != 0L) {
            legendBinding.setListener(trafficMapPartsViewListener);
        }
        if ((flags & 0x6000L) != 0L) {
            legendBinding.setViewModel(trafficMapPartsViewModel);
        }
        // tileViewListener was read from trafficMapViewModel above, so a null model gives
        // scaleBinding a null listener too.
        if (flagWithLong18 != 0L) {
            scaleBinding.setListener(tileViewListener);
            scaleBinding.setViewModel(trafficMapViewModel);
        }
        if (flagBitMaskLong17 != 0L) {
            com.sysazo.util.binding.DateBindingAdapter.setDate(distanceText, updatedDate);
        }
        // Both included bindings run on every pass whatever the flags, so their own pending
        // changes are flushed together with this binding's.
        ViewDataBinding.executeBindingsOn(scaleBinding);
        ViewDataBinding.executeBindingsOn(legendBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in either included binding keeps this binding reported as pending.
        if (scaleBinding.hasPendingBindings()) {
            return true;
        }
        if (legendBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, because 0x4000 alone is enough: every mask in
            // executeBindings includes it.
            this.dirtyFlags = 0x4000L;
        }
        scaleBinding.invalidateAll();
        legendBinding.invalidateAll();
        requestRebind();
    }

    private TrafficMapFragmentBinding2(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // 3 is the number of local fields handled by onFieldChange. Each cast must match the slot
        // the layout gives that view.
        super(bindingComponent, root, 3
                , (CardView) objects[1]
                , (CardView) objects[18]
                , (CardView) objects[3]
                , (ConstraintLayout) objects[6]
                , (TextView) objects[11]
                , (ProgressBar) objects[14]
                , (Slider) objects[8]
                , (View) objects[25]
                , (TextView) objects[19]
                , (TextView) objects[23]
                , (TextView) objects[20]
                , (TextView) objects[21]
                , (TextView) objects[22]
                , (View) objects[24]
                , (TrafficMapTileBinding) objects[17]
                , null
                , (TrafficMapBinding) objects[16]
                , (TextView) objects[9]
                , (ImageView) objects[10]
        );
        this.trafficMapPartsView = (TrafficMapPartsView) objects[0];
        this.trafficMapPartsView.setTag(null);
        this.titleText2 = (TextView) objects[12];
        this.titleText2.setTag(null);
        this.divider2 = (View) objects[13];
        this.divider2.setTag(null);
        this.subtitleText = (TextView) objects[15];
        this.subtitleText.setTag(null);
        this.ariaButton = (TextView) objects[2];
        this.ariaButton.setTag(null);
        this.legendButton = (TextView) objects[4];
        this.legendButton.setTag(null);
        this.guideCard = (CardView) objects[5];
        this.guideCard.setTag(null);
        this.baseDateButton = (TextView) objects[7];
        this.baseDateButton.setTag(null);
        this.trafficJamCard.setTag(null);
        this.constructionCard.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.progressBar.setTag(null);
        this.zoomSlider.setTag(null);
        // Marks both included bindings as contained by this one before the first pass.
        setContainedBinding(this.legendBinding);
        setContainedBinding(this.scaleBinding);
        this.distanceText.setTag(null);
        this.iconImage.setTag(null);
        // The listeners below must exist before invalidateAll schedules the first pass, since that
        // pass attaches them.
        setRootTag(root);
        // These source ids must match the cases in onClick and are passed back to
        // onValueChange.
        this.sliderListener = new callback.TrafficMapSliderListener(this, 5);
        this.ariaClickListener = new callback.OfflineDataClickListener(this, 1);
        this.guideClickListener = new callback.OfflineDataClickListener(this, 3);
        this.legendClickListener = new callback.OfflineDataClickListener(this, 2);
        this.baseDateClickListener = new callback.OfflineDataClickListener(this, 4);
        invalidateAll();
    }

    static {
        // Attaches the two included layouts to the root (slot 0) at slots 16 and 17.
        sIncludes.setIncludes(0, new String[]{"traffic_map_tile_view", "traffic_map_text_info_view"},
                new int[]{16, 17}, new int[]{com.sysazo.local.navitimetruck.R.layout.traffic_map_tile_view
                        , com.sysazo.local.navitimetruck.R.layout.traffic_map_text_info_view});
        sViewsWithIds = new SparseIntArray();
        // These views have no binding expression, but they still get slots 18–25 so the super
        // constructor can receive them.
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_change_date, 18);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_slider_label_0h, 19);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_slider_label_3h, 20);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_slider_label_6h, 21);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_slider_label_9h, 22);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_slider_label_12h, 23);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_slider_start_base, 24);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.traffic_map_slider_end_base, 25);
    }

    /**
     * Sets a layout variable by the id its setter notifies; other ids are not this layout's.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 5 and 10 have no case and return false. A value of the wrong type throws
        // ClassCastException from the cast.
        switch (variableId) {
            case 1:
                setTrafficJamVisible((Boolean) variable);
                return true;
            case 2:
                setAccidentVisible((Boolean) variable);
                return true;
            case 3:
                setConstructionVisible((Boolean) variable);
                return true;
            case 4:
                setRegulationVisible((Boolean) variable);
                return true;
            case 6:
                setSnowVisible((Boolean) variable);
                return true;
            case 7:
                setLoadingVisible((Boolean) variable);
                return true;
            case 8:
                setTrafficMapPartsViewListener((TrafficMapPartsViewListener) variable);
                return true;
            case 9:
                setTrafficMapViewModel((TrafficMapViewModel) variable);
                return true;
            case 11:
                setUpdatedDate((Date) variable);
                return true;
            case 12:
                setTrafficMapPartsViewModel((TrafficMapPartsViewModel) variable);
                return true;
            default:
                return false;
        }
    }
}
