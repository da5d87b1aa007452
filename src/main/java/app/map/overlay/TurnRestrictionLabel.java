/*
 * Map label for an NTTurnRestrictionInLinkData entry, placed at the data's icon coordinate. It
 * keeps the default VISIBLE floor display type, and its createBitmap returns null, so it supplies
 * no marker image of its own. Clicks go to the listener set through setClickListener.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData;

public class TurnRestrictionLabel extends MapOverlayLabel {
    private OnTurnRestrictionLabelClickListener onTurnRestrictionLabelClickListener;
    private final String restrictionId;
    private final NTTurnRestrictionInLinkData restrictionInfo;

    public interface OnTurnRestrictionLabelClickListener {
        void onTurnRestrictionLabelClick(TurnRestrictionLabel turnRestrictionLabel);
    }

    public TurnRestrictionLabel(Context context, String restrictionId, NTTurnRestrictionInLinkData restrictionInfo) {
        super(context);
        this.restrictionId = restrictionId;
        this.restrictionInfo = restrictionInfo;
        // Set during construction, before any change listener exists, so no redraw is requested.
        setLocation(restrictionInfo.getIconCoord());
    }

    @Override
    Bitmap createBitmap() {
        return null;
    }

    public NTTurnRestrictionInLinkData getRestrictionData() {
        return this.restrictionInfo;
    }

    @Override
    void onClick() {
        this.onTurnRestrictionLabelClickListener.onTurnRestrictionLabelClick(this);
    }

    public void setClickListener(OnTurnRestrictionLabelClickListener onTurnRestrictionLabelClickListener) {
        this.onTurnRestrictionLabelClickListener = onTurnRestrictionLabelClickListener;
    }
}
