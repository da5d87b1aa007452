/*
 * Sorts congestion segments into a two-level index, detailed road type first and congestion type
 * second, with one CongestionSegmentGroup per pair. This lets TrafficLayer fetch each pair and
 * draw it with its own painters. Groups are created on first use and destroyed together by clear.
 * Highlighting is applied to every group at once.
 */
package app.traffic;

import com.sysazo.components.map3.config.NTMapDataType.NTTrafficCongestionType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;

import java.util.HashMap;
import java.util.Map;

/**
 * 渋滞情報を含むセグメントグループのマップを管理するクラス
 */
public class CongestionSegmentMap {

    // セグメントグループ
    private Map<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, CongestionSegmentGroup>> segmentsByRoadType;

    public CongestionSegmentMap() {
        segmentsByRoadType = new HashMap<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, CongestionSegmentGroup>>();
        // An empty inner map is created up front for each road type, so getSegmentsByRoadType
        // returns a non-null map for any type right after construction.
        for (NTTrafficDetailRoadType roadType : NTTrafficDetailRoadType.values()) {
            // 空のセグメントグループMapの作成
            Map<NTTrafficCongestionType, CongestionSegmentGroup> segmentsByCongestionType =
                    new HashMap<NTTrafficCongestionType, CongestionSegmentGroup>();
            segmentsByRoadType.put(roadType, segmentsByCongestionType);
        }
    }

    /**
     * 渋滞セグメントの追加
     *
     * @param segment 渋滞セグメント
     */
    public void addSegment(CongestionSegment segment) {
        // A segment without a traffic record has null types. HashMap accepts null keys, so such
        // segments form their own null-keyed group.
        Map<NTTrafficCongestionType, CongestionSegmentGroup> group = segmentsByRoadType.get(segment.getDetailRoadType());
        if (group == null) {
            group = new HashMap<NTTrafficCongestionType, CongestionSegmentGroup>();
            // Only reached for a key that has no inner map, such as null, or any type after
            // clear().
            segmentsByRoadType.put(segment.getDetailRoadType(), group);
        }
        NTTrafficCongestionType congestionType = segment.getJamType();

        if (!group.containsKey(congestionType)) {
            group.put(congestionType, new CongestionSegmentGroup());
        }

        // Segments that share both types go into one group, e.g. two national-road jam segments
        // share one native multi-segment.
        group.get(congestionType).addSegment(segment);
    }

    /**
     * セグメント情報のクリア
     */
    public void clear() {
        for (Map.Entry<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, CongestionSegmentGroup>> map
                : segmentsByRoadType.entrySet()) {
            for (Map.Entry<NTTrafficCongestionType, CongestionSegmentGroup> group : map.getValue().entrySet()) {
                // Destroying a group also destroys its segments and their native objects.
                group.getValue().destroy();
            }
        }
        // The outer map is emptied too, so getSegmentsByRoadType returns null for every type until
        // addSegment fills it again.
        segmentsByRoadType.clear();
    }

    /**
     * 詳細道路種別ごとのセグメントグループMapを取得する
     *
     * @param detailRoadType 詳細道路種別
     * @return 渋滞情報を含みグルーピングされたMultiSegmentのMap
     */
    public Map<NTTrafficCongestionType, CongestionSegmentGroup> getSegmentsByRoadType(NTTrafficDetailRoadType detailRoadType) {
        return this.segmentsByRoadType.get(detailRoadType);
    }

    /**
     * 強調表示状態を設定する
     *
     * @param toHighlight 強調表示するかどうか
     */
    public void setHighlighted(boolean toHighlight) {
        for (Map.Entry<NTTrafficDetailRoadType, Map<NTTrafficCongestionType, CongestionSegmentGroup>> map
                : this.segmentsByRoadType.entrySet()) {
            for (Map.Entry<NTTrafficCongestionType, CongestionSegmentGroup> group : map.getValue().entrySet()) {
                // Changes only the flag. Drawing ignores it, but TrafficLayer only hit-tests
                // groups whose flag is set.
                group.getValue().setHighlighted(toHighlight);
            }
        }
    }
}
