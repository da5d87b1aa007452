/*
 * Drives a tiled bitmap map drawn into a host View: it holds the current center, scale and zoom,
 * turns touch input into panning, flinging, pinch zoom and double-tap zoom, and paints the tiles
 * that cover the screen. Touch events enter through onTouchEvent, which offers each event to
 * MultiTouchEventHandler first and to GestureDetector otherwise; the gesture callbacks move
 * mMapInfo through setMapCenterPoint or zoomAction and then call invalidate. The host's drawing
 * path calls draw, which snapshots mMapInfo, compares it with mSaveMapInfo and runs drawTileBitmap
 * to paint cached tiles, fill gaps from neighbouring scales and pass missing tiles to
 * TileImageReader in batches. Several coordinate spaces meet here: display pixels, map pixels at a
 * given scale and zoom, map pixels at the parameter's standard scale and zoom, and density-divided
 * "real" (developerMapPoint) coordinates. setParameter has to run first, because the conversions,
 * tile counts and the destroyed check all read mParameter.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter;
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter;
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.util.ScrollManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * マップの機能.
 */
public class TileImageMapFunction implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScrollManager.OnScrollListener {

    /**
     * ズームアクション
     */
    public enum ZoomAction {
        /** ズームイン */
        ZOOM_IN,
        /** ズームアウト */
        ZOOM_OUT
    }

    /**
     * タイルの描画時に利用するアニメーションモード
     */
    public enum FadeAnimationMode {
        /** アニメーション無し */
        NONE(-1),
        /** 低 */
        LOW(51),
        /** 高 */
        HIGH(26);

        /**
         * Alpha added on each draw of a fading tile: with LOW a tile is drawn at 51, 102, 153 and
         * 204 and reaches full 255 on its fifth draw; with HIGH it takes ten draws (26 up to 234,
         * then 260 clamps to 255). NONE carries -1, and the fade checks test the mode before they
         * read this value.
         */
        final int mAlphaInc;

        FadeAnimationMode(final int alphaInc) {
            mAlphaInc = alphaInc;
        }
    }

    /**
     * 利用可能なズーム状態
     */
    public enum ZoomStatus {
        /** 最大値を超えた */
        MAX_OVER,
        /** 最小値を超えた */
        MIN_OVER,
        /** 制限なし */
        NONE
    }

    /**
     * 描画先のView(SurfaceView)への通知
     */
    interface OnWrapperSurfaceViewListener extends OnWrapperViewListener {
        /**
         * Called by invalidate in place of View.invalidate when the base view is a SurfaceView, so
         * a SurfaceView host must pass a listener that implements this interface.
         */
        void onInvalidate();
    }

    /**
     * 描画先のViewへの通知
     */
    interface OnWrapperViewListener {
        /**
         * Sent after every center change; isCorrected is true when setMapCenterPoint had to clamp
         * the requested point to keep the map filling the screen.
         */
        void onChangedMapCenterPoint(int centerX, int centerY, boolean isCorrected);

        /**
         * Sent at the end of a draw only after setDrawAfterDrawMap(true); the center and corner
         * values are real coordinates, derived from the scale and zoom actually used for that
         * frame.
         */
        void onDrawAfterDrawMap(Canvas canvas, boolean isDrawComplete, TileImageMapParameter parameter, int scale,
                int zoom, int centerX, int centerY, int leftTopX, int leftTopY, int rightBottomX, int rightBottomY);

        /**
         * Sent at the end of every draw, whether or not the after-draw notification is enabled.
         */
        void onDrewMap(boolean isDrawComplete);
    }

    /** スケールとズームの拡大率 */
    public static final int SCALE_RATIO = 2;
    /** 標準のズームレベル */
    public static final int ZOOM_NORMAL = 100;
    /** ズームレベルの上限 */
    public static final int ZOOM_CHANGE_MAX = ZOOM_NORMAL * 3 / 2;
    /** ズームレベルの下限 */
    public static final int ZOOM_CHANGE_MIN = ZOOM_NORMAL * 3 / 4;

    // イナーシャルスクロールタイム
    private static final int AFTER_MOVE_TIME = 750;
    /**
     * A fling velocity is divided by this to get the inertia distance in pixels: 1000 px/s gives a
     * 400 px glide.
     */
    private static final float AFTER_MOVE_VELOCITY_DIVISION = 2.5f;

    // 外部からの移動時間指定
    private static int MOVING_TIME = 1000;
    /**
     * One extra millisecond of animated move time is added for every five pixels of distance (see
     * movingPoint).
     */
    private static final int MOVING_TIME_MARGIN_DIVISION = 5;// 移動時間調整用のマージン

    /**
     * Largest number of tiles grouped into one TileImageReader.request call; drawTileBitmap starts
     * a new batch once a batch holds four.
     */
    private static final int REQUEST_LIMIT = 4;

    /** マップ上のステータス */
    private final MapInfo mMapInfo = new MapInfo();
    /** 地図の状態を保存 */
    private final SaveMapInfo mSaveMapInfo = new SaveMapInfo();
    /** 描画に利用するステータス（外部から変更されてもいいようにする） */
    private final MapInfo mDrawMapInfo = new MapInfo();

    /**
     * Fed from onTouchEvent only when no multi-touch gesture is starting or ending; it calls back
     * into the OnGestureListener and OnDoubleTapListener methods below.
     */
    private final GestureDetector mGestureDetector;
    /** 初回描画 */
    private boolean mIsfirstDraw = false;
    /** 設定中フラグ */
    private boolean mIsSettingParameter = false;
    /** パラメータ */
    private TileImageMapParameter mParameter = null;
    /**
     * The list is synchronized per call only, so loops that index into it go through
     * findTileCashe(int), which returns null instead of throwing when the size changes under them.
     */
    private final List<TileImageInfo> mTileCacheList = Collections.synchronizedList(new ArrayList<TileImageInfo>());
    /** タイル以外の背景 */
    private final Paint mEmptyPaint = new Paint();
    // マップを描画する機能
    /** 通常用 */
    private final Paint mPaint = new Paint();
    /** スクロール用 */
    private final Paint mSimplePaint = new Paint();
    /** スクロール中かの判定 */
    boolean mIsScroll = false;
    /**
     * Last MotionEvent action seen by onTouchEvent; -1 before any touch and again after pause, so
     * isTouchScroll then reports false.
     */
    private int mTouchEventAction = -1;
    private final MultiTouchEventHandler mMultiTouchEventHandler;
    // スケーリング表示機能
    private final ZoomDrawManager mZoomManager;
    // タイルイメージ読み込み処理
    private final TileImageReader mImageReader;

    /**
     * Both scroll managers report to this object, and onScrollStart and onScrollStop tell them
     * apart by identity with mInertiaScroll and mMovingScroll.
     */
    private final ScrollManager mInertiaScroll = new ScrollManager(this);
    // 外部からの移動時間指定
    private int mMovingTime = MOVING_TIME;
    // 移動スクロール
    private final ScrollManager mMovingScroll = new ScrollManager(this);

    private TileImageMapListener mListener = null;
    /**
     * Extra pixels added on each side of the screen when picking which tiles to draw and request,
     * so tiles just off screen are prepared before a pan reveals them.
     */
    private int mDisplayoutMargin = 0;
    private boolean mEnableDoubleTapZoom = false;
    /**
     * Lower bound for the zoom allowed at the minimum scale; -1 means the bound computed from the
     * screen size is used unchanged.
     */
    private int mMinScaleZoom = -1;
    private boolean mEnableBitmapFilterOnScroll = true;
    private FadeAnimationMode mFadeAnimationMode = FadeAnimationMode.LOW;
    /** 描画完了後にリスナへ通知するか */
    boolean mIsDrawAfterDrawMap = false;

    /** マップの基本View */
    final View mBaseView;
    /** Listener */
    final OnWrapperViewListener mWrapperViewListener;

    /**
     * タイルイメージキャッシュ構造体
     * TileImageInfo
     * 　 タイルイメージ1枚の細かい情報.
     */
    class TileImageInfo {
        /** イメージ */
        Bitmap mBitmap = null;
        /** スケール */
        int mScale = -1;
        /** Y */
        int mCol = -1;
        /** X */
        int mRow = -1;
        /** 読み込み済みか */
        boolean mIsLoaded = false;
        /** 描画対象か */
        boolean mIsDisplay = false;
        /** アルファ比率 */
        int mAlphaRate = 0;
    }

    /**
     * スケールとズームの対
     */
    class ScaleZoom {
        /**
         * Scale and zoom together set the on-screen tile size; a zoom of ZOOM_NORMAL draws tiles
         * at the parameter's matched tile size.
         */
        int mScale = -1;
        int mZoom = -1;

        /**
         * コピー
         *
         * @param sz ScaleZoom
         */
        void copy(final ScaleZoom sz) {
            mScale = sz.mScale;
            mZoom = sz.mZoom;
        }

        /**
         * 一致判定
         *
         * @param mapScZm 判定対象
         * @return 対象と一致していたらtrue
         */
        boolean equal(final ScaleZoom mapScZm) {
            // Null-safe: a null argument compares as not equal rather than throwing.
            return mapScZm != null && mapScZm.mScale == mScale && mapScZm.mZoom == mZoom;

        }

        /**
         * パラメータ設定
         *
         * @param mScale スケール
         * @param mZoom ズーム
         */
        void set(final int mScale, final int mZoom) {
            this.mScale = mScale;
            this.mZoom = mZoom;
        }
    }

    /**
     * マップ情報
     */
    class MapInfo {
        /**
         * Center of the screen in map pixels at mScZm's scale and zoom.
         */
        final Point mCenter = new Point();
        final ScaleZoom mScZm = new ScaleZoom();
        /**
         * Stays -1 until onSizeChanged records the view size; draw does nothing while either
         * dimension is -1.
         */
        int mScreenW = -1;
        int mScreenH = -1;

        void copy(final MapInfo mapInfo) {
            // Copies the values into this object's own Point so later edits of the source do not
            // change the copy.
            mCenter.set(mapInfo.mCenter.x, mapInfo.mCenter.y);
            mScZm.copy(mapInfo.mScZm);
            mScreenW = mapInfo.mScreenW;
            mScreenH = mapInfo.mScreenH;
        }

        /**
         * マップ情報が一致しているか
         *
         * @param mapInfo 判定対象マップ情報
         * @return 対象と一致していたらtrue
         */
        boolean equal(final MapInfo mapInfo) {
            // Used by isMapUpdate and isDrawComplete to decide whether the last tile pass still
            // matches the current view.
            return mapInfo != null && mapInfo.mCenter.equals(mCenter) && mapInfo.mScZm.equal(mScZm) && mapInfo.mScreenW == mScreenW && mapInfo.mScreenH == mScreenH;
        }

        /**
         * 地図の中心座標のセット
         *
         * @param center 地図の中心座標
         */
        void setCenter(final Point center) {
            // Copies the coordinates; the passed Point is not kept.
            mCenter.set(center.x, center.y);
        }

    }

    /**
     * 独自の保存情報
     */
    class SaveMapInfo extends MapInfo {
        /** 描画完了状態 */
        boolean mIsDrawComplete = false;
    }

    /**
     * コンストラクタ
     * @param mBaseView view
     * @param wrapperViewListener wrapper
     */
    TileImageMapFunction(final View mBaseView, final OnWrapperViewListener wrapperViewListener) {
        // Everything below only builds helpers; no map state exists until setParameter supplies a
        // parameter.
        this.mBaseView = mBaseView;
        this.mWrapperViewListener = wrapperViewListener;
        // タッチ/ドラッグイベントを処理するためのリスナを設定する
        mGestureDetector = new GestureDetector(mBaseView.getContext(), this);

        // ZoomDrawManager and TileImageReader both receive this object, so they are created after
        // the fields they may read.
        mZoomManager = new ZoomDrawManager(this);

        mImageReader = new TileImageReader(this);

        // mPaint filters scaled bitmaps; mSimplePaint is left at its defaults and is used while
        // scrolling or animating (see getDrawBitmapPaint).
        mPaint.setFilterBitmap(true);

        mMultiTouchEventHandler = new MultiTouchEventHandler(
                new MultiTouchEventHandler.ZoomCalculateHandler() {
                    @Override
                    public int getScale() {
                        // The pinch handler reads the committed scale and zoom from mMapInfo, not
                        // the zoom currently shown during the gesture.
                        return mMapInfo.mScZm.mScale;
                    }

                    @Override
                    public int getZoom() {
                        return mMapInfo.mScZm.mZoom;
                    }

                    @Override
                    public int getZoomWithCheckLimit(final int scale, final int zoom) {
                        // Normalises the requested pair to the scale it would settle at, then caps
                        // it. For MAX_OVER the limit (max scale, ZOOM_NORMAL) is expressed in the
                        // caller's scale: with max scale 0 and scale -1, changeZoomNewScale(0,
                        // 100, -1) returns 200, so the pinch stops at zoom 200.
                        final int newScale = getSuitableScale(scale, zoom);
                        final int newZoom = getSuitableZoom(scale, zoom);
                        final ZoomStatus status = getZoomStatus(newScale, newZoom);
                        switch (status) {
                            case MAX_OVER:
                                return changeZoomNewScale(mParameter
                                        .getMaxScale(), ZOOM_NORMAL, scale);
                            case MIN_OVER:
                                // The lower limit is the smallest zoom that still fills the screen
                                // at the minimum scale, also converted into the caller's scale.
                                return changeZoomNewScale(mParameter
                                        .getMinScale(), getMinScaleZoomInDisplay(), scale);
                            default:
                        }
                        // Inside the limits the original zoom is returned unchanged, still in the
                        // caller's scale.
                        return zoom;
                    }
                });
        mMultiTouchEventHandler
                .setMultiTouchEventListener(

                        new MultiTouchEventHandler.MultiTouchEventListener() {

                            @Override
                            public void onMultiTouchChangeZoom(final Point centerPoint,
                                                               final int scale, final int zoom, final boolean isMoveMap) {
                                if (isMoveMap) {
                                    // The center is reset to the saved one first, so the
                                    // display-to-map conversion of the pinch center uses the state
                                    // the gesture started from.
                                    setMapCenterPoint(mSaveMapInfo.mCenter.x, mSaveMapInfo.mCenter.y);
                                    // 拡縮中の中心点
                                    final Point resultCenterPoint = getPointToMapFromDisplay(
                                            centerPoint.x, centerPoint.y);
                                    // The zoom difference chooses zoom in or out, and zoomAction
                                    // applies it at once because canScaleUp is false.
                                    final int diffZoom = zoom - mMapInfo.mScZm.mZoom;
                                    zoomAction(diffZoom,
                                            resultCenterPoint, false);
                                } else {
                                    // While the gesture is running only the zoom manager's preview
                                    // changes; mMapInfo keeps its scale and zoom.
                                    mZoomManager.setMultiTouchMode(centerPoint, scale, zoom);
                                    if (scale != zoom) {
                                        invalidate(true);
                                    }
                                }
                            }

                            @Override
                            public void onMultiTouchEnd() {
                                // Tiles for the current state are requested before multi-touch
                                // mode ends, then a redraw is scheduled.
                                readTileBitmap();
                                mZoomManager.endMultiTouchMode();
                                invalidate(true);
                            }

                            @Override
                            public void onMultiTouchStart() {
                                // Restores the saved center so the gesture starts from the state
                                // last drawn.
                                setMapCenterPoint(mSaveMapInfo.mCenter.x,
                                        mSaveMapInfo.mCenter.y);
                            }
                        });
    }

    /**
     * Appends a placeholder with mIsDisplay already true, so trimTileCasheList keeps it at the end
     * of the pass that created it, while mIsLoaded stays false until loading marks it.
     */
    private TileImageInfo addTileCashe(
            final int scale, final int y, final int x) {
        final TileImageInfo tileImg = new TileImageInfo();
        tileImg.mScale = scale;
        tileImg.mRow = y;
        tileImg.mCol = x;
        tileImg.mIsLoaded = false;
        tileImg.mIsDisplay = true;
        mTileCacheList.add(tileImg);
        return tileImg;
    }

    /**
     * 区間情報への外部表示拡大ズームサイズリサイズ
     * 　　前提、mParameterが存在している事
     *
     * @param size
     *     規準Scale,Zoomでのサイズ
     * @param srcScale
     *     規準Scale
     * @param srcZoom
     *     規準Zoom
     * @param displayScale
     *     表示Scale
     * @param displayZoom
     *     表示Zoom
     * @return 表示Scale,Zoomでのサイズ
     */
    private int changeSize(final int size, final int srcScale,
                           final int srcZoom, final int displayScale, final int displayZoom) {
        // Same scale and zoom means the size needs no conversion.
        if (srcScale == displayScale && srcZoom == displayZoom) {

            return size;
        }
        if (mParameter == null) {
            return size;
        }

        // Both pairs are converted into zooms at the max scale, and the size is scaled by their
        // ratio: a source zoom of 100 and a display zoom of 200 at the same scale double the size.
        final double sizeZoom = changeZoomNewScale(srcScale, srcZoom, mParameter.getMaxScale());
        final double newSizeZoom = changeZoomNewScale(displayScale, displayZoom,
                mParameter.getMaxScale());
        return (int) (size * newSizeZoom / sizeZoom);
    }

    /**
     * Converts a zoom at baseScale into the zoom that gives the same on-screen size at
     * targetScale. Going down one scale multiplies by 2 (scale 3, zoom 100 to scale 2 gives 200);
     * going up one divides by 2 (scale 2, zoom 100 to scale 3 gives 50). Integer division drops
     * any remainder.
     */
    static int changeZoomNewScale(final int baseScale, final int zoom, final int targetScale) {
        int newZoom = zoom;

        final int diff = targetScale - baseScale;

        if (diff < 0) {
            newZoom *= SCALE_RATIO * Math.abs(diff);
        } else if (diff > 0) {
            newZoom /= SCALE_RATIO * diff;
        }
        return newZoom;
    }

    /**
     * Clears the shared tile cache.
     */
    void deleteTileCache(final boolean isSystemGc) {
        deleteTileCache(mTileCacheList, isSystemGc);
    }

    void deleteTileCache(final List<TileImageInfo> tileCache, final boolean isSystemGc) {
        if (tileCache == null) {
            return;
        }
        // The size is read once; entries that vanish meanwhile raise an exception that is ignored,
        // and clear() still empties whatever is left.
        final int size = tileCache.size();
        for (int i = 0; i < size; i++) {
            try {
                final TileImageInfo tileInfo = tileCache.get(i);
                removeTileImage(tileInfo);
            } catch (final Exception e) {
                // 追加時にエラーが発生しているときindexOutのため無視
            }
        }
        tileCache.clear();
        // An explicit collection is asked for after the bitmaps have been recycled.
        if (isSystemGc) {
            // システムGC
            System.gc();
        }
    }

    /**
     * 破棄
     */
    public void destroy() {
        // pause() writes the current state into the old parameter before the reader and zoom
        // helpers are shut down and the cache emptied; mParameter itself is left set.
        pause();
        // 読み込みの終了
        mImageReader.destroy();
        // 拡縮用描画の終了
        mZoomManager.destroy();
        // タイルのキャッシュを削除
        deleteTileCache(true);
    }

    private void drawComplete(final Canvas canvas, final TileImageMapParameter parameter,
                              final int scale, final int zoom,
                              final int centerX, final int centerY, final boolean drawComplete) {
        // The listener hears that a frame was drawn even when the detailed notification is
        // disabled.
        mWrapperViewListener.onDrewMap(drawComplete);
        if (!mIsDrawAfterDrawMap) {
            return;
        }
        // The visible rectangle is rebuilt from the center that was drawn, which can differ from
        // mMapInfo during zoom or pinch animation.
        final int mapW = mMapInfo.mScreenW;
        final int mapH = mMapInfo.mScreenH;
        final int left = centerX - mapW / 2;
        final int top = centerY - mapH / 2;
        // 常に画面中央が実座標となる変換を行う
        final Point center = changeMapPointToRealFromSpecify(
                centerX, centerY, scale, zoom, parameter);
        final Point leftTop = changeMapPointToRealFromSpecify(
                left, top, scale, zoom, parameter);
        final Point rightDown = changeMapPointToRealFromSpecify(
                left + mapW, top + mapH, scale, zoom, parameter);
        mWrapperViewListener.onDrawAfterDrawMap(canvas,
                drawComplete,
                parameter,
                scale,
                zoom,
                center.x, center.y,
                leftTop.x, leftTop.y,
                rightDown.x, rightDown.y);
    }

    /**
     * タイルイメージをCanvasに描画する.
     *
     * @param canvas Canvas
     * @param paint 描画に使うPaint
     * @param ti TileImageInfo
     * @param p Point
     * @param size int
     */
    private void drawTile(final Canvas canvas,
                          final Paint paint, final TileImageInfo ti, final Point p,
                          final int size) {
        // A null canvas means a tile-request pass without painting, so drawing is skipped.
        if (canvas == null || p == null) {
            return;
        }
        // Tiles are square, so one size gives both right and bottom edges.
        drawTile(canvas, paint, ti, p.x, p.y, p.x + size, p.y + size);
    }

    /**
     * タイルイメージをCanvasに描画する.
     *
     * @param canvas Canvas
     * @param paint 描画に使うPaint
     * @param tI タイルイメージ
     * @param leftUx 左上X
     * @param leftUy 左上Y
     * @param rightDx 右下X
     * @param rightDy 右下Y
     */
    private void drawTile(final Canvas canvas,
                          final Paint paint, final TileImageInfo tI, final int leftUx,
                          final int leftUy, final int rightDx, final int rightDy) {
        // Returns without touching the tile when there is no canvas.
        if (canvas == null) {

            return;
        }
        if (tI.mBitmap != null) {
            // The whole bitmap is stretched into the destination rectangle, which lets one tile be
            // drawn at twice or half its size by the scale fallbacks.
            final Rect rectU = new Rect(0, 0, tI.mBitmap.getWidth(), tI.mBitmap.getHeight());
            final Rect rectD = new Rect(leftUx, leftUy, rightDx, rightDy);
            // Each call advances the tile's fade step, so the fade progresses once per draw of
            // that tile.
            setAlphaPaintForFadeAnipation(paint, tI);
            canvas.drawBitmap(tI.mBitmap, rectU, rectD, paint);
        } else {
            // タイル以外の背景
            setAlphaPaintForFadeAnipation(mEmptyPaint, tI);
            // A loaded entry without a bitmap is filled with the empty-tile colour, faded the same
            // way as a bitmap.
            canvas.drawRect(leftUx, leftUy, rightDx, rightDy, mEmptyPaint);
        }
    }

    /**
     * Paints, tracks and requests the tiles covering the screen for one center, scale and zoom;
     * the mParameter argument hides the field so the pass uses one parameter throughout. When
     * isNotMoveBase is true, tiles missing from the cache get placeholders and are requested; when
     * false nothing new is requested. Returns true only if every tile in range was loaded and
     * finished fading.
     */
    private boolean drawTileBitmap(final Canvas canvas,
                                   final TileImageMapParameter mParameter,
                                   final int scale, final int zoom,
                                   final int centerX, final int centerY,
                                   final boolean isNotMoveBase) {
        // An invalidating pass that may request tiles starts as incomplete.
        boolean isComplete = !isNotMoveBase;
        if (mParameter == null) {
            return false;
        }
        // 背景色で塗りつぶす
        if (canvas != null) {
            canvas.drawColor(mParameter.getBgColor());
        }
        // Screen top-left in map pixels, widened by the display-out margin on every side.
        final Point lefTop = getPointToMapFromDisplay(0, 0,
                centerX, centerY);
        final int targetDrawLefx = lefTop.x
                - mDisplayoutMargin;
        final int targetDrawTopY = lefTop.y
                - mDisplayoutMargin;
        final int targetDrawRigx = lefTop.x
                + mMapInfo.mScreenW
                + mDisplayoutMargin;
        final int targetDrawBotY = lefTop.y
                + mMapInfo.mScreenH
                + mDisplayoutMargin;

        // Row indexes run along the horizontal axis and column indexes along the vertical one;
        // TileImageInfo.mRow and mCol follow the same mapping. Negative edges give index 0.
        final int targetStartY = getTargetRow(targetDrawLefx, zoom);

        final int targetLastY = getTargetRow(targetDrawRigx,
                zoom);

        final int targetStartX = getTargetCol(targetDrawTopY,
                zoom);
        final int targetLastX = getTargetCol(targetDrawBotY,
                zoom);

        // タイルのサイズ（基準解像度のサイズ×ズーム）
        // 解像度によって拡大縮小されるものではないので注意。
        final int tileSize = getTileSize(zoom);

        // Tile counts along each axis at this scale; indexes outside them are skipped in the loop.
        final int maxRow = getRowNum(scale);

        final int maxCol = getColNum(scale);

        // Whether any tile of the coarser or finer scale is cached decides which fallback can fill
        // gaps while this scale loads.
        final boolean isScaleDown = hasScaleTileCashe(scale - 1);
        final boolean isScaleUp = hasScaleTileCashe(scale + 1);

        // Picked once so every tile in the pass uses the same paint.
        final Paint bitmapPaint = getDrawBitmapPaint();
        // 全て消去
        hideTileCashe();
        // Set when the parameter changes or is being replaced during the pass; such a pass sends
        // no requests.
        boolean isRequest = false;
        int cashCollectionNum = 0;

        // Entries appended during the pass lie past this size, so the scans below never match the
        // new placeholders.
        final int cashListSize = mTileCacheList.size();

        // Marks cache indexes already matched, so each entry is found at most once and later
        // searches skip it.
        final boolean[] isTargetCashe = new boolean[cashListSize];

        // Lists of at most REQUEST_LIMIT placeholders each, in creation order.
        ArrayList<ArrayList<TileImageInfo>> requestArray = null;
        int arrayIndex = 0;
        for (int targetY = targetStartY; targetY <= targetLastY; targetY++) {
            for (int targetX = targetStartX; targetX <= targetLastX; targetX++) {

                // Tiles outside the map's grid are skipped, which keeps the margin from asking for
                // tiles that do not exist.
                if (targetY < 0 || targetY >= maxRow || targetX < 0 || targetX >= maxCol) {
                    continue;
                }
                // Stops this row if the parameter was swapped meanwhile; the outer loop keeps
                // running and each row breaks at its first in-range tile.
                if (mParameter != this.mParameter
                        || mIsSettingParameter) {
                    isRequest = true;
                    break;
                }

                final TileImageInfo localTileInfo = findTileCashe(
                        scale, targetY, targetX, cashListSize, isTargetCashe);

                // With no cached entry, a placeholder is created and batched only in a requesting
                // pass; otherwise the cell falls through to the fallbacks.
                if (localTileInfo == null) {
                    if (isNotMoveBase) {
                        // キャッシュのために生成
                        final TileImageInfo tI = addTileCashe(
                                scale, targetY, targetX);
                        ArrayList<TileImageInfo> rIList;
                        if (requestArray == null) {
                            requestArray = new ArrayList<>();
                            rIList = new ArrayList<>();
                            requestArray.add(rIList);
                            arrayIndex = 0;
                        } else {
                            rIList = requestArray.get(arrayIndex);
                            // Batches are filled to four, then a new one starts: tiles five to
                            // eight go to the second list, and so on.
                            if (cashCollectionNum >= REQUEST_LIMIT) {
                                rIList = new ArrayList<>();
                                requestArray.add(rIList);
                                arrayIndex++;
                                cashCollectionNum = 0;
                            }
                        }
                        rIList.add(tI);
                        cashCollectionNum++;
                    }
                } else {
                    // Marking the entry keeps it from being trimmed at the end of the pass.
                    localTileInfo.mIsDisplay = true;

                    // Only loaded tiles are painted; an unloaded or fading tile falls through to
                    // the fallback step.
                    if (canvas != null && localTileInfo.mIsLoaded) {
                        final boolean isFadeing = isEnableFadeAnimation(localTileInfo);
                        final Point pointLeftUp = getPointToDisplayFromMap(
                                targetY * tileSize, targetX
                                        * tileSize,
                                centerX, centerY);

                        drawTile(canvas, bitmapPaint,
                                localTileInfo, pointLeftUp, tileSize);
                        // A tile that is loaded, drawn and not fading is done, so the fallbacks
                        // below are skipped.
                        if (!isFadeing) {
                            continue;
                        }
                    }
                }
                // Any cell that reaches here is missing, unloaded or still fading, so the pass
                // cannot be complete.
                isComplete = false;

                // Coarser-scale fallback: the parent tile at half the indexes covers this cell and
                // its three neighbours.
                if (isScaleDown && scale > mParameter.getMinScale()) {
                    // 1段階下のスケールのタイルを拡大して描画

                    final TileImageInfo tI = findTileCashe(scale - 1, targetY / 2, targetX / 2);

                    if (tI != null) {
                        if (!tI.mIsDisplay) {

                            tI.mIsDisplay = true;

                            if (canvas != null) {
                                // The parent is drawn from the even-indexed corner of its 2x2
                                // block at double tile size, once per pass because mIsDisplay is
                                // set as it is drawn.
                                final int te = targetY - targetY % 2;
                                final int tX = targetX - targetX % 2;
                                final Point pointLeftUp = getPointToDisplayFromMap(te
                                                * tileSize, tX
                                                * tileSize,
                                        centerX, centerY);

                                drawTile(canvas, bitmapPaint, tI, pointLeftUp,
                                        getTileSize(zoom * 2));
                            }
                        }
                    }
                } else if (isScaleUp && scale < mParameter.getMaxScale()) {
                    // Finer-scale fallback: the four child tiles are drawn at half size into this
                    // cell.
                    final Point pointLeftUp = getPointToDisplayFromMap(targetY
                                    * tileSize, targetX
                                    * tileSize,
                            centerX, centerY);
                    // 1段階上のスケールの4枚のタイルをマス目に縮小して描画
                    final int pLeft = pointLeftUp.x;
                    final int pTop = pointLeftUp.y;
                    // When the tile size is odd the extra pixel goes to the second half, so the
                    // halves fill the cell exactly: 257 splits into 128 and 129.
                    final int tileHalfSize = tileSize / 2;
                    final int odd = tileSize % 2;// 奇数調整
                    final int scaleUpY = targetY * SCALE_RATIO;
                    final int scaleUpX = targetX * SCALE_RATIO;
                    for (int y = scaleUpY; y < scaleUpY + SCALE_RATIO; y++) {
                        for (int x = scaleUpX; x < scaleUpX + SCALE_RATIO; x++) {

                            final TileImageInfo tI = findTileCashe(scale + 1, y, x);

                            if (tI != null) {
                                if (!tI.mIsDisplay) {

                                    tI.mIsDisplay = true;

                                    if (canvas != null) {
                                        // The horizontal offset comes from the child's row step
                                        // and the vertical offset from its column step, matching
                                        // the row-is-horizontal mapping.
                                        final int drawLeftX = pLeft + (y - scaleUpY) * tileHalfSize;
                                        final int drawLeftY = pTop + (x - scaleUpX) * tileHalfSize;
                                        final int drawRightX =
                                                drawLeftX + tileHalfSize + (y - scaleUpY == 1 ? odd : 0);
                                        final int drawRightY =
                                                drawLeftY + tileHalfSize + (x - scaleUpX == 1 ? odd : 0);
                                        drawTile(canvas, bitmapPaint, tI,
                                                drawLeftX,
                                                drawLeftY,
                                                drawRightX,
                                                drawRightY);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Entries not marked during this pass are recycled and removed, so the cache keeps only
        // the tiles used for this frame.
        trimTileCasheList();
        if (mParameter != this.mParameter
                || mIsSettingParameter) {
            isRequest = true;
        }
        // Batches go to the reader only after the cache has been trimmed and only when the
        // parameter is unchanged.
        if (requestArray != null && !isRequest) {
            for (final ArrayList<TileImageInfo> request : requestArray) {
                mImageReader.request(request);
            }

        }
        return isComplete;
    }

    /**
     * キャッシュリストから指定位置のタイル情報を取得する
     *
     * @param cashNum int
     * @return TileImageInfo
     */
    private TileImageInfo findTileCashe(final int cashNum) {
        // Out-of-range indexes from a list that shrank give null, which every caller skips.
        try {
            return mTileCacheList.get(cashNum);
        } catch (final Exception e) {
            // 読み込み時にエラーが発生しているときのため無視
        }
        return null;
    }

    /**
     * Linear search through the whole cache; the first entry with the same scale, row and column
     * wins.
     */
    private TileImageInfo findTileCashe(final int scale, final int matchedY, final int matchedX) {
        final int lenghth = mTileCacheList.size();
        for (int i = 0; i < lenghth; i++) {

            final TileImageInfo tI = findTileCashe(i);

            if (tI == null) {
                continue;
            }
            if (tI.mScale == scale && tI.mRow == matchedY && tI.mCol == matchedX) {
                return tI;

            }
        }

        return null;
    }

    /**
     * Like the three-argument search, but limited to the first numLenghth entries and skipping
     * indexes already claimed in is, which it marks on a match.
     */
    private TileImageInfo findTileCashe(final int scale, final int matchedY, final int matchedX,
                                        final int numLenghth, final boolean[] is) {
        for (int i = 0; i < numLenghth; i++) {
            if (is[i]) {
                continue;
            }
            final TileImageInfo tI = findTileCashe(i);

            if (tI == null) {
                continue;
            }
            if (tI.mScale == scale && tI.mRow == matchedY && tI.mCol == matchedX) {
                is[i] = true;

                return tI;

            }
        }

        return null;
    }

    /**
     * mSimplePaint is used during a touch scroll when mEnableBitmapFilterOnScroll is true, and
     * during any inertia or animated move regardless of that flag.
     */
    private Paint getDrawBitmapPaint() {
        // スクロール中のBitmapの補正を行わない。
        if (mEnableBitmapFilterOnScroll && mIsScroll) {
            return mSimplePaint;
        }
        if (isInertiaScroll() || isMovingScroll()) {

            return mSimplePaint;
        }
        return mPaint;
    }

    /**
     * Smallest zoom at the minimum scale that still fills the screen. Example: 1080x1920 screen
     * with 4 rows and 4 columns at that scale: 1080 / 3 = 360, and 360 * 4 = 1440 is below 1920,
     * so 1920 / 3 = 640; with a 256 px tile, 640 * 100 / 256 = 250. Without a parameter
     * mMinScaleZoom is returned as is.
     */
    private int getMinScaleZoomInDisplay() {
        if (mParameter == null) {
            return mMinScaleZoom;
        }
        final int minScaleRow = getRowNum(mParameter.getMinScale());
        final int minScaleCol = getColNum(mParameter.getMinScale());
        // Dividing by one fewer than the tile count gives a size at which the tiles span a little
        // more than the screen.
        int newSize = mMapInfo.mScreenW / (minScaleRow - 1);
        if (newSize * minScaleCol < mMapInfo.mScreenH) {

            newSize = mMapInfo.mScreenH / (minScaleCol - 1);
        }
        // Converts the pixel size into a zoom relative to the matched tile size.
        newSize = newSize * ZOOM_NORMAL / mParameter.getMatchedTileSize();
        // mMinScaleZoom acts as a floor; its default -1 never wins.
        if (newSize < mMinScaleZoom) {
            return mMinScaleZoom;
        }
        return newSize;
    }

    private Point getPointToDisplayFromMap(final int mapX, final int mapY) {
        return getPointToDisplayFromMap(mapX, mapY, mMapInfo.mCenter.x, mMapInfo.mCenter.y);
    }

    /**
     * The given center sits at the middle of the screen: with a 1080 px wide screen, map x 2000
     * and center 2270 gives display x 2000 - 2270 + 540 = 270.
     */
    private Point getPointToDisplayFromMap(final int mapX, final int mapY,
                                           final int centerX, final int centerY) {
        final Point point = new Point();
        point.x = (mapX - centerX) + mMapInfo.mScreenW / 2;
        point.y = (mapY - centerY) + mMapInfo.mScreenH / 2;
        return point;
    }

    private Point getPointToMapFromDisplay(final int mapX, final int mapY) {
        return getPointToMapFromDisplay(mapX, mapY, mMapInfo.mCenter.x, mMapInfo.mCenter.y);
    }

    /**
     * Inverse of getPointToDisplayFromMap: display x 270 with center 2270 on a 1080 px screen
     * gives map x 2000.
     */
    private Point getPointToMapFromDisplay(final int mapX, final int mapY,
                                           final int centerX, final int centerY) {
        final Point point = new Point();
        final int xDiff = mapX - mMapInfo.mScreenW / 2;
        final int yDiff = mapY - mMapInfo.mScreenH / 2;
        point.x = centerX + xDiff;
        point.y = centerY + yDiff;
        return point;
    }

    /**
     * 拡大縮小値に並んだスケール値を取得する
     *
     * @param scale スケール値
     * @param zoom ズーム値
     * @return スケール
     */
    private int getSuitableScale(final int scale, final int zoom) {
        // Moves scale by one step at a time until the zoom lies in (75, 150], or the scale reaches
        // a limit. Example with min scale -3: scale -2, zoom 60 becomes scale -3, zoom 120 and
        // stops there.
        final TileImageMapParameter param = mParameter;
        if (param == null) {
            return scale;
        }
        if (zoom <= ZOOM_CHANGE_MIN) {
            if (scale > param.getMinScale()) {
                return getSuitableScale(scale - 1, changeZoomNewScale(scale, zoom, scale - 1));
            }
        } else if (zoom > ZOOM_CHANGE_MAX) {
            if (scale < param.getMaxScale()) {
                return getSuitableScale(scale + 1, changeZoomNewScale(scale, zoom, scale + 1));
            }
        }
        return scale;
    }

    /**
     * 拡大縮小値に並んだZoom値を取得する
     *
     * @param scale スケール値
     * @param zoom ズーム値
     * @return ズーム
     */
    private int getSuitableZoom(final int scale, final int zoom) {
        // Mirrors getSuitableScale and returns the matching zoom: each step down doubles it, each
        // step up halves it, so zoom 200 at scale -1 with max 0 becomes 100.
        final TileImageMapParameter param = mParameter;
        if (param == null) {
            return zoom;
        }
        if (zoom <= ZOOM_CHANGE_MIN) {
            if (scale > param.getMinScale()) {
                return getSuitableZoom((scale - 1), zoom * SCALE_RATIO);
            }
        } else if (zoom > ZOOM_CHANGE_MAX) {
            if (scale < param.getMaxScale()) {
                return getSuitableZoom((scale + 1), zoom / SCALE_RATIO);
            }
        }
        return zoom;

    }

    /**
     * 列取得
     *
     * @param targetDrawY Y
     * @param zoom ズーム値
     * @return 列
     */
    private int getTargetCol(final int targetDrawY, final int zoom) {
        // Column index from a vertical map position; non-positive positions give column 0.
        if (targetDrawY > 0) {
            return targetDrawY / getTileSize(zoom);
        }
        return 0;

    }

    /**
     * 行取得
     *
     * @param targetDrawX X
     * @param zoom ズーム値
     * @return 行
     */
    private int getTargetRow(final int targetDrawX, final int zoom) {
        // Row index from a horizontal map position; with a 256 px tile, x = 700 gives row 2.
        if (targetDrawX > 0) {
            return targetDrawX / getTileSize(zoom);
        }
        return 0;

    }

    /**
     * 解像度状態の取得
     *
     * @param scale スケール値
     * @return 解像度ズーム
     */
    static int getTileRatio(final int scale) {
        // 2 raised to the negated scale: scale -1 gives 2 and scale -2 gives 4, so getRowNum and
        // getColNum divide the parameter's tile counts by this value.
        return (int) Math.pow(SCALE_RATIO, getResolution(scale));
    }

    /**
     * スケール値から解像度の指数を取得する
     *
     * @param scale スケール値
     * @return 解像度の指数
     */
    static int getResolution(final int scale) {
        // The exponent is just the scale negated.
        return scale * -1;
    }

    /**
     * Classifies an already normalised pair; it is not clamped here, callers do that.
     */
    private ZoomStatus getZoomStatus(final int newScale, final int newZoom) {
        final TileImageMapParameter param = mParameter;
        if (param == null) {
            return ZoomStatus.NONE;
        }
        // Reaching ZOOM_NORMAL at the max scale already counts as MAX_OVER.
        if (newScale > param.getMaxScale() || (newScale == param.getMaxScale() && newZoom >=
                ZOOM_NORMAL)) {
            return ZoomStatus.MAX_OVER;
        }
        // At the min scale, any zoom at or below the screen-filling zoom counts as MIN_OVER.
        if (newScale < param.getMinScale() || (newScale == param.getMinScale() && newZoom <=
                getMinScaleZoomInDisplay())) {
            return ZoomStatus.MIN_OVER;
        }
        return ZoomStatus.NONE;
    }

    /**
     * Scans the whole cache for any entry of that scale.
     */
    private boolean hasScaleTileCashe(final int scale) {
        final int size = mTileCacheList.size();
        for (int i = 0; i < size; i++) {
            final TileImageInfo tI = findTileCashe(i);
            if (tI == null) {
                continue;
            }
            if (tI.mScale == scale) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every display flag so drawTileBitmap can mark only the tiles it uses this pass.
     */
    private void hideTileCashe() {
        final int size = mTileCacheList.size();
        for (int i = 0; i < size; i++) {
            final TileImageInfo tI = findTileCashe(i);
            if (tI != null) {
                tI.mIsDisplay = false;
            }
        }
    }

    /**
     * True when this draw will still be a partial fade: with LOW and mAlphaRate 3 the next alpha
     * is 204, so true; at mAlphaRate 4 the next alpha would be 255, so false. A rate of -1 means
     * the fade has finished.
     */
    private boolean isEnableFadeAnimation(final TileImageInfo tI) {
        return isSurface()
                && mFadeAnimationMode != FadeAnimationMode.NONE
                && tI.mAlphaRate != -1
                && (tI.mAlphaRate + 1) * mFadeAnimationMode.mAlphaInc < 255;
    }

    /**
     * scは考慮しない点の特定
     *
     * @param matchedX int
     * @param matchedY int
     * @return boolean
     */
    private boolean isMapPointInDisplay(final int matchedX, final int matchedY) {

        // Compares a map point at the current scale and zoom with the screen rectangle, edges
        // included.
        final Point leftTop = getPointToMapFromDisplay(0, 0);
        final int leftX = leftTop.x;
        final int topY = leftTop.y;
        final int rightX = leftX + mMapInfo.mScreenW;
        final int bottomY = topY + mMapInfo.mScreenH;

        return matchedX >= leftX
                && matchedY >= topY
                && matchedX <= rightX
                && matchedY <= bottomY;
    }

    /**
     * sc、zm基準とした点が有効な範囲にあるかを調べる。
     *
     * @param px int
     * @param py int
     * @return boolean
     */
    private boolean isMapPointInMap(final int px, final int py) {
        // Accepts points from 0 to the full map size in each direction, edges included.
        return px >= 0
                && px <= getTileSize(mMapInfo.mScZm.mZoom) * getRowNum(mMapInfo.mScZm.mScale)
                && py >= 0
                && py <= getTileSize(mMapInfo.mScZm.mZoom) * getColNum(mMapInfo.mScZm.mScale);
    }

    /**
     * Before the first draw the map always counts as changed so tiles are requested.
     */
    private boolean isMapUpdate(final MapInfo compMapInfo) {
        if (!mIsfirstDraw) {
            return true;
        }
        return !mSaveMapInfo.equal(compMapInfo);
    }

    /**
     * DP情報の変換
     *
     * @param size int
     * @return float
     */
    private float matchDensitySize(final int size) {
        // Converts real units to matched units by multiplying by the tile density; without a
        // parameter the size is returned unchanged.
        if (mParameter == null) {

            return size;
        }
        return size * mParameter.getTileSizeDensity();
    }

    /**
     * Starts an animated move of the center to point (given at the current scale and zoom) plus an
     * optional display offset. Returns false without a parameter, during another animation, when
     * the target is the current center or outside the map.
     */
    private boolean movingPoint(final Point point, final Point offsetPoint, final int needTime) {
        if (point == null) {
            return false;
        }
        if (isDestroyed()) {
            return false;
        }
        if (isAnimation()) {
            return false;
        }
        final Point startPoint = new Point(mMapInfo.mCenter);
        Point endPoint = changeMapPointToCurrent(
                point.x, point.y, mMapInfo.mScZm.mScale, mMapInfo.mScZm.mZoom);
        if (offsetPoint != null) {
            endPoint.x += offsetPoint.x;
            endPoint.y += offsetPoint.y;
        }
        if (endPoint.equals(mMapInfo.mCenter)) {
            // 現在地と移動地点が一致していたら処理なし。
            return false;
        }
        if (!isMapPointInMap(endPoint.x, endPoint.y)) {

            return false;
        }
        // 移動対象の距離に合わせて時間を動的に決める
        final int offsetX = endPoint.x - mMapInfo.mCenter.x;
        final int offsetY = endPoint.y - mMapInfo.mCenter.y;

        // Duration grows with distance: a move of (300, 400) is 500 px, adding 100 ms to needTime.
        final int adjustTime = (int) ((Math.sqrt(offsetX * offsetX + offsetY * offsetY) / MOVING_TIME_MARGIN_DIVISION));
        // The scroller runs from the current center by the offset; computeScroll then moves the
        // center each frame.
        mMovingScroll.startScroll(
                mBaseView.getContext(),
                new AccelerateDecelerateInterpolator(),
                startPoint.x, startPoint.y,
                offsetX, offsetY,
                needTime + adjustTime);
        invalidate(true);
        return true;
    }

    /**
     * Recycles the bitmap and drops the reference so a later draw uses the empty-tile fill.
     */
    private void removeTileImage(final TileImageInfo tI) {
        if (tI != null) {
            if (tI.mBitmap != null) {
                tI.mBitmap.recycle();
                tI.mBitmap = null;
            }
        }
    }

    /**
     * Applies only to a SurfaceView host with fading on; otherwise the paint's alpha is left as it
     * was. Each call advances the tile by one step, and once the step reaches 255 the tile is
     * marked finished with -1 and drawn opaque from then on.
     */
    private boolean setAlphaPaintForFadeAnipation(final Paint p, final TileImageInfo tI) {
        if (isSurface() && mFadeAnimationMode != FadeAnimationMode.NONE) {
            if (p != null) {
                if (tI.mAlphaRate == -1) {

                    p.setAlpha(255);
                    return false;
                }

                tI.mAlphaRate++;
                final int addFade = tI.mAlphaRate * mFadeAnimationMode.mAlphaInc;
                if (addFade < 255) {

                    p.setAlpha(addFade);
                    return true;
                } else {
                    tI.mAlphaRate = -1;

                    p.setAlpha(255);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 地図の中心点情報として座標情報を保存する
     *
     * @param mapMapInfo 対象マップの情報
     */
    private void saveMapInfoToParameter(final MapInfo mapMapInfo) {
        // Stores the state in the parameter so a later setParameter with isUseLastState can
        // restore it; the center is saved at the standard scale and zoom, not as real coordinates.
        if (mParameter == null || mapMapInfo == null) {
            return;
        }

        mParameter.setLastScale(mapMapInfo.mScZm.mScale);
        mParameter.setLastZoom(mapMapInfo.mScZm.mZoom);
        final Point point = changeMapPoint(mapMapInfo.mCenter.x,
                mapMapInfo.mCenter.y, mapMapInfo.mScZm.mScale, mapMapInfo.mScZm.mZoom,
                mParameter.getStandardScale(), mParameter.getStandardZoom());
        mParameter.setLastCenterX(point.x);
        mParameter.setLastCenterY(point.y);
    }

    private void startInertiaScroll(final float velocityX, final float velocityY) {
        // A running inertia scroll is cancelled before the new one starts from the current center.
        stopInertiaScroll();
        mInertiaScroll.startScroll(
                mBaseView.getContext(),
                new DecelerateInterpolator(),
                mMapInfo.mCenter.x, mMapInfo.mCenter.y,
                -((int) (velocityX / AFTER_MOVE_VELOCITY_DIVISION)),
                -((int) (velocityY / AFTER_MOVE_VELOCITY_DIVISION)),
                AFTER_MOVE_TIME);
        // Applies the first step at once instead of waiting for computeScroll.
        updateInertiaScroll();
    }

    /**
     * Walks from the end so removing an entry does not shift the indexes still to be visited.
     */
    private void trimTileCasheList() {

        final int size = mTileCacheList.size();

        if (size == 0) {
            return;
        }
        for (int i = size - 1; i >= 0; i--) {
            final TileImageInfo tI = findTileCashe(i);
            if (tI != null && !tI.mIsDisplay) {
                removeTileImage(tI);
                mTileCacheList.remove(tI);
            }
        }
    }

    private void updateInertiaScroll() {
        final Scroller scroller = mInertiaScroll.getScroller();
        if (scroller != null) {
            // While the scroller runs, the center follows its current point; once it reports
            // finished, the center goes to its final point and the inertia scroll is stopped.
            if (scroller.computeScrollOffset()) {
                final int x = scroller.getCurrX();
                final int y = scroller.getCurrY();
                setMapCenterPoint(x, y);
                invalidate(true);
            } else {
                final int x = scroller.getFinalX();
                final int y = scroller.getFinalY();
                setMapCenterPoint(x, y);
                stopInertiaScroll();
                invalidate(true);
            }
        }
    }

    private void updateMovingScroll() {
        // Does nothing unless a moving scroll is active, so calling it on every frame is harmless.
        if (!mMovingScroll.isScroll()) {
            return;
        }
        if (mMovingScroll.getScroller().computeScrollOffset()) {
            final int x = mMovingScroll.getScroller().getCurrX();
            final int y = mMovingScroll.getScroller().getCurrY();

            setMapCenterPoint(x, y);
            invalidate(true);
        } else {
            // The final point is applied before stopping, so the move ends exactly on target even
            // if the last frame was skipped.
            final int x = mMovingScroll.getScroller().getFinalX();
            final int y = mMovingScroll.getScroller().getFinalY();
            setMapCenterPoint(x, y);
            stopMovingScroll();

            invalidate(true);
        }
    }

    /**
     * 表示可能な範囲にズーム値を調整する
     * 　　表示サイズ等が変更された時に意図せず範囲外のものを
     * 　　表示しないように調整する
     *
     * @param isFirst trueの場合、ズーム変更をリスナに通知しない
     */
    public void adjustZoom(final boolean isFirst) {
        // Only the minimum scale is corrected: there the zoom is raised to the screen-filling zoom
        // if it is below it. Re-setting an unchanged pair fires no zoom callback.
        final TileImageMapParameter param = mParameter;
        if (param == null) {
            return;
        }
        if (mMapInfo.mScZm.mScale == param.getMinScale()) {

            final int zoom = getMinScaleZoomInDisplay();
            if (zoom > mMapInfo.mScZm.mZoom) {
                setScaleZoom(mMapInfo.mScZm.mScale, zoom, !isFirst);
            } else {
                setScaleZoom(mMapInfo.mScZm.mScale, mMapInfo.mScZm.mZoom, !isFirst);
            }
        }
        // The center is clamped again afterwards, since the screen size or zoom may have changed.
        stopInertiaScroll();
        setMapCenterPoint(mMapInfo.mCenter.x, mMapInfo.mCenter.y);
        invalidate(true);
    }

    /**
     * 中心を求める用なので、整数値で切り捨てをする
     *
     * @param mapX int
     * @param mapY int
     * @param srcScale
     *     換算元scale
     * @param srcZoom
     *     換算元zoom
     * @param newScale
     *     換算後scale
     * @param newZoom
     *     換算後zoom
     * @return Point
     */
    Point changeMapPoint(final int mapX, final int mapY, final int srcScale,
                         final int srcZoom, final int newScale, final int newZoom) {
        // Scales the point by the ratio of full map sizes: a 2048 px map width at the source and
        // 4096 px at the target turns x = 1000 into 2000. The result is truncated to int.
        if (srcScale == newScale && srcZoom == newZoom) {

            return new Point(mapX, mapY);
        }
        final Point point = new Point();
        final double srcMaxX = getRowNum(srcScale) * getTileSize(srcZoom);
        final double srcMaxY = getColNum(srcScale) * getTileSize(srcZoom);
        final double newMaxX = getRowNum(newScale) * getTileSize(newZoom);
        final double newMaxY = getColNum(newScale) * getTileSize(newZoom);
        point.x = (int) (mapX * newMaxX / srcMaxX);
        point.y = (int) (mapY * newMaxY / srcMaxY);
        return point;
    }

    /**
     * 地図上の座標を現在の表示に合わせた地図座標に変換する。
     *
     * @param mapX int
     * @param mapY int
     * @param srcScale
     *     換算元scale
     * @param srcZoom
     *     換算元zoom
     * @return Point
     */
    Point changeMapPointToCurrent(final int mapX, final int mapY,
                                  final int srcScale, final int srcZoom) {
        // Converts into the scale and zoom held in mMapInfo.
        return changeMapPoint(mapX, mapY, srcScale, srcZoom, mMapInfo.mScZm.mScale,
                mMapInfo.mScZm.mZoom);
    }

    /**
     * developerMapPointを現在のScale、
     * Zoom基準座標に変換する。
     *
     * @param developerX int
     * @param developerY int
     * @return Point
     */
    Point changeMapPointToCurrentFromReal(final int developerX, final int developerY) {
        // Real points are multiplied by the density and then treated as lying at the standard
        // scale and zoom; without a parameter scale 2 and ZOOM_NORMAL are assumed.
        final Point point = changeMapPointToMatchFromReal(developerX, developerY);
        int scale = 2;
        int zoom = ZOOM_NORMAL;
        if (mParameter != null) {
            scale = mParameter.getStandardScale();
            zoom = mParameter.getStandardZoom();
        }
        return changeMapPointToCurrent(point.x, point.y, scale, zoom);

    }

    /**
     * 現在の表示scale、zoomから基準Scale, Zoom上の座標に変換する。
     *
     * @param mapX int
     * @param mapY int
     * @return Point
     */
    Point changeMapPointToMatchFromCurrent(final int mapX, final int mapY) {
        // Needs a parameter, since the target is the standard scale and zoom.
        return changeMapPoint(mapX, mapY, mMapInfo.mScZm.mScale,
                mMapInfo.mScZm.mZoom, mParameter.getStandardScale(),
                mParameter.getStandardZoom());
    }

    /**
     * developerMapPointをdevicePoint基準座標に変換する。
     *
     * @param developerX int
     * @param developerY int
     * @return Point
     */
    Point changeMapPointToMatchFromReal(final int developerX, final int developerY) {
        // dpiとの差を考慮
        final float newX = matchDensitySize(developerX);
        // Fractions are dropped when converting to int.
        final float newY = matchDensitySize(developerY);
        return new Point((int) newX, (int) newY);
    }

    /**
     * 現在の表示Scale,Zoomの座標をdeveloperMapPoint基準座標に変換する
     *
     * @param mapX int
     * @param mapY int
     * @return Point
     */
    Point changeMapPointToRealFromCurrent(final int mapX, final int mapY) {
        // Needs a parameter, since it is passed on and read directly.
        return changeMapPointToRealFromSpecify(mapX, mapY, mMapInfo.mScZm.mScale,
                mMapInfo.mScZm.mZoom, mParameter);
    }

    /**
     * 地図の基準座標からdeveloperMapPoint基準座標に変換する。
     *
     * @param mapX int
     * @param mapY int
     * @param scale int
     * @param zoom int
     * @param parameter パラメータ
     * @return Point
     */
    Point changeMapPointToRealFromSpecify(
            final int mapX, final int mapY,
            final int scale, final int zoom, final TileImageMapParameter parameter) {
        // The point is first converted to the standard scale and zoom of the given parameter, then
        // divided by the density.
        final Point point = changeMapPoint(mapX, mapY, scale, zoom, parameter.getStandardScale(),
                parameter.getStandardZoom());

        // developerMapPointに変換（パラメータ未設定時考慮）
        final float dens = mParameter == null ? 3 : mParameter
                .getTileSizeDensity();
        final float newX = point.x / dens;
        final float newY = point.y / dens;

        final Point p = new Point((int) newX, (int) newY);

        return p;

    }

    /**
     * Inverse path of changeMapPointToRealFromSpecify: multiply by density, then convert from the
     * standard scale and zoom into the requested pair.
     */
    Point changeMapPointToSpecifyFromReal(final int developerX,
                                          final int developerY, final int scale, final int zoom) {
        // パラメータ未設定時の考慮
        final Point point = changeMapPointToMatchFromReal(developerX, developerY);
        int srcScale = 2;
        int srcZoom = ZOOM_NORMAL;
        if (this.mParameter != null) {
            srcScale = mParameter.getStandardScale();
            srcZoom = mParameter.getStandardZoom();
        }
        return changeMapPoint(point.x, point.y, srcScale, srcZoom, scale,
                zoom);
    }

    /**
     * 対象サイズを現在の表示Scale,Zoomに合わせたサイズに変換する
     *
     * @param size     対象サイズ
     * @param srcScale 対象サイズの基準のScale
     * @param srcZoom  対象サイズの基準のZoom
     * @return 変換後のサイズ
     */
    int changeSizeToCurrent(final int size, final int srcScale, final int srcZoom) {
        // During a pinch, sizes follow the scale and zoom the gesture currently shows rather than
        // the committed ones.
        if (mZoomManager.isMultiTouchMode()) {

            return changeSize(
                    size, srcScale, srcZoom,
                    getSuitableScale(mMapInfo.mScZm.mScale,
                            mZoomManager.getMultiTouchZoom()),
                    getSuitableZoom(mMapInfo.mScZm.mScale,
                            mZoomManager.getMultiTouchZoom())
            );
        }
        return changeSize(size, srcScale, srcZoom, mMapInfo.mScZm.mScale, mMapInfo.mScZm.mZoom);
    }

    /**
     * Advances whichever scroll animation is running; both updates return quickly when theirs is
     * idle.
     */
    public void computeScroll() {
        updateInertiaScroll();
        updateMovingScroll();
    }

    /**
     * 描画
     *
     * @param canvas 描画用キャンバス
     */
    protected void draw(final Canvas canvas) {
        // Drawing needs a parameter, a known view size and no parameter change in progress.
        if (isDestroyed()) {
            return;
        }
        if (mMapInfo.mScreenW == -1 || mMapInfo.mScreenH == -1) {
            return;
        }
        final TileImageMapParameter param = mParameter;
        if (mIsSettingParameter) {
            return;
        }

        // 描画用地図状態設定
        mDrawMapInfo.copy(mMapInfo);

        // スケーリング中は保存済みの地図状態で描画する
        boolean isInvalidateBitmap = false;
        boolean isScalintRender = false;
        // During a zoom animation the tiles are drawn at the saved state under the animation
        // layer, and no new tiles are requested.
        if (mZoomManager.isZoomAnimation()) {
            mDrawMapInfo.copy(mSaveMapInfo);
            mZoomManager.drawZoomAnimation(canvas);
            isScalintRender = true;
        }
        if (mZoomManager.isMultiTouchMode()) {
            mZoomManager.drawMultiTouch(canvas);
            isScalintRender = true;
            // During a pinch only the center comes from the saved state; scale and zoom stay those
            // in mMapInfo.
            mDrawMapInfo.setCenter(mSaveMapInfo.mCenter);
        }
        if (!isScalintRender) {

            // A changed state since the last tile pass asks drawTileBitmap to request tiles, and
            // the new state becomes the saved one.
            isInvalidateBitmap = isMapUpdate(mDrawMapInfo);
            // 前回タイル読み込み時と比べて何か状態が変わっているので、タイル読み込み
            if (isInvalidateBitmap) {
                mSaveMapInfo.copy(mDrawMapInfo);
                // アニメーション中は決定ではないので保存しない
                if (!isAnimation() && !isInertiaScroll()) {
                    saveMapInfoToParameter(mDrawMapInfo);
                }
            }
            // タイルが存在しなければタイル読み込み
            if (mTileCacheList.size() == 0) {
                // An empty cache forces a request pass even if nothing moved.
                isInvalidateBitmap = true;
            }
        }
        final boolean isDrawComplete = drawTileBitmap(canvas, param, mDrawMapInfo.mScZm.mScale,
                mDrawMapInfo.mScZm.mZoom, mDrawMapInfo.mCenter.x,
                mDrawMapInfo.mCenter.y, isInvalidateBitmap);
        // A frame drawn under a zoom or pinch animation is never recorded as complete.
        mSaveMapInfo.mIsDrawComplete = isDrawComplete && !isScalintRender;

        if (!mIsfirstDraw) { // 初回描画は終了

            // Until this flag is set, onDown and zoomAction refuse input and every draw counts as
            // a state change.
            mIsfirstDraw = true;
            System.gc();
        }
        drawComplete(canvas, param,
                mDrawMapInfo.mScZm.mScale, mDrawMapInfo.mScZm.mZoom,
                mDrawMapInfo.mCenter.x, mDrawMapInfo.mCenter.y,
                isDrawComplete);
    }

    /**
     * 列(Y)数を取得する
     *
     * @param scale int
     * @return int
     */
    public int getColNum(final int scale) {
        // Zero without a parameter; otherwise the parameter's column count divided by 2 to the
        // negated scale.
        return mParameter != null ? mParameter.getColNum() / getTileRatio(scale) : 0;
    }

    /**
     * コンテキストを取得する
     *
     * @return コンテキスト
     */
    public Context getContext() {
        return mBaseView.getContext();
    }

    /**
     *
     * developerMapPointがdisplayPointに現在の状態で表示されたらどの座標なのかを返す
     *
     * @param mapX developerMapPoint X
     * @param mapY developerMapPoint Y
     * @return 表示座標
     */
    public Point getDisplayPointFromReal(final int mapX, final int mapY) {
        // Uses the current scale and zoom and the current center taken in real coordinates.
        final Point centerPoint = getRealMapCenterPoint();
        return getDisplayPointFromReal(mapX, mapY, centerPoint.x,
                centerPoint.y, mMapInfo.mScZm.mScale,
                mMapInfo.mScZm.mZoom);
    }

    /**
     * developerMapPointをdisplayPointに変換する。
     *
     * @param developerX int
     * @param developerY int
     * @param centerX int
     * @param centerY int
     * @param scale int
     * @param zoom int
     * @return Point
     */
    public Point getDisplayPointFromReal(final int developerX,
                                         final int developerY, final int centerX, final int centerY,
                                         final int scale, final int zoom) {
        // Both the point and the center are brought into the same scale and zoom, then projected
        // around that center.
        final Point mapPoint = changeMapPointToSpecifyFromReal(developerX,
                developerY, scale, zoom);
        final Point mapCenter = changeMapPointToSpecifyFromReal(centerX,
                centerY, scale, zoom);
        return getPointToDisplayFromMap(mapPoint.x, mapPoint.y,
                mapCenter.x, mapCenter.y);
    }

    /**
     * 描画におけるマップの縦幅を取得する <br>
     * 描画中ではないときについては{@link #getMapHeight()}をご利用ください
     *
     * @return int
     */
    public int getDrawMapHeight() {
        // Uses the saved state, which matches the frame drawn last during animations.
        return getMapHeight(mSaveMapInfo.mScZm.mScale,
                mSaveMapInfo.mScZm.mZoom,
                getParameter().getDensity());
    }

    /**
     * 描画におけるマップの横幅を取得する <br>
     * 描画中ではないときについては{@link #getMapWidth()}をご利用ください
     *
     * @return int
     */
    public int getDrawMapWidth() {
        return getMapWidth(mSaveMapInfo.mScZm.mScale,
                mSaveMapInfo.mScZm.mZoom,
                getParameter().getDensity());
    }

    /**
     * Returns a copy so callers cannot move the center directly.
     */
    Point getMapCenterPoint() {
        return new Point(mMapInfo.mCenter);
    }

    /**
     * マップの全体縦幅を取得
     *
     * @return int
     */
    public int getMapHeight() {
        return getMapHeight(mMapInfo.mScZm.mScale, mMapInfo.mScZm.mZoom,
                getParameter().getDensity());
    }

    /**
     * 指定したScale,Zoomにおけるマップの全体縦幅を取得
     *
     * @param scale int
     * @param zoom int
     * @param density 密度
     * @return int
     */
    int getMapHeight(final int scale, final int zoom, final Float density) {
        // Tile size times column count at that scale, multiplied by an image factor that
        // TrafficMapParameter derives from the density.
        return (int) (getTileSize(zoom) * getColNum(scale)
                * TrafficMapParameter.Companion.getAreaFrameImageZoom(density));
    }

    /**
     * マップの全体横幅を取得
     *
     * @return int
     */
    public int getMapWidth() {
        return getMapWidth(mMapInfo.mScZm.mScale, mMapInfo.mScZm.mZoom,
                getParameter().getDensity());
    }

    /**
     * 指定したScale,Zoomにおけるマップの全体横幅を取得
     *
     * @param scale int
     * @param zoom int
     * @param density 密度
     * @return int
     */
    int getMapWidth(final int scale, final int zoom, final Float density) {
        // Same as getMapHeight but with the row count, since rows run horizontally.
        return (int) (getTileSize(zoom) * getRowNum(scale)
                * TrafficMapParameter.Companion.getAreaFrameImageZoom(density));
    }

    /**
     * パラメータ
     *
     * @return TileImageMapParameter
     */
    public TileImageMapParameter getParameter() {
        return mParameter;
    }

    /**
     * developerMapPoint上における
     * 地図の基準点をdeveloperMapPoint上の座標で返す。
     *
     * @return Point
     */
    public Point getRealBasePoint() {
        // A base coordinate of zero or less on either axis falls back to the middle of the whole
        // map in real tile units.
        int x = mParameter.getBaseX();
        int y = mParameter.getBaseY();
        if (x <= 0 || y <= 0) {
            // 基準点の指定が無い場合、Map全体サイズの中央とする。
            x = mParameter.getRealTileSize()
                    * mParameter.getRowNum() / 2;
            y = mParameter.getRealTileSize()
                    * mParameter.getColNum() / 2;
        }
        return new Point(x, y);
    }

    /**
     * 地図の中心座標をdeveloperMapPoint上の座標で取得する。
     *
     * @return Point
     */
    public Point getRealMapCenterPoint() {
        // The copy of the center is converted from the current scale and zoom to real units.
        final Point mapCenterPoint = getMapCenterPoint();
        return changeMapPointToRealFromCurrent(mapCenterPoint.x, mapCenterPoint.y);
    }

    /**
     * developerMapPoint上における地図の縦幅を取得する。
     *
     * @return int
     */
    public int getRealMapHeight() {
        // Size in matched tile units times the parameter's column count, independent of the
        // current scale.
        return mParameter.getMatchedTileSize() * mParameter.getColNum();
    }

    /**
     * 現在の地図表示における、ディスプレイ座標上の点からdeveloperMapPoint上の座標を取得する
     *
     * @param displayX int
     * @param displayY int
     * @return Point
     */
    public Point getRealMapPointFromDisplay(final int displayX, final int displayY) {
        // Display point to current map point, then to real units.
        final Point currentPoint = getPointToMapFromDisplay(displayX, displayY);
        return changeMapPointToRealFromCurrent(currentPoint.x, currentPoint.y);
    }

    /**
     * developerMapPoint上における
     * 地図の矩形座標を取得する。
     *
     * @return Rect
     */
    public Rect getRealMapRect() {
        // The real rectangle comes from the screen's top-left and bottom-right corners.
        final Point leftPoint = getPointToMapFromDisplay(0, 0);
        final Point rightPoint = new Point(leftPoint.x + mMapInfo.mScreenW,
                leftPoint.y + mMapInfo.mScreenH);
        final Point leftDevelopePoint = changeMapPointToRealFromCurrent(leftPoint.x, leftPoint.y);
        final Point rightDevelopePoint = changeMapPointToRealFromCurrent(rightPoint.x,
                rightPoint.y);
        return new Rect(leftDevelopePoint.x, leftDevelopePoint.y,
                rightDevelopePoint.x, rightDevelopePoint.y);
    }

    /**
     * developerMapPoint上における地図の横幅を取得する。
     *
     * @return int
     */
    public int getRealMapWidth() {
        return mParameter.getMatchedTileSize() * mParameter.getRowNum();
    }

    /**
     * 現在の表示状態のScaleZoomとは異なる、
     * DeveloperMapPointが基準であるScaleZoomを取得する。
     *
     * @return ScaleZoom
     */
    ScaleZoom getRealScaleZoom() {
        // Divides the max scale and ZOOM_NORMAL by the tile density, truncating both to int.
        final ScaleZoom realScaleZoom = new ScaleZoom();
        realScaleZoom.set(
                (int) (mParameter.getMaxScale() / mParameter
                        .getTileSizeDensity()),
                (int) (ZOOM_NORMAL / mParameter.getTileSizeDensity()));
        return realScaleZoom;
    }

    /**
     * 行(X)数を取得する
     *
     * @param scale int
     * @return int
     */
    public int getRowNum(final int scale) {
        // Zero without a parameter; otherwise the parameter's row count divided by 2 to the
        // negated scale.
        return mParameter != null ? mParameter.getRowNum() / getTileRatio(scale) : 0;
    }

    /**
     * 現在のScale値
     *
     * @return Scale
     */
    public int getScale() {
        return mMapInfo.mScZm.mScale;
    }

    int getTileSize(final int zoom) {
        // Matched tile size times zoom / 100: a 256 px tile at zoom 150 is 384 px. Without a
        // parameter the result is zoom / 100.
        return mParameter == null ? zoom / ZOOM_NORMAL : mParameter.getMatchedTileSize() * zoom
                / ZOOM_NORMAL;
    }

    /**
     * コントロールベースのView
     *
     * @return View
     */
    public View getView() {
        return mBaseView;

    }

    /**
     * 現在のZoom値
     *
     * @return zoom
     */
    public int getZoom() {
        return mMapInfo.mScZm.mZoom;
    }

    /**
     * A SurfaceView host is redrawn through the listener; otherwise the View is invalidated,
     * posted when isPost is true so it can be called from any thread.
     */
    void invalidate(final boolean isPost) {
        if (isSurface()) {
            ((OnWrapperSurfaceViewListener) mWrapperViewListener).onInvalidate();
        } else if (isPost) {

            mBaseView.postInvalidate();
        } else {
            mBaseView.invalidate();

        }
    }

    /**
     * アニメ中かの判定
     *
     * @return boolean
     */
    public boolean isAnimation() {
        // Covers animated moves and zoom animations, not inertia scrolls or pinches.
        if (isMovingScroll()) {
            return true;
        }
        if (mZoomManager.isZoomAnimation()) {

            return true;
        }
        return false;
    }

    /**
     * 既に破棄されているかの判定
     *
     * @return true:破棄済み。false:正常
     */
    boolean isDestroyed() {
        // True only while no parameter is set.
        if (mParameter == null) {
            return true;
        }
        return false;
    }

    boolean isDrawComplete() {
        // Complete means the last frame's tile pass finished, still matches the current state, and
        // no move, zoom or pinch animation is running.
        return mIsfirstDraw && mSaveMapInfo.mIsDrawComplete && mSaveMapInfo.equal(mMapInfo) && !isAnimation() && !isMultiTouchZoom() && !isZoomAnimation();
    }

    /**
     * グレースケールか否か．
     *
     * @return グレースケールの場合はtrue,それ以外はfalse
     */
    public boolean isGrayScale() {
        return mImageReader.isGrayScale();
    }

    /**
     * Reports the fling scroller, not a finger drag.
     */
    public boolean isInertiaScroll() {
        return mInertiaScroll.isScroll();
    }

    /**
     * developerMapPointが現在表示している範囲に入っているかどうかを調べる。
     *
     * @param developerX int
     * @param developerY int
     * @return boolean
     */
    public boolean isMapPointInDisplayForReal(final int developerX, final int developerY) {
        // Without a parameter every point is reported as visible.
        if (mParameter == null) {
            return true;
        }
        final Point matchPoint = changeMapPointToCurrentFromReal(developerX, developerY);
        return isMapPointInDisplay(matchPoint.x, matchPoint.y);
    }

    public boolean isMovingScroll() {
        return mMovingScroll.isScroll();
    }

    /** Records whether a scroll gesture is in progress (read when drawing, for the bitmap filter). */
    private void setScroll(boolean isScroll) {
        // Read by getDrawBitmapPaint to choose the paint.
        mIsScroll = isScroll;
    }

    /**
     * 2本指ズーム中かどうかを返す
     *
     * @return 2本指ズーム中ならtrue
     */
    public boolean isMultiTouchZoom() {
        return mZoomManager.isMultiTouchMode();
    }

    /**
     * 表示領域内の点かどうか
     *
     * @param x int
     * @param y int
     * @return boolean
     */
    boolean isPointInDisplay(final int x, final int y) {
        // Display coordinates, edges included.
        return !(x < 0 || y < 0 || x > mMapInfo.mScreenW || y > mMapInfo.mScreenH);
    }

    boolean isRectInDisplay(final int left, final int top, final int right,
                            final int bottom) {
        // True if any rectangle corner lies on screen, or if the rectangle spans any screen
        // corner, which covers a rectangle larger than the screen.
        if (isPointInDisplay(left, top)) {
            return true;
        }

        if (isPointInDisplay(left, bottom)) {
            return true;
        }

        if (isPointInDisplay(right, top)) {
            return true;
        }

        if (isPointInDisplay(right, bottom)) {
            return true;
        }

        // Checks whether the rectangle contains the screen's top-left corner; the checks below do
        // the same for the other corners.
        if (left <= 0 && right >= 0 && top <= 0 && bottom >= 0) {
            return true;
        }

        if (left <= 0 && right >= 0 && top <= mMapInfo.mScreenH && bottom >= mMapInfo.mScreenH) {
            return true;
        }
        if (left <= mMapInfo.mScreenW && right >= mMapInfo.mScreenW && top <= 0 && bottom >= 0) {
            return true;
        }
        return left <= mMapInfo.mScreenW && right >= mMapInfo.mScreenW
                && top <= mMapInfo.mScreenH && bottom >= mMapInfo.mScreenH;

    }

    /**
     * パラメータの設定を行っているかを判定する（外からマップの状態を触らせないようにする処理群）
     *
     * @return true:設定中
     */
    public boolean isSettingParameter() {
        return mIsSettingParameter;
    }

    /**
     * ベースのViewがSurfaceViewか
     *
     * @return boolean
     */
    public boolean isSurface() {
        return mBaseView instanceof SurfaceView;
    }

    /**
     * Uses the same margin-widened range as drawTileBitmap, but only for tiles of the current
     * scale; other scales are reported as off screen.
     */
    boolean isTileInDisplayMap(final TileImageInfo ti) {
        if (ti == null) {
            return false;
        }
        final int scale = mMapInfo.mScZm.mScale;
        final int zoom = mMapInfo.mScZm.mZoom;
        // 表示中のスケールと異なるタイルを省いておく
        if (ti.mScale != scale) {

            return false;
        }
        final Point lefTop = getPointToMapFromDisplay(0, 0,
                mMapInfo.mCenter.x, mMapInfo.mCenter.y);
        final int targetDrawLefx = lefTop.x
                - mDisplayoutMargin;
        final int targetDrawTopY = lefTop.y
                - mDisplayoutMargin;
        final int targetDrawRigx = lefTop.x
                + mMapInfo.mScreenW
                + mDisplayoutMargin;
        final int targetDrawBotY = lefTop.y
                + mMapInfo.mScreenH
                + mDisplayoutMargin;

        final int targetStartY = getTargetRow(targetDrawLefx, zoom);

        final int targetLastY = getTargetRow(targetDrawRigx, zoom);
        final int targetStartX = getTargetCol(targetDrawTopY, zoom);
        final int targetEndX = getTargetCol(targetDrawBotY, zoom);
        return (targetStartY <= ti.mRow && ti.mRow <= targetLastY)
                && (targetStartX <= ti.mCol && ti.mCol <= targetEndX);
    }

    /**
     * タッチ中の判定
     *
     * @return boolean 移動中ならtrue
     */
    public boolean isTouchScroll() {
        // True only while the last event seen was a move.
        return mTouchEventAction == MotionEvent.ACTION_MOVE;
    }

    protected final boolean isUiThread() {
        // Compares the running thread with the main looper's thread.
        return Thread.currentThread() == mBaseView.getContext()
                .getMainLooper().getThread();
    }

    /**
     * アニメ中かの判定
     *
     * @return boolean
     */
    public boolean isZoomAnimation() {
        return mZoomManager.isZoomAnimation();
    }

    /**
     * 地図を地図の基準点へ即時にて移動する。
     */
    public void moveBasePoint() {
        // Jumps without animation; the point is clamped like any other center.
        final Point basePt = getRealBasePoint();
        final Point basePointUser = changeMapPointToCurrentFromReal(basePt.x, basePt.y);
        setMapCenterPoint(basePointUser.x, basePointUser.y);
    }

    /**
     * 地図を地図の基準点へアニメーションしながら移動する。
     * アニメーション スピード 設定で設定した移動速度
     *
     * @return boolean
     */
    public boolean moveBasePointAnimation() {
        // Animates with the duration set by setMovingTime, plus the distance-based extra.
        return moveRealPointAnimation(getRealBasePoint(), null, mMovingTime);
    }

    /**
     * developerMapPointを中心に呼出
     *
     * @param needTime 遷移に必要な時間
     * @param mapPoint 変換前地図座標
     * @param centerCorrectionPoint 描画時のオフセット座標(中心座標を変更したい時に利用する)
     * @return boolean
     */
    public boolean moveRealPointAnimation(final Point mapPoint,
                                          final Point centerCorrectionPoint, final int needTime) {

        // With no parameter this reports true even though nothing moves.
        if (mParameter == null) {
            return true;
        }
        return movingPoint(
                changeMapPointToCurrentFromReal(mapPoint.x, mapPoint.y),
                centerCorrectionPoint, needTime);
    }

    /**
     * onDetachedFromWindow.
     */
    protected void onDetachedFromWindow() {
        destroy();
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        // Consumes the double tap; zooming happens in onDoubleTapEvent on the second tap's
        // release.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        // Zooms in one step around the tapped map point, with animation, only when enabled and no
        // zoom animation runs.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (mEnableDoubleTapZoom) {
                if (!mZoomManager.isZoomAnimation()) {
                    final Point point = getPointToMapFromDisplay((int) e.getX(), (int) e.getY());
                    zoomAction(ZoomAction.ZOOM_IN, point);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Its result is returned from onTouchEvent for the down event; before the first draw or
        // during an animation the gesture is refused.
        if (!mIsfirstDraw) {
            //一番最初の処理は弾く
            return false;
        }
        if (isAnimation()) {
            // アニメ中はすべて無視。
            return false;
        }

        // DOWNでスクロールをストップさせる
        stopInertiaScroll();

        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                           final float velocityX, final float velocityY) {
        // The drag has ended, so the filtered paint can be used again while the inertia scroll
        // supplies its own check.
        setScroll(false);
        startInertiaScroll(velocityX, velocityY);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onLongPress(final MotionEvent e) {
        // Do nothing.
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                            final float distanceX, final float distanceY) {
        // GestureDetector's distance is the previous position minus the current one, so adding it
        // to the center makes the map follow the finger.
        final int newX = mMapInfo.mCenter.x + (int) distanceX;
        final int newY = mMapInfo.mCenter.y + (int) distanceY;
        if (newX != mMapInfo.mCenter.x || newY != mMapInfo.mCenter.y) {
            setMapCenterPoint(newX, newY);
            invalidate(true);
        }
        setScroll(true);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onScrollStart(final ScrollManager scrollState) {
        // Notifies the listener with the center in real coordinates, naming which scroll type
        // started.
        if (isDestroyed() || scrollState == null) {
            // すでに破棄されているか、引数の値が取得できない場合は、何もしない。
            return;
        }
        // The managers are told apart by identity.
        if (scrollState == mInertiaScroll) {
            if (mListener != null) {
                // 現在のマップ座標を、developerMap上の座標に変換
                final Point point = changeMapPointToRealFromCurrent(
                        mMapInfo.mCenter.x, mMapInfo.mCenter.y);
                mListener.onStartInertiaScroll(this, point.x, point.y);
            }
        } else if (scrollState == mMovingScroll) {
            if (mListener != null) {
                // 現在のマップ座標を、developerMap上の座標に変換
                final Point point = changeMapPointToRealFromCurrent(mMapInfo.mCenter.x,
                        mMapInfo.mCenter.y);
                mListener.onStartMovingScroll(this, point.x, point.y);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onScrollStop(final ScrollManager scrollState) {
        // Same as onScrollStart, but reports stops.
        if (isDestroyed() || scrollState == null) {
            return;
        }
        if (scrollState == mInertiaScroll) {
            if (mListener != null) {
                // 現在のマップ座標を、developerMap上の座標に変換
                final Point point = changeMapPointToRealFromCurrent(
                        mMapInfo.mCenter.x, mMapInfo.mCenter.y);
                mListener.onStopInertiaScroll(this, point.x, point.y);
            }
        } else if (scrollState == mMovingScroll) {
            if (mListener != null) {
                // 現在のマップ座標を、developerMap上の座標に変換
                final Point point = changeMapPointToRealFromCurrent(
                        mMapInfo.mCenter.x, mMapInfo.mCenter.y);
                mListener.onStopMovingScroll(this, point.x, point.y);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onShowPress(final MotionEvent e) {
        // Do nothing.
    }

    /**
     * 第二回目のタップがないことが確定したときにタップとして認識する．
     */
    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // Taps are ignored while an animation runs or before a parameter is set.
        final int x = (int) e.getX();
        final int y = (int) e.getY();
        final boolean isSuccess = !isDestroyed() && !isAnimation();
        if (isSuccess) {

            final Point currentCenter = getRealMapPointFromDisplay(x, y);
            if (mListener != null) {
                mListener.onSingleTap(TileImageMapFunction.this, currentCenter.x, currentCenter.y,
                        x, y);
            }
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        // do nothing
        return true;
    }

    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Only a real size change triggers the zoom and center correction.
        if (mMapInfo.mScreenW != w || mMapInfo.mScreenH != h) {
            mMapInfo.mScreenW = w;
            mMapInfo.mScreenH = h;
            // An old size of zero means first layout, so adjustZoom runs without a zoom callback.
            if (oldw == 0 || oldh == 0) {
                adjustZoom(true);
            } else {
                adjustZoom(false);
            }
        }
    }

    /**
     * タッチイベント処理.
     *
     * @param info event
     * @return 処理結果
     */
    public boolean onTouchEvent(final MotionEvent info) {
        if (info == null) {
            return false;
        }
        // Recorded before anything else so isTouchScroll reflects even events the handlers
        // consume.
        mTouchEventAction = info.getAction();
        // A multi-touch event is consumed entirely and ends any single-finger scroll state.
        if (mMultiTouchEventHandler.multiTouchEvent(info)) {
            setScroll(false);

            return true;
        }
        boolean isResult = true;
        // マルチタッチの開始・終了時は不完全なジェスチャーイベントになるためスルーする
        if (!mMultiTouchEventHandler.isMultiTouchStarted()
                && !mMultiTouchEventHandler.isMultiTouchEnded()) {
            // Start and end events of a pinch are kept from GestureDetector, which would see them
            // as an incomplete gesture.
            isResult = mGestureDetector.onTouchEvent(info);
        }

        switch (info.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setScroll(false);
                mMultiTouchEventHandler.clear();
                // After the finger lifts a redraw is scheduled, unless a fling just started one.
                if (!isInertiaScroll()) {
                    invalidate(true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                setScroll(false);
                break;
            default:
                // Do nothing.
                break;
        }
        return isResult;
    }

    /**
     * 停止処理
     */
    public void pause() {
        // 現在の地図の状態を保持
        saveMapInfoToParameter(mMapInfo);
        // The state is saved before the scrolls stop, so it is the position shown at the moment of
        // pausing.
        stopInertiaScroll();
        stopMovingScroll();
        mMultiTouchEventHandler.clear();
        mZoomManager.endMultiTouchMode();
        mTouchEventAction = -1;
    }

    /**
     * タイルビットマップの読み込みを開始する.
     */
    public void readTileBitmap() {
        final TileImageMapParameter param = mParameter;
        // A pass with no canvas only updates the cache and sends requests for the current state.
        drawTileBitmap(null, param, mMapInfo.mScZm.mScale,
                mMapInfo.mScZm.mZoom, mMapInfo.mCenter.x,
                mMapInfo.mCenter.y, true);
    }

    /**
     * Runs the action at once on the UI thread; otherwise it is posted to the base view.
     */
    protected final void runOnUiThread(final Runnable action) {
        if (!isUiThread()) {
            mBaseView.post(action);
        } else {
            action.run();
        }
    }

    /**
     * 表示領域拡張分を設定する.
     *
     * @param displayOutMargin マージン
     */
    public void setDisplayoutMargin(final int displayOutMargin) {
        // Larger margins draw and request more off-screen tiles in each pass.
        mDisplayoutMargin = displayOutMargin;
    }

    /**
     * 描画後に現在の表示座標などを含めたリスナに通知をする
     *
     * @param isDrawAfterDrawMap
     *     trueの場合、描画完了後に現在の表示座標などを含めたリスナ通知
     */
    public void setDrawAfterDrawMap(final boolean isDrawAfterDrawMap) {
        mIsDrawAfterDrawMap = isDrawAfterDrawMap;
    }

    /**
     * スクロール中のBitmapのフィルタを無効にするか.
     *
     * @param use trueの場合、スクロール中はフィルタ無しで描画する
     */
    public void setEnableBitmapFilterOnScroll(final boolean use) {
        // When true, touch scrolls use mSimplePaint; inertia and animated moves use it either way.
        mEnableBitmapFilterOnScroll = use;
    }

    /**
     * タイル描画時のフェードアニメーションモードを設定する.(デフォルト値はLOW)
     *
     * @param mode モード
     */
    public void setDrawTileFadeAnimationMode(final FadeAnimationMode mode) {
        // A null mode is ignored, keeping the current mode.
        if (mode == null) {
            return;
        }
        mFadeAnimationMode = mode;
    }

    /**
     * DoubleTapによるズームを有効/無効にする
     *
     * @param enable
     *     trueを指定するとDoubleTapによるズームが利用可能になる
     */
    public void setEnableDoubleTapZoom(final boolean enable) {
        // Read by onDoubleTapEvent.
        mEnableDoubleTapZoom = enable;
    }

    /**
     * <p>
     * グレースケールのセット.
     * <p>
     * グレースケールを設定すると，タイル画像がグレースケールになります.
     *
     * @param isGrayScale グレースケールの場合はtrue
     */
    public void setGrayScale(final boolean isGrayScale) {
        // 設定内容と同じ場合は処理をしない。
        if (mImageReader.isGrayScale() == isGrayScale) {
            return;
        }
        // The flag makes draw and drawTileBitmap skip work while the cache is emptied and the
        // reader switched; the redraw is requested before the flag is cleared.
        mIsSettingParameter = true;
        pause();
        deleteTileCache(true);
        mImageReader.setGrayScale(isGrayScale);
        invalidate(true);
        mIsSettingParameter = false;
    }

    /**
     * 地図の中心座標を設定する。地図の範囲外が表示されないように補正する。
     *
     * @param x 現在のScale,Zoom基準のX座標
     * @param y 現在のScale,Zoom基準のY座標
     */
    void setMapCenterPoint(final int x, final int y) {
        // Clamps each axis so the screen never shows beyond the map: on a 1080 px wide screen over
        // a 4096 px map, x stays between 540 and 3556.
        if (x < mMapInfo.mScreenW / 2) {
            mMapInfo.mCenter.x = mMapInfo.mScreenW / 2;
        } else {
            final int mapWidth = getTileSize(mMapInfo.mScZm.mZoom) * getRowNum(mMapInfo.mScZm.mScale);
            if (x > mapWidth - mMapInfo.mScreenW / 2) {
                mMapInfo.mCenter.x = mapWidth - mMapInfo.mScreenW / 2;
            } else {
                mMapInfo.mCenter.x = x;
            }
        }
        if (y < mMapInfo.mScreenH / 2) {
            mMapInfo.mCenter.y = mMapInfo.mScreenH / 2;
        } else {
            final int mapHeight = getTileSize(mMapInfo.mScZm.mZoom) * getColNum(mMapInfo.mScZm.mScale);
            if (y > mapHeight - mMapInfo.mScreenH / 2) {
                mMapInfo.mCenter.y = mapHeight - mMapInfo.mScreenH / 2;
            } else {
                mMapInfo.mCenter.y = y;
            }
        }
        final int centerX = mMapInfo.mCenter.x;
        final int centerY = mMapInfo.mCenter.y;
        // Reports whether clamping changed the requested point.
        mWrapperViewListener.onChangedMapCenterPoint(centerX, centerY, centerX != x || centerY != y);
    }

    /**
     * 指定座標をコントロールの中心にして描画する。
     *
     * @param u int
     * @param v int
     * @param scale int
     * @param zoom int
     */
    void setMapCenterPoint(final int u, final int v, final int scale, final int zoom) {
        // Converts a point given at another scale and zoom, then clamps it like any center.
        final Point point = changeMapPointToCurrent(u, v, scale, zoom);
        setMapCenterPoint(point.x, point.y);
    }

    /**
     * 指定地図座標をコントロールの中心に設定する。
     *
     * @param realMapX 実Map座標
     * @param realMapY 実Map座標
     */
    public void setMapCenterPointForReal(final int realMapX, final int realMapY) {
        setMapCenterPointForReal(realMapX, realMapY, null);
    }

    /**
     * 指定地図座標をコントロールの中心に設定する。
     *
     * @param realMapX 基準座標
     * @param realMapY 基準座標
     * @param correctPoint
     * 　　中心位置の補正値。描画上のものなので地図座標系では無い
     */
    public void setMapCenterPointForReal(final int realMapX, final int realMapY,
                                         final Point correctPoint) {
        // Does nothing without a parameter; the correction is added in current map pixels after
        // conversion.
        if (mParameter == null) {
            return;
        }
        final Point userPoint = changeMapPointToCurrentFromReal(realMapX, realMapY);
        if (correctPoint != null) {
            userPoint.x += correctPoint.x;
            userPoint.y += correctPoint.y;
        }
        // userPoint pixel単位の中心位置座標を指定する
        setMapCenterPoint(userPoint.x, userPoint.y);
    }

    /**
     * 最小ズーム値をDisplayPointに基づくズーム値で設定する
     *
     * @param zoom 表示ズーム値
     */
    public void setMinScaleZoom(final int zoom) {
        // Values above ZOOM_NORMAL are ignored.
        if (zoom <= ZOOM_NORMAL) {
            mMinScaleZoom = zoom;
        }
    }

    /**
     * 外部移動などのアニメ時間
     *
     * @param time 時間
     */
    public void setMovingTime(final int time) {
        // Durations outside 200 to 2000 ms are ignored.
        if (time >= 200 && time <= 2000) {
            mMovingTime = time;
        }
    }

    /**
     * 各種パラメータを設定する.
     *
     * @param param パラメータ
     */
    protected void setParameter(final TileImageMapParameter param) {
        setParameter(param, null);
    }

    /**
     * 各種パラメータを設定する.
     *
     * @param param パラメータ
     * @param position 初期表示座標
     */
    protected void setParameter(final TileImageMapParameter param, final Point position) {
        // A null or identical parameter is ignored, so setting the same object twice keeps the
        // state.
        if (param == null || param == this.mParameter) {
            return;
        }

        // Guards draw and tile passes while the old parameter is torn down and the new one
        // installed.
        mIsSettingParameter = true;

        // 前回使用時のパラメータを破棄
        destroy();
        // The reader is refreshed after the field changes, so it sees the new parameter.
        mParameter = param;
        mImageReader.refreshParameter();

        // The starting center is chosen in standard-scale pixels, from an explicit position, the
        // last saved state, or the parameter's base point.
        int centerX = -1;
        int centerY = -1;
        if (position != null) {
            mMapInfo.mScZm.set(param.getDefaultScale(),
                    param.getDefaultZoom());
            // Android密度対応を考慮
            centerX = (int) (position.x * param
                    .getTileSizeDensity());
            centerY = (int) (position.y * param
                    .getTileSizeDensity());
        } else if (param.isUseLastState()) {
            // The last-state center was saved at the standard scale and zoom, so it is used
            // without density scaling.
            mMapInfo.mScZm.set(param.getLastScale(),
                    param.getLastZoom());
            centerX = param.getLastCenterX();
            centerY = param.getLastCenterY();
        } else {
            mMapInfo.mScZm.set(param.getDefaultScale(),
                    param.getDefaultZoom());
            // Android密度対応を考慮
            centerX = (int) (param.getBaseX() * param
                    .getTileSizeDensity());
            centerY = (int) (param.getBaseY() * param
                    .getTileSizeDensity());
        }
        // A center of zero or less on either axis falls back to the middle of the whole map.
        if (centerX <= 0 || centerY <= 0) {
            // 不正なときは強制的にMap全体の中央を中心とする
            centerX = param.getMatchedTileSize() * param.getRowNum() / 2;
            centerY = param.getMatchedTileSize() * param.getColNum() / 2;
        }
        // 保存用にも画面状況を合わせておく
        mSaveMapInfo.mScZm.copy(mMapInfo.mScZm);
        // タイル以外表示用の色設定
        mEmptyPaint.setColor(param.getEmptyTileColor());

        // 設定を行う
        setMapCenterPoint(centerX, centerY, param.getStandardScale(), param.getStandardZoom());
        // The flag is cleared before the listener runs, so the listener can change state through
        // the public methods.
        mIsSettingParameter = false;
        if (mListener != null) {
            mListener.onChangedParameter(this, param);
        }
        invalidate(true);
    }

    /**
     * 地図のscale,zoomを設定する。
     *
     * @param scale int
     * @param zoom int
     */
    public void setScaleZoom(final int scale, final int zoom) {
        setScaleZoom(scale, zoom, true);
    }

    /**
     * 地図のscale,zoomを設定する。
     *
     * @param scale int
     * @param zoom int
     * @param isCallBack true/false
     */
    public void setScaleZoom(final int scale, final int zoom, final boolean isCallBack) {
        // The callback fires only when isCallBack is true and the pair really changed.
        final boolean isZoomChanged = mMapInfo.mScZm.mScale != scale
                || mMapInfo.mScZm.mZoom != zoom;
        mMapInfo.mScZm.set(scale, zoom);

        // The status is computed for the new pair.
        if (mListener != null && isZoomChanged && isCallBack) {
            final ZoomStatus zoomStatus = getZoomStatus(scale, zoom);
            mListener.onChangedZoom(this, scale, zoom, zoomStatus);
        }
    }

    /**
     * 各種Listener設定
     *
     * @param listener TileImageMapListener
     */
    public void setTileImageMapListener(final TileImageMapListener listener) {
        // Replaces any previous listener; null turns callbacks off.
        mListener = listener;
    }

    /**
     * イナーシャルスクロール終了
     */
    public void stopInertiaScroll() {
        // Safe to call with nothing running.
        mInertiaScroll.stopScroll();
    }

    /**
     * 移動スクロール終了
     */
    public void stopMovingScroll() {
        // Safe to call with nothing running.
        mMovingScroll.stopScroll();
    }

    /**
     * ズーム拡大処理。
     *
     * @param action ZoomAction
     * @param basePoint 拡大時の中心座標
     * @return true:可能 false:不可
     */
    public boolean zoomAction(final ZoomAction action, final Point basePoint) {
        // A change of 0 lets zoomAction choose the default step, and the change is animated.
        return zoomAction(action, 0, basePoint, true);
    }

    /**
     * ズーム変化量の符号からズームイン/アウトを決めてズーム処理を行う。
     *
     * @param diffZoom ズーム変化量
     * @param basePoint 拡大時の中心座標
     * @param canScaleUp trueの場合アニメーションする
     * @return true:変更あり false:変更なし
     */
    private boolean zoomAction(final int diffZoom, final Point basePoint, final boolean canScaleUp) {
        // A positive change zooms in, a negative one zooms out, and zero returns false with
        // nothing done.
        final ZoomAction action;
        if (diffZoom > 0) {
            action = ZoomAction.ZOOM_IN;
        } else {
            if (diffZoom >= 0) {
                return false;
            }
            action = ZoomAction.ZOOM_OUT;
        }
        return zoomAction(action, diffZoom, basePoint, canScaleUp);
    }

    private boolean zoomAction(final ZoomAction action, final int baseTime,
                       final Point parenPoint, final boolean canScaleUp) {
        // Refused before the first draw and during animations.
        if (!mIsfirstDraw) {
            return false;
        }
        if (isAnimation()) {
            // アニメ中は変更させない
            return false;
        }
        final int currentScale = mMapInfo.mScZm.mScale;
        final int currentZoom = mMapInfo.mScZm.mZoom;

        // イナーシャルは止めてステータスの同期
        stopInertiaScroll();

        // ズーム処理
        int newZoom;
        int newScale;
        if (action == ZoomAction.ZOOM_IN) {
            int zoomTime = baseTime;
            // With no given change the step is 50 at or above ZOOM_NORMAL and 25 below, shortened
            // to land on the next multiple: zoom 110 goes to 150, zoom 90 goes to 100.
            if (zoomTime == 0) {
                // 変化量指定が無い場合
                if (currentZoom >= ZOOM_NORMAL) {

                    zoomTime = Math.abs(-(ZOOM_NORMAL / 2));
                } else {
                    zoomTime = Math.abs(ZOOM_NORMAL / 4);
                }
                final int diff = currentZoom % zoomTime;
                // 刻み幅に揃える
                if (diff != 0) {
                    zoomTime -= diff;
                }
            }
            final int zoom = zoomTime + currentZoom;

            // ズーム値から縮尺感をillegalで無いものに変更する
            newZoom = getSuitableZoom(currentScale, zoom);
            // Both are computed from the unnormalised zoom, so 150 to 200 at one scale becomes the
            // next scale up at zoom 100.
            newScale = getSuitableScale(currentScale, zoom);

            // 最大値の場合
            if (getZoomStatus(newScale, newZoom) == ZoomStatus.MAX_OVER) {
                newScale = mParameter.getMaxScale();
                newZoom = ZOOM_NORMAL;
            }
        } else if (action == ZoomAction.ZOOM_OUT) {
            int zoomTime;
            // The default step down is 25 at or below ZOOM_NORMAL and 50 above, shortened to the
            // remainder so the zoom drops to the multiple below: 110 goes to 100, 100 goes to 75,
            // which then becomes the next scale down at 150.
            if (baseTime == 0) {
                // 変化量指定が無い場合
                if (currentZoom <= ZOOM_NORMAL) {
                    zoomTime = Math.abs(ZOOM_NORMAL / 4);

                } else {
                    zoomTime = Math.abs(-(ZOOM_NORMAL / 2));
                }
                final int diff = currentZoom % zoomTime;
                // 刻み幅に揃える
                if (diff != 0) {
                    zoomTime = diff;
                }
            } else {
                // A negative change from the pinch path becomes a positive step here.
                zoomTime = -baseTime;
            }
            final int zoom = currentZoom - zoomTime;
            // ズーム値から縮尺感をillegalで無いものに変更する
            newZoom = getSuitableZoom(currentScale, zoom);
            newScale = getSuitableScale(currentScale, zoom);
            // 最小値の場合
            if (getZoomStatus(newScale, newZoom) == ZoomStatus.MIN_OVER) {
                // Below the bottom the pair is pinned at the min scale and the screen-filling
                // zoom.
                newScale = mParameter.getMinScale();
                newZoom = getMinScaleZoomInDisplay();
            }
        } else {
            // 例外的な状態。なにもしない。
            newScale = currentScale;
            newZoom = currentZoom;
        }
        // Nothing changes when the pinned pair equals the current one, which stops repeated zooms
        // at a limit.
        if (currentScale == newScale && currentZoom == newZoom) {

            // 変更無し
            return false;
        }
        Point startPoint;
        Point endPoint;
        Point zoomPoint;
        // 指定点があればその点を基準にズームする
        if (parenPoint != null) {
            // Keeps the zoom point under the same screen pixel: on a 1080 px wide screen a tap at
            // x 270 gives an offset of 270; if its map x goes from 1000 to 2000, the new center is
            // 2270, which puts 2000 back at display x 270.
            zoomPoint = getPointToDisplayFromMap(parenPoint.x, parenPoint.y);
            final int cx = mMapInfo.mScreenW / 2 - zoomPoint.x;
            final int cy = mMapInfo.mScreenH / 2 - zoomPoint.y;
            // このズーム座標がズーム後にどこへ移動するかの地図上の座標を計算
            final Point moveZoomMapPoint = changeMapPoint(parenPoint.x, parenPoint.y, currentScale, currentZoom, newScale,
                    newZoom);
            // その地図上の座標に先ほどの差分を加味して目的地とする
            endPoint = new Point(moveZoomMapPoint.x + cx, moveZoomMapPoint.y + cy);
            // For the animation the start point is the zoom point in display pixels.
            startPoint = getPointToDisplayFromMap(parenPoint.x, parenPoint.y);
        } else {
            // Without a point the saved center is converted to the new scale and zoom, and the
            // animation starts from the screen's middle.
            startPoint = changeMapPoint(mSaveMapInfo.mCenter.x,
                    mSaveMapInfo.mCenter.y, currentScale, currentZoom, newScale,
                    newZoom);
            endPoint = startPoint;
            startPoint = getPointToDisplayFromMap(startPoint.x, startPoint.y, startPoint.x, startPoint.y);
        }

        // ズームアニメーションの開始
        if (canScaleUp) {
            // 変化後のズーム値を変化前のスケールに換算して比率を出す
            final float scalingRatio = (float) changeZoomNewScale(newScale, newZoom, currentScale) / currentZoom;
            // The ratio is the new zoom taken back to the current scale over the current zoom:
            // scale s at 150 becoming scale s+1 at 100 is 200 at scale s, so 200 / 150 gives about
            // 1.33.
            mZoomManager.startZoomAnimation(
                    newScale,
                    newZoom,
                    endPoint,
                    startPoint,
                    scalingRatio);
        } else {
            // Without animation the new pair and center are applied at once and a redraw is
            // scheduled.
            setScaleZoom(newScale, newZoom);
            setMapCenterPoint(endPoint.x, endPoint.y);
            invalidate(true);
        }
        return true;
    }

    /**
     * 伸縮アニメーションを考慮した表示座標を取得する
     *
     * @param targetPoint Point
     * @param useScale int
     * @param useZoom int
     * @return Point
     */
    public Point getPointToDisplayFromMap(final Point targetPoint,
                                          final int useScale, final int useZoom) {
        // Projects a point given at any scale and zoom to display pixels, following a pinch in
        // progress when there is one.
        Point newPoint;
        // マルチタッチ時の伸縮アニメーションの考慮。それ以外は通常のものでよし
        if (mZoomManager.isMultiTouchMode()) {
            // 現在表示されている（下層）縮尺マップを合わせる
            final int currentSctiptScale = getSuitableScale(mMapInfo.mScZm.mScale,
                    mZoomManager.getMultiTouchZoom());
            // The pinch zoom is normalised to the scale and zoom it currently shows.
            final int currentScriptZoom = getSuitableZoom(mMapInfo.mScZm.mScale,
                    mZoomManager.getMultiTouchZoom());
            // The center shown during the pinch is the one that keeps the pinch base point on the
            // same screen pixel, computed the same way as the zoom point in zoomAction.
            final Point displayCenterPoint = mZoomManager.getMultiTouchBasePoint();
            final int centerX = mMapInfo.mScreenW / 2;
            final int centerY = mMapInfo.mScreenH / 2;
            // この座標の下層上での地図座標的位置を計算
            final Point zoomMapPoint = getPointToMapFromDisplay(
                    displayCenterPoint.x,
                    displayCenterPoint.y);
            // ズームアニメ中の地図座標点を計算
            final Point calcZoomMapPoint = changeMapPoint(zoomMapPoint.x, zoomMapPoint.y,
                    mMapInfo.mScZm.mScale,
                    mMapInfo.mScZm.mZoom, currentSctiptScale, currentScriptZoom);
            // displayの真ん中が新しい中心だから、その差分をさっきの座標に加味しておく
            final int resultCenterX = calcZoomMapPoint.x + (centerX - displayCenterPoint.x);
            final int resultCenterY = calcZoomMapPoint.y + (centerY - displayCenterPoint.y);
            final Point resultCenter = new Point(resultCenterX, resultCenterY);
            // 引数の座標（scale,zoom基準）を現在の縮尺割合に変換上の座標を計算
            final Point calcTragetPoint = changeMapPoint(targetPoint.x, targetPoint.y, useScale,
                    useZoom, currentSctiptScale, currentScriptZoom);
            // The target is converted to the shown scale and zoom and projected around that
            // center.
            newPoint = getPointToDisplayFromMap(calcTragetPoint.x,
                    calcTragetPoint.y, resultCenter.x, resultCenter.y);
        } else {
            // Outside a pinch the committed scale, zoom and center are used.
            final Point calcPoint = changeMapPointToCurrent(targetPoint.x, targetPoint.y, useScale,
                    useZoom);
            newPoint = getPointToDisplayFromMap(calcPoint.x, calcPoint.y);
        }
        return newPoint;
    }

}
