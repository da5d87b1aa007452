package app.trafficmap.dao;

import trafficmap.TrafficMapState2;
import java.util.List;

/**
 * Room DAO of the traffic map database (implemented by ColorDaoImpl).
 */
public interface ColorDao {
    void deleteAll();

    void insertAll(List<TrafficMapState2> colors);

    String getRgbByStateCode(final String stateCode);
}
