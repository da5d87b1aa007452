/*
 * Declares the typed views of a traffic map tile layout, a card and a Compose view, together with
 * its two variables. Subclasses implement the setters and the binding work, while setVariable
 * routes id-based assignments to those setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewModel;

public abstract class TrafficMapTileBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ComposeView composeView;

  /**
   * Protected holders for the two layout variables, reachable by subclasses that implement the
   * setters.
   */
  protected TrafficMapPartsViewListener mListener;

  protected TrafficMapPartsViewModel mViewModel;

  protected TrafficMapTileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.composeView = composeView;
  }

  /**
   * Abstract, so how a new value triggers rebinding is left to the subclass; null clears the
   * variable.
   */
  public abstract void setListener(@Nullable TrafficMapPartsViewListener listener);

  public abstract void setViewModel(@Nullable TrafficMapPartsViewModel viewModel);

  /**
   * The layout's two variables: 8 is the listener, 12 the view model (the ids the setters notify).
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == 8) {
      setListener((TrafficMapPartsViewListener) variable);
    } else if (variableId == 12) {
      setViewModel((TrafficMapPartsViewModel) variable);
    } else {
      return false;
    }
    return true;
  }
}
