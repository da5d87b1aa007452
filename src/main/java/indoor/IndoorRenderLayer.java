/*
 * A map layer that draws indoor data through an NTNvIndoorRenderer built on a shared mesh loader.
 * onDraw stores the frame's graphic context and camera in fields and clears the collision table.
 * It then either draws whole shapes, or draws parts through NTNvCanvas, which calls back into
 * drawSymbol, drawOneWay and drawText. Those callbacks read the fields set in onDraw, so they only
 * work during a drawing pass. Symbols and one-way marks whose box collides with one already placed
 * this frame are skipped. Text is painted into a reused bitmap and uploaded to a sprite. The
 * palette, symbol set, font paints and parts mode are all set from outside.
 */
package indoor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import app.texture.PaletteTexture;
import app.texture.SpriteHandler;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.gl.indoor.NTNvIndoorRenderer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteAnnotationPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteMatPaint;
import com.sysazo.components.map3.util.CalloutCollisionTable;

import map.view.MapCamera;
import map.view.MapFrame;

public class IndoorRenderLayer extends BaseLayer implements NTNvCanvas.INTNvSymbolCanvas, NTNvCanvas.INTNvTextCanvas, NTNvCanvas.INTNvOneWayCanvas {
    /**
     * While this is null, onDraw skips every frame.
     */
    private INTNvPalette palette;
    /**
     * While this is null, the symbol and one-way callbacks return false without drawing.
     */
    private PaletteTexture symbolSet;
    private MapCamera drawState;
    /**
     * Both paints are built by setFontPaint, and drawText reads them without a null check.
     * setFontPaint must therefore be called before any text callback.
     */
    private NTNvPaletteAnnotationPaint annotationPaint;
    private NTNvPaletteMatPaint matPaint;
    /**
     * This sprite is created on the first drawText and reused after that. onUnload drops it.
     */
    private SpriteHandler textSymbol;
    /**
     * This scratch bitmap is reused across drawText calls. The canvas below always wraps the
     * current bitmap.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * This is non-null only while onDraw is running.
     */
    private GraphicContext renderState;

    private boolean usePartsDrawing = false;
    private final NTNvIndoorRenderer indoorRenderer;
    private final NTNvCanvas nvCanvas;
    private final CalloutCollisionTable clipper;

    public IndoorRenderLayer(INTNvMeshLoader loader, MapFrame mapFrame) {
        super(mapFrame);

        // Each kind of draw that nvCanvas makes (symbol, text and one-way) is routed back to this
        // layer.
        this.indoorRenderer = new NTNvIndoorRenderer(loader);
        this.nvCanvas = new NTNvCanvas();
        this.nvCanvas.setSymbolCanvas(this);
        this.nvCanvas.setTextCanvas(this);
        this.nvCanvas.setOneWayCanvas(this);

        clipper = new CalloutCollisionTable(256);
    }

    // Shifts (x, y) so that a box of the given size is placed according to the origin code.
    private static PointF computeAnchor(int width, int height, float x, float y, int cdrt) {
        // Codes 2, 5 and 8 shift x left by half the width, and codes 3, 6 and 9 by the full width.
        // Codes 4, 5 and 6 shift y up by half the height, and codes 7, 8 and 9 by the full height.
        // Any other code leaves that axis alone. The halves use integer division, so a width of 31
        // shifts by 15. Example: a 40x20 box at (100, 50) with code 5 gives (80, 40), and with
        // code 9 gives (60, 30).
        final PointF anchor = new PointF(x, y);
        switch (cdrt) {
            case 8:
            case 5:
            case 2:
                anchor.x -= width / 2;
                break;
            case 3:
            case 9:
            case 6:
                anchor.x -= width;
                break;
        }
        switch (cdrt) {
            case 4:
            case 5:
            case 6:
                anchor.y -= height / 2;
                break;
            case 9:
            case 8:
            case 7:
                anchor.y -= height;
                break;
        }
        return anchor;
    }

    private void ensureBitmap(int width, int height) {
        // The old bitmap is kept only when it is strictly larger in both sides, and then it is
        // cleared to transparent. A size that is equal or larger on either side makes a new bitmap
        // of exactly that size. Example: an existing 64x32 bitmap and a request of 40x20 keep and
        // clear it, while a request of 64x20 replaces it with a new 64x20 bitmap.
        if (bitmap != null) {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            if (width >= bitmapWidth || height >= bitmapHeight) {
                bitmap.recycle();
                bitmap = null;
            } else {
                bitmap.eraseColor(Color.argb(0, 0, 0, 0));
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    /**
     * INTNvSymbolCanvas implementation
     */
    @Override
    public boolean drawSymbol(int palId, int spriteId, float x, float y, float w, float h) {
        if (null == symbolSet) {
            return false;
        }

        // The collision box uses the symbol set's own width and height centred on (x, y), not w
        // and h.
        final float hw = symbolSet.getWidth() / 2.0F;
        final float hh = symbolSet.getHeight() / 2.0F;
        RectF r = new RectF(x - hw, y - hh, x + hw, y + hh);
        // When clipper.tryAdd returns false nothing is drawn, yet true is still returned. Only a
        // missing symbol set yields false.
        if (!clipper.tryAdd(r)) {
            return true;
        }

        symbolSet.drawSymbol(renderState, drawState, palId, spriteId, x, y, w, h);
        return true;
    }

    /**
     * INTNvOneWayCanvas implementation
     */
    @Override
    public boolean drawOneWay(int palId, int spriteId, float x, float y, float w, float h, int color) {
        if (null == symbolSet) {
            return false;
        }

        final float hw = symbolSet.getWidth() / 2.0F;
        final float hh = symbolSet.getHeight() / 2.0F;
        final RectF r = new RectF(x - hw, y - hh, x + hw, y + hh);
        // This follows the same rule as drawSymbol: a collision skips the drawing but still
        // returns true.
        if (!clipper.tryAdd(r)) {
            return true;
        }

        symbolSet.drawOneWay(renderState, drawState, palId, spriteId, x, y, w, h, color);
        return true;
    }

    /**
     * This always returns false and draws nothing.
     */
    @Override
    public boolean drawCityText(String s, float x, float y, int unused0, float unused1, boolean unused2) {
        // NOT IMPLEMENTED
        return false;
    }

    /**
     * INTNvTextCanvas implementation
     */
    @Override
    public boolean drawText(final String text, final float x, float y, final int rotation) {
        // The padding is added on each side. Example: text measuring 50x12 with padding 4 gives a
        // 58x20 box.
        final int margin = matPaint.getPadding();
        final int width = (int) annotationPaint.getDrawWidth(text) + (margin << 1);
        final int height = (int) annotationPaint.getDrawHeight(text) + (margin << 1);

        // The anchored and offset point is used only for unrotated text.
        final PointF base = computeAnchor(width, height, x, y, annotationPaint.getOrigin());
        final PointF offset = annotationPaint.getOffset();
        base.offset(offset.x, offset.y);

        ensureBitmap(width, height);
        // The mat fills the box from the top-left corner, and then the text is drawn inset by the
        // padding.
        matPaint.draw(canvas, 0.0F, 0.0F, width, height);
        annotationPaint.drawText(canvas, text, margin, margin);
        if (null == textSymbol) {
            textSymbol = new SpriteHandler(renderState, bitmap);
        } else {
            // Later calls upload the freshly drawn bitmap into the existing sprite and refresh its
            // buffers.
            textSymbol.updateBitmap(renderState, bitmap);
            textSymbol.updateBuffers();
        }
        if (0 == rotation) {
            textSymbol.draw(
                    renderState,
                    drawState,
                    base.x,
                    base.y
            );
            return true;
        }

        // Java's % keeps the sign, so deg lies in (-360, 360). An absolute angle from 90 to 270
        // gets 180 added. Example: direction 30 and rotation 100 give 130, which becomes 310. The
        // perspective draw uses the raw (x, y), not the anchored point.
        float deg = (drawState.getDirection() + rotation) % 360.0F;
        if (90.0F <= Math.abs(deg) && 270 >= Math.abs(deg)) {
            deg += 180;
        }
        textSymbol.drawPerspective(
                renderState,
                drawState,
                x,
                y,
                deg
        );
        return true;
    }

    @Override
    public boolean setFontPaint(long annotation, long mat) {
        // New paint objects are built on every call, replacing the earlier ones.
        this.annotationPaint = new NTNvPaletteAnnotationPaint(annotation, 1.0f, null);
        this.matPaint = new NTNvPaletteMatPaint(mat);
        return true;
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void prepareDraw(GraphicContext context) {
    }

    @Override
    protected void onDraw(GraphicContext context, MapFrame frame) {
        // When the frame is skipped, renderState stays null and the collision table is not
        // cleared.
        if (null == palette) {
            return;
        }

        this.renderState = context;
        this.drawState = frame.getCamera();

        // clipper.clear runs once per frame, before any drawing.
        clipper.clear();
        // Only drawParts is given nvCanvas. The callbacks and the collision table are therefore
        // used only in parts mode.
        if (usePartsDrawing) {
            indoorRenderer.drawParts(context, drawState, nvCanvas);
        } else {
            indoorRenderer.drawShape(context, drawState);
        }
        // Only renderState is cleared here; drawState keeps the last camera.
        this.renderState = null;
    }

    public NTFloorData getFloor() {
        NTFloorData floor = indoorRenderer.getFloor();
        // This never returns null. An empty NTFloorData stands in when the renderer has no floor.
        return floor == null ? new NTFloorData() : floor;
    }

    public NTFloorData[] pickFloorArray(NTGeoLocation location, int zoomLevel) {
        return indoorRenderer.pickFloorArray(location, zoomLevel);
    }

    @Override
    public void onDestroy() {
        indoorRenderer.destroy();
        nvCanvas.destroy();
    }

    @Override
    public void onUnload() {
        // Dropping the sprite makes the next drawText create a new one with the current context.
        this.textSymbol = null;
    }

    public void setPalette(INTNvPalette palette) {
        // Passing the same palette instance again does not reach the renderer.
        if (this.palette == palette) {
            return;
        }

        this.palette = palette;
        indoorRenderer.setPalette(palette);
    }

    public void setPartsMode(boolean enable) {
        this.usePartsDrawing = enable;
    }

    public void setSymbolSet(PaletteTexture set) {
        this.symbolSet = set;
    }
}
