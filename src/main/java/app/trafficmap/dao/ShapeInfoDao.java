package app.trafficmap.dao;

import trafficmap.TrafficMapMeta;
import java.util.List;

/**
 * Room DAO of the traffic map database (implemented by ShapeInfoDaoImpl).
 */
public interface ShapeInfoDao {
    void deleteAll();
}
