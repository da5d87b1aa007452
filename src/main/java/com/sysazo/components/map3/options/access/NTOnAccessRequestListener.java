package com.sysazo.components.map3.options.access;

/**
 * Told whether each map data request succeeded, by the kind of data requested.
 */
public interface NTOnAccessRequestListener {

    /** Kind of map data a request was for. */
    enum NTMapRequestType {
        MAP,
        SATELLITE,
        RAINFALL,
        SNOWCOVER,
        TYPHOON,
        MESH_CLUSTER
    }

    void onAccessSuccess(NTMapRequestType type);

    void onAccessFailure(NTMapRequestType type);
}
