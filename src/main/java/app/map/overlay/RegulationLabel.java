/*
 * Map label for an NTDefinedRegulationData entry at a given location. It is drawn with a marker
 * bitmap from MarkerIcons and hidden whenever it is off the current floor. Clicks go to an
 * optional listener, and release, reset and draw only defer to MapOverlayLabel.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import app.render.GraphicContext;
import app.map.icon.MarkerIcons;
import map.view.MapFrame;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationData;

public class RegulationLabel extends MapOverlayLabel {
    private OnRegulationLabelClickListener onRegulationLabelClickListener;
    private final String regulationId;
    private final NTDefinedRegulationData regulationInfo;

    public interface OnRegulationLabelClickListener {
        void onClickRegulationLabel(RegulationLabel regulationLabel);
    }

    public RegulationLabel(Context context, String regulationId, NTGeoLocation location, NTDefinedRegulationData regulationInfo) {
        super(context);
        this.regulationId = regulationId;
        this.regulationInfo = regulationInfo;
        // No change listener is attached during construction, so these setters change state
        // without requesting a redraw.
        setLocation(location);
        // With INVISIBLE, the layer leaves the label out whenever isOnFloor is false.
        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    @Override
    Bitmap createBitmap() {
        // Called from draw when no resource id or bitmap is set. The marker is built for the
        // screen's density scale.
        return MarkerIcons.createMarker(this.context.getResources().getDisplayMetrics().density);
    }

    public NTDefinedRegulationData getRegulationData() {
        return this.regulationInfo;
    }

    public NTGeoLocation getRegulationLocation() {
        // Returns a new NTGeoLocation built from the label's location.
        return super.getLocation();
    }

    @Override
    synchronized void release(GraphicContext graphicContext) {
        super.release(graphicContext);
    }

    @Override
    void onClick() {
        OnRegulationLabelClickListener listener = this.onRegulationLabelClickListener;
        // Without a listener the click is dropped.
        if (listener != null) {
            listener.onClickRegulationLabel(this);
        }
    }

    public void setClickListener(OnRegulationLabelClickListener onRegulationLabelClickListener) {
        this.onRegulationLabelClickListener = onRegulationLabelClickListener;
    }

    @Override
    void reset() {
        super.reset();
    }

    @Override
    boolean draw(GraphicContext graphicContext, MapFrame mapFrame) {
        return super.draw(graphicContext, mapFrame);
    }
}
