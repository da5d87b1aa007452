/*
 * Holds a synchronized list of typhoons and draws those whose forecast type equals the selected
 * one, THREE_DAYS by default. Drawing takes two passes: first the lines of every matching typhoon,
 * then the icons and labels of every matching typhoon. As a result, no label is covered by another
 * typhoon's lines.
 */
package navi.overlay;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import map.view.MapCamera;
import map.view.MapFrame;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TyphoonLayer extends BaseLayer {
    private Context context;
    private final List<Typhoon> typhoons;
    private NTMapDataType.NTTyphoonForecastType forecastType;

    public TyphoonLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;
        // A synchronized list still needs its lock held during iteration, so onDraw, addTyphoon
        // and clearTyphoons all lock on the list itself.
        this.typhoons = Collections.synchronizedList(new LinkedList<Typhoon>());
        this.forecastType = NTMapDataType.NTTyphoonForecastType.THREE_DAYS;
    }

    @Override
    public void prepareDraw(GraphicContext graphicContext) { }

    public void addTyphoon(Typhoon typhoon) {
        // Null typhoons are ignored.
        if (typhoon == null) {
            return;
        }

        synchronized (this.typhoons) {
            this.typhoons.add(typhoon);
        }
    }

    public void addTyphoons(List<Typhoon> typhoons) {
        if (typhoons == null) {
            return;
        }
        // Each typhoon is added under its own lock, so another thread can act on the list between
        // additions.
        for (Typhoon typhoon : typhoons) {
            addTyphoon(typhoon);
        }
    }

    public void clearTyphoons() {
        synchronized (this.typhoons) {
            this.typhoons.clear();
        }
    }

    public void setForecastType(NTMapDataType.NTTyphoonForecastType forecastType) {
        this.forecastType = forecastType;
    }

    @Override
    protected void onDraw(GraphicContext context, MapFrame mapFrame) {
        MapCamera camera = mapView.getCamera();

        synchronized (this.typhoons) {
            for (Typhoon typhoon : this.typhoons) {
                // Typhoons of another forecast type stay in the list but are not drawn until that
                // type is selected.
                if (!typhoon.getForecastType().equals(this.forecastType)) {
                    continue;
                }

                typhoon.renderLine(context, camera);
            }

            for (Typhoon typhoon : this.typhoons) {
                if (!typhoon.getForecastType().equals(this.forecastType)) {
                    continue;
                }

                typhoon.renderOverlays(context, camera);
            }
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onUnload() {

    }
}
