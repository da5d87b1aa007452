/*
 * Carries the arguments for starting navigation on a route: the route itself, an optional
 * route-match identifier, the start section index, and the turn direction, name, spot type and
 * pass count at the start position, plus whether guidance has already started. Direction and
 * SpotType wrap the guidance component's turn-direction and spot-type constants one-to-one. The
 * route is fixed by the constructor, and setGuided returns this so calls can be chained.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance.NTSpotType;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance.NTTurnDirection;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.NTRouteSummary.RouteSearchIdentifier;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.util.AppLogger;

/**
 * ナビ開始の引数.
 */
public final class LibraStartNavigationArguments {

    private static final String TAG = AppLogger.tagFor(LibraStartNavigationArguments.class);

    /**
     * 方向指定enum.
     */
    public enum Direction {
        /** 直進. */
        STRAIGHT(NTTurnDirection.NTDirStraight),
        /** 斜め右. */
        SLANT_RIGHT(NTTurnDirection.NTDirSlantRight),
        /** 右. */
        RIGHT(NTTurnDirection.NTDirRight),
        /** 同じ側の右. */
        THIS_SIDE_RIGHT(NTTurnDirection.NTDirThisSideRight),
        /** Uターン. */
        U_TURN(NTTurnDirection.NTDirUTurn),
        /** 同じ側の左. */
        THIS_SIDE_LEFT(NTTurnDirection.NTDirThisSideLeft),
        /** 左. */
        LEFT(NTTurnDirection.NTDirLeft),
        /** 斜め左. */
        SLANT_LEFT(NTTurnDirection.NTDirSlantLeft);

        /**
         * Fixed per constant by the constructor and returned by getDirection for the guidance
         * component.
         */
        private final NTTurnDirection mDirection;

        Direction(NTTurnDirection direction) {
            mDirection = direction;
        }

        NTTurnDirection getDirection() {
            return mDirection;
        }
    }

    /**
     * スポット種別enum.
     */
    public enum SpotType {
        /** 指定なし. */
        DEFAULT(NTSpotType.NTSpotTypeNone),
        /** 駅. */
        STATION(NTSpotType.NTSpotTypeStation),
        /** バス停. */
        BUS_STOP(NTSpotType.NTSpotTypeBusStop),
        /** 空港. */
        AIRPORT(NTSpotType.NTSpotTypeAirport),
        /** フェリー. */
        FERRY_PORT(NTSpotType.NTSpotTypeFerry),
        /** 経由地. */
        VIA(NTSpotType.NTSpotTypeVia);

        /**
         * Set per constant; DEFAULT carries NTSpotTypeNone, the same value the arguments class
         * starts with.
         */
        private final NTSpotType mSpotType;

        SpotType(NTSpotType spotType) {
            mSpotType = spotType;
        }

        NTSpotType getSpotType() {
            return mSpotType;
        }
    }

    /**
     * Fixed at construction; a null route is accepted and stored as is.
     */
    private final RouteSearchResult route;
    /**
     * Null until set, in which case getRouteSearchIdentifier returns null.
     */
    private RouteSearchIdentifier routeSearchIdentifier = null;
    /**
     * Starts at -1 and is returned as is by getIndex.
     */
    private int index = -1;
    private NTTurnDirection turnDirection;
    private String name;
    /**
     * Defaults to NTSpotTypeNone, the value of SpotType.DEFAULT.
     */
    private NTSpotType spotType = NTSpotType.NTSpotTypeNone;
    /**
     * Starts at 0 and is returned by getCount.
     */
    private int count = 0;
    /**
     * False by default until setGuided(true) is called.
     */
    private boolean guided;

    /**
     * コンストラクタ.
     *
     * @param route ナビ対象のルート
     */
    public LibraStartNavigationArguments(RouteSearchResult route) {
        this.route = route;
    }

    /**
     * 開始位置のルートセクションのインデックスを取得.
     *
     * @return 開始位置のルートセクションのインデックス
     */
    int getIndex() {
        return index;
    }

    /**
     * 開始位置のスポット種別を取得.
     *
     * @return 開始位置のスポット種別
     */
    NTSpotType getSpotType2() {
        // Returns the component spot type itself, not a SpotType constant.
        return spotType;
    }

    /**
     * ルートマッチに使用する識別子を取得する.
     *
     * @return 識別子
     */
    NTRouteSummary.RouteSearchIdentifier getRouteSearchIdentifier() {
        return this.routeSearchIdentifier;
    }

    /**
     * 開始位置におけるスポット種別の通過回数を取得.
     *
     * @return スポット種別の通過回数
     */
    public int getCount() {
        return count;
    }

    /**
     * ナビ対象のルートを取得.
     *
     * @return ナビ対象のルート
     */
    RouteSearchResult getRoute() {
        return route;
    }

    /**
     * ナビ開始時の進行方向を取得.
     *
     * @return ナビ開始時の進行方向
     */
    NTTurnDirection getTurnDirection() {
        return turnDirection;
    }

    /**
     * ナビ開始時のスポット名を取得.
     *
     * @return ナビ開始時のスポット名
     */
    String getName() {
        return name;
    }

    /**
     * すでに誘導を開始済みの状態であるかを取得.
     *
     * @return true: 誘導開始済みの場合, false:
     * 誘導開始済みでない場合
     */
    boolean isGuided() {
        return this.guided;
    }

    /**
     * ナビ開始済みかを設定する.
     *
     * @param guided true: 誘導開始済み
     * @return 自身
     */
    public LibraStartNavigationArguments setGuided(boolean guided) {
        // Returns this for chaining, for example new
        // LibraStartNavigationArguments(route).setGuided(true).
        this.guided = guided;
        return this;
    }
}
