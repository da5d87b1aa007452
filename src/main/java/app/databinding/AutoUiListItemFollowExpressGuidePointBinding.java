/*
 * Holds typed references to the views of one list row layout and inflates that layout through the
 * data binding runtime. The static inflate methods pass the layout resource, parent and attach
 * flag to ViewDataBinding.inflateInternal. That call creates the concrete subclass, which hands
 * the located views to the protected constructor. The fields are final, so each reference is fixed
 * once the binding is built. The row declares no bindable variables, so callers only read the view
 * fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sysazo.auto.navigation.widget.ArriveReamingTimeView;
import com.sysazo.auto.navigation.widget.CustomTotalDistance;
import com.sysazo.auto.navigation.widget.IntersectionNameView;
import com.sysazo.auto.navigation.widget.TrafficInfoView;
import com.sysazo.map.mapparts.widget.navi.SapaFacilityLayout;

public abstract class AutoUiListItemFollowExpressGuidePointBinding extends ViewDataBinding {
  @NonNull
  public final ArriveReamingTimeView arriveRemainingTimeView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final IntersectionNameView intersectionNameView;

  @NonNull
  public final View leftPanel;

  @NonNull
  public final View rightPanel;

  @NonNull
  public final SapaFacilityLayout sapaFacilityLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomTotalDistance totalDistanceView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TrafficInfoView trafficInfoView;

  /**
   * Called by the concrete subclass with the views already located. The parameter order differs
   * from the field declaration order, and five arguments share the plain View type, so swapping
   * two of them would compile yet point a field at the wrong view.
   */
  protected AutoUiListItemFollowExpressGuidePointBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ArriveReamingTimeView arriveRemainingTimeView,
      CustomTotalDistance totalDistanceView, IntersectionNameView intersectionNameView,
      View bottomDivider, View leftPanel, View rightPanel, View separator, View topDivider,
      SapaFacilityLayout sapaFacilityLayout, TrafficInfoView trafficInfoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arriveRemainingTimeView = arriveRemainingTimeView;
    this.totalDistanceView = totalDistanceView;
    this.intersectionNameView = intersectionNameView;
    this.bottomDivider = bottomDivider;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.separator = separator;
    this.topDivider = topDivider;
    this.sapaFacilityLayout = sapaFacilityLayout;
    this.trafficInfoView = trafficInfoView;
  }

  @NonNull
  public static AutoUiListItemFollowExpressGuidePointBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AutoUiListItemFollowExpressGuidePointBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this binding type; when attachToRoot
    // is true the inflated row is also added to root.
    return ViewDataBinding.<AutoUiListItemFollowExpressGuidePointBinding>inflateInternal(inflater, com.sysazo.local.navitimetruck.R.layout.autoui_list_item_follow_express_guide_point, root, attachToRoot, component);
  }

    /** The layout declares no variables, so no variable is accepted. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
