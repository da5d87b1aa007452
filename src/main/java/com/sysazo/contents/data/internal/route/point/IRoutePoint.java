/*
 * Common read-only view of a route point (name, integer latitude and longitude, road category,
 * optional identifiers, own-location flag) shared by every point type in this package. Being
 * Serializable, implementations can be stored. copy must return an independent instance so that
 * MasterViaPoint.copy yields a deep copy.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

import java.io.Serializable;

public interface IRoutePoint extends Serializable {

    /**
     * 座標名称を取得する。
     */
    public String getName();

    /**
     * 緯度を取得する。
     */
    public int getLatitude();

    /**
     * 経度を取得する。
     */
    public int getLongitude();

    /**
     * 道路種別を取得する。
     */
    public NTCarRoadCategory getRoadCategory();

    /**
     * スポットIDを取得する。
     */
    public String getSpotId();

    /**
     * スポットコードを取得する。
     */
    public String getSpotCode();

    /**
     * NodeIDを取得する。
     */
    public String getNodeId();

    /**
     * プロバイダIDを取得する。
     */
    public String getProviderId();


    /**
     * 住所コードを取得する。
     */
    public String getAddressCode();

    /**
     * 自機位置情報かを示す。
     */
    public boolean isMyLocation();

    /**
     * ディープコピーする。
     */
    public IRoutePoint copy();
}
