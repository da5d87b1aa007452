/*
 * Builds the route features drawn on the map and the layered stroke painters that style them. Each
 * painter factory multiplies fixed base widths by the display density and wraps solid painters in
 * anonymous selector or creator subclasses, listed widest layer first. Selectors pick colors per
 * road category through MainColorType, while creators use one color for the whole line. The route
 * factories attach these lists to NTRs6Route, LocationsRoute or RouteResultRouteFeature and set a
 * priority. No state is kept between calls: every call builds new lists and painters from the
 * static constants.
 */
package com.sysazo.map.feature;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector.NTRs6RouteCategory;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.widget.RouteResultRouteFeature;
import com.sysazo.map.route.search.AbstractRouteInfo;

import app.routeguide.RouteGuideArrow;

import java.util.ArrayList;
import java.util.List;

/**
 * 地図描画に使われるフィーチャーの生成ユーティリティクラス
 */
public class FeatureUtils {

    // 本線depthの定義
    public static final float MAIN_OUTLINE_WIDTH = 14f;
    /**
     * Main-route layer widths before density scaling: outline 14, outer 12, inner 6, center 3, so
     * each layer is narrower than the one listed before it and they nest inside each other.
     */
    public static final float MAIN_OUT_WIDTH = 12f;
    public static final float MAIN_IN_WIDTH = 6f;
    public static final float MAIN_CENTER_WIDTH = 3f;

    // route_widthの基準値
    private static final float BASE_OUT_WIDTH = 12f;
    private static final float BASE_IN_WIDTH = 10f;
    private static final float BASE_CENTER_WIDTH = 4f;

    // route_dashの基準値
    private static final float DASH_HEIGHT = 10f;
    private static final float DASH_WIDTH = 12f;
    private static final float DASH_TOLERANCE = 4f;

    /**
     * Priorities handed to setPriority: route-result routes 0, realtime new route 7, main route
     * 10.
     */
    private static final int ROUTE_RESULT_ROUTE_PRIORITY = 0;
    private static final int MAIN_ROUTE_PRIORITY = 10;
    private static final int REALTIME_NEW_ROUTE_PRIORITY = 7;

    /**
     * Set one above MAIN_ROUTE_PRIORITY, which is 10.
     */
    public static final int TURN_RESTRICTION_PRIORITY = 11;

    /**
     * 新本線
     */
    private static final float NEW_ROUTE_OUT_WIDTH = BASE_OUT_WIDTH;
    /**
     * The new route's outer width equals BASE_OUT_WIDTH (12), while its inner and center widths
     * equal MAIN_IN_WIDTH and MAIN_CENTER_WIDTH. It has no outline layer.
     */
    private static final float NEW_ROUTE_IN_WIDTH = 6f;
    private static final float NEW_ROUTE_CENTER_WIDTH = 3f;
    private static final int NEW_ROUTE_OUT_COLOR = 0xFF505050;
    private static final int NEW_ROUTE_IN_COLOR = 0xFFB2B2B2;
    private static final int NEW_ROUTE_CENTER_COLOR = 0xFFCFCFCF;

    /**
     * 宛先補完線
     */
    private static final int DASH_COLOR = 0xCC404040;

    /**
     * Draws the route behind routeInfo's result pointer with category-dependent colors from
     * createMainRoutePaintSelector, at priority 10.
     */
    public static NTAbstractRoute createMainRouteFeature(final Context context, final AbstractRouteInfo routeInfo) {
        @NonNull final NTAbstractRoute route;
        route = new NTRs6Route(
                context, routeInfo.getRouteResultPointer(), createMainRoutePaintSelector(context)
        );
        route.setPriority(MAIN_ROUTE_PRIORITY);
        return route;
    }

    /**
     * Builds a guide arrow from the same result pointer that the main route feature uses.
     */
    public static RouteGuideArrow createGuideArrowFeature(final Context context, final AbstractRouteInfo routeInfo) {
        return new RouteGuideArrow(context, routeInfo.getRouteResultPointer());
    }

    @NonNull
    public static NTAbstractRoute createRouteFeature(final Context context, final ArrayList<NTGeoLocation> locations, final boolean isExpressWay) {
        // Draws a plain list of locations. The creators take no road category, so the whole line
        // gets EXPRESS or ORDINARY colors depending only on isExpressWay.
        return new LocationsRoute(context, locations, createMainRoutePaintCreator(context, isExpressWay));
    }

    public static List<NTNvRs6RoutePaintSelector> createRouteResultPaintSelector(final Context context) {
        // Density turns the base widths into pixels. For example, at density 2.0 the layers are
        // 24, 20 and 8 px.
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = BASE_OUT_WIDTH * density;
        final float inWidth = BASE_IN_WIDTH * density;
        final float centerWidth = BASE_CENTER_WIDTH * density;
        final List<NTNvRs6RoutePaintSelector> painterList = new ArrayList<>(3);
        // All three selectors ignore the category, so every road type draws in the gray BASE
        // colors.
        painterList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(MainColorType.BASE.outColor, outWidth);
            }
        });
        painterList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(MainColorType.BASE.inColor, inWidth);
            }
        });
        painterList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(MainColorType.BASE.centerColor, centerWidth);
            }
        });
        return painterList;
    }

    /**
     * Uses the BASE colors and BASE widths except on UNWARRANTED segments. Those take their three
     * colors from color resources, and their inner and center widths are narrower.
     */
    public static List<NTNvRs6RoutePaintSelector> createRouteCheckerRoutePaintSelector(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final List<NTNvRs6RoutePaintSelector> painterList = new ArrayList<>(3);
        painterList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                // The resource color is looked up again on every onCreatePainter call, using the
                // Context captured here.
                if (category == NTRs6RouteCategory.UNWARRANTED) {
                    @ColorInt int color = ContextCompat.getColor(context, R.color.route_checker_line_color_narrow_road_outer);
                    return new NTNvGLStrokeSolidPainter(
                            color,
                            BASE_OUT_WIDTH * density
                    );
                }
                return new NTNvGLStrokeSolidPainter(
                        MainColorType.BASE.outColor,
                        BASE_OUT_WIDTH * density
                );
            }
        });
        painterList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                if (category == NTRs6RouteCategory.UNWARRANTED) {
                    @ColorInt int color = ContextCompat.getColor(context, R.color.route_checker_line_color_narrow_road_inner);
                    // The inner width for narrow roads uses MAIN_IN_WIDTH (6) instead of
                    // BASE_IN_WIDTH (10). At density 3 that gives 18 px instead of 30 px.
                    return new NTNvGLStrokeSolidPainter(
                            color,
                            MAIN_IN_WIDTH * density
                    );
                }
                return new NTNvGLStrokeSolidPainter(
                        MainColorType.BASE.inColor,
                        BASE_IN_WIDTH * density
                );
            }
        });
        painterList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                if (category == NTRs6RouteCategory.UNWARRANTED) {
                    @ColorInt int color = ContextCompat.getColor(context, R.color.route_checker_line_color_narrow_road_center);
                    // The center width is MAIN_CENTER_WIDTH (3) instead of BASE_CENTER_WIDTH (4),
                    // so the narrow-road line is thinner inside the same 12-unit outer edge.
                    return new NTNvGLStrokeSolidPainter(
                            color,
                            MAIN_CENTER_WIDTH * density
                    );
                }
                return new NTNvGLStrokeSolidPainter(
                        MainColorType.BASE.centerColor,
                        BASE_CENTER_WIDTH * density
                );
            }
        });
        return painterList;
    }

    /**
     * 道路種別から本線の色定義を取得します。
     *
     * @param category SDKの定義するcatId
     * @return 描画線(外枠・中身・中心)の色定義を返します
     */
    private static MainColorType getMainColorType(final NTRs6RouteCategory category) {
        // Any category not named in the switch falls back to ORDINARY. Because this is a switch on
        // an enum, a null category throws NullPointerException.
        MainColorType mainColorType = MainColorType.ORDINARY;
        switch (category) {
            case TOLL:
                mainColorType = MainColorType.EXPRESS;
                break;
            case UNWARRANTED:
                mainColorType = MainColorType.MINOR_STREET;
                break;
            case RESTRICTED:
                mainColorType = MainColorType.RESTRICTED;
                break;
        }
        return mainColorType;
    }

    private static List<NTNvRoutePaintCreator> createMainRoutePaintCreator(final Context context, final boolean isExpressWay) {
        final float density = context.getResources().getDisplayMetrics().density;
        final float outlineWidth = MAIN_OUTLINE_WIDTH * density;
        final float outWidth = MAIN_OUT_WIDTH * density;
        final float inWidth = MAIN_IN_WIDTH * density;
        final float centerWidth = MAIN_CENTER_WIDTH * density;
        // Fixed once per list, so the creators below never change color along the line.
        final MainColorType colorType = isExpressWay ? MainColorType.EXPRESS : MainColorType.ORDINARY;
        // There are four layers in order: outline, outer, inner, center. An outline color with
        // alpha 0 makes the first layer invisible.
        final List<NTNvRoutePaintCreator> painterList = new ArrayList<>();
        painterList.add(new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(colorType.outlineColor, outlineWidth);
            }
        });
        painterList.add(new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(colorType.outColor, outWidth);
            }
        });
        painterList.add(new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(colorType.inColor, inWidth);
            }
        });
        painterList.add(new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(colorType.centerColor, centerWidth);
            }
        });
        return painterList;
    }

    /**
     * Each layer asks mainColorTypeOf for every segment's category. For example, a TOLL segment
     * gets EXPRESS colors in all four layers, while an UNWARRANTED one gets MINOR_STREET colors.
     */
    public static List<NTNvRs6RoutePaintSelector> createMainRoutePaintSelector(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final float outlineWidth = MAIN_OUTLINE_WIDTH * density;
        final float outWidth = MAIN_OUT_WIDTH * density;
        final float inWidth = MAIN_IN_WIDTH * density;
        final float centerWidth = MAIN_CENTER_WIDTH * density;
        // The returned list is a mutable ArrayList. IntersectionFeatureUtils appends a fifth dash
        // layer to it, so callers can extend it but should not assume it has exactly four entries.
        List<NTNvRs6RoutePaintSelector> painters = new ArrayList<>(4);
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(mainColorTypeOf(category).outlineColor, outlineWidth);
            }
        });
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(mainColorTypeOf(category).outColor, outWidth);
            }
        });
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(mainColorTypeOf(category).inColor, inWidth);
            }
        });
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(mainColorTypeOf(category).centerColor, centerWidth);
            }
        });
        return painters;
    }

    /**
     * Package-visible route to getMainColorType, with the same mapping and the same null behavior.
     */
    static MainColorType mainColorTypeOf(final NTRs6RouteCategory category) {
        return getMainColorType(category);
    }

    public static NTAbstractRoute createNewRouteFeature(final Context context, final AbstractRouteInfo routeInfo) {
        @NonNull final NTAbstractRoute route;
        // Despite its name, createNewRoutePaintCreator returns category-ignoring selectors in
        // fixed grays, which is what NTRs6Route takes.
        route = new NTRs6Route(context, routeInfo.getRouteResultPointer(), createNewRoutePaintCreator(context));
        route.setPriority(REALTIME_NEW_ROUTE_PRIORITY);
        // Marked as not clickable, so this overlay is not treated as a tap target.
        route.setClickable(false);
        return route;
    }

    private static List<NTNvRs6RoutePaintSelector> createNewRoutePaintCreator(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = NEW_ROUTE_OUT_WIDTH * density;
        final float inWidth = NEW_ROUTE_IN_WIDTH * density;
        final float centerWidth = NEW_ROUTE_CENTER_WIDTH * density;
        List<NTNvRs6RoutePaintSelector> painters = new ArrayList<>(3);
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(NEW_ROUTE_OUT_COLOR, outWidth);
            }
        });
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(NEW_ROUTE_IN_COLOR, inWidth);
            }
        });
        painters.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(final NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(NEW_ROUTE_CENTER_COLOR, centerWidth);
            }
        });
        return painters;
    }

    public static RouteResultRouteFeature createRouteResultRouteFeature(final MapContext context, final AbstractRouteInfo routeInfo, final NTRouteSummary.RouteSearchIdentifier routeIdentifier) {
        // The lookup uses the identifier, so only a route stored in routeInfo's guidance route can
        // be drawn.
        final RouteResult route = routeInfo.getLibraGuidanceRoute().findRouteForIdentifier(routeIdentifier);
        final RouteResultRouteFeature routeResultRouteFeature;
        if (route != null) {
            routeResultRouteFeature = new RouteResultRouteFeature(context, route.getNvRouteResult().getRouteResultPointer(), FeatureUtils.createRouteResultPaintSelector(context));
            routeResultRouteFeature.setRouteIdentifier(routeIdentifier);
            routeResultRouteFeature.setPriority(ROUTE_RESULT_ROUTE_PRIORITY);
        } else {
            routeResultRouteFeature = null;
        }
        return routeResultRouteFeature;
    }

    /**
     * 本線stroke色定数定義
     * 外枠・中身・中心の色を定義します
     */
    public enum MainColorType {
        /**
         * Constructor arguments are in the order outline, outer, inner, center. This differs from
         * the field declaration order below.
         */
        BASE(0x00000000, 0xFFDBDBDB, 0xFF808080, 0xFFB0B0B0),
        ORDINARY(0x00000000, 0xFF0A6400, 0xFF0AFA46, 0xFFB9FAA5),
        EXPRESS(0x00000000, 0xFF005587, 0xFF00FFFA, 0xFFB4FFF0),
        MINOR_STREET(0x00000000, 0xFF732819, 0xFFFF9B9B, 0xFFFFBEB4),
        /**
         * RESTRICTED is the only constant with a non-zero-alpha outline. The others pass
         * 0x00000000, so their outline layer is fully transparent.
         */
        RESTRICTED(0xFFCACACA, 0xFF000000, 0xFF6B6B6B, 0xFFEAEAEA);

        public final int outColor;
        public final int inColor;
        public final int centerColor;
        public final int outlineColor;

        /**
         * Each argument is assigned by name to its field, so the constants above must keep the
         * outline-first argument order.
         */
        MainColorType(final @ColorInt int outlineColor, final @ColorInt int outColor, final @ColorInt int inColor, final @ColorInt int centerColor) {
            this.outColor = outColor;
            this.inColor = inColor;
            this.centerColor = centerColor;
            this.outlineColor = outlineColor;
        }
    }
}
