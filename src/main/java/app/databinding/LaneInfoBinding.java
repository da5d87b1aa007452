/*
 * Base data-binding class for a layout containing one LaneInfoView, which it keeps as laneInfo;
 * the constructor passes everything else to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.sysazo.auto.navigation.widget.LaneInfoView;

public abstract class LaneInfoBinding extends ViewDataBinding {
  @NonNull
  public final LaneInfoView laneInfo;

  protected LaneInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LaneInfoView laneInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.laneInfo = laneInfo;
  }
}
