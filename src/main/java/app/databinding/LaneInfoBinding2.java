/*
 * Abstract data-binding holder for the lane layout that exposes its LaneInfoView. inflate passes
 * inflation to ViewDataBinding.inflateInternal and casts the binding it returns to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysazo.auto.navigation.widget.LaneInfoView;
import com.sysazo.local.navitimetruck.R;

public abstract class LaneInfoBinding2 extends ViewDataBinding {
    public final LaneInfoView laneInfoView;

    /**
     * The binding component is the default one held by DataBindingUtil.
     */
    public static LaneInfoBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The convenience overload fills in DataBindingUtil's default component, so callers need
        // not pass one.
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LaneInfoBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // This cast holds only if the binding created for autoui_lane_layout extends this class;
        // otherwise it throws ClassCastException.
        return (LaneInfoBinding2) inflateInternal(layoutInflater, R.layout.autoui_lane_layout, viewGroup, attachToParent, bindingComponent);
    }

    /**
     * bindingComponent, root and localFieldCount go unchanged to ViewDataBinding; this constructor
     * only adds the lane view reference.
     */
    protected LaneInfoBinding2(Object bindingComponent, View root, int localFieldCount, LaneInfoView laneInfoView) {
        super(bindingComponent, root, localFieldCount);
        this.laneInfoView = laneInfoView;
    }
}
