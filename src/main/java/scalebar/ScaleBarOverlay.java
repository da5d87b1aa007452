/*
 * Draws a map scale bar. A fixed list of distances from 2000 km down to 1 m becomes one item each,
 * sorted largest first. Each frame the first item whose bar length fits the layout's width range
 * is drawn at that length. Texture work happens only in the draw path, where a graphic context
 * exists: queued old items lose their textures and items without one get a new one. When no item
 * fits, a ScaleInfo from findDistanceAt becomes a temporary custom item. Every read or write of
 * items, pendingItems and customItem here runs under the items lock.
 */
package scalebar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.type.NTDistance;
import com.sysazo.components.map3.type.NTDistance.NTDistanceUnit;
import com.sysazo.components.map3.type.ScaleInfo;
import com.sysazo.components.map3.util.GeoRegionUtil;

import map.view.MapCamera;
import map.view.MapFrame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScaleBarOverlay extends BaseLayer {

    /**
     * setDistances sorts these by meters anyway, so the order written here does not decide which
     * distance is picked.
     */
    private static final NTDistance[] DISTANCES = {
            new NTDistance(new BigDecimal(2000), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(1000), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(500), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(200), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(100), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(50), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(20), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(10), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(5), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(2), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(1), NTDistanceUnit.KILOMETER),
            new NTDistance(new BigDecimal(500), NTDistanceUnit.METER),
            new NTDistance(new BigDecimal(200), NTDistanceUnit.METER),
            new NTDistance(new BigDecimal(100), NTDistanceUnit.METER),
            new NTDistance(new BigDecimal(50), NTDistanceUnit.METER),
            new NTDistance(new BigDecimal(20), NTDistanceUnit.METER),
            new NTDistance(new BigDecimal(10), NTDistanceUnit.METER),
            new NTDistance(new BigDecimal(5), NTDistanceUnit.METER),
            new NTDistance(new BigDecimal(1), NTDistanceUnit.METER) };

    private final ScaleBarLayout layout;
    private final List<ScaleBarItem> items;
    /**
     * Items replaced by setDistances wait here until the next draw, which destroys their textures
     * with that frame's graphic context.
     */
    private final List<ScaleBarItem> pendingItems;

    private final Context context;
    /**
     * Rebuilt on every frame where no listed distance fits, and the previous texture is destroyed
     * first.
     */
    private ScaleBarItem customItem;

    /**
     * Made once and shared by every texture this overlay creates.
     */
    private Paint textPaint = null;
    private Paint strokePaint = null;

    /**
     * 컨스트럭터
     * 
     * @param context context
     * @param frame frame
     */
    public ScaleBarOverlay(final Context context, MapFrame frame) {
    	super(frame);
        this.context = context;

        this.layout = new ScaleBarLayout(context);
        this.items = new ArrayList<ScaleBarItem>();
        this.pendingItems = new ArrayList<ScaleBarItem>();

        textPaint = layout.createTextPaint();
        // The stroke paint starts as a copy of the text paint, so the outline keeps the same text
        // size and antialiasing.
        strokePaint = layout.createStrokePaint(textPaint);

        // items is still empty here, so nothing is queued for destruction on the first call.
        setDistances(DISTANCES);
    }

    /**
     * 必要に応じてScalebarDrawerItemsに使用するテクスチャを作成する
     */
    private void drawItems(GraphicContext gl) {

        // 破棄更新が必要か
        if (pendingItems.size() > 0) {
            // 破棄実行
            for (ScaleBarItem item : pendingItems) {
                // Only items that still hold a texture are destroyed; ones released by onUnload
                // are skipped.
                if (item.isLoaded()) {
                    item.destroyTexture(gl);
                }
            }
            // 破棄したものを空にする
            pendingItems.clear();
        }

        // Builds textures lazily for new items and for items released by onUnload.
        for (ScaleBarItem item : items) {
            if (!item.isLoaded()) {
                item.createTexture(gl, textPaint, strokePaint);
            }
        }
    }

    /**
     * Both the bar and the text are placed from the label rect, which depends on the client size
     * and the layout's gravity. The frame goes first so the text texture draws over it.
     */
    private void drawItem(final GraphicContext gl, final MapCamera camera, final ScaleBarItem item, final float width) {
        // スケールバー用矩形の生成
        RectF labelRect = layout.computeLabelRect(camera.getClientWidth(), camera.getClientHeight(), item);
        // The bar takes the bottom bottomMargin pixels of the label rect, with the width the
        // caller passes.
        RectF rect = layout.computeBarRect(labelRect, width);

        // 縁取り枠を表示
        layout.drawFrame(gl, camera, rect);

        // テキストの描画位置を計算
        PointF textPosition = layout.computeLabelPosition(labelRect, item);

        // テクスチャを描写
        item.draw(gl, camera, textPosition);
    }

    /**
     * 利用する距離一覧の設定
     * 
     * @param distances 距離配列
     */
    private void setDistances(NTDistance[] distances) {
        // 配列の初期化
        synchronized (items) {
            // Old items are queued, not destroyed, because no graphic context is available here.
            pendingItems.addAll(items);
            items.clear();

            // アイテム生成
            for (NTDistance distance : distances) {
                items.add(new ScaleBarItem(context, distance));
            }

            // ソート
            try {
                // Sorts by getDistance().getMeters(), largest first. drawScaleBar takes the first fitting
                // item, so this order decides which distance is shown. An IllegalArgumentException
                // from the sort is ignored, and the list keeps whatever order it has.
                Collections.sort(items, descendingOrder);
            } catch (IllegalArgumentException e) {
                // ソートでevery elementsの指摘が出た場合無視
            }
        }
        // 再描写要求
        super.requestRedraw();
    }

    /**
     * スケールバーの描写
     * 
     * @param gl {@link GraphicContext}
     */
	private void drawScaleBar(final GraphicContext gl, final MapCamera camera) {
		// Uses the same lock as setDistances, onUnload and findDistanceAt, so the list cannot be
		// swapped in the middle of a frame.
		synchronized (items) {
			// 必要なものを作っておく
			drawItems(gl);
			// ズームレベルからscaleBarの幅を取得
			ScaleBarItem item = null;
			float width = 0;
			// Example with a 40 to 120 range at 2.5 meters per pixel: 500 m gives 200 and is too
			// long, 200 m gives 80 and fits, so it is drawn 80 wide.
			float meterPerPixel = GeoRegionUtil.getMetersPerUnit(camera.getLocation(), camera.getTileZoomLevel(), camera.getTileSize());
			for (ScaleBarItem iter : items) {
				width = layout.computeBarLength(meterPerPixel, iter);
				// The two negative sentinels mean too short or too long; any other value is a
				// usable length.
				if (width != ScaleBarLayout.BIGGER_MAX_WIDTH_ERR
						&& width != ScaleBarLayout.SMALLER_MIN_WIDTH_ERR) {
					item = iter;
					break;
				}
			}
			if (item != null) {
				drawItem(gl, camera, item, width);
			} else {
				// Reached when no listed distance fits; the same meters per pixel is computed
				// again inside findDistanceAt.
				ScaleInfo mv = findDistanceAt(camera.getLocation(),
						camera.getTileZoomLevel(), camera.getTileSize());
				if (mv == null) {
					return;
				}

				// Free the texture loaded in previous frame.
				if (customItem != null) {
					// The old texture is freed before the reference is replaced; otherwise the
					// next assignment would lose it.
					customItem.destroyTexture(gl);
				}

				customItem = new ScaleBarItem(context, mv.getDistance());
				// A new item never has a texture, so this branch always runs.
				if (!customItem.isLoaded()) {
					customItem.createTexture(gl, textPaint, strokePaint);
				}
				// The width here comes from the scale info, not from computeBarLength.
				drawItem(gl, camera, customItem, mv.getScaleWidth());
			}
		}
	}

    /**
     * 距離の大きい順に並び替えを行うコンパレータ
     */
    private final Comparator<ScaleBarItem> descendingOrder = new Comparator<ScaleBarItem>() {

        // Orders by meters, larger first; equal distances compare as 0 and keep no defined
        // relative order.
        @Override
        public int compare(ScaleBarItem entry0, ScaleBarItem entry1) {
            if (entry0.getDistance().getMeters() > entry1.getDistance().getMeters()) {
                return -1;
            }

            if (entry0.getDistance().getMeters() < entry1.getDistance().getMeters()) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * スケールバーの描画
     * 
     * @param graphicContext {@link GraphicContext}
     */
    @Override
    protected void onDraw(final GraphicContext graphicContext, MapFrame frame) {
    	MapCamera camera = frame.getCamera();

    	// The bar is drawn in 2D screen space; perspective is restored afterwards so later layers
    	// see the usual projection.
    	camera.setProjectionOrtho2D();
        drawScaleBar(graphicContext, camera);
        camera.setProjectionPerspective();
    }

	@Override
	public void onDestroy() {
		
	}
    
    /**
     * スケールバーの有効、無効の設定
     * 
     * @param enabled 有効、無効
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // 再描写要求
        super.requestRedraw();
    }

    /**
     * 使用するテクスチャの破棄
     */
    @Override
    public void onUnload() {
        // 登録されているテクスチャを解放
        synchronized (items) {
            // Queued items are dropped without destroying their textures, and every listed item
            // and the custom item only lose their references.
            pendingItems.clear();
            for (ScaleBarItem item : items) {
                item.release();
            }

            if (customItem != null) {
                customItem.release();
                customItem = null;
            }
        }
    }

    /**
     * スケールバー表示位置の設定
     * 
     * @param gravity {@link NTGravity}
     */
    public void setGravity(NTGravity gravity) {
        layout.setGravity(gravity);
        super.requestRedraw();
    }

    /**
     * タッチイベントの処理
     * 
     * @param event {@link NTTouchEvent}
     * @return タッチイベント消費結果
     */
    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    /**
     * 指定のズームレベル付近の現実世界での距離の情報を取得
     * 
     * @param location カメラの緯度経度
     * @param zoom 現在のズーム率
     * @param maxWidth タイルサイズ
     * @return スケールバーの最大長を示す距離
     */
    public ScaleInfo findDistanceAt(final NTGeoLocation location, final float zoom, final float maxWidth) {
        // Walks the items largest first. A too-long item is skipped, or used for computeDistanceAt
        // when it is the last one. At the first too-short item, the one before it is used for
        // computeDistanceAt. A fitting item returns its own distance and length.
        final float meterPerPixel = GeoRegionUtil.getMetersPerUnit(location, zoom, maxWidth);
        synchronized (items) {
            ScaleBarItem item = null;
            float lastWidth = 0;
            for (ScaleBarItem iter : items) {
                // indexOf does a linear search and returns the first equal element; the index is
                // only used for the last-item test and the step back.
                final int index = items.indexOf(iter);

                lastWidth = layout.computeBarLength(meterPerPixel, iter);
                if (lastWidth == ScaleBarLayout.BIGGER_MAX_WIDTH_ERR) {
                    if (index == items.size() - 1) {
                        return layout.computeDistanceAt(meterPerPixel, iter);
                    }
                    continue;
                }

                if (lastWidth == ScaleBarLayout.SMALLER_MIN_WIDTH_ERR) {
                    // When the first item is already too short, there is no larger one, so that
                    // item itself is used.
                    if (index >= 1) {
                        iter = items.get(index - 1);
                    }
                    return layout.computeDistanceAt(meterPerPixel, iter);
                }

                item = iter;
                break;
            }

            // Reached only when the list is empty, since every other path returns or breaks with
            // an item.
            if (item == null) {
                return null;
            }

            // lastWidth here is the fitting length from computeBarLength, not a sentinel.
            return new ScaleInfo(item.getDistance(), lastWidth);
        }
    }

    /**
     * Prepare draw
     */
    @Override
    public void prepareDraw(GraphicContext graphicContext) {
        // DO NOTHING
    }

    /**
     * バーの最短幅と最大幅の設定
     *
     * @param minWidth バーの最短幅
     * @param maxWidth バーの最大幅
     */
    public void setMargin(float minWidth, float maxWidth) {
        // setWidthRange ignores the call when the minimum exceeds the maximum, but a redraw is
        // requested either way.
        layout.setWidthRange(minWidth, maxWidth);
        super.requestRedraw();
    }

    /**
     * 縁取り枠座標の微調整
     * 
     * @param offset 縁取り枠微調整
     */
    public void setOffset(PointF offset) {
        layout.setOffset(offset);
        super.requestRedraw();
    }
}
