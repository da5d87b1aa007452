package app.trafficmap.dao;

import trafficmap.TrafficMapPolyline;
import java.util.List;

/**
 * Room DAO of the traffic map database (implemented by PolylineShapeDaoImpl).
 */
public interface PolylineShapeDao {
    void deleteAll();

    void insertAll(List<TrafficMapPolyline> trafficMapPolylines);

    List<TrafficMapPolyline> getByIds(final List<Integer> serials);
}
