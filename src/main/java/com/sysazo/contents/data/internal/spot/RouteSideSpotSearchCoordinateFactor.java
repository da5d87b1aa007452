/*
 * Bundles a road type with route coordinate lists as input for a route-side spot search. The
 * boolean constructors map true to highway and false to local. Every list is stored by reference,
 * so later changes made by the caller show through.
 */
package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 経路沿いスポット検索時に引数として利用する経路情報を保持するクラス.
 */
public class RouteSideSpotSearchCoordinateFactor implements Serializable {

    /**
     * 道路タイプ.
     */
    public enum RoadType {
        local(0),
        highway(1);

        private int roadType;

        RoadType(int roadType) {
            this.roadType = roadType;
        }
    }

    public RoadType roadType;
    public ArrayList<Coord> coords;
    /**
     * Stays null unless the three-argument boolean constructor is given a list.
     */
    public ArrayList<Coord> linkCoords;

    /**
     * コンストラクタ.
     *
     * @param isHighway 高速有料の場合true
     * @param coords    沿いスポット検索に利用する経路座標リスト.
     */
    public RouteSideSpotSearchCoordinateFactor(boolean isHighway, ArrayList<Coord> coords) {
        this.roadType = isHighway ? RoadType.highway : RoadType.local;
        this.coords = coords;
        this.linkCoords = null;
    }

    /**
     * コンストラクタ.
     *
     * @param isHighway 高速有料の場合true
     * @param coords    沿いスポット検索に利用する経路座標リスト.
     * @param linkCoords 経路座標リスト.
     */
    public RouteSideSpotSearchCoordinateFactor(boolean isHighway, ArrayList<Coord> coords, ArrayList<Coord> linkCoords) {
        this.roadType = isHighway ? RoadType.highway : RoadType.local;
        this.coords = coords;
        this.linkCoords = linkCoords;
    }

    /**
     * コンストラクタ.
     *
     * @param roadType 道路タイプ. 一般・高速.
     * @param coords   沿いスポット検索に利用する経路座標リスト
     */
    public RouteSideSpotSearchCoordinateFactor(RoadType roadType, ArrayList<Coord> coords) {
        // Unlike the boolean forms, this constructor takes the road type directly and stores
        // whatever is passed, including null.
        this.roadType = roadType;
        this.coords = coords;
    }

    public static class Coord implements Serializable {
        /**
         * Public and mutable integer coordinates, with no range check here.
         */
        public int lat;
        public int lon;

        public Coord(int lat, int lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }
}
