package com.sysazo.components.routesearch.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 経路の概要（経路が通る道路の並び）です。
 */
public class NTGuideSummary {

    /**
     * 経路が通る一つの道路
     */
    public static class StreetInfo {

        /**
         * 道路の名称（正式名称と通称）
         */
        public static class Name {
            private final String mOfficial;
            private final String mNickname;

            public Name(String official, String nickname) {
                mOfficial = official;
                mNickname = nickname;
            }

            public String getOfficial() {
                return mOfficial;
            }

            public String getNickname() {
                return mNickname;
            }
        }

        private final Name mName;
        private final int mDistance;
        private final boolean mHighway;

        public StreetInfo(Name name, int distance, boolean highway) {
            mName = name;
            mDistance = distance;
            mHighway = highway;
        }

        /**
         * 名称。名称のない道路はnull
         */
        public Name getName() {
            return mName;
        }

        /**
         * 距離（m）
         */
        public int getDistance() {
            return mDistance;
        }

        public boolean isHighway() {
            return mHighway;
        }
    }

    private final List<StreetInfo> mStreetInfoList;

    public NTGuideSummary(List<StreetInfo> streetInfoList) {
        mStreetInfoList = new ArrayList<StreetInfo>(streetInfoList);
    }

    public List<StreetInfo> getStreetInfoList() {
        return Collections.unmodifiableList(mStreetInfoList);
    }
}
