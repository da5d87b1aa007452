/*
 * Location segment that keeps its traffic data and exposes the detail road type RoadTypeSegments
 * groups by.
 */
package traffic.overlay;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficFineData;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

public class TrafficSegment extends NTNvLocationSegment {

	private NTTrafficFineData trafficInfo;
	
	public TrafficSegment(Context context, NTTrafficFineData trafficInfo) {
		super();
		this.trafficInfo = trafficInfo;
		// The value passed is three times the display density, e.g. 9 on a density-3 screen.
		float density = context.getResources().getDisplayMetrics().density;
		setManhattanReduction(density * 3);
		setTolerance(1800);
		setReductZoomLevel(13);
	}
	
	/**
	 * 交通規制線の詳細道路タイプを取得する.
	 *
	 * @return 詳細道路タイプ
	 */
	NTMapDataType.NTTrafficDetailRoadType getDetailRoadType() {
		if (trafficInfo == null) {
			return null;
		}
		return trafficInfo.getDetailRoadType();
	}
}
