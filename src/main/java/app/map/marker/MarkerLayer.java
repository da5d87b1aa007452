/*
 * Draws one bitmap resource across the camera's sky rectangle in a 2D orthographic pass, then
 * restores perspective projection. setIconResource records the resource and marks the layer dirty;
 * on the next draw ensureLayer decodes the bitmap into a texture, releasing any previous one. When
 * the texture is larger than the sky area it is cropped horizontally from both sides and
 * vertically from the top.
 */
package app.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import app.texture.TextureHandler;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import map.view.MapCamera;
import map.view.MapFrame;

public class MarkerLayer extends BaseLayer {

    /*
     * 是否需要重建 Bitmap 物件。
     */
    private boolean dirty;
    /*
     * Context 物件。
     */
    private final Context context;
    /*
     * 圖片資源編號。
     */
    private int resourceId = -1;
    /*
     * 圖片紋理物件。
     */
    private TextureHandler bitmapLayer;


    public MarkerLayer(Context context, MapFrame host) {
        super(host);
        this.context = context;
    }


    private TextureHandler ensureLayer(GraphicContext gc) {
        // The cached texture is reused until setIconResource marks it dirty.
        if (!this.dirty && this.bitmapLayer != null) {
            return this.bitmapLayer;
        }
        // -1 means no resource has been set, so nothing is drawn.
        if (resourceId == -1) {
            return null;
        }
        if (this.bitmapLayer != null) {
            this.bitmapLayer.release(gc);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), this.resourceId);
        this.bitmapLayer = new TextureHandler(gc, bitmap);
        this.dirty = false;
        return this.bitmapLayer;
    }


    @Override
    protected void onDraw(GraphicContext gc, MapFrame frame) {
        MapCamera camera = frame.getCamera();
        RectF sky = camera.getSkyRect();
        // 天空區域太小時不繪製
        if (sky.height() < 1f) {
            return;
        }
        TextureHandler theLayer = ensureLayer(gc);
        if (theLayer == null) {
            return;
        }
        // Drawing happens in orthographic mode and perspective is restored afterwards so later
        // layers see the usual projection.
        camera.setProjectionOrtho2D();

        // Example: a 400x300 texture on a 360x200 sky gives widthShift 40 and heightShift 100, so
        // the drawn part starts at (20, 100) and is 360x200, placed at (0, 0) with size 360x201.
        float heightShift = 0f;
        if (theLayer.getHeight() > sky.height()) {
            heightShift = theLayer.getHeight() - sky.height();
        }
        float widthShift = 0f;
        if (theLayer.getWidth() > sky.width()) {
            widthShift = theLayer.getWidth() - sky.width();
        }
        theLayer.drawRegion(
                gc,
                camera,
                widthShift / 2f,
                heightShift,
                theLayer.getWidth() - widthShift,
                theLayer.getHeight() - heightShift,
                0f,
                0f,
                sky.width(),
                sky.height() + 1f,
                false);
        camera.setProjectionPerspective();
    }


    @Override
    public void onUnload() {
        // Dropping the reference forces ensureLayer to create a new texture on the next draw.
        this.bitmapLayer = null;
    }


    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }


    /**
     * 設置圖片資源。
     */
    public void setIconResource(int resourceId) {
        // Setting the same id again skips the redraw and bitmap decode.
        if (this.resourceId == resourceId) {
            return;
        }
        this.resourceId = resourceId;
        this.dirty = true;
        requestRedraw();
    }


    @Override
    public void onDestroy() {
    }


    @Override
    public void prepareDraw(GraphicContext gc) {
    }
}
