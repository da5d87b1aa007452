package app.trafficmap.dao;

import trafficmap.TrafficMapVersion;

/**
 * Room DAO of TRAFFIC_MAP_VERSION_T: the version (serial) of the downloaded traffic map data.
 */
public interface AreaDao {
    void deleteAll();

    void insert(TrafficMapVersion version);

    String getSerial();
}
