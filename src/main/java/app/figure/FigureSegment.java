package app.figure;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

/**
 * A location segment that carries its source JSON and the parent item's condition, and reports
 * clicks through a listener.
 */
public class FigureSegment extends NTNvLocationSegment {

    /**
     * セグメント構成の元データ
     */
    private final JsonObject json;

    /**
     * セグメントの親ステータス
     */
    private NTGeoJsonFigureCondition condition;

    /** セグメントタッチ時のイベントリスナ */
    private SegmentClickListener listener;

    /**
     * セグメントを生成する.
     * @param condition 親アイテムのステータス
     * @param json セグメント構成の元データ
     */
    public FigureSegment(final NTGeoJsonFigureCondition condition, final JsonObject json) {
        this.condition = condition;
        this.json = json;
        // Every segment gets the same tolerance and reduction zoom level here, so callers do not
        // set them.
        setTolerance(1800);
        setReductZoomLevel(13.0f);
    }

    /**
     * 親アイテムのステータスを取得する.
     * @return GeoJSONアイテムステータス
     */
    public NTGeoJsonFigureCondition getCondition() { return condition; }

    /**
     * セグメント構成の元データを取得する.
     * @return セグメント構成の元データ
     */
    public JsonObject getJson() {
        return json;
    }

    /**
     * このセグメントとNativeが一致するかを確認する.
     * @param nativeAddress Native Address
     * @return true: 一致する 、false: 一致しない
     */
    boolean matchesNative(final long nativeAddress) {
        // Matches by native handle, which is what the group's hit test returns.
        return super.getNative() == nativeAddress;
    }

    /**
     * クリックイベントを発行する.
     */
    void notifyClick(final NTGeoLocation location) {
        // Requires a listener; the layer calls this on whichever segment it selects.
        listener.onClickGeoJsonFigureSegment(this, location);
    }

    /**
     * クリックイベントリスナを設定する.
     * @param listener リスナ
     */
    public void setListener(final SegmentClickListener listener) {
        this.listener = listener;
    }

    /**
     * セグメントのクリックイベントリスナ.
     */
    public interface SegmentClickListener {

        /**
         * セグメントのタッチイベント
         * @param item フィギュアセグメント
         * @param location タッチ座標
         */
        void onClickGeoJsonFigureSegment(FigureSegment item, NTGeoLocation location);

    }
}
