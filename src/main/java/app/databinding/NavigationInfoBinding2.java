/*
 * Binds a navigation list-item layout that has no layout variables and no observed fields. It only
 * finds ten child views by id and passes them, typed, to the superclass, whose fields hold them.
 * The constructor maps the view tree into an 11-slot array: the root goes in slot 0 and the ids
 * from the static block go in slots 1–10. It then calls invalidateAll, and after that each
 * executeBindings pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.auto.navigation.widget.ArriveReamingTimeView;
import com.sysazo.auto.navigation.widget.CustomTotalDistance;
import com.sysazo.auto.navigation.widget.IntersectionNameView;
import com.sysazo.auto.navigation.widget.TrafficInfoView;
import com.sysazo.map.mapparts.widget.navi.SapaFacilityLayout;

public class NavigationInfoBinding2 extends AutoUiListItemFollowExpressGuidePointBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final FrameLayout itemContainer;
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x1. It stays
     * nonzero, and hasPendingBindings stays true, until the next executeBindings clears it.
     */
    private long dirtyFlags = -1L;

    public NavigationInfoBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 11,
                        sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Nothing in this layout is bound to data, so a pass only resets the flag that
        // invalidateAll raised.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given 0 local fields, so no observable is registered and no change
        // notification can mark this binding dirty.
        return false;
    }

    private NavigationInfoBinding2(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Each slot read here must match the slot the static block gives that id; for example,
        // item_distance is put at 7 and read here as CustomTotalDistance, and a mismatch makes the
        // cast throw ClassCastException.
        super(bindingComponent, view, 0
                , (ArriveReamingTimeView) objects[8]
                , (CustomTotalDistance) objects[7]
                , (IntersectionNameView) objects[9]
                , (View) objects[2]
                , (View) objects[4]
                , (View) objects[5]
                , (View) objects[3]
                , (View) objects[6]
                , (SapaFacilityLayout) objects[10]
                , (TrafficInfoView) objects[1]
        );
        this.itemContainer = (FrameLayout) objects[0];
        // Clears the tag the data-binding layout left on the root container, then setRootTag ties
        // this binding to the root view.
        this.itemContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_traffic_info, 1);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_main_frame, 2);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_main_next_frame_space, 3);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_main_frame_next_backgroud, 4);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_main_frame_other_backgroud, 5);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_main_upper_frame, 6);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_distance, 7);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_arrive_date_time, 8);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_intersection_name, 9);
        sViewsWithIds.put(com.sysazo.local.navitimetruck.R.id.item_sa_pa_info, 10);
    }
}
