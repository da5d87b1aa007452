/*
 * Measures each map frame and detects when the first complete draw of the current view has
 * finished. The renderer calls beginFrame before a frame and endFrame after it, with setTime and
 * recordDraw in between. beginFrame resets every per-type counter whenever the tile zoom level or
 * client rectangle differs from the last one seen. recordDraw counts draws per MeasureType, and
 * once every counter reaches its target, firstDrawDone latches and the listener gets
 * onDoneFirstDraw exactly once. After that, counting and view tracking stop.
 */
package com.sysazo.components.map3.render.helper;

import android.graphics.RectF;

import map.view.MapCamera;

import java.util.HashMap;
import java.util.Map;

import app.map.MapController;

/**
 * 処理時間の計測を行う
 */
public class NTMeasurePerformanceHelper {

    /**
     * Shared listener that does nothing, so calls on listener never need a null check.
     */
    private static final MapController.MapStatusListener NO_OP_LISTENER = createNoOpListener();

    /**
     * Once true, it stays true: recordDraw and onViewChanged return at once.
     */
    private boolean firstDrawDone = false;
    private float mapTileTime = 0.0f;
    private float annotationTime = 0.0f;
    private long frameStartNanos;
    /**
     * Holds only types that recordDraw or setTargetCount have touched, so completion is judged
     * over those types alone.
     */
    private final Map<NTMeasurePerformanceHelper.MeasureType, MeasureCounter> counters = new HashMap<>(MeasureType.values().length);
    private MapController.MapStatusListener listener = NO_OP_LISTENER;

    private float zoomLevel = 0.0f;
    private RectF clientRect = new RectF(0, 0, 0, 0);

    private MeasureCounter getCounter(final MeasureType type) {
        MeasureCounter counter = counters.get(type);
        if (counter == null) {
            counter = new MeasureCounter();
            counters.put(type, counter);
        }

        return counter;
    }

    /**
     * 処理時間計測を開始します.
     */
    public void beginFrame(MapCamera camera) {
        // Runs before the timestamp so a counter reset is not part of the measured frame time.
        onViewChanged(camera);
        frameStartNanos = System.nanoTime();
    }

    /**
     * 処理時間計測を完了します.
     */
    public void endFrame() {
        long endFrameNanos = System.nanoTime();

        // Passes the plain mean of the last two setTime values, e.g. 10 and 20 give 15.
        float drawTime = 0.5f * mapTileTime + 0.5f * annotationTime;
        listener.onEndDrawFrame(endFrameNanos - frameStartNanos, drawTime);
    }

    /**
     * 計測種別に対する描画を記録します
     */
    public void recordDraw(final MeasureType type) {
        if (firstDrawDone) return;

        final MeasureCounter counter = getCounter(type);
        counter.record(false);

        // recordDraw has just created this type's counter, so the completion check never runs over
        // an empty map.
        notifyIfFirstDrawDone();
    }

    /**
     * A null argument installs the no-op listener again, so endFrame and the first-draw notice
     * never need null checks.
     */
    public void setListener(final MapController.MapStatusListener listener) {
        if (listener == null) {
            this.listener = NO_OP_LISTENER;
        } else {
            this.listener = listener;
        }
    }

    public void setTime(final MeasureType type, float time) {
        // Only MAP_TILE and ANNOTATION have effect; each value stays until it is overwritten, even
        // across frames.
        switch (type) {
            case MAP_TILE:
                this.mapTileTime = time;
                break;
            case ANNOTATION:
                this.annotationTime = time;
        }
    }

    /**
     * 計測種別に対する処理回数の上限回数を設定します。
     */
    public void setTargetCount(final MeasureType type, int count) {
        // Ignored while a target is already set; after a view change resets the counter, the
        // target must be set again.
        getCounter(type).setTarget(count);
    }

    /**
     * 新しいview(ズーム＋クライアント領域)が入力された場合、処理回数上限値をリセットします。
     *
     * @param camera last camera
     */
    private void onViewChanged(final MapCamera camera) {
        if (firstDrawDone) return;

        // RectF.equals compares all four edges, so a pan that changes the rectangle also counts as
        // a new view.
        if (zoomLevel == camera.getTileZoomLevel() && clientRect.equals(camera.getClientRect())) {
            return;
        }

        for (Map.Entry<MeasureType, MeasureCounter> entry : counters.entrySet()) {
            // Resetting also returns each target to Integer.MAX_VALUE, so no type can complete
            // until setTargetCount is called again.
            entry.getValue().reset();
        }

        zoomLevel = camera.getTileZoomLevel();
        clientRect = camera.getClientRect();
    }

    /**
     * 計測種別が表示完了しているか確認します
     */
    private void notifyIfFirstDrawDone() {
        for (Map.Entry<MeasureType, MeasureCounter> entry : counters.entrySet()) {
            // A counter whose target is still Integer.MAX_VALUE blocks completion. With targets
            // MAP_TILE 3 and ANNOTATION 2, completion needs three tile draws and two annotation
            // draws.
            if (!entry.getValue().isComplete()) return;
        }

        firstDrawDone = true;
        listener.onDoneFirstDraw();
    }

    /**
     * 何もしないリスナを返します。
     */
    private static MapController.MapStatusListener createNoOpListener() {
        return new MapController.MapStatusListener() {
            @Override
            public void onEndDrawFrame(long nanoTime, float fps) {
                // 何もしない
            }

            @Override
            public void onDoneFirstDraw() {
                // 何もしない
            }
        };
    }

    /**
     * 計測タイプ
     */
    public enum MeasureType {
        /**
         * 通常のマップタイル
         */
        MAP_TILE,

        /**
         * アノテーション
         */
        ANNOTATION,
    }

    private static class MeasureCounter {
        private int drawCount = 0;
        private int successCount = 0;
        private int targetCount = Integer.MAX_VALUE;

        public void record(boolean success) {
            drawCount++;
            if (success) {
                successCount++;
            }
        }

        public boolean isComplete() {
            // Counts every recorded draw, whatever its success flag.
            return drawCount >= targetCount;
        }

        public void reset() {
            // The target and the counts are cleared so each view is counted from zero.
            drawCount = 0;
            successCount = 0;
            targetCount = Integer.MAX_VALUE;
        }

        public void setTarget(int count) {
            // Only the first positive count after a reset is kept; zero or negative counts are
            // ignored.
            if (targetCount != Integer.MAX_VALUE) return;
            if (count <= 0) return;

            targetCount = count;
        }
    }
}
