/*
 * Draws a filled circle on the map whose color blends from a center color to a rim color, plus an
 * optional outline. A fixed unit-circle vertex table is shared by all instances. Each instance
 * lazily creates its vertex buffer and two primitives from the GraphicContext on first draw, and
 * reuploads per-vertex colors only after applyStyle. It scales the unit circle to the set radius
 * around the set location, and reset drops the graphics objects so the next draw recreates them.
 */
package app.map.accuracy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import map.view.MapCamera;

import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.RenderStateSetter;
import app.render.VertexBuffer;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.gl.NTPrimitiveType;
import com.sysazo.components.map3.type.MarkerStyle;
import com.sysazo.components.map3.type.RgbaColor;
import com.sysazo.components.map3.util.GeoRegionUtil;

import app.math.Matrix4;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class AccuracyCircle {

  private static final double TWO_PI = 6.283185307179586;

  private static final int VERTEX_COUNT = 128;

  // 중심점 1개와 원주 정점 129개
  private static final int VERTEX_TOTAL = VERTEX_COUNT + 2;

  private static final int COLOR_COUNT = 4;

  private static final FloatBuffer VERTICES;

  /**
   * Sentinel location; draw skips rendering until setLocation replaces it in center.
   */
  private static final NTGeoLocation CALCULATING = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);

  static {
    // Vertex 0 is the origin. Rim vertex i+1 sits at (sin, cos) of 2πi/128 on the unit circle, so
    // i=0 gives (0, 1) and i=32 gives (1, 0). i=128 repeats i=0, so the fan closes without a gap.
    final float vertices[] = new float[VERTEX_TOTAL * 2];

    // 벡터 설정
    vertices[0] = 0.0f;
    vertices[1] = 0.f;
    for (int i = 0; i <= VERTEX_COUNT; ++i) {
      final int vi = (i + 1) * 2;
      vertices[vi + 0] = (float) Math.sin((TWO_PI * i) / VERTEX_COUNT);
      vertices[vi + 1] = (float) Math.cos((TWO_PI * i) / VERTEX_COUNT);
    }

    VERTICES = BufferUtil.toFloatBuffer(vertices);
  }

  private VertexBuffer mesh;
  private float[] color = new float[] { 1, 0, 0, 1 };
  private RenderStateSetter fillLayer;
  private Mesh fillPrimitive;
  private Mesh strokePrimitive;
  private final NTGeoLocation center = new NTGeoLocation(CALCULATING);
  private float radius = 0;
  private float density;
  private boolean dirty = true;
  /**
   * One RGBA byte quadruple per vertex, 130 × 4 = 520 bytes. Slot 0 holds the center color and
   * slots 1 to 129 the rim color.
   */
  private final ByteBuffer colorBuffer = ByteBuffer.allocateDirect(VERTEX_TOTAL * COLOR_COUNT);

  public AccuracyCircle(Context context) {
    density = 1.0f * context.getResources().getDisplayMetrics().density;
  }

  /**
   * Creates the render state, vertex buffer and primitives only when missing, so they persist
   * across frames until reset. Position stride 8 is two 4-byte floats; color stride 4 is one byte
   * per channel.
   */
  private void ensureBuffers(GraphicContext context) {
    if (fillLayer == null) {
        fillLayer = context.getRenderState();
    }

    if (mesh == null) {
      mesh = context.createVertexBufferWithColors(
              VERTEX_TOTAL,
              new VertexBuffer.PositionBuffer(VERTICES, 2, 8),
              new VertexBuffer.VertexData(colorBuffer, COLOR_COUNT, 4));
    }

    if (fillPrimitive == null && strokePrimitive == null) {
      fillPrimitive = context.createPrimitives(NTPrimitiveType.TRIANGLE_FAN, mesh);
      strokePrimitive = context.drawPrimitives(2, VERTEX_COUNT,
              NTPrimitiveType.LINE_LOOP, mesh);
    }
  }

  /**
   * Writes the rim color to byte indexes 4 to 519, leaving the center slot untouched.
   */
  private void fillColorBuffer(int ring) {
    for (int i = 0; i <= VERTEX_COUNT; ++i) {
      colorBuffer.put((i + 1) * COLOR_COUNT + 0, (byte) Color.red(ring));
      colorBuffer.put((i + 1) * COLOR_COUNT + 1, (byte) Color.green(ring));
      colorBuffer.put((i + 1) * COLOR_COUNT + 2, (byte) Color.blue(ring));
      colorBuffer.put((i + 1) * COLOR_COUNT + 3, (byte) Color.alpha(ring));
    }
  }

  private void writeSingleColor(int fill) {
    colorBuffer.put(0, (byte) Color.red(fill));
    colorBuffer.put(1, (byte) Color.green(fill));
    colorBuffer.put(2, (byte) Color.blue(fill));
    colorBuffer.put(3, (byte) Color.alpha(fill));
  }

  /**
   * Converts each 0–255 channel to 0–1 for the outline; for example, 128 becomes about 0.502.
   */
  private void setColor(int stroke) {
    color[0] = Color.red(stroke) / 255.0f;
    color[1] = Color.green(stroke) / 255.0f;
    color[2] = Color.blue(stroke) / 255.0f;
    color[3] = Color.alpha(stroke) / 255.0f;
  }

  /**
   * Must run after ensureBuffers, since it uses mesh. The flag keeps unchanged colors from being
   * uploaded again.
   */
  private void uploadColorsIfDirty(GraphicContext context) {
    if (dirty) {
      mesh.updateColors(context, new VertexBuffer.VertexData(colorBuffer, COLOR_COUNT, 4));
      dirty = false;
    }
  }

  /**
   * Does not clear dirty or colorBuffer, so a recreated mesh starts from the last colors written.
   */
  public void reset() {
      fillLayer = null;
    mesh = null;
    strokePrimitive = null;
    fillPrimitive = null;
  }

  /**
   * Draws the fill, then the outline. size converts radius into map units: with radius 50 and 0.5
   * meters per unit, size is 100, so the rim vertex at (1, 0) lands 100 units right of the ground
   * point.
   */
  protected void draw(GraphicContext gc, MapCamera camera) {
    if (center.equals(CALCULATING)) {
      return;
    }

    camera.setProjectionPerspective();
    ensureBuffers(gc);
    uploadColorsIfDirty(gc);
    final PointF ground = camera.worldToGround(center);
    final float size = radius / GeoRegionUtil.getMetersPerUnit(center, camera.getTileZoomLevel(), camera.getTileSize());
    final Matrix4 mvMatrix = gc.getModelMatrix();

    mvMatrix.setIdentity();
    mvMatrix.translate(ground.x, ground.y, 0.0f);
    mvMatrix.scale(size, size, 1.0f);

    fillLayer.setMatrices(gc, mvMatrix, camera.getModelViewMatrix(), camera.getProjectionMatrix());
    gc.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    fillLayer.setBounds(new RgbaColor(-1));
    fillLayer.setEnabled(false);
    fillLayer.setMesh(fillPrimitive);
    fillLayer.draw(gc);

    // The outline uses the display density as its line width, so a zero density skips the outline.
    if (0.0f != density) {
      gc.setLineWidth(density);
      fillLayer.setBounds(new RgbaColor(color[0], color[1], color[2], color[3]));
      fillLayer.setEnabled(true);
      fillLayer.setMesh(strokePrimitive);
      fillLayer.draw(gc);
    }
    gc.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
  }

  /**
   * Negative radii clamp to 0, which scales the circle to a point.
   */
  public void setRadius(float r) {
    if (r < 0) {
      radius = 0;
    } else {
      radius = r;
    }
  }

  /**
   * Marks colors dirty so the next draw reuploads the center and rim bytes.
   */
  public void applyStyle(MarkerStyle style) {
    writeSingleColor(style.getCenterColor());
    fillColorBuffer(style.getAroundColor());
    setColor(style.getEdgeColor());
    dirty = true;
  }

  public void setLocation(NTGeoLocation location) {
    center.set(location);
  }

}
