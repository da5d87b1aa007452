/*
 * Draws the visible map tiles of one layer as textured quads. Callers supply each tile's sprite
 * handler, and optionally its geographic bounds, through concurrent maps keyed by tile id.
 * prepareDraw must run before onDraw, because it creates the four-vertex triangle-fan mesh that
 * onDraw refills for every tile. On each draw, the tile scanner lists the tile ids at the camera's
 * tile zoom plus zoomOffset. Each tile's corners are projected to ground coordinates, and the
 * tile's own texture is drawn with full UVs. Failing that, unless skipMissing is set, the nearest
 * loaded ancestor is drawn with UVs cropped to the tile's sub-area. Each drawn tile that has
 * recorded bounds is reported to the region filter.
 */
package app.overlay2;

import android.graphics.Point;
import android.graphics.PointF;

import app.overlay.BaseLayer;
import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.VertexBuffer;
import app.texture.SpriteHandler;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.gl.NTPrimitiveType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.render.ndk.tile.NTNvTileScanner;
import com.sysazo.components.map3.type.MapTileId;
import com.sysazo.components.map3.util.RegionFilter;

import map.view.MapCamera;
import map.view.MapFrame;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single tile layer for sprite handler.
 *
 *
 */
public class TileLayer extends BaseLayer {

    /**
     * UV corners in the order (0,0), (0,1), (1,1), (1,0). This matches the corner order used in
     * onDraw, so the triangle fan covers the whole quad.
     */
    private static final float[] UNIT_SQUARE_VERTICES = {
        0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f,
        1.0f, 0.0f
    };

    /**
     * Concurrent maps allow put and remove calls alongside the reads in onDraw. tileBounds is
     * filled only by putTileWithBounds, so tiles added through putTile are never reported to the
     * cache.
     */
    private final Map<MapTileId, SpriteHandler> tileTextures = new ConcurrentHashMap<>();
    private final Map<MapTileId, NTGeoRect> tileBounds = new ConcurrentHashMap<>();
    /**
     * Twelve floats hold 4 vertices of 3 components each. onDraw writes only x and y, so the z
     * slots (2, 5, 8, 11) stay 0.
     */
    private final FloatBuffer vertexBuffer = BufferUtil.toFloatBuffer(new float[12]);
    /**
     * Eight floats hold 4 (u,v) pairs. They are overwritten for each tile, either with the unit
     * square or with a crop of a parent tile.
     */
    private final FloatBuffer uvBuffer = BufferUtil.toFloatBuffer(UNIT_SQUARE_VERTICES);
    private final RegionFilter cache;

    /**
     * LayerGroup sorts its layers by this value in ascending order, so a lower value is drawn
     * earlier, beneath higher ones.
     */
    private int priority;
    private float alpha;
    private float zoomOffset;
    private boolean skipMissing;
    private Mesh tileMesh;
    private NTNvTileScanner tileScanner;

    public TileLayer(MapFrame mapview, RegionFilter cache) {
        super(mapview);

        this.cache = cache;

        priority = 0;
        alpha = 1.0f;
        zoomOffset = 0;
        skipMissing = false;
        tileScanner = new NTNvTileScanner();
	}

    /**
     * Draws the given sprite handler over the whole tile if it is not null.
     */
    private boolean drawTileIfLoaded(GraphicContext gc, NTNvProjectionCamera p, SpriteHandler sprite) {
        // False means this tile has no texture, which lets onDraw try the ancestor fallback.
        if (sprite == null) {
            return false;
        }

        // The UV buffer is shared, so full UVs are restored in case a previous parent draw left
        // cropped values. The final rewind puts the position back at 0.
        uvBuffer.rewind();
        uvBuffer.put(UNIT_SQUARE_VERTICES);
        uvBuffer.rewind();
        drawTileTexture(gc, p, sprite);
        return true;
    }

    /**
     * Draws the sprite with the current vertex and uv buffers.
     */
    private void drawTileTexture(GraphicContext gc, NTNvProjectionCamera p, SpriteHandler sprite) {
        // Both buffers change for every tile, so the mesh is re-uploaded before each sprite draw.
        tileMesh.getVertexBuffer().updatePositions(gc, new VertexBuffer.PositionBuffer(vertexBuffer));
        tileMesh.getVertexBuffer().updateUvs(gc, new VertexBuffer.UvBuffer(uvBuffer));
        sprite.setAlpha(alpha);
        sprite.drawWithProgram(gc, p, null, tileMesh);
    }

    /**
     * Search the parent tile, if any parents is found, drawn the parent onto the missing
     * tile.
     */
    private boolean drawParentTile(GraphicContext gc, NTNvProjectionCamera p, MapTileId id) {
        // Climbs one zoom level at a time until a loaded ancestor is found or getParentTile
        // returns null.
        MapTileId parentId = id.getParentTile(1);

        while (parentId != null) {
            SpriteHandler parent = tileTextures.get(parentId);
            if (parent == null) {
                parentId = parentId.getParentTile(1);
                continue;
            }

            // For example, a tile at zoom 12 with a parent at zoom 10 gives deltaZoom 4. The
            // parent then spans 4×4 children, so each child uses scaleX/4 by scaleY/4 of the
            // parent's UV range. Tile x 13 gives column 13 % 4 = 1.
            int deltaZoom = (int) Math.pow(2, id.getZoomLevel() - parentId.getZoomLevel());
            float cw = parent.getScaleX() / deltaZoom;
            float ch = parent.getScaleY() / deltaZoom;
            Point offset = new Point(id.getX() % deltaZoom, id.getY() % deltaZoom);

            // Corners follow the UNIT_SQUARE_VERTICES order. For example, offset (1,2) with cw =
            // ch = 0.25 gives u from 0.25 to 0.5 and v from 0.5 to 0.75.
            uvBuffer.put(0, offset.x * cw);
            uvBuffer.put(1, offset.y * ch);
            uvBuffer.put(2, offset.x * cw);
            uvBuffer.put(3, offset.y * ch + ch);
            uvBuffer.put(4, offset.x * cw + cw);
            uvBuffer.put(5, offset.y * ch + ch);
            uvBuffer.put(6, offset.x * cw + cw);
            uvBuffer.put(7, offset.y * ch);

            drawTileTexture(gc, p, parent);
            // Reports the parent tile, not the missing child, so the filter learns which tile was
            // actually shown.
            if (tileBounds.containsKey(parentId)) {
                cache.onTileDrawn(tileBounds.get(parentId), parentId);
            }
            // Stops at the first loaded ancestor. onDraw ignores this result.
            return true;
        }

        return false;
    }

    /**
     * Initializes the layer mesh.
     *
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    public void prepareDraw(GraphicContext gc) {
        // Four vertices match the buffers. tileMesh stays null until this runs, and onDraw depends
        // on it.
        final VertexBuffer vb = gc.createVertexBufferWithUvs(4,
                new VertexBuffer.PositionBuffer(vertexBuffer), new VertexBuffer.UvBuffer(uvBuffer));
        tileMesh = gc.createPrimitives(NTPrimitiveType.TRIANGLE_FAN, vb);
    }

    /**
     * Draws the layer and updates the handler of tile cache.
     *
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onDraw(GraphicContext gc, MapFrame mapview) {
        MapCamera camera = mapView.getCamera();
        // The cast truncates the sum. For example, a tile zoom of 14.7 with offset -1 gives 13.
        int zoomLevel = (int) (camera.getTileZoomLevel() + zoomOffset);

        tileScanner.update(camera, zoomLevel, mapview.getDatum());
        List<MapTileId> tileIds = tileScanner.getTileList();

        // Draw alpha pixels properly
        gc.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        // The tile list is recomputed on every frame, so a tile that has no texture is simply
        // skipped or covered by its ancestor.
        for (MapTileId id : tileIds) {
            // Corners are taken in the order (0,0), (0,1), (1,1), (1,0) to line up with the UV
            // corners.
            PointF p0 = camera.worldToGround(NTNvTile.getLocation(id, 0.0f, 0.0f, mapview.getDatum()));
            PointF p1 = camera.worldToGround(NTNvTile.getLocation(id, 0.0f, 1.0f, mapview.getDatum()));
            PointF p2 = camera.worldToGround(NTNvTile.getLocation(id, 1.0f, 1.0f, mapview.getDatum()));
            PointF p3 = camera.worldToGround(NTNvTile.getLocation(id, 1.0f, 0.0f, mapview.getDatum()));

            // Writes at stride 3 and leaves each z slot untouched.
            vertexBuffer.put(0, p0.x);
            vertexBuffer.put(1, p0.y);
            vertexBuffer.put(3, p1.x);
            vertexBuffer.put(4, p1.y);
            vertexBuffer.put(6, p2.x);
            vertexBuffer.put(7, p2.y);
            vertexBuffer.put(9, p3.x);
            vertexBuffer.put(10, p3.y);

            SpriteHandler sprite = tileTextures.get(id);
            // Only ids that have stored bounds are reported to the cache.
            if (drawTileIfLoaded(gc, camera, sprite)) {
                if (tileBounds.containsKey(id)) {
                    cache.onTileDrawn(tileBounds.get(id), id);
                }
            } else if (!skipMissing) {
                // With skipMissing set to true, a tile that has no texture is left empty.
                drawParentTile(gc, camera, id);
            }
        }
        gc.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onTouch(final NTTouchEvent event) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUnload() {

    }

    @Override
    public void onDestroy() {
        // Only the scanner is released here; the sprite handlers held in the maps are not
        // destroyed by this layer.
        tileScanner.destroy();
    }


    public int getPriority() {
        return priority;
    }

    /**
     * Puts the sprite handler of the given tile.
     */
    public void putTile(MapTileId tileId, SpriteHandler handler) {
        // Replaces the handler but leaves any bounds stored earlier, so the tile may still be
        // reported with the old bounds.
        tileTextures.put(tileId, handler);
    }

    /**
     * Puts the sprite handler and the bounds of the given tile.
     */
    public void putTileWithBounds(MapTileId tileId, SpriteHandler handler, NTGeoRect bounds) {
        tileTextures.put(tileId, handler);
        tileBounds.put(tileId, bounds);
    }

    /**
     * Removes the handler of the given tile.
     */
    public void removeTile(MapTileId tileId) {
        // Once removed, the tile is drawn through ancestor fallback on later frames, unless
        // skipMissing is set.
        tileTextures.remove(tileId);
        tileBounds.remove(tileId);
    }

    /** Sets the alpha value. */
    public void setAlpha(float alpha) {
        // Applied to each sprite at draw time, so a change takes effect on the next frame.
        this.alpha = alpha;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSkipMissing(boolean skipMissing) {
        this.skipMissing = skipMissing;
    }

    /**
     * Added to the camera's tile zoom before truncation. An offset of -1, for example, draws tiles
     * one level coarser.
     */
    public void setZoomOffset(float zoomOffset) {
        this.zoomOffset = zoomOffset;
    }
}
