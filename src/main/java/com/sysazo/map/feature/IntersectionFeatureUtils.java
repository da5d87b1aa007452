/*
 * Builds the route feature for the line that completes the way to the destination. It reuses the
 * main-route painter list from FeatureUtils and adds one more dash-pattern layer on top of its
 * stroke layers. Everything is created fresh on each call.
 */
package com.sysazo.map.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeDashPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.route.search.AbstractRouteInfo;

import java.util.List;

public class IntersectionFeatureUtils {

    /**
     * 宛先補完線をNTRs6Routeとして作成
     */
    public static NTRs6Route createGoalInterpolationRouteFeature(final Context context, final AbstractRouteInfo routeInfo) {
        return new NTRs6Route(context, routeInfo.getRouteResultPointer(), createIntersectionRoutePaintSelector(context));
    }

    private static List<NTNvRs6RoutePaintSelector> createIntersectionRoutePaintSelector(final Context context) {
        // This is a new mutable list with the four main-route layers, so appending here does not
        // affect other callers.
        final List<NTNvRs6RoutePaintSelector> painters = FeatureUtils.createMainRoutePaintSelector(context);
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                // A new bitmap is decoded on every onCreatePainter call and recycled once the dash
                // painter is built, so the selector keeps no bitmap between calls.
                final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_route_dash_arrow);
                final NTNvGLStrokeDashPainter painter = new NTNvGLStrokeDashPainter(bitmap, bitmap.getWidth());
                bitmap.recycle();
                return painter;
            }
        });
        return painters;
    }

}
