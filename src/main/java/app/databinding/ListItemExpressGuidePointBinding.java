/*
 * Declares the abstract data-binding type for the autoui_list_item_express_guide_point layout,
 * exposing sixteen view references as public final fields. Callers use the three-argument inflate,
 * which adds the default binding component from DataBindingUtil and delegates to the deprecated
 * four-argument form. That form hands the layout id to inflateInternal and casts the result to
 * this type; because the class is abstract, the object returned is always a subclass instance. The
 * layout has no variables, so binding work beyond holding these views falls to that subclass.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.sysazo.auto.navigation.widget.ArriveReamingTimeView;
import com.sysazo.auto.navigation.widget.CustomTotalDistance;
import com.sysazo.auto.navigation.widget.DistrictNameView;
import com.sysazo.auto.navigation.widget.ExpressSimpleDirectionImageView;
import com.sysazo.auto.navigation.widget.IntersectionNameView;
import com.sysazo.auto.navigation.widget.TollGateInfoView;
import com.sysazo.auto.navigation.widget.TrafficInfoView;
import com.sysazo.map.mapparts.widget.navi.SapaFacilityLayout;

/**
 * Extends ViewDataBinding, so rebinding and observer handling come from the base class and the
 * concrete subclass rather than from code here.
 */
public abstract class ListItemExpressGuidePointBinding extends ViewDataBinding {
    /**
     * A ConstraintLayout Group: its visibility setting is applied to the views it references in
     * the layout, not to a view of its own.
     */
    public final Group arriveRemainingTimeGroup;

    public final ArriveReamingTimeView arriveRemainingTimeView;

    public final CustomTotalDistance customTotalDistanceView;

    public final DistrictNameView districtNameView;

    public final IntersectionNameView intersectionNameView;

    public final View lineBottom;

    public final View lineTop;

    public final View verticalLine;

    public final View verticalLine0;

    public final View verticalLine1;

    public final View verticalLine2;

    public final View verticalLine3;

    public final SapaFacilityLayout sapaFacilityLayout;

    public final ExpressSimpleDirectionImageView simpleDirectionImage;

    public final TollGateInfoView tollGateInfoView;

    public final TrafficInfoView trafficInfoView;

    /**
     * Each view argument is stored as given with no null check, so a subclass passing null leaves
     * that field null.
     */
    protected ListItemExpressGuidePointBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Group arriveRemainingTimeGroup, ArriveReamingTimeView arriveRemainingTimeView,
            CustomTotalDistance customTotalDistanceView, DistrictNameView districtNameView,
            IntersectionNameView intersectionNameView, View lineBottom, View lineTop, View verticalLine,
            View verticalLine0, View verticalLine1, View verticalLine2, View verticalLine3,
            SapaFacilityLayout sapaFacilityLayout, ExpressSimpleDirectionImageView simpleDirectionImage,
            TollGateInfoView tollGateInfoView, TrafficInfoView trafficInfoView) {
        // _localFieldCount tells the base class how many observable local fields the binding
        // tracks; it must match what the subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.arriveRemainingTimeGroup = arriveRemainingTimeGroup;
        this.arriveRemainingTimeView = arriveRemainingTimeView;
        this.customTotalDistanceView = customTotalDistanceView;
        this.districtNameView = districtNameView;
        this.intersectionNameView = intersectionNameView;
        this.lineBottom = lineBottom;
        this.lineTop = lineTop;
        this.verticalLine = verticalLine;
        this.verticalLine0 = verticalLine0;
        this.verticalLine1 = verticalLine1;
        this.verticalLine2 = verticalLine2;
        this.verticalLine3 = verticalLine3;
        this.sapaFacilityLayout = sapaFacilityLayout;
        this.simpleDirectionImage = simpleDirectionImage;
        this.tollGateInfoView = tollGateInfoView;
        this.trafficInfoView = trafficInfoView;
    }

    public static ListItemExpressGuidePointBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // The component is whatever DataBindingUtil holds as its default, which is null when none
        // has been set.
        return ListItemExpressGuidePointBinding.inflate(inflater, root, attachToRoot,
                androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemExpressGuidePointBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // The cast succeeds only if the instance created for this layout id is a subclass of this
        // type; otherwise it throws ClassCastException.
        return (ListItemExpressGuidePointBinding) inflateInternal(inflater,
                com.sysazo.local.navitimetruck.R.layout.autoui_list_item_express_guide_point, root, attachToRoot,
                component);
    }

    /** The layout declares no variables, so no variable is accepted. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
