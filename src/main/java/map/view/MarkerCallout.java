package map.view;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

/**
 * The camera the map controller steers (and the scratch cameras it measures with): a MapCamera
 * that also keeps the zoom level with its zoom index, the polar angle (the rotation of the view
 * about its center) and the fixation offset (the screen point that stays put while zooming).
 */
public class MarkerCallout extends MapCamera {

    private final Context context;
    private float polar;
    private float offsetFixationX;
    private float offsetFixationY;

    public MarkerCallout(Context context) {
        super();
        this.context = context;
    }

    /** Takes over every setting of the other camera. */
    public void setCamera(NTNvCamera camera) {
        set(camera);
        if (camera instanceof MarkerCallout) {
            MarkerCallout other = (MarkerCallout) camera;
            polar = other.polar;
            offsetFixationX = other.offsetFixationX;
            offsetFixationY = other.offsetFixationY;
        }
    }

    public void setZoomAndIndex(float zoomLevel, int zoomIndex) {
        setScaleInfoByTileZoomLevel(zoomLevel, zoomIndex);
    }

    public float getZoomLevel() {
        return getTileZoomLevel();
    }

    public void setPolar(float polar) {
        this.polar = polar;
    }

    public float getPolar() {
        return polar;
    }

    public void setOffsetFixation(float x, float y) {
        offsetFixationX = x;
        offsetFixationY = y;
    }

    public float getOffsetFixationX() {
        return offsetFixationX;
    }

    public float getOffsetFixationY() {
        return offsetFixationY;
    }

    /** Back to north up, flat, without offsets; location, zoom and size are kept. */
    public void reset() {
        setDirection(0f);
        setTilt(0f);
        polar = 0f;
        setOffsetCenter(0f, 0f);
        setOffsetFixation(0f, 0f);
    }
}
