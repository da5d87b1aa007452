/*
 * Draws a filled disc with an optional outline at a geographic location, sized in meters. A single
 * unit circle, made of a center point and a ring of points, is built once and shared by every
 * instance; each instance keeps its own per-vertex RGBA color buffer. The constructor and setters
 * change the color buffer, the bounding rectangle or the line settings, and then notify the layer
 * through update(). On the render thread, onRender creates the graphics objects on first use,
 * uploads colors only after a color change, then scales and translates the unit circle to the
 * projected location before drawing the fill and, if needed, the outline.
 */
package com.sysazo.components.map3.render.layer.figure;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.RenderStateSetter;
import app.render.VertexBuffer;
import app.math.Matrix4;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.gl.NTPrimitiveType;
import com.sysazo.components.map3.type.RgbaColor;
import com.sysazo.components.map3.util.GeoRegionUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import map.view.MapCamera;
import map.view.MapFrame;

public class CircleFigure extends NTAbstractFigure {
    // Constants
    private static final int vertexCount = 128;
    /**
     * Bytes per vertex in colorBuffer, one each for red, green, blue and alpha.
     */
    private static final int indexStride = 4;
    private static final int defaultCenterColor = Color.argb(64, 255, 0, 64);
    private static final int defaultOutsideColor = Color.argb(255, 255, 0, 64);
    /**
     * Holds 260 floats, which is 130 (x, y) pairs: the center followed by 129 rim points.
     */
    private static final FloatBuffer circleVertices = BufferUtil.toFloatBuffer(
            computeCircleVertices(new float[(vertexCount + 2) * 2]));
    /**
     * A width of 0 or less skips the outline in onRender.
     */
    private float lineWidth = 0f;
    private float scale = 1.0f;
    private NTGeoRect boundingRect;
    /**
     * Starts true, so the first render uploads the constructor's colors once.
     */
    private boolean dirty = true;
    private final float[] lineColor = {1f, 0f, 0f, 1f};
    /* Properties */
    private NTGeoLocation location = new NTGeoLocation();
    private float radius = 0f;
    /* Graphics objects */
    private Mesh fillDrawable;
    private Mesh outlineDrawable;
    private RenderStateSetter shape;
    private VertexBuffer mesh;
    /**
     * 130 vertices of 4 bytes each gives 520 bytes: the center at offsets 0–3 and rim vertex i at
     * offset 4 + 4i, so the last rim vertex ends at byte 519.
     */
    private final ByteBuffer colorBuffer = ByteBuffer.allocateDirect((vertexCount + 2) * indexStride);

    public CircleFigure(final Context context) {
        this(context, true);
    }

    public CircleFigure(final Context context, final boolean overlay) {
        super(context, overlay);
        setCenterColor(defaultCenterColor);
        setVertexColors(defaultOutsideColor);
        // Radius is still 0 here, so the rectangle only covers the default location until
        // setRadius is called.
        updateBoundingRect();
    }

    @Override
    void destroy()
    {
        // do nothing.
    }

    /**
     * Each object is created only while its field is null, so this is cheap on later frames and
     * rebuilds everything after onUnload has cleared the fields.
     */
    private void initGlObjects(final GraphicContext gl) {
        if (shape == null) {
            shape = gl.getRenderState();
        }

        if (mesh == null) {
            final VertexBuffer.PositionBuffer pb = new VertexBuffer.PositionBuffer(circleVertices,
                    2, 2*Float.SIZE/8);
            final VertexBuffer.VertexData vd = new VertexBuffer.VertexData(colorBuffer,
                    indexStride, indexStride);
            mesh = gl.createVertexBufferWithColors(vertexCount + 2, pb, vd);
        }

        // The fill and outline are created together and are built from the same vertex buffer.
        // TRIANGLE_FAN pivots on vertex 0, which is the center.
        if (fillDrawable == null && outlineDrawable == null) {
            fillDrawable = gl.createPrimitives(NTPrimitiveType.TRIANGLE_FAN, mesh);
            outlineDrawable = gl.drawPrimitives(2, vertexCount, NTPrimitiveType.LINE_LOOP, mesh);
        }
    }

    /**
     * Builds a unit circle, with the center at index 0 and rim points taken every 2π/128. i = 0
     * gives (sin 0, cos 0) = (0, 1), and i = 32 gives (1, 0). The loop includes i = 128, which
     * repeats the first rim point so the fan closes.
     */
    private static float[] computeCircleVertices(final float[] vertices) {
        vertices[0] = 0f;
        vertices[1] = 0f;

        for (int i = 0; i <= vertexCount; ++i) {
            final double angle = ((Math.PI * 2) * i) / vertexCount;
            vertices[(i*2)+2] = (float)Math.sin(angle);
            vertices[(i*2)+3] = (float)Math.cos(angle);
        }

        return vertices;
    }

    /**
     * Absolute puts leave the buffer position unchanged. The byte cast keeps the 0–255 bit
     * pattern, so 255 is stored as 0xFF.
     */
    private synchronized void setCenterColor(final int color) {
        colorBuffer.put(0, (byte)Color.red(color));
        colorBuffer.put(1, (byte)Color.green(color));
        colorBuffer.put(2, (byte)Color.blue(color));
        colorBuffer.put(3, (byte)Color.alpha(color));
    }

    private synchronized void setVertexColors(final int color) {
        // Fills rim slots 0 to 128, which are byte offsets 4 to 519. The center slot at offset 0
        // is left alone.
        for (int i = 0; i <= vertexCount; ++i) {
            colorBuffer.put((i*indexStride)+indexStride, (byte)Color.red(color));
            colorBuffer.put((i*indexStride)+indexStride + 1, (byte)Color.green(color));
            colorBuffer.put((i*indexStride)+indexStride + 2, (byte)Color.blue(color));
            colorBuffer.put((i*indexStride)+indexStride + 3, (byte)Color.alpha(color));
        }
    }

    private void uploadColors(final GraphicContext gl) {
        // Skipping the upload when nothing has changed avoids sending the buffer to the GPU on
        // every frame.
        if (dirty) {
            mesh.updateColors(gl, new VertexBuffer.VertexData(colorBuffer,
                    indexStride, indexStride));
            dirty = false;
        }
    }

    private void updateBoundingRect()
    {
        boundingRect = GeoRegionUtil.createBoundingRect(location, radius);
    }

    public synchronized void setColor(final int color) {
        setCenterColor(color);
        setVertexColors(color);
        update();
        // dirty is set here, and the new colors are uploaded on the next onRender.
        dirty = true;
    }

    public synchronized void setColors(final int innerColor, final int outerColor) {
        setCenterColor(innerColor);
        setVertexColors(outerColor);
        update();
        dirty = true;
    }

    @Override
    void dispose(GraphicContext gl)
    {
        gl.setState(shape);
        shape = null;
        gl.drawVertexBuffer(mesh);
        mesh = null;
        gl.releaseFramebuffer(outlineDrawable);
        outlineDrawable = null;
        gl.releaseFramebuffer(fillDrawable);
        fillDrawable = null;
    }

    public synchronized void setLocation(final NTGeoLocation location)
    {
        if (location == null) {
            return;
        }
        // Updates the held location object through set instead of keeping a reference to the
        // caller's object. A null argument is ignored.
        this.location.set(location);
        updateBoundingRect();
        update();
    }

    public synchronized void setLineColor(final int color) {
        lineColor[0] = Color.red(color) / 255.0f;
        lineColor[1] = Color.green(color) / 255.0f;
        lineColor[2] = Color.blue(color) / 255.0f;
        lineColor[3] = Color.alpha(color) / 255.0f;
        update();
    }

    public synchronized void setLineWidth(final float lineWidth) {
        this.lineWidth = lineWidth;
        update();
    }

    public synchronized void setRadius(final float radius) {
        this.radius = radius;
        updateBoundingRect();
        update();
    }
    
    @Override
    boolean isInGeoRect(NTGeoRect rect)
    {
        // setLocation and setRadius keep boundingRect up to date, so culling follows the latest
        // center and radius.
        return boundingRect.intersects(rect);
    }

    @Override
    protected synchronized void onRender(final GraphicContext gl, final MapFrame mapFrame) {
        final MapCamera camera = mapFrame.getCamera();
        camera.setProjectionPerspective();

        initGlObjects(gl);
        uploadColors(gl);

        final PointF nlp = camera.worldToGround(location);
        final float camScale = GeoRegionUtil.getMetersPerUnit(location,
                camera.getTileZoomLevel(), camera.getTileSize());
        // Converts meters to map units. For example, a 100 m radius at 2 m per unit with scale 1
        // gives 50 units.
        final float scaledRadius = radius / camScale * scale;

        final Matrix4 modelMatrix = gl.getModelMatrix();

        // Rebuild the model matrix.
        modelMatrix.setIdentity();
        modelMatrix.translate(nlp.x, nlp.y, 0.0f);
        // The scale is applied to vertices before the translation, so the unit circle grows to
        // scaledRadius around the origin and is then moved to nlp.
        modelMatrix.scale(scaledRadius, scaledRadius, 1.0f);

        // Upload model matrix onto shader state.
        shape.setMatrices(gl, modelMatrix, camera.getModelViewMatrix(), camera.getProjectionMatrix());

        // Always blend colors.
        gl.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);

        // Render fill.
        shape.setBounds(new RgbaColor(-0x1));
        shape.setEnabled(false);
        shape.setMesh(fillDrawable);
        shape.draw(gl);

        // Render outline.
        if (lineWidth > 0f) {
            gl.setLineWidth(lineWidth);
            shape.setBounds(new RgbaColor(
                    lineColor[0], lineColor[1], lineColor[2], lineColor[3]
            ));
            shape.setEnabled(true);
            shape.setMesh(outlineDrawable);
            shape.draw(gl);
        }

        // Leaves blending set to ONE / ONE_MINUS_SRC_ALPHA for whatever is drawn next.
        gl.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onUnload()
    {
        // Drops the GL object references without releasing them.
        shape = null;
        mesh = null;
        outlineDrawable = null;
        fillDrawable = null;
    }
}
