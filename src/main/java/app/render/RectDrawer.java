/*
 * Draws one quad through the context's shared render state, taking its color from the r, g, b, a
 * arguments. The drawer reuses a single four-corner buffer and rewrites it on each call.
 */
package app.render;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.RgbaColor;

import java.nio.FloatBuffer;

import app.math.Matrix4;

public class RectDrawer {

    private static final float[] ones = new float[]{1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};

    private final FloatBuffer vertexBuffer = BufferUtil.toFloatBuffer(ones);

    public void draw(GraphicContext context, NTNvProjectionCamera camera, Matrix4 mvpMatrix
            , float left, float top, float right, float bottom
            , float r, float g, float b, float a) {

        // Corners are written as top-left, bottom-left, bottom-right, top-right, two floats each,
        // and they replace the placeholder ones.
        vertexBuffer.put(0, left);
        vertexBuffer.put(1, top);

        vertexBuffer.put(2, left);
        vertexBuffer.put(3, bottom);

        vertexBuffer.put(4, right);
        vertexBuffer.put(5, bottom);

        vertexBuffer.put(6, right);
        vertexBuffer.put(7, top);

        RenderStateSetter state = context.getRenderState();

        Mesh fillFrameBuffer = context.getScreenFramebuffer();
        // The screen framebuffer mesh gets this call's positions before the state points at it, so
        // the draw below uses this rectangle.
        fillFrameBuffer.getVertexBuffer().updatePositions(context, new VertexBuffer.PositionBuffer(vertexBuffer, 2, 8));

        state.setMesh(fillFrameBuffer);
        state.setBounds(new RgbaColor(r, g, b, a));
        state.setEnabled(true);
        state.setMatrices(context, mvpMatrix, camera.getModelViewMatrix(), camera.getProjectionMatrix());

        state.draw(context);

        context.setState(state);
    }

}
