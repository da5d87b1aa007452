/*
 * Binds a list-item view tree whose root is a FrameLayout. The static table gives sixteen view ids
 * their slots, 1 to 16, in the array that mapBindings fills, and slot 0 takes the root. The public
 * constructor builds that array, and the private one hands each slot, cast to its widget type, to
 * the superclass and then registers this binding on the root. The dirty flags are the only mutable
 * state: invalidateAll sets them and asks for a rebind, and executeBindings only clears them,
 * because nothing is bound by expression or observed here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.R;

public class NavigationInfoBinding extends ListItemExpressGuidePointBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here must match the bindings[n] indices read in the private constructor.
     * Adding a view means a new id, a new slot, and raising the 17 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_traffic_info, 1);
        sViewsWithIds.put(R.id.item_main_frame, 2);
        sViewsWithIds.put(R.id.item_main_next_frame_space, 3);
        sViewsWithIds.put(R.id.item_main_frame_next_backgroud, 4);
        sViewsWithIds.put(R.id.item_main_frame_other_backgroud, 5);
        sViewsWithIds.put(R.id.item_main_upper_frame, 6);
        sViewsWithIds.put(R.id.item_main_lower_frame, 7);
        sViewsWithIds.put(R.id.item_distance, 8);
        sViewsWithIds.put(R.id.item_arrive_date_time, 9);
        sViewsWithIds.put(R.id.item_intersection_name, 10);
        sViewsWithIds.put(R.id.item_simple_direction, 11);
        sViewsWithIds.put(R.id.item_toll_gate, 12);
        sViewsWithIds.put(R.id.item_sa_pa_info, 13);
        sViewsWithIds.put(R.id.item_main_frame_center_line, 14);
        sViewsWithIds.put(R.id.item_district_name, 15);
        sViewsWithIds.put(R.id.detail_guide_point_info, 16);
    }
    // pending rebind flags; -1 until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // views
    private final FrameLayout rootLayout;

    public NavigationInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17,sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the superclass constructor's parameter order. Seven parameters are
     * plain View, so swapping two of those slots still compiles but binds the wrong views.
     */
    private NavigationInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[16]
            , (com.sysazo.auto.navigation.widget.ArriveReamingTimeView) bindings[9]
            , (com.sysazo.auto.navigation.widget.CustomTotalDistance) bindings[8]
            , (com.sysazo.auto.navigation.widget.DistrictNameView) bindings[15]
            , (com.sysazo.auto.navigation.widget.IntersectionNameView) bindings[10]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[6]
            , (com.sysazo.map.mapparts.widget.navi.SapaFacilityLayout) bindings[13]
            , (com.sysazo.auto.navigation.widget.ExpressSimpleDirectionImageView) bindings[11]
            , (com.sysazo.auto.navigation.widget.TollGateInfoView) bindings[12]
            , (com.sysazo.auto.navigation.widget.TrafficInfoView) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root. setRootTag then stores this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flags to 1 so that the first pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock that invalidateAll and executeBindings write under, so a
            // caller on another thread sees the current value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so only invalidateAll ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }
}
