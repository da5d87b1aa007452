/*
 * Draws map items each frame and culls them. An item is skipped when it is hidden, excluded by the
 * region filter, has no texture for its source region, or falls outside the draw area. It is also
 * skipped when it lies too close on screen to an item already shown from the same source, or when
 * its label rectangle cannot be placed. Items shown in the previous pass sort first, so they tend
 * to keep their place. The synchronized addItems and removeItems change the item list and request
 * a redraw, and onDraw holds the same lock. An item can appear only after putRegionLayer has
 * registered a texture for its source's region.
 */
package mapitem;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import app.texture.PaletteTexture;
import app.texture.TextureHandler;
import map.view.MapCamera;
import map.view.MapFrame;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.util.RegionFilter;
import com.sysazo.components.map3.util.CalloutCollisionTable;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * マップ上のアイテムを描画するためのレイヤー
 */
public class ItemLayer extends BaseLayer {
    /**
     * Every added item, kept in a synchronized list; drawItems sorts it in place on each pass.
     */
    private final List<MapItem> items;
    /**
     * Items drawn in the latest pass. drawItems clears and refills it, and the comparator and
     * overlapsDisplayed both read it.
     */
    private final List<MapItem> displayed;
    /**
     * Screen rectangles of the labels drawn in the current pass, cleared at the start of each
     * drawItems and exposed through getLabelCache.
     */
    private final CalloutCollisionTable labelCache = new CalloutCollisionTable(128);

    /**
     * Texture per map region; items whose source region has no entry are never drawn.
     */
    private Map<NTMapRegion, PaletteTexture> regionLayers = new HashMap<>();

    private Context context;
    private final RegionFilter collisionDetector;
    /**
     * Squared spacing in pixels, so the overlap test can compare squared distances without a
     * square root.
     */
    private float minDistanceSq;
    private final Comparator<MapItem> priorityComparator;

    /**
     * Uses a LinkedList for displayed, so the comparator's contains calls each scan the whole
     * list.
     */
    public ItemLayer(Context context, MapFrame mapFrame, RegionFilter collisionDetector) {
        super(mapFrame);
        this.context = context;
        items = Collections.synchronizedList(new LinkedList<MapItem>());
        displayed = new LinkedList<>();
        this.collisionDetector = collisionDetector;

        // 表示中のアイテムを優先する
        priorityComparator = new Comparator<MapItem>() {
            // Orders items drawn last pass before the others. Collections.sort is stable, so each
            // group keeps its existing relative order.
            @Override
            public int compare(MapItem a, MapItem b) {
                if (displayed.contains(a) && !displayed.contains(b)) {
                    return -1;
                } else if (!displayed.contains(a) && displayed.contains(b)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };

        // The 320 limit is scaled by screen density and then squared, e.g. density 2.0 gives 640
        // px and a stored value of 409600.
        float density = context.getResources().getDisplayMetrics().density;
        float limit = 320.f;
        minDistanceSq = (limit * density) * (limit * density);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame mapFrame) {
        if (regionLayers == null) {
            return;
        }

        MapCamera camera = mapFrame.getCamera();
        // Sets an orthographic 2D projection first, so the client coordinates from worldToClient
        // match the drawing space.
        camera.setProjectionOrtho2D();

        drawItems(gc, camera, items);
    }

    /**
     * Returns true when any item already drawn this pass from the same source (isSameSource) lies
     * within the spacing limit of dot. E.g. at density 1 the limit is 102400, and dots 300 px
     * apart give 90000, which counts as an overlap.
     */
    private boolean overlapsDisplayed(MapCamera camera, MapItem marker, PointF dot) {
        for (MapItem dispMarker : displayed) {

            // 同じグループでなければ関係なし
            if (!marker.isSameSource(dispMarker)) {
                continue;
            }

            // An item never blocks itself.
            if (marker.equals(dispMarker)) {
                continue;
            }

            PointF targetDot = camera.worldToClient(dispMarker.getPosition());
            if ((dot.x - targetDot.x) * (dot.x - targetDot.x) + (dot.y - targetDot.y) * (dot.y - targetDot.y) < minDistanceSq) {
                return true;
            }
        }
        return false;
    }

    private void drawItems(GraphicContext gc, MapCamera camera, List<MapItem> items) {
        if (items == null) {
            return;
        }

        // Sorting happens before displayed is cleared, so priority is based on what the previous
        // pass showed.
        Collections.sort(items, priorityComparator);

        labelCache.clear();
        displayed.clear();

        // One point is reused for every item; worldToClient writes into it instead of allocating a
        // new one.
        PointF screenDot = new PointF(0, 0);

        for (MapItem marker : items) {
            // The visible flag stays false once the overlap test hides an item. Only addItems sets
            // it back to true, so a hidden item is skipped on every later pass until it is added
            // again.
            if (!marker.isVisible() || collisionDetector.isExcluded(marker.getPosition())) {
                continue;
            }

            PaletteTexture overlay = regionLayers.get(marker.getSource().getRegion());
            if (overlay == null) {
                continue;
            }

            // 中心位置
            camera.worldToClient(marker.getPosition(), screenDot);

            // 中心位置からのラベルの座標(left,top,right,bottom)
            float nw = marker.getWidth() / 2;
            float nh = marker.getHeight() / 2;
            // The label rectangle is centred on the screen point. E.g. width 40 and height 20 at
            // (100, 50) give left 80, top 40, right 120 and bottom 60.
            final float left = screenDot.x - nw;
            float top = screenDot.y - nh;
            float right = screenDot.x + nw;
            float bottom = screenDot.y + nh;

            if (!camera.getDrawArea().intersects(left, top, right, bottom)) {
                continue;
            }

            // ほかとかぶっている
            if (overlapsDisplayed(camera, marker, screenDot)) {
                // Hides the item for later passes too, not just this one.
                marker.setVisible(false);
                continue;
            }

            // 重なっている
            if (!labelCache.tryAdd(new RectF(left, top, right, bottom))) {
                // When tryAdd rejects the rectangle, the item is skipped but its visible flag is
                // left as is, so it can still be drawn in a later pass.
                continue;
            }

            // Added before drawing, so later items in this pass are tested against it.
            displayed.add(marker);

            // Draws at the scaled item size, passing the display density divided by the item's
            // ratio.
            overlay.draw(gc, camera, (int)marker.getScreenPosition().x, (int)marker.getScreenPosition().y, screenDot.x, screenDot.y, marker.getWidth() * marker.getScale(), marker.getHeight() * marker.getScale(), context.getResources().getDisplayMetrics().density / marker.getRatio());

            TextureHandler textureHandler = marker.getOverlay();
            // The texture is created lazily on the first draw, because attach needs the graphic
            // context, which is only available here.
            if (textureHandler == null) {
                marker.attach(gc);
            }

            marker.getOverlay().drawAligned(gc, camera, screenDot.x, screenDot.y, true);
        }
    }

    /**
     * アイテムを追加する。
     * @param textModels　追加するアイテムのリスト
     */
    public synchronized void addItems(LinkedList<MapItem> textModels){
        // Re-enables each item, which clears any hiding left by an earlier overlap.
        for (MapItem model : textModels) {
            model.setVisible(true);
        }

        items.addAll(textModels);

        requestRedraw();
    }

    public CalloutCollisionTable getLabelCache() {
        return labelCache;
    }

    /**
     * removeAll matches with equals; MapItem does not override it, so only the same instances are
     * removed.
     */
    public synchronized void removeItems(LinkedList<MapItem> textModels){
        items.removeAll(textModels);

        requestRedraw();
    }

    @Override
    protected boolean onTouch(NTTouchEvent touchEvent) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onUnload() {
    }

    /**
     * Replaces any texture already stored for the same region.
     */
    public void putRegionLayer(NTMapRegion mapRegion, PaletteTexture paletteTexture) {
        regionLayers.put(mapRegion, paletteTexture);
    }
}
