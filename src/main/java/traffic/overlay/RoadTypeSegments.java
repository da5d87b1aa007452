/*
 * Groups TrafficSegments into one SegmentBatch per detail road type, creating the batch on the
 * first segment of that type, so TrafficLayer can fetch and draw each type separately.
 */
package traffic.overlay;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.HashMap;
import java.util.Map;

public class RoadTypeSegments {

	private Map<NTMapDataType.NTTrafficDetailRoadType, SegmentBatch> batchesByType;

	public RoadTypeSegments() {
		batchesByType = new HashMap<NTMapDataType.NTTrafficDetailRoadType, SegmentBatch>();
	}

	/**
	 * このセットに渋滞・規制線セグメントを追加する.
	 *
	 * @param segment 追加する交通規制線セグメント
	 */
	public void add(TrafficSegment segment) {

		// A segment whose type is null is grouped under the null key, which HashMap allows.
		if(batchesByType.containsKey(segment.getDetailRoadType()) ) {
			SegmentBatch batch = batchesByType.get(segment.getDetailRoadType());
			batch.addSegment(segment);
			return;
		}
		SegmentBatch batch = new SegmentBatch();
		batch.addSegment(segment);
		batchesByType.put(segment.getDetailRoadType(), batch);
	}

	/**
	 * 保持しているすべてのセグメントを破棄する.
	 */
	public void destroy() {
		// Destroys each batch, which also destroys its segments, before clearing the map;
		// afterwards hasSegments returns false.
		for (Map.Entry<NTMapDataType.NTTrafficDetailRoadType, SegmentBatch> entry : batchesByType.entrySet()) {
			entry.getValue().destroy();
		}
		batchesByType.clear();
	}

	/**
	 * セグメントを保持しているかを返す.
	 *
	 * @return 保持している場合 true
	 */
	public boolean hasSegments() {
		return !batchesByType.isEmpty();
	}

	/**
	 * 詳細道路タイプの多重化セグメントを取得する.
	 *
	 * @param trafficDetailRoadType 詳細道路タイプ
	 * @return 渋滞・規制線多重化セグメント
	 */
	public SegmentBatch getBatch(NTMapDataType.NTTrafficDetailRoadType trafficDetailRoadType) {
		return batchesByType.get(trafficDetailRoadType);
	}

}
