/*
 * Map label for an NTRoadRegulationData entry, placed at the location the data carries and drawn
 * with a MarkerIcons marker scaled to screen density. It is hidden while off the current floor and
 * passes clicks to an optional listener. release, reset and draw only defer to MapOverlayLabel.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import app.render.GraphicContext;
import app.map.icon.MarkerIcons;
import map.view.MapFrame;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationData;

public class RoadRegulationLabel extends MapOverlayLabel {
    private OnRoadRegulationLabelClickListener onRoadRegulationLabelClickListener;
    private final String regulationId;
    private final NTRoadRegulationData regulationInfo;

    public interface OnRoadRegulationLabelClickListener {
        void onRoadRegulationLabelClick(RoadRegulationLabel roadRegulationLabel);
    }

    public RoadRegulationLabel(Context context, String regulationId, NTRoadRegulationData regulationInfo) {
        super(context);
        this.regulationId = regulationId;
        this.regulationInfo = regulationInfo;
        // The location comes from the regulation data. Setting it before the layer attaches its
        // listener requests no redraw.
        setLocation(regulationInfo.getLocation());
        // With INVISIBLE, the layer skips this label whenever it is not on the map's floor.
        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    public NTRoadRegulationData getRegulationData() {
        return this.regulationInfo;
    }

    @Override
    Bitmap createBitmap() {
        // Used by draw as the texture source, since this class itself sets no resource id or
        // bitmap.
        return MarkerIcons.createMarker(this.context.getResources().getDisplayMetrics().density);
    }

    @Override
    synchronized void release(GraphicContext graphicContext) {
        super.release(graphicContext);
    }

    @Override
    void onClick() {
        OnRoadRegulationLabelClickListener listener = this.onRoadRegulationLabelClickListener;
        // Without a listener the click is dropped.
        if (listener != null) {
            listener.onRoadRegulationLabelClick(this);
        }
    }

    public void setClickListener(OnRoadRegulationLabelClickListener onRoadRegulationLabelClickListener) {
        this.onRoadRegulationLabelClickListener = onRoadRegulationLabelClickListener;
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
