/*
 * Draws one triangular arrow on the map ground plane at a geographic location, turned by a fixed
 * bearing relative to the camera heading. render projects the location to ground coordinates and
 * derives a size from the ground resolution, the label size and an optional modifier. It then
 * passes these to drawArrow, which builds the render state and mesh on first use through
 * createResources. drawLabel hands those resources back to the graphics context and clears the
 * fields, so a later render builds new ones.
 */
package map.lettering;

import com.sysazo.components.map3.util.GeoRegionUtil;
import android.graphics.PointF;

import app.math.Matrix4;
import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.RenderStateSetter;
import app.render.VertexBuffer;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.gl.NTPrimitiveType;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import map.view.MapCamera;
import map.view.MapFrame;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class BearingArrow extends BaseLabel {

    /**
     * Unit triangle with its tip at the origin and a base one unit wide, one unit below. Scaling
     * and rotating about the origin keep the tip in place, so after the translate in drawArrow the
     * tip sits on the projected location.
     */
    private static final FloatBuffer triangleVertices = BufferUtil.toFloatBuffer(new float[]{
            0, 0,
            -0.5f, -1,
            0.5f, -1
    });
    /**
     * Twelve bytes, four per vertex, matching the three vertices and the four-component byte
     * attribute built in createResources.
     */
    private static final ByteBuffer triangleTexCoords = BufferUtil.toByteBuffer(new byte[]{
            (byte) 0xFF, (byte) 0x42,
            (byte) 0x00, (byte) 0xE6,
            (byte) 0xFF, (byte) 0x52,
            (byte) 0x00, (byte) 0x00,
            (byte) 0xFF, (byte) 0x52,
            (byte) 0x00, (byte) 0x00
    });

    private static final com.sysazo.components.map3.type.RgbaColor whiteColor =
            new com.sysazo.components.map3.type.RgbaColor(1.0f, 1.0f, 1.0f, 1.0f);

    private Mesh mesh;
    private RenderStateSetter geometry;
    private final NTGeoLocation location;
    private final int bearing;

    public BearingArrow(NTGeoLocation location, int bearing) {
        this.location = location;
        this.bearing = bearing;
    }

    /**
     * Each resource is created only while its field is null, so repeated draws reuse them; the
     * mesh is attached to the render state only when it is newly built.
     */
    private void createResources(GraphicContext gfx) {
        if (this.geometry == null) {
            this.geometry = gfx.getRenderState();
        }

        if (this.mesh == null) {
            // The position stride for two floats is (32 × 2) >> 3 = 8 bytes; the byte attribute
            // below uses (8 × 4) >> 3 = 4 bytes with four components per vertex.
            VertexBuffer.PositionBuffer position = new VertexBuffer.PositionBuffer(triangleVertices, 2, (Float.SIZE * 2) >> 3);
            VertexBuffer.VertexData texCoords = new VertexBuffer.VertexData(triangleTexCoords, (Byte.SIZE * 4) >> 3, 4);
            VertexBuffer vbo = gfx.createVertexBufferWithColors(3, position, texCoords);
            this.mesh = gfx.createPrimitives(NTPrimitiveType.TRIANGLES, vbo);
            this.geometry.setMesh(this.mesh);
            this.geometry.setBounds(whiteColor);
        }
    }

    /**
     * The model matrix is reset to identity on every call, so no transform carries over between
     * arrows. The blend function is switched to SRC_ALPHA for this draw and set to ONE,
     * ONE_MINUS_SRC_ALPHA afterwards.
     */
    private void drawArrow(GraphicContext gfx, NTNvProjectionCamera camera, PointF pos, float size, float dir) {
        createResources(gfx);
        final Matrix4 world = gfx.getModelMatrix();
        world.setIdentity();
        world.translate(pos.x, pos.y, 0.0f);
        world.scale(size, size, 1.0f);
        world.rotate(dir, 0.0f, 0.0f, 1.0f);
        gfx.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        {
            this.geometry.setMatrices(gfx, world, camera.getModelViewMatrix(), camera.getProjectionMatrix());
            this.geometry.draw(gfx);
        }
        gfx.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Passes the render state and mesh back to the graphics context and nulls both fields, so
     * createResources builds new ones on the next drawArrow.
     */
    @Override
    protected void drawLabel(GraphicContext gfx) {
        gfx.setState(this.geometry);
        this.geometry = null;
        gfx.bindFramebuffer(this.mesh);
        this.mesh = null;
    }

    @Override
    protected void render(GraphicContext gfx, MapFrame owner, NTMapSpotLetteringStyleInfoModifier modifier) {
        final MapCamera camera = owner.getCamera();
        // Perspective is switched on so the ground position and the arrow are in map space; the
        // last step of this method switches back to the 2D orthographic projection that the spot
        // layer sets for label drawing.
        camera.setProjectionPerspective();
        final PointF pos = camera.worldToGround(this.location);

        //NOTE: スケール
        final float height = GeoRegionUtil.getMetersPerUnit(this.location, camera.getTileZoomLevel(), camera.getTileSize());
        // Scale is 200 divided by the value from getMetersPerUnit, capped at 200: a value of 4
        // gives 50, while 0.5 gives 400 and is clamped to 200. The result is then multiplied by
        // the label size and by any modifier scale.
        final float maxScale = 200.0f;
        float scale = maxScale / height;
        if (scale > maxScale) {
            scale = maxScale;
        }
        scale *= getSize();
        if (modifier != null) {
            scale *= modifier.getScale();
        }

        // Arrow angle is the fixed bearing minus the camera direction; for example, a bearing of
        // 90 with the camera at 30 gives 60.
        final float dir = this.bearing - camera.getDirection();
        drawArrow(gfx, camera, pos, scale, dir);
        camera.setProjectionOrtho2D();
    }
}
