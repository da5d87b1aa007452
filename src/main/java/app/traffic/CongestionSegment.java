/*
 * A native location segment that carries its traffic congestion record. It exposes its road and
 * jam types for grouping and forwards clicks to a listener. The constructor fixes the geometry
 * reduction settings that the native base class applies.
 */
package app.traffic;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

public class CongestionSegment extends NTNvLocationSegment {

    private NTTrafficCongestionData trafficData;
    private CongestionClickListener clickListener;

    public interface CongestionClickListener {
        void onClickCongestionSegment(CongestionSegment segment, NTGeoLocation clickedLocation);
    }

    public CongestionSegment(Context context, NTTrafficCongestionData trafficData) {
        this.trafficData = trafficData;

        // 描画軽減縮退のしきい値を設定
        setManhattanReduction(3 * context.getResources().getDisplayMetrics().density);
        // 頂点数軽減のしきい値を設定
        setTolerance(1800);
        // 縮退するズームレベルを設定
        setReductZoomLevel(13);
    }

    /**
     * 詳細道路種別の取得
     *
     * @return 詳細道路種別
     */
    NTMapDataType.NTTrafficDetailRoadType getDetailRoadType() {
        // A null traffic record gives null, which CongestionSegmentMap then uses as a map key like
        // any other road type.
        return trafficData == null ? null : trafficData.getDetailRoadType();
    }

    /**
     * 渋滞種別の取得
     *
     * @return 渋滞種別
     */
    NTMapDataType.NTTrafficCongestionType getJamType() {
        // Returns null when there is no traffic record, the same as getDetailRoadType.
        return trafficData == null ? null : trafficData.getJamType();
    }

    public NTTrafficCongestionData getTrafficData() {
        return this.trafficData;
    }

    boolean matchesNative(long nativeId) {
        // Compares native handles. CongestionSegmentGroup uses this to turn a hit-test result back
        // into this object.
        return super.getNative() == nativeId;
    }

    void notifyClicked(NTGeoLocation location) {
        // Called by TrafficLayer after a tap, with the contact point converted back to a world
        // location. A listener must be set before this runs.
        clickListener.onClickCongestionSegment(this, location);
    }

    /**
     * このセグメントがクリックされたときのリスナーを設定する。
     * 本クラスを用いた処理を行う場合リスナー呼び出し処理を適宜追加すること。
     *
     * @param clickListener リスナー
     */
    public void setClickListener(CongestionClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
