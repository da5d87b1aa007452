/*
 * Draws the visible map tiles as textured quads on the ground plane, trying three sources for each
 * tile in order. First comes the tile's own sprite, then the nearest cached ancestor's sprite
 * cropped to the matching sub-square, then a placeholder sprite. putTile and removeTile change the
 * concurrent tile map, and onDraw reads it each frame. prepareDraw must run before onDraw, because
 * it builds the one mesh that every quad reuses. Each tile overwrites the shared position and UV
 * buffers just before it is drawn. At the end of the frame, the share of tiles drawn from their
 * own sprite is reported to the performance helper.
 */
package app.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import map.view.MapCamera;
import map.view.MapFrame;

import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.VertexBuffer;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.gl.NTPrimitiveType;
import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.type.MapTileId;

import app.overlay.BaseLayer;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.texture.SpriteHandler;
import app.texture.TextureConstants;
import app.texture.TextureHandler;

public class TileBitmapLayer extends BaseLayer {

    // レイヤーのテクスチャー座標を定義します.
    // テクスチャー座標は図形の座標をUV座標で定義します.
    private static final float[] texCoords = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };
    private Context context;
    // レイヤーで表示するタイルのマップ.
    private Map<MapTileId, SpriteHandler> tiles = new ConcurrentHashMap<>();
    // タイルが未取得時に表示するスプライト.
    private SpriteHandler blankTile = null;

    /**
     * The bitmap id that blankTile was built from; -1 means a generated blank bitmap is used.
     */
    private int currentBitmapId = -1;
    /**
     * onDraw compares this with currentBitmapId and rebuilds the placeholder when the two differ.
     */
    private int requestedBitmapId = -1;
    private Mesh mesh;
    /**
     * onDraw writes x and y at indices 0-1, 3-4, 6-7 and 9-10, so indices 2, 5, 8 and 11 stay at
     * zero.
     */
    private final FloatBuffer vertexBuffer = BufferUtil.toFloatBuffer(new float[12]);
    /**
     * Holds the full-texture UVs by default; drawParentTile overwrites it with a sub-square, and
     * drawTile writes the full range back.
     */
    private final FloatBuffer texCoordBuffer = BufferUtil.toFloatBuffer(texCoords);

    public TileBitmapLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;
    }

    /**
     * タイル未取得表示用スプライトを生成します. <br>
     *
     * @param size タイルサイズ.
     * @return スプライトを返します.
     */
    private SpriteHandler loadTile(GraphicContext context, int size) {
        Bitmap bitmap;

        if (currentBitmapId == -1) {
            bitmap = TextureConstants.createBlankBitmap(size);
        } else {
            bitmap = TextureConstants.loadBitmap(this.context, size, currentBitmapId);
        }

        SpriteHandler ret = new SpriteHandler(context, bitmap);

        // The bitmap is recycled as soon as the sprite is built, so the sprite cannot use it
        // afterwards.
        bitmap.recycle();
        return ret;
    }

    /**
     * Returns false without drawing when sprite is null, which is how onDraw finds a tile with no
     * sprite yet. Writing texCoords back first undoes any cropped UVs left by an earlier
     * drawParentTile call.
     */
    private boolean drawTile(GraphicContext context, NTNvProjectionCamera camera, SpriteHandler sprite) {

        if (sprite != null) {
            ((Buffer) texCoordBuffer).rewind();
            // UV座標でレイヤーのテクスチャー座標を指定します.
            texCoordBuffer.put(texCoords);
            ((Buffer) texCoordBuffer).rewind();

            // テクスチャー表示をします.
            drawTileQuad(context, camera, sprite);

            return true;
        }

        return false;
    }

    /**
     * Both shared buffers are pushed into the mesh, so callers must fill positions and UVs first;
     * mesh is null until prepareDraw has run.
     */
    private void drawTileQuad(GraphicContext context, NTNvProjectionCamera camera, SpriteHandler sprite) {

        mesh.getVertexBuffer().updatePositions(context, new VertexBuffer.PositionBuffer(vertexBuffer));
        mesh.getVertexBuffer().updateUvs(context, new VertexBuffer.UvBuffer(texCoordBuffer));

        sprite.drawWithProgram(context, camera, null, mesh);
    }

    /**
     * 指定されたタイルのテクスチャーが見つからない場合、祖先タイルにて近似タイルを取得し描画します。
     *
     * @param context グラフィックコンテキスト.
     * @param camera  投影カメラ.
     * @param tileId  テクスチャーを描画するタイルID.
     * @return テクスチャーを描画した場合はtrue.取得できなかった場合はfalse.
     */
    private boolean drawParentTile(GraphicContext context, NTNvProjectionCamera camera, MapTileId tileId) {
        // The search starts one level up and climbs until an ancestor has a sprite in tiles or
        // getParent returns null; the first match is used, so the closest cached ancestor wins.
        MapTileId tid = tileId.getParent(1);

        while (tid != null) {
            SpriteHandler tile = tiles.get(tid);
            if (tile == null) {
                tid = tid.getParent(1);
                continue;
            }

            // An ancestor k levels up covers a 2^k by 2^k block. A zoom 16 tile drawn from its
            // zoom 14 ancestor uses a 4x4 grid; in UV units w = 0.25 and column x % 4 = 1 spans
            // 0.25 to 0.5.
            int canvasCount = (int) Math.pow(2.0d, tileId.getZoomLevel() - tid.getZoomLevel());
            float w = 1.0f / (float) canvasCount;
            float h = 1.0f / (float) canvasCount;
            Point p = new Point(tileId.getX() % canvasCount, tileId.getY() % canvasCount);

            // The UV corners follow the same order as the vertex corners written in onDraw, so the
            // quad shows only this tile's square of the ancestor texture.
            texCoordBuffer.put(0 /*index*/, p.x * w);
            texCoordBuffer.put(1 /*index*/, p.y * h);

            texCoordBuffer.put(2 /*index*/, p.x * w);
            texCoordBuffer.put(3 /*index*/, p.y * h + h);

            texCoordBuffer.put(4 /*index*/, p.x * w + w);
            texCoordBuffer.put(5 /*index*/, p.y * h + h);

            texCoordBuffer.put(6 /*index*/, p.x * w + w);
            texCoordBuffer.put(7 /*index*/, p.y * h);

            drawTileQuad(context, camera, tile);

            return true;
        }

        return false;
    }

    @Override
    public void prepareDraw(GraphicContext context) {
        VertexBuffer vertexBuffer = context.createVertexBufferWithUvs(4
                , new VertexBuffer.PositionBuffer(this.vertexBuffer)
                , new VertexBuffer.UvBuffer(texCoordBuffer));
        this.mesh = context.createPrimitives(NTPrimitiveType.TRIANGLE_FAN, vertexBuffer);
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    protected void onDraw(GraphicContext context, MapFrame frame) {
        MapCamera mapCamera = mapView.getCamera();

        int textureSize = mapCamera.getTileSize();

        mapCamera.setProjectionPerspective();

        // 表示タイル群を取得.
        List<MapTileId> activeTileList = mapView.getDisplayTileList();

        // A changed request releases the old placeholder and clears it, so the null check below
        // rebuilds it from the new id in the same frame.
        if (currentBitmapId != requestedBitmapId) {
            TextureHandler oldBlankTile = this.blankTile;

            if (oldBlankTile != null) {
                oldBlankTile.release(context);
                this.blankTile = null;
            }

            this.currentBitmapId = requestedBitmapId;
        }

        // タイルが未取得時に表示するスプライトが生成されていなければ生成.
        if (this.blankTile == null) {
            this.blankTile = loadTile(context, textureSize);
        }

        PointF result;

        // 表示対象のタイルをループで回して表示.
        int availableTile = 0;

        for (MapTileId tileId : activeTileList) {

            // タイルの表示座標を計算.
            NTGeoLocation location = NTNvTile.getLocation(tileId, 0.0f, 0.0f, frame.getDatum());
            // The corner offsets 0,0 then 0,1 then 1,1 then 1,0 follow the same order as
            // texCoords, so each ground corner pairs with its UV corner.
            result = mapCamera.worldToGround(location);
            vertexBuffer.put(0 /*index*/, result.x);
            vertexBuffer.put(1 /*index*/, result.y);

            location = NTNvTile.getLocation(tileId, 0.0f, 1.0f, frame.getDatum());
            result = mapCamera.worldToGround(location);
            vertexBuffer.put(3 /*index*/, result.x);
            vertexBuffer.put(4 /*index*/, result.y);

            location = NTNvTile.getLocation(tileId, 1.0f, 1.0f, frame.getDatum());
            result = mapCamera.worldToGround(location);
            vertexBuffer.put(6 /*index*/, result.x);
            vertexBuffer.put(7 /*index*/, result.y);

            location = NTNvTile.getLocation(tileId, 1.0f, 0.0f, frame.getDatum());
            result = mapCamera.worldToGround(location);
            vertexBuffer.put(9 /*index*/, result.x);
            vertexBuffer.put(10 /*index*/, result.y);

            // Only tiles drawn from their own sprite count toward availableTile; ancestor and
            // placeholder draws do not.
            if (drawTile(context, mapCamera, tiles.get(tileId))) {
                // テクスチャーが取得できた場合.
                availableTile++;
            } else {
                // When an ancestor has drawn the tile, the placeholder is skipped; otherwise the
                // placeholder fills the gap.
                if (drawParentTile(context, mapCamera, tileId)) {
                    continue;
                }
                drawTile(context, mapCamera, blankTile);
            }
        }

        // With 6 of 8 tiles drawn from their own sprite this gives 0.75; an empty list gives the
        // float division 0/0, which is NaN.
        float timeByTexture = (float) availableTile / activeTileList.size();

        NTMeasurePerformanceHelper performanceHelper = frame.getMeasurePerformanceHelper();
        performanceHelper.setTime(NTMeasurePerformanceHelper.MeasureType.MAP_TILE, timeByTexture);
    }

    @Override
    public void onUnload() {
        // Clearing the placeholder makes the next onDraw build a new one.
        blankTile = null;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null tileId or sprite throws
     * NullPointerException; an existing id gets its sprite replaced.
     */
    public void putTile(final MapTileId tileId, final SpriteHandler sprite) {
        tiles.put(tileId, sprite);
    }

    public void removeTile(MapTileId gid) {
        tiles.remove(gid);
    }

    public void setRequestedBitmapId(final int bitmapId) {
        requestedBitmapId = bitmapId;
    }
}
