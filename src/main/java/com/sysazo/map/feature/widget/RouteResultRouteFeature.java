/*
 * A route layer for route search results that passes taps and long presses on the drawn route to
 * the contents manager, together with the route's search identifier. The constructor registers the
 * click listener and limits road alerts to restricted, width and height types. It installs the
 * alert painters from createRoadAlertPainter but leaves alerts switched off. The listener reads
 * mIdentifier when the event fires, not when it is registered, so a click before
 * setRouteIdentifier reports null.
 */
package com.sysazo.map.feature.widget;

import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoadAlertPaintSelector;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.FeatureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 経路検索結果の経路表示のクラス
 *
 */
public class RouteResultRouteFeature extends NTRs6Route {

    /**
     * Search identifier sent with every click notification; it stays null until setRouteIdentifier
     * is called.
     */
    private NTRouteSummary.RouteSearchIdentifier mIdentifier;

    public RouteResultRouteFeature(MapContext mapContext, long linkId, List<NTNvRs6RoutePaintSelector> painterList) {
        super(mapContext, linkId, painterList);
        // Tap and long press run the same notification, so a long press on the route behaves
        // exactly like a click.
        setOnRouteClickListener(new NTAbstractRoute.RouteClickListener() {

            @Override
            public void onRouteClick(NTAbstractRoute route, float touchX, float touchY) {
                mapContext.getContentsManager().notifyRouteClicked(mIdentifier);
            }

            @Override
            public void onRouteLongPress(NTAbstractRoute route, float touchX, float touchY) {
                mapContext.getContentsManager().notifyRouteClicked(mIdentifier);
            }
        });

        // Only these three alert types are shown. Painters are installed next, but alerts stay
        // hidden until setRoadAlertEnabled(true) is called.
        List<NTRs6RoadAlertType> showRoadAlertTypeList = new ArrayList<>();
        showRoadAlertTypeList.add(NTRs6RoadAlertType.RESTRICTED);
        showRoadAlertTypeList.add(NTRs6RoadAlertType.WIDTH);
        showRoadAlertTypeList.add(NTRs6RoadAlertType.HEIGHT);
        setShowRoadAlertTypeList(showRoadAlertTypeList);
        setRoadAlertPaintSelectorList(createRoadAlertPainter(mapContext));
        setRoadAlertEnabled(false);
    }

    /**
     * Widths are density-independent values scaled by metrics.density, so at density 3.0 they
     * become 42, 36, 18 and 9 pixels. The four selectors are listed widest first, and each maps an
     * alert level to one solid stroke or to null.
     */
    private List<NTNvRs6RoadAlertPaintSelector> createRoadAlertPainter(final MapContext mapContext) {
        final DisplayMetrics metrics = mapContext.getResources().getDisplayMetrics();
        final float innerWidth = 14.0f * metrics.density;
        final float outWidth = 12.0f * metrics.density;
        final float inWidth = 6.0f * metrics.density;
        final float centerWidth = 3.0f * metrics.density;

        final List<NTNvRs6RoadAlertPaintSelector> paintList = new ArrayList<>();
        // Widest stroke (14dp) in the restricted outline color, used only for DANGER. NONE,
        // CAUTION and WARNING return null, so only danger alerts get this extra outer band.
        paintList.add(new NTNvRs6RoadAlertPaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RoadAlertLevel level) {
                int innerColor = 0;
                // The switch on the enum throws NullPointerException for a null level, so the 0
                // initial color is never returned for null.
                switch (level) {
                    case NONE:
                    case CAUTION:
                    case WARNING:
                        return null;
                    case DANGER:
                        innerColor = FeatureUtils.MainColorType.RESTRICTED.outlineColor;
                        break;
                }
                return new NTNvGLStrokeSolidPainter(innerColor, innerWidth);
            }
        });

        // Outer stroke (12dp). CAUTION and WARNING take their colors from resources, DANGER uses
        // the restricted outColor, and NONE returns null.
        paintList.add(new NTNvRs6RoadAlertPaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RoadAlertLevel level) {
                int outerColor = 0;
                switch (level) {
                    case NONE:
                        return null;
                    case CAUTION:
                        outerColor = ContextCompat.getColor(mapContext, R.color.route_checker_line_color_caution_outer);
                        break;
                    case WARNING:
                        outerColor = ContextCompat.getColor(mapContext, R.color.route_checker_line_color_warning_outer);
                        break;
                    case DANGER:
                        outerColor = FeatureUtils.MainColorType.RESTRICTED.outColor;
                        break;
                }
                return new NTNvGLStrokeSolidPainter(outerColor, outWidth);
            }
        });

        // Third stroke, 6dp wide (inWidth), using the caution or warning inner resource colors or
        // the restricted inColor for DANGER.
        paintList.add(new NTNvRs6RoadAlertPaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RoadAlertLevel level) {
                int centerColor = 0;
                switch (level) {
                    case NONE:
                        return null;
                    case CAUTION:
                        centerColor = ContextCompat.getColor(mapContext, R.color.route_checker_line_color_caution_inner);
                        break;
                    case WARNING:
                        centerColor = ContextCompat.getColor(mapContext, R.color.route_checker_line_color_warning_inner);
                        break;
                    case DANGER:
                        centerColor = FeatureUtils.MainColorType.RESTRICTED.inColor;
                        break;
                }
                return new NTNvGLStrokeSolidPainter(centerColor, inWidth);
            }
        });

        // Narrowest stroke (3dp, centerWidth), drawn for every level except NONE.
        paintList.add(new NTNvRs6RoadAlertPaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RoadAlertLevel level) {
                int color = 0;
                switch (level) {
                    case NONE:
                        return null;
                    case CAUTION:
                        color = ContextCompat.getColor(mapContext, R.color.route_checker_line_color_caution_center);
                        break;
                    case WARNING:
                        color = ContextCompat.getColor(mapContext, R.color.route_checker_line_color_warning_center);
                        break;
                    case DANGER:
                        color = FeatureUtils.MainColorType.RESTRICTED.centerColor;
                        break;
                }
                return new NTNvGLStrokeSolidPainter(color, centerWidth);
            }
        });
        return paintList;
    }

    /**
     * Returns the identifier that the click listener sends, or null if none was set.
     */
    public NTRouteSummary.RouteSearchIdentifier getRouteIdentifier() {
        return mIdentifier;
    }

    public void setRouteIdentifier(NTRouteSummary.RouteSearchIdentifier identifier) {
        mIdentifier = identifier;
    }

}
