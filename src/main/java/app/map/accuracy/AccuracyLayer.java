/*
 * Map layer that, on each draw, forwards its stored location and radius plus the marker provider's
 * style to an AccuracyCircle, then draws it with the frame's camera. The frame is skipped while
 * the provider is disabled, has no style, or either stored value is still at its unset sentinel.
 */
package app.map.accuracy;

import android.content.Context;

import map.view.MapCamera;
import map.view.MapFrame;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.type.MarkerStyle;
import com.sysazo.components.map3.type.MapDefaults;

import mapstate.MarkerProvider;

public class AccuracyLayer extends BaseLayer {
  private AccuracyCircle circle;
  private final MarkerProvider dataSource;
  private NTGeoLocation location = new NTGeoLocation(MapDefaults.NO_LOCATION);
  /**
   * Float.MIN_VALUE marks a radius that setRadius has not yet replaced; onDraw checks for it.
   */
  private float radius = Float.MIN_VALUE;

  public AccuracyLayer(Context context, MapFrame frame) {
    super(frame);
    dataSource = frame.getMarkerProvider();
    circle = new AccuracyCircle(context);
  }

  @Override
  public void prepareDraw(GraphicContext context) {
  }

  @Override
  protected void onDraw(GraphicContext context, MapFrame frame) {
    // 비활성화된 경우 그리지 않음
    if (!dataSource.isEnabled()) {
      return;
    }
      final MarkerStyle style = dataSource.getStyle();
      if (style == null) {
      return;
    }
    // 위치나 반경이 아직 설정되지 않은 경우 그리지 않음
    if (location.equals(MapDefaults.NO_LOCATION) || radius == Float.MIN_VALUE) {
      return;
    }

    circle.setLocation(location);
    circle.setRadius(radius);
    // Applied on every drawn frame, so the circle reuploads its colors each time.
    circle.applyStyle(style);

    final MapCamera camera = frame.getCamera();
    camera.setProjectionPerspective();

    circle.draw(context, camera);

    camera.setProjectionPerspective();
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }

  public void setLocation(NTGeoLocation location) {
    this.location.set(location);
  }

  @Override
  public void onUnload() {
    // Drops the circle's graphics objects; the next draw recreates them.
    circle.reset();
  }

  @Override
  protected boolean onTouch(NTTouchEvent event) {
    // This layer never consumes touch events.
    return false;
  }

  @Override
  public void onDestroy() {

  }
}
