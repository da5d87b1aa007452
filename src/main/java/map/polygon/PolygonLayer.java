/*
 * Draws a set of polygons on the map and hides any polygon that overlaps one already drawn in the
 * same frame. Callers add or remove items and change the style through synchronized setters, and
 * each call requests a redraw. onDraw sorts the pending items so that those shown last frame come
 * first, then draws them one by one in that order and records the ones drawn. Rendered tiles are
 * shared with the items through an LRU cache. Sprites that leave the cache are queued and released
 * only inside onDraw, where a graphic context is available.
 */
package map.polygon;

import android.content.Context;

import app.overlay.BaseLayer;
import map.view.MapCamera;
import map.view.MapFrame;
import app.render.GraphicContext;
import app.texture.SpriteHandler;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.util.NTLruCache;
import com.sysazo.components.map3.util.CalloutCollisionTable;
import com.sysazo.components.map3.util.GeoRegionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 複数のポリゴンを描画するレイヤー。
 */
public class PolygonLayer extends BaseLayer {

    /** コンテキスト */
    private Context context;

    /** ポリゴン色情報パレット */
    private INTNvPalette palette;

    /** 線幅 */
    private float strokeWidth = 2f;
    /** 不透明度 */
    private float opacity = 1f;

    /** 描画されているポリゴンのタイル */
    private NTLruCache<TileKey, SpriteHandler> tileCache;
    /** ビットマップ解放キュー */
    private final List<SpriteHandler> releasedItems = new LinkedList<SpriteHandler>();

    /** 描画バッファテーブル 1枚目 */
    private final CalloutCollisionTable primaryBuffer;
    /** 描画バッファテーブル 2枚目 */
    private final CalloutCollisionTable secondaryBuffer;

    /** クリップ処理が有効か */
    private boolean clipEnabled;

    /** 表示されているポリゴン */
    private List<PolygonItem> visibleItems;
    /** ポリゴンのリスト */
    private List<PolygonItem> pendingItems;

    /** ポリゴン簡略化処理 */
    private final NTNvPolygonReductor reductor;

    /**
     * 重なりの判定を行わない(デバッグ用)
     */
    private boolean debugMode;

    /** タイルキャッシュの作り直しが必要か */
    private boolean dirty;

    /** 表示状態の比較 */
    private final Comparator<PolygonItem> visibilityComparator = new Comparator<PolygonItem>() {
        // Ranks items shown in the previous frame ahead of the others and returns 0 otherwise, so
        // the sort keeps their existing relative order. Because of this, items that won last frame
        // keep winning overlap contests and the display stays steady.
        @Override
        public int compare(PolygonItem lhs, PolygonItem rhs) {
            final boolean lv = PolygonLayer.this.visibleItems.contains(lhs);
            final boolean rv = PolygonLayer.this.visibleItems.contains(rhs);

            // 表示されているものを先にする
            if (lv && !rv) {
                return -1;
            }
            if (!lv && rv) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * コンストラクタ
     */
    public PolygonLayer(Context context, MapFrame mapFrame, NTNvPolygonReductor reductor, CalloutCollisionTable primaryBuffer, CalloutCollisionTable secondaryBuffer) {
        super(mapFrame);

        this.context = context;
        // Holds up to 1024 tiles; the listener queues each evicted sprite for release rather than
        // freeing it at once.
        this.tileCache = new NTLruCache<TileKey, SpriteHandler>(1024);
        this.tileCache.setListener(createRemovalListener());
        this.visibleItems = new ArrayList<PolygonItem>();
        this.pendingItems = new ArrayList<PolygonItem>();
        this.dirty = false;

        this.reductor = reductor;
        this.primaryBuffer = primaryBuffer;
        this.secondaryBuffer = secondaryBuffer;
        this.clipEnabled = false;
        this.debugMode = false;
    }

    private NTLruCache.LruCacheListener<TileKey, SpriteHandler> createRemovalListener() {
        return new NTLruCache.LruCacheListener<TileKey, SpriteHandler>() {
            // Eviction can happen outside a draw pass, so the sprite goes on releasedItems and is
            // freed by the next releaseRemoved call.
            @Override
            public void onLeavedEntry(Map.Entry<TileKey, SpriteHandler> eldest) {
                // 次の描画時に解放する
                releasedItems.add(eldest.getValue());
            }
        };
    }

    /**
     * タイルキャッシュをクリアする
     *
     * @param gl 描画コンテキスト
     */
    private synchronized void flushTileCache(GraphicContext gl) {
        // Moves every cached sprite onto the release queue, empties the cache and frees the
        // sprites, so items must render their tiles again with the new style.
        for (Map.Entry<TileKey, SpriteHandler> entry : tileCache.entrySet()) {
            releasedItems.add(entry.getValue());
        }
        tileCache.clear();
        releaseRemoved(gl);

        this.dirty = false;
    }

    /**
     * 削除されたタイルを解放する
     *
     * @param gl 描画コンテキスト
     */
    private synchronized void releaseRemoved(final GraphicContext gl) {
        // Needs the graphic context, which is why it runs only from onDraw or flushTileCache.
        for (SpriteHandler bmp : releasedItems) {
            bmp.release(gl);
        }
        releasedItems.clear();
    }

    @Override
    protected synchronized void onDraw(GraphicContext gl, MapFrame mapFrame) {

        final MapCamera camera = mapFrame.getCamera();
        // Sets the projection even when nothing is drawn, because the early returns below come
        // after it.
        camera.setProjectionPerspective();

        if (this.pendingItems.isEmpty()) {
            return;
        }

        // パレットが読み込まれていない/描画ライブラリが無い場合は描画しない
        if (this.palette == null || this.reductor == null) {
            return;
        }

        // 削除されたビットマップを解放
        if (!this.releasedItems.isEmpty()) {
            releaseRemoved(gl);
        }

        // Set by the style setters, so tiles rendered with old settings are thrown away before any
        // item draws.
        if (this.dirty) {
            flushTileCache(gl);
        }

        // 前回表示されたものを先に並べる
        try {
            // If sorting throws IllegalArgumentException, the items keep their current order and
            // drawing continues.
            Collections.sort(this.pendingItems, this.visibilityComparator);
        } catch (IllegalArgumentException e) {
            // pass
          }

        // 描画しているレベルに応じて、カリングするレベル
        final float level = (float) (1d / (GeoRegionUtil.getDegreesPerPixel(camera.getLocation(), camera.getTileZoomLevel(), camera.getTileSize()) * 3.6E6));

        // Both tables are applied to the reductor before any item is drawn with it.
        this.primaryBuffer.applyTo(this.reductor);
        this.secondaryBuffer.applyTo(this.reductor);

        // Cleared only after sorting, because the comparator reads last frame's contents.
        this.visibleItems.clear();

        // Converts the width to pixels; for example, a width of 2 at density 3.0 gives 6.
        final float scale = context.getResources().getDisplayMetrics().density;
        final float strokeWidth = this.strokeWidth * scale;

        // Greedy selection: an item is skipped if it overlaps any item already drawn this frame,
        // so earlier items win. In debug mode every item is drawn.
        for (PolygonItem item : this.pendingItems) {
            // 表示中のものと重なる場合は描画しない
            for (PolygonItem visibleItem : this.visibleItems) {
                if (!this.debugMode && visibleItem.overlaps(item)) {
                    item = null;
                    break;
                }
            }
            if (item == null) {
                continue;
            }

            // 描画されたら表示リストに追加する
            if (item.drawItem(gl, mapFrame, this.palette, this.clipEnabled, this.debugMode, level, this.opacity, strokeWidth, this.tileCache, this.reductor)) {
                this.visibleItems.add(item);
            }
        }

        // ポリゴンの重ね合わせのデバッグ時は再描画なし
        if (this.debugMode) {
            return;
        }

        // 全てロード済みか確認する ロードが済んでいない場合は再描画する
        for (PolygonItem visibleItem : this.visibleItems) {
            // Stops at the first item that is not ready and requests another frame, which repeats
            // until every drawn item reports ready.
            if (!visibleItem.isReady()) {
                requestRedraw();
                return;
            }
        }
    }

    /**
     * ポリゴンアイテムを追加する。
     *
     * @param item ポリゴンアイテム
     */
    public synchronized void addItem(final PolygonItem item) {
        // Not drawn until the next onDraw; a new item sorts after the items shown last frame.
        this.pendingItems.add(item);
        requestRedraw();
    }

    @Override
    public void prepareDraw(GraphicContext gl) {
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Clears the cache and queue without calling release, since no graphic context is at hand
        // here.
        this.palette = null;
        this.tileCache.clear();
        this.releasedItems.clear();
    }

    @Override
    public synchronized void onUnload() {
        // Like onDestroy, drops the sprites without releasing them, but keeps the palette.
        this.releasedItems.clear();
        this.tileCache.clear();
    }

    /**
     * ポリゴンの線幅を設定する
     *
     * @param strokeWidth ポリゴンの線幅
     */
    public synchronized void setStrokeWidth(float strokeWidth) {
        // An unchanged value returns early, so no tile flush or redraw happens.
        if (this.strokeWidth == strokeWidth) {
            return;
        }
        this.strokeWidth = strokeWidth;
        this.dirty = true;
        requestRedraw();
    }

    /**
     * ポリゴンの不透明度を設定する
     *
     * @param opacity ポリゴンの不透明度
     */
    public synchronized void setOpacity(float opacity) {
        if (this.opacity == opacity) {
            return;
        }
        this.opacity = opacity;
        this.dirty = true;
        requestRedraw();
    }

    /**
     * ポリゴンを削除する。
     *
     * @param item 削除するポリゴン
     */
    public synchronized void removeItem(final PolygonItem item) {
        this.pendingItems.remove(item);
        requestRedraw();
    }

    /**
     * 重なりの検出を行うかを設定する
     *
     * @param debugMode 重なりの検出を行わない場合はtrue
     */
    public void setDebugMode(boolean debugMode) {
        // Only changes overlap checking and the ready check, so the tile cache is kept.
        if (this.debugMode == debugMode) {
            return;
        }
        this.debugMode = debugMode;
        requestRedraw();
    }

    /**
     * 画面からはみ出す部分をクリップするかを設定する。
     *
     * @param clipEnabled クリップする場合はtrue
     */
    public synchronized void setClipEnabled(boolean clipEnabled) {
        if (this.clipEnabled == clipEnabled) {
            return;
        }
        this.clipEnabled = clipEnabled;
        this.dirty = true;
        requestRedraw();
    }

    /**
     * パレットを設定する
     *
     * @param palette パレット
     */
    public synchronized void setPalette(INTNvPalette palette) {
        // Always marks the cache dirty, even when the same palette is passed again.
        this.palette = palette;
        this.dirty = true;
        requestRedraw();
    }

}
