/*
 * Drives one TrafficMapTileView from a TrafficMapViewModel and a TrafficMapTileViewListener
 * through a 64-bit dirty mask. Setting either variable, or a change reported by any of eight
 * observable fields of the view model, sets a bit and asks for a rebind. executeBindings then
 * snapshots and clears the mask under the lock, re-reads only the dirty fields, re-registers their
 * observers and pushes each value into the view. Each field step is selected by its own bit or the
 * view-model bit or the full-refresh bit, while the listener push ignores the view-model bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileView;

public class TrafficMapTileBinding2 extends TrafficMapBinding {

@Nullable
private static final ViewDataBinding.IncludedLayouts includes = null;
@Nullable
private static final SparseIntArray viewsWithIds = null;

public TrafficMapTileBinding2(DataBindingComponent bindingComponent, View root) {
    // One slot suffices because the root view is itself the tile view; with no includes and no id
    // map, mapBindings fills only index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
}
private TrafficMapTileBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 8 matches the eight observable slots, 0 to 7, used by updateRegistration and
    // onFieldChange.
    super(bindingComponent, root, 8, (TrafficMapTileView) bindings[0]);
    // Clears the view's plain tag before setRootTag associates the root with this binding.
    this.trafficMapTileView.setTag(null);
    setRootTag(root);
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
            // 0x400 is the full-refresh bit and every dirty test in executeBindings includes it,
            // so one pass after this re-reads all eight fields and re-pushes the listener;
            // assigning instead of or-ing loses nothing because this bit alone selects every step.
            mDirtyFlags = 0x400L;
    }
    requestRebind();
}

@Override
public boolean hasPendingBindings() {
    synchronized(this) {
        // Reads the mask under the same lock the writers use; it drops to 0 only when
        // executeBindings takes its snapshot.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
}

@Override
public void setListener(@Nullable com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewListener Listener) {
    // The field is written before the bit is set, so a pass triggered afterwards sees the new
    // listener; bit 0x100 selects only the setListener push, not any view-model read.
    this.mListener = Listener;
    synchronized(this) {
        mDirtyFlags |= 0x100L;
    }
    // 8 is the property id announced for the listener; setVariable maps the same number back to
    // setListener.
    notifyPropertyChanged(8);
    super.requestRebind();
}
@Override
public void setViewModel(@Nullable com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x200 is part of every field mask (0x601, 0x602 and so on), so a new view model makes
        // the next pass re-read and re-register all eight observables, but it does not re-send the
        // listener.
        mDirtyFlags |= 0x200L;
    }
    // 12 is the property id for the view model, matching the branch in setVariable.
    notifyPropertyChanged(12);
    super.requestRebind();
}

@Override
public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == 8) {
        setListener((com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewListener) variable);
    } else if (variableId == 12) {
        setViewModel((com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel) variable);
    } else {
        return false;
    }
    return true;
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration in executeBindings, and slot n sets
    // dirty bit 1 << n; for example, a change to the tracking ObservableBoolean arrives as slot 1
    // and sets 0x2.
    switch (localFieldId) {
        case 0 :
            return onChangeViewModelDateIndex((androidx.databinding.ObservableInt) object, fieldId);
        case 1 :
            return onChangeViewModelTracking((androidx.databinding.ObservableBoolean) object, fieldId);
        case 2 :
            return onChangeViewModelHighLightIndex((androidx.databinding.ObservableInt) object, fieldId);
        case 3 :
            return onChangeViewModelMapIcSapaList((androidx.databinding.ObservableField<java.util.List<com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa>>) object, fieldId);
        case 4 :
            return onChangeViewModelCurrent((androidx.databinding.ObservableField<com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent>) object, fieldId);
        case 5 :
            return onChangeViewModelTrafficDrawShape((androidx.databinding.ObservableField<java.util.Map<com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime, java.util.List<com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw>>>) object, fieldId);
        case 6 :
            return onChangeViewModelMapIcSapa((androidx.databinding.ObservableField<com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa>) object, fieldId);
        case 7 :
            return onChangeViewModelHighLightPathCodeSetInfo((androidx.databinding.ObservableField<com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo>) object, fieldId);
    }
    // Unknown slots report no change, so no rebind is scheduled for them.
    return false;
}
private boolean onChangeViewModelDateIndex(androidx.databinding.ObservableInt ViewModelDateIndex, int fieldId) {
    // Only fieldId 0, the whole-value change an observable reports, marks the bit; returning true
    // is what makes the base class schedule a rebind.
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
}
private boolean onChangeViewModelTracking(androidx.databinding.ObservableBoolean ViewModelTracking, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
}
private boolean onChangeViewModelHighLightIndex(androidx.databinding.ObservableInt ViewModelHighLightIndex, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x4L;
        }
        return true;
    }
    return false;
}
private boolean onChangeViewModelMapIcSapaList(androidx.databinding.ObservableField<java.util.List<com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa>> ViewModelMapIcSapaList, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x8L;
        }
        return true;
    }
    return false;
}
private boolean onChangeViewModelCurrent(androidx.databinding.ObservableField<com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent> ViewModelCurrent, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x10L;
        }
        return true;
    }
    return false;
}
private boolean onChangeViewModelTrafficDrawShape(androidx.databinding.ObservableField<java.util.Map<com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime, java.util.List<com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw>>> ViewModelTrafficDrawShape, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x20L;
        }
        return true;
    }
    return false;
}
private boolean onChangeViewModelMapIcSapa(androidx.databinding.ObservableField<com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa> ViewModelMapIcSapa, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x40L;
        }
        return true;
    }
    return false;
}
private boolean onChangeViewModelHighLightPathCodeSetInfo(androidx.databinding.ObservableField<com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo> ViewModelHighLightPathCodeSetInfo, int fieldId) {
    if (fieldId == 0) {
        synchronized(this) {
                mDirtyFlags |= 0x80L;
        }
        return true;
    }
    return false;
}

@Override
protected void executeBindings() {
    // The mask is copied and zeroed in one locked step, so changes arriving while the view is
    // updated set fresh bits and cause another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Both variables are copied into locals once, so the whole pass works with the same references
    // even if a setter runs meanwhile.
    com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewListener listener = mListener;
    // Locals start as null, false or 0, and those defaults are what reach the view when the view
    // model or one of its fields is null.
    java.util.List<com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa> viewModelMapIcSapaListGet = null;
    com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent viewModelCurrentGet = null;
    androidx.databinding.ObservableField<java.util.Map<com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime, java.util.List<com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw>>> viewModelTrafficDrawShape = null;
    androidx.databinding.ObservableInt viewModelDateIndex = null;
    androidx.databinding.ObservableField<com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa> viewModelMapIcSapa = null;
    boolean viewModelTrackingGet = false;
    int viewModelDateIndexGet = 0;
    com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa viewModelMapIcSapaGet = null;
    com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel viewModel = mViewModel;
    java.util.Map<com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime, java.util.List<com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw>> viewModelTrafficDrawShapeGet = null;
    androidx.databinding.ObservableInt viewModelHighLightIndex = null;
    int viewModelHighLightIndexGet = 0;
    com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo viewModelHighLightPathCodeSetInfo = null;
    androidx.databinding.ObservableField<com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo> viewModelHighLightPathCodeSetInfo1 = null;
    androidx.databinding.ObservableField<java.util.List<com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa>> viewModelMapIcSapaList = null;
    androidx.databinding.ObservableField<com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent> viewModelCurrent = null;
    androidx.databinding.ObservableBoolean viewModelTracking = null;

    // 0x6ff covers the eight field bits plus the view-model and full-refresh bits; with only the
    // listener bit set, all field reads are skipped.
    if ((dirtyFlags & 0x6ffL) != 0) {



            // Example: with only 0x2 dirty, 0x601 tests zero, so the date index is neither re-read
            // nor pushed, while the 0x602 block below runs.
            if ((dirtyFlags & 0x601L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.dateIndex
                        viewModelDateIndex = viewModel.getDateIndex();
                    }
                    // updateRegistration runs even for a null observable, so a field that became
                    // null or belongs to a replaced view model is unhooked from slot 0, and the
                    // new one, if any, is observed.
                    updateRegistration(0, viewModelDateIndex);


                    if (viewModelDateIndex != null) {
                        // read viewModel.dateIndex.get()
                        viewModelDateIndexGet = viewModelDateIndex.get();
                    }
            }
            if ((dirtyFlags & 0x602L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.tracking
                        viewModelTracking = viewModel.isTracking();
                    }
                    updateRegistration(1, viewModelTracking);


                    if (viewModelTracking != null) {
                        // read viewModel.tracking.get()
                        viewModelTrackingGet = viewModelTracking.get();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.highLightIndex
                        viewModelHighLightIndex = viewModel.getHighLightIndex();
                    }
                    updateRegistration(2, viewModelHighLightIndex);


                    if (viewModelHighLightIndex != null) {
                        // read viewModel.highLightIndex.get()
                        viewModelHighLightIndexGet = viewModelHighLightIndex.get();
                    }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.mapIcSapaList
                        viewModelMapIcSapaList = viewModel.getMapIcSapaList();
                    }
                    updateRegistration(3, viewModelMapIcSapaList);


                    if (viewModelMapIcSapaList != null) {
                        // read viewModel.mapIcSapaList.get()
                        viewModelMapIcSapaListGet = viewModelMapIcSapaList.get();
                    }
            }
            if ((dirtyFlags & 0x610L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.current
                        viewModelCurrent = viewModel.getCurrent();
                    }
                    updateRegistration(4, viewModelCurrent);


                    if (viewModelCurrent != null) {
                        // read viewModel.current.get()
                        viewModelCurrentGet = viewModelCurrent.get();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.trafficDrawShape
                        viewModelTrafficDrawShape = viewModel.getTrafficDrawShape();
                    }
                    updateRegistration(5, viewModelTrafficDrawShape);


                    if (viewModelTrafficDrawShape != null) {
                        // read viewModel.trafficDrawShape.get()
                        viewModelTrafficDrawShapeGet = viewModelTrafficDrawShape.get();
                    }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.mapIcSapa
                        viewModelMapIcSapa = viewModel.getMapIcSapa();
                    }
                    updateRegistration(6, viewModelMapIcSapa);


                    if (viewModelMapIcSapa != null) {
                        // read viewModel.mapIcSapa.get()
                        viewModelMapIcSapaGet = viewModelMapIcSapa.get();
                    }
            }
            if ((dirtyFlags & 0x680L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.highLightPathCodeSetInfo
                        viewModelHighLightPathCodeSetInfo1 = viewModel.getHighLightPathCodeSetInfo();
                    }
                    updateRegistration(7, viewModelHighLightPathCodeSetInfo1);


                    if (viewModelHighLightPathCodeSetInfo1 != null) {
                        // read viewModel.highLightPathCodeSetInfo.get()
                        viewModelHighLightPathCodeSetInfo = viewModelHighLightPathCodeSetInfo1.get();
                    }
            }
    }
    // Each push reuses the bit test of its read, so a value is sent only when its field, the view
    // model or the full-refresh bit is dirty.
    if ((dirtyFlags & 0x610L) != 0) {

        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewKt.setCurrent(this.trafficMapTileView, viewModelCurrentGet);
    }
    if ((dirtyFlags & 0x601L) != 0) {

        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewKt.setDateIndex(this.trafficMapTileView, viewModelDateIndexGet);
    }
    if ((dirtyFlags & 0x602L) != 0) {

        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewKt.setIsTracking(this.trafficMapTileView, viewModelTrackingGet);
    }
    if ((dirtyFlags & 0x640L) != 0) {

        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewKt.setMapIcSapa(this.trafficMapTileView, viewModelMapIcSapaGet);
    }
    if ((dirtyFlags & 0x608L) != 0) {

        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewKt.setMapIcSapaList(this.trafficMapTileView, viewModelMapIcSapaListGet);
    }
    if ((dirtyFlags & 0x620L) != 0) {

        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewKt.setTrafficDrawShape(this.trafficMapTileView, viewModelTrafficDrawShapeGet);
    }
    if ((dirtyFlags & 0x680L) != 0) {

        // The path-code info goes to setHighLightPathCodeSetList, the one push whose setter name
        // differs from the field it carries.
        com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewKt.setHighLightPathCodeSetList(this.trafficMapTileView, viewModelHighLightPathCodeSetInfo);
    }
    if ((dirtyFlags & 0x604L) != 0) {

        // Unlike the pushes above, which go through static functions in TrafficMapTileViewKt, the
        // highlight index and the listener are set through methods on the view itself.
        this.trafficMapTileView.setHighLightIndex(viewModelHighLightIndexGet);
    }
    // 0x500 is the listener bit plus full refresh, so replacing only the view model does not
    // re-send the listener.
    if ((dirtyFlags & 0x500L) != 0) {

        this.trafficMapTileView.setListener(listener);
    }
}
// dirty flag
private  long mDirtyFlags = 0xffffffffffffffffL;
/* flag mapping
    flag 0 (0x1L): viewModel.dateIndex
    flag 1 (0x2L): viewModel.tracking
    flag 2 (0x4L): viewModel.highLightIndex
    flag 3 (0x8L): viewModel.mapIcSapaList
    flag 4 (0x10L): viewModel.current
    flag 5 (0x20L): viewModel.trafficDrawShape
    flag 6 (0x40L): viewModel.mapIcSapa
    flag 7 (0x80L): viewModel.highLightPathCodeSetInfo
    flag 8 (0x100L): listener
    flag 9 (0x200L): viewModel
    flag 10 (0x400L): null
  flag mapping end*/
}
