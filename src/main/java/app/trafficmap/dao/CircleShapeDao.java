package app.trafficmap.dao;

import trafficmap.TrafficMapIcSapaSpec;
import java.util.List;

/**
 * Room DAO of the traffic map database (implemented by CircleShapeDaoImpl).
 */
public interface CircleShapeDao {
    void deleteAll();

    void insertAll(List<TrafficMapIcSapaSpec> trafficMapIcSapas);

    List<TrafficMapIcSapaSpec> getByAreaTag(final String areaTag);

    TrafficMapIcSapaSpec getById(final int serial);
}
