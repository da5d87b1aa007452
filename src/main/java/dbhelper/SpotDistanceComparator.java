package dbhelper;

import com.sysazo.contents.data.internal.userdata.MySpot;

import java.util.Comparator;

/**
 * Orders my-spots by their distance from a point, nearest first (millisecond coordinates; the
 * squared difference is enough to order them).
 */
public class SpotDistanceComparator implements Comparator<MySpot> {

    private final long lon;
    private final long lat;

    public SpotDistanceComparator(int lon, int lat) {
        this.lon = lon;
        this.lat = lat;
    }

    private long squaredDistance(MySpot spot) {
        long dLon = spot.lon - lon;
        long dLat = spot.lat - lat;
        return dLon * dLon + dLat * dLat;
    }

    @Override
    public int compare(MySpot a, MySpot b) {
        return Long.compare(squaredDistance(a), squaredDistance(b));
    }
}
