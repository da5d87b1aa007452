/*
 * Draws one textured quad the size of the loaded image, using the texture loading of
 * TextureHandler. Each sprite has its own corner-position and texture-coordinate buffers, which
 * updateBuffers fills from the image size and scale. Every draw method first builds a transform in
 * gl's model matrix. drawWithMatrix then copies the corners into the shared offscreen mesh and
 * calls drawTexture. That mesh is shared, so its vertex data is this sprite's only until another
 * draw replaces it. updateBuffers has to run again after the image size changes, as SpritePool
 * does after updateBitmap.
 */
package app.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import app.math.Matrix4;
import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.Texture2D;
import app.render.VertexBuffer;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import java.nio.FloatBuffer;

/**
 * スプライトを扱うクラス
 */
public class SpriteHandler extends TextureHandler {
	/**
	 * Four corners of x, y, z (12 floats) and four u, v pairs (8 floats); updateBuffers writes
	 * them with absolute puts, so the buffer position never moves.
	 */
	private FloatBuffer cornerPositionBuffer;
	private FloatBuffer cornerTexCoordBuffer;
	private static final float[] cornerPositions = new float[12];
	private static final float[] cornerTexCoords = new float[8];

    // anchor: 1-3 上段, 4-6 中段, 7-9 下段 / 各段で左・中央・右
    private static void applyAnchor(Matrix4 matrix, float width, float height, int anchor) {
        float x, y;
        switch (anchor) {
            case 3:
            case 6:
            case 9:
                x = -width;
                break;
            case 2:
            case 5:
            case 8:
                x = -width / 2f;
                break;
            default:
                x = 0f;
                break;
        }
        switch (anchor) {
            case 4:
            case 5:
            case 6:
                y = -height / 2;
                break;
            case 7:
            case 8:
            case 9:
                y = -height;
                break;
            default:
                y = 0;
                break;
        }
        matrix.translate(x, y, 0);
    }

    /**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param gl GraphicContext
	 * @param id リソースID
	 * @param cache テクスチャキャッシュ
	 */
	public SpriteHandler(Context context, GraphicContext gl, int id, TextureCache cache ) {
		super(context, gl, id, cache);
        // Runs after super so that getWidth and getHeight already hold the loaded size; if the
        // resource was not found, they are 0 and the quad collapses to a point.
        initBuffers(gl);
    }

    /**
     * コンストラクタ
     * @param gl GraphicContext
     * @param bitmap Bitmap
     */
	public SpriteHandler(GraphicContext gl, Bitmap bitmap) {
        super(gl, bitmap);
        initBuffers(gl);
    }

	/**
	 * コンストラクタ
	 * @param gl GraphicContext
	 * @param bitmap Bitmap
	 */
	public SpriteHandler(GraphicContext gl, Bitmap bitmap, Texture2D.TextureOptions texOption ) {
		super(gl, bitmap, texOption);
        initBuffers(gl);
	}

	private void initBuffers(GraphicContext gl) {
		cornerPositionBuffer = BufferUtil.toFloatBuffer(cornerPositions);
		cornerTexCoordBuffer = BufferUtil.toFloatBuffer(cornerTexCoords);
        updateBuffers();
	}

	/**
	 * Corners run (0,0), (0,h), (w,h), (w,0), in the same order as TextureHandler.fillQuad. UVs
	 * stop at the scale so that only the image part of a larger texture is sampled, e.g. 100x50 in
	 * 128x64 gives about 0.78 on both axes.
	 */
	public void updateBuffers() {
        float width = (float)getWidth();
        float height = (float)getHeight();

        cornerPositionBuffer.put(0, 0).put(1, 0).put(2, 0);
        cornerPositionBuffer.put(3, 0).put(4, height).put(5, 0);
        cornerPositionBuffer.put(6, width).put(7, height).put(8, 0);
        cornerPositionBuffer.put(9, width).put(10, 0).put(11, 0f);

        float scaleX = getScaleX(),  scaleY = getScaleY();
        cornerTexCoordBuffer.put(0, 0).put(1, 0);
        cornerTexCoordBuffer.put(2, 0).put(3, scaleY);
        cornerTexCoordBuffer.put(4, scaleX).put(5, scaleY);
        cornerTexCoordBuffer.put(6, scaleX).put(7, 0);
    }

	/**
	 * テクスチャの描画
	 */
	public void drawPerspective(GraphicContext gl, NTNvProjectionCamera projectionCamera, float x, float y, float angle) {

        final NTNvProjectionCamera camera = projectionCamera;
        // The screen point is mapped to the ground before the projection switches to perspective,
        // so the conversion uses the projection that was active on entry.
        PointF groundPoint = camera.clientToGround(new PointF(x, y));
        camera.setProjectionPerspective();

        // The matrix from getModelMatrix is reset on each call, so no earlier transform carries over.
        Matrix4 matrix = gl.getModelMatrix();
        matrix.setIdentity();
        // Vertices pass through these steps from last to first: shifted by half the size so the
        // quad is centred, then rotated about the z axis, then moved to the ground point.
        matrix.translate(groundPoint.x, groundPoint.y, 0f);
        matrix.rotate(angle, 0f, 0f, -1);
        matrix.translate(-super.getWidth() / 2f, -super.getHeight() / 2f, 0f);

        drawWithMatrix(gl, camera, matrix);
    }

	/**
	 * The corner data must be uploaded before each draw, because another sprite may have left its
	 * own corners in the shared mesh.
	 */
	public void drawWithMatrix(GraphicContext gl, final NTNvProjectionCamera projectionCamera, Matrix4 matrix) {
        Mesh offscreenFramebuffer = gl.getOffscreenFramebuffer();
        offscreenFramebuffer.getVertexBuffer().updatePositions(gl, new VertexBuffer.PositionBuffer(cornerPositionBuffer));
        offscreenFramebuffer.getVertexBuffer().updateUvs(gl, new VertexBuffer.UvBuffer(cornerTexCoordBuffer));
        drawTexture( gl, projectionCamera, matrix, offscreenFramebuffer);
    }

    /**
     * Draws with the caller's mesh and leaves the sprite's own corner buffers unused, so the mesh
     * supplies all the geometry.
     */
    public void drawWithProgram( GraphicContext gl, final NTNvProjectionCamera projectionCamera, Matrix4 matrix, Mesh mesh ) {
        drawTexture( gl, projectionCamera, matrix, mesh);
    }

    /**
     * テクスチャの描画
     */
    public void drawOrtho( GraphicContext gl, final NTNvProjectionCamera projectionCamera, float x, float y, float angle) {
        final NTNvProjectionCamera camera = projectionCamera;
        camera.setProjectionOrtho2D();

        Matrix4 matrix = gl.getModelMatrix();
        matrix.setIdentity();
        // Same steps as drawPerspective, but x, y are used directly in the orthographic 2D space
        // with no ground conversion.
        matrix.translate(x, y, 0f);
        matrix.rotate(angle, 0f, 0f, -1);
        matrix.translate(-super.getWidth() / 2f, -super.getHeight() / 2f, 0f);
        drawWithMatrix(gl, camera, matrix);
    }

    public void drawAnchored( GraphicContext gl, final NTNvProjectionCamera projectionCamera, float x, float y, float angle, int anchor) {
        final NTNvProjectionCamera camera = projectionCamera;
        camera.setProjectionOrtho2D();
        Matrix4 matrix = gl.getModelMatrix();
        matrix.setIdentity();
        matrix.translate(x, y, 0f);
        matrix.rotate(angle, 0f, 0f, -1);
        // The anchor offset comes after the rotation, so the sprite turns about its anchor point
        // at (x, y) and not about its centre.
        applyAnchor(matrix, super.getWidth(), super.getHeight(), anchor);
        drawWithMatrix(gl, camera, matrix);
    }
}
