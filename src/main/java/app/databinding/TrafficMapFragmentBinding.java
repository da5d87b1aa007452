/*
 * Declares the binding for the traffic map screen, which holds one included parts binding and two
 * bindable view models. A concrete subclass implements the setters. setVariable routes a variable
 * id to the matching setter.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel;

public abstract class TrafficMapFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TrafficMapPartsBinding trafficMapPartsBinding;

  /**
   * Written through the abstract setter; the getter below returns it, and it is null until a model
   * is set.
   */
  @Bindable
  protected TrafficMapPartsViewModel mTrafficMapPartsViewModel;

  @Bindable
  protected TrafficMapViewModel mTrafficMapViewModel;

  /**
   * The included parts layout arrives already bound, so this class exposes it without doing its
   * own lookup.
   */
  protected TrafficMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TrafficMapPartsBinding trafficMapPartsBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.trafficMapPartsBinding = trafficMapPartsBinding;
  }

  public abstract void setTrafficMapPartsViewModel(
      @Nullable TrafficMapPartsViewModel trafficMapPartsViewModel);

  public abstract void setTrafficMapViewModel(@Nullable TrafficMapViewModel trafficMapViewModel);

  @Nullable
  public TrafficMapPartsViewModel getTrafficMapPartsViewModel() {
    return mTrafficMapPartsViewModel;
  }

  @Nullable
  public TrafficMapViewModel getTrafficMapViewModel() {
    return mTrafficMapViewModel;
  }

  /**
   * The layout's two variables: 10 is the parts view model, 12 the traffic map view model (the ids
   * the setters notify).
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The casts are unchecked, so passing the wrong model type for an id throws a
    // ClassCastException. Any other id returns false and calls no setter.
    if (variableId == 10) {
      setTrafficMapPartsViewModel((TrafficMapPartsViewModel) variable);
    } else if (variableId == 12) {
      setTrafficMapViewModel((TrafficMapViewModel) variable);
    } else {
      return false;
    }
    return true;
  }
}
