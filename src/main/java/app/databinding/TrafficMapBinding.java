/*
 * Declares a data-binding layout with a single traffic map tile view, plus protected view model
 * and listener fields and abstract setters that a concrete subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel;
import com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileView;
import com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewListener;

public abstract class TrafficMapBinding extends ViewDataBinding {

    public final TrafficMapTileView trafficMapTileView;

    protected TrafficMapViewModel mViewModel;

    protected TrafficMapTileViewListener mListener;

    /**
     * The tile view is final; mViewModel and mListener start as null until assigned.
     */
    protected TrafficMapBinding(Object component, View root, int localFieldCount,
            TrafficMapTileView trafficMapTileView) {
        super(component, root, localFieldCount);
        this.trafficMapTileView = trafficMapTileView;
    }

    public abstract void setViewModel(TrafficMapViewModel viewModel);

    public abstract void setListener(TrafficMapTileViewListener listener);
}
