/*
 * Map label for an NTTrafficRegulationData entry, placed at the location the data carries and
 * drawn with a MarkerIcons marker scaled to screen density. It is hidden while off the current
 * floor, and clicks go to an optional listener. release, reset and draw only defer to
 * MapOverlayLabel.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import app.render.GraphicContext;
import app.map.icon.MarkerIcons;
import map.view.MapFrame;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;

public class TrafficRegulationLabel extends MapOverlayLabel {
    private OnTrafficRegulationLabelClickListener onTrafficRegulationLabelClickListener;
    private final String regulationId;
    private final NTTrafficRegulationData regulationInfo;

    public interface OnTrafficRegulationLabelClickListener {
        void onClickRegulationLabel(TrafficRegulationLabel trafficRegulationLabel);
    }

    public TrafficRegulationLabel(Context context, String regulationId, NTTrafficRegulationData regulationInfo) {
        super(context);
        this.regulationId = regulationId;
        this.regulationInfo = regulationInfo;
        // The location comes from the regulation data. Because no change listener exists yet, this
        // and the next setter request no redraw.
        setLocation(regulationInfo.getLocation());
        // With INVISIBLE, the layer drops this label from the visible set whenever isOnFloor is
        // false.
        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    @Override
    Bitmap createBitmap() {
        // Used by draw as the texture source, since this class itself sets no resource id or
        // bitmap. The marker follows the screen's density scale.
        return MarkerIcons.createMarker(this.context.getResources().getDisplayMetrics().density);
    }

    public NTGeoLocation getRegulationLocation() {
        // Returns a new NTGeoLocation built from the label's location.
        return super.getLocation();
    }

    public NTTrafficRegulationData getRegulationData() {
        return this.regulationInfo;
    }

    @Override
    synchronized void release(GraphicContext graphicContext) {
        super.release(graphicContext);
    }

    @Override
    void onClick() {
        OnTrafficRegulationLabelClickListener listener = this.onTrafficRegulationLabelClickListener;
        // Without a listener the click is dropped.
        if (listener != null) {
            listener.onClickRegulationLabel(this);
        }
    }

    public void setClickListener(OnTrafficRegulationLabelClickListener onTrafficRegulationLabelClickListener) {
        this.onTrafficRegulationLabelClickListener = onTrafficRegulationLabelClickListener;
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
