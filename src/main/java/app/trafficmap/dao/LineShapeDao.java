package app.trafficmap.dao;

import trafficmap.TrafficMapDrawLine;
import java.util.List;

/**
 * Room DAO of the traffic map database (implemented by LineShapeDaoImpl).
 */
public interface LineShapeDao {
    void deleteAll();

    void insertAll(List<TrafficMapDrawLine> trafficMapDrawLines);

    List<TrafficMapDrawLine> getByIds(final List<Integer> serials);
}
