/*
 * Outlines each displayed tile as a blue line loop; the layer starts disabled. onDraw anchors a
 * model matrix at the ground position of the tile under the camera, rotates it by the camera
 * direction and scales it by the fractional zoom. It then draws every tile as a square offset from
 * that anchor in whole tile sizes. The render state and outline mesh are created on first draw and
 * cleared on unload.
 */
package app.tile;

import android.graphics.PointF;

import map.view.MapCamera;
import map.view.MapFrame;

import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.RenderStateSetter;
import app.render.VertexBuffer;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.gl.NTPrimitiveType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.type.MapTileId;
import com.sysazo.components.map3.type.RgbaColor;

import app.overlay.BaseLayer;

import java.nio.FloatBuffer;
import java.util.List;

import app.math.Matrix4;

public class TileGridLayer extends BaseLayer {

    /**
     * Four corners of two floats each; the ones are placeholders that every drawRect call
     * replaces.
     */
    private final FloatBuffer vertexBuffer = BufferUtil.toFloatBuffer(new float[]{
            1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f
    });
    private RenderStateSetter drawer;
    private Mesh outline;

    public TileGridLayer(MapFrame frame) {
        super(frame);

        super.setEnabled(false);
    }

    /**
     * Creates each resource only when it is missing, so calling it every frame is cheap and both
     * are rebuilt after onUnload clears them.
     */
    private void initResources(GraphicContext context) {
        if (drawer == null) {
            drawer = context.getRenderState();
        }

        if (outline == null) {
            VertexBuffer vertexBuffer = context.createPositionBuffer(4
                    , new VertexBuffer.PositionBuffer(this.vertexBuffer, 2, 8));
            outline = context.createPrimitives(NTPrimitiveType.LINE_LOOP, vertexBuffer);
        }
    }

    /**
     * LINE_LOOP joins the last corner back to the first, which gives four edges. drawRect relies
     * on onDraw having already set the drawer's matrices, color and mesh.
     */
    private void drawRect(GraphicContext context, float left, float top, float right, float bottom) {
        vertexBuffer.put(0, left);
        vertexBuffer.put(1, top);

        vertexBuffer.put(2, left);
        vertexBuffer.put(3, bottom);

        vertexBuffer.put(4, right);
        vertexBuffer.put(5, bottom);

        vertexBuffer.put(6, right);
        vertexBuffer.put(7, top);

        outline.getVertexBuffer().updatePositions(context, new VertexBuffer.PositionBuffer(vertexBuffer, 2, 8));

        drawer.draw(context);
    }

    private void drawGrid(GraphicContext context, List<MapTileId> displayTileList, MapTileId centerTileId, int textureSize) {

        for (MapTileId tileId : displayTileList) {
            // Offsets count tile sizes from the center tile: with size 256, x 5 against a center x
            // of 3 gives 512, so the square spans 512 to 768.
            int offsetX = (tileId.getX() - centerTileId.getX()) * textureSize;
            int offsetY = (tileId.getY() - centerTileId.getY()) * textureSize;

            drawRect(context, offsetX, offsetY, offsetX + textureSize, offsetY + textureSize);
        }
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
        MapCamera mapCamera = mapView.getCamera();
        List<MapTileId> tileIdList = mapView.getDisplayTileList();

        int textureSize = mapCamera.getTileSize();

        mapCamera.setProjectionPerspective();

        NTGeoLocation location = mapCamera.getLocation();
        // Under the TOKYO datum the camera position is converted to WGS84 before the center tile
        // id is computed; other datums use the position as it is.
        NTGeoLocation zeroPointLocation = (frame.getDatum() == NTDatum.TOKYO)
                ? NTNvDatumUtil.toWgs84(location) : location;
        MapTileId centerTileId = new MapTileId(zeroPointLocation, (int) mapCamera.getTileZoomLevel());

        PointF origin = mapCamera.worldToGround(NTNvTile.getLocation(centerTileId, 0.0f, 0.0f, frame.getDatum()));

        // The integer part picks the tile level and the fraction enlarges the grid, so zoom 14.3
        // uses level-14 tiles scaled by 1.3.
        float scaleFraction = mapCamera.getTileZoomLevel() % 1f;
        float mapScale = 1f + scaleFraction;

        Matrix4 modelMatrix = context.getModelMatrix();
        modelMatrix.setIdentity();
        modelMatrix.translate(origin.x, origin.y, 0f);
        modelMatrix.rotate(mapCamera.getDirection(), 0f, 0f, -1f);
        modelMatrix.scale(mapScale, mapScale, 1f);

        // Initialize graphics prototypes
        initResources(context);

        drawer.setMatrices(context, modelMatrix
                , mapCamera.getModelViewMatrix(), mapCamera.getProjectionMatrix());

        drawer.setBounds(new RgbaColor(0f, 0f, 1f, 1f));
        drawer.setEnabled(true);
        drawer.setMesh(outline);

        context.setLineWidth(3f);
        drawGrid(context, tileIdList, centerTileId, textureSize);
    }

    @Override
    public void onUnload() {
        drawer = null;
        outline = null;
    }

    @Override
    public void onDestroy() {
    }
}
