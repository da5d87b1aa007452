package com.sysazo.components.routesearch.route;

import java.io.Serializable;

/**
 * 地点に結びつけた高速道路の出入口・ジャンクションの指定です。
 */
public class NTHighwayPointData implements Serializable {

    /**
     * 出入口の種別
     */
    public enum HighwayPointType {
        IC_IN(0),
        IC_OUT(1),
        JCT(2);

        private final int mValue;

        HighwayPointType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private final int mId;
    private final HighwayPointType mType;

    public NTHighwayPointData(int id, HighwayPointType type) {
        mId = id;
        mType = type;
    }

    public int getId() {
        return mId;
    }

    public HighwayPointType getType() {
        return mType;
    }
}
