/*
 * Exposes a marker's inherited direction, base location, screen offset, floor alpha and
 * renderability to NTMapNavigator, and holds the image chosen for a heading-only navigator. Each
 * frame, NTMapNavigator.update reads these values and compares the image id and bitmap against its
 * cached copies, and a change makes it rebuild the sprite.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.MarkerStateBase;

public class HeadingMarker extends MarkerStateBase {

    /**
     * -1 means no resource image, and NTMapNavigator only loads a sprite from resources when the
     * id differs from -1.
     */
    private int bitmapId = -1;
    private Bitmap bitmap = null;

    public HeadingMarker(Context context) {
        super(context);
    }

    // -----------------------------------------------
    // package
    // -----------------------------------------------

    final float getAlphaOnFloor(NTFloorData floorData) {
        return super.getFloorAlpha(floorData);
    }

    /**
     * NTMapNavigator subtracts the camera direction from this value and uses the result as a
     * rotation in degrees.
     */
    float getHeading() {
        return super.getDirection();
    }

    NTGeoLocation getBaseLocation() {
        return super.getLocation();
    }

    final PointF getPosition() {
        return super.getOffset();
    }

    boolean isMarkerVisible() {
        return super.isRenderable();
    }

    // -----------------------------------------------
    // public
    // -----------------------------------------------

    /**
     * マーカーとして使用するビットマップを設定する.
     *
     * @param id 表示したい画像リソースID
     */
    public final synchronized void setBitmapId(int id) {
        // Dropping the bitmap leaves the resource id as the only image source, although
        // NTMapNavigator.createOverlay already prefers a non -1 id.
        bitmap = null;
        bitmapId = id;
        requestUpdate();
    }

    public final synchronized int getBitmapId() {
        return bitmapId;
    }

    public final synchronized Bitmap getBitmap() {
        return bitmap;
    }
}
