package com.sysazo.components.routesearch.guidance;

/**
 * 交通規制（VICS）の種別です。チェーン規制はその詳細を持つ{@link NTTrafficChainDetail}です。
 */
public class NTTrafficRegulationCategory {

    /**
     * 規制の種類
     */
    public enum Regulation {
        /** 通行止め */
        ROAD_CLOSED,
        /** 車線規制 */
        LANE,
        /** 片側交互通行 */
        ONE_SIDE,
        /** チェーン規制 */
        CHAIN,
        /** 入口閉鎖 */
        ON_RAMP,
        /** 出口閉鎖 */
        OFF_RAMP,
        /** 大型車通行止め */
        ROAD_CLOSED_LARGE_CAR,
        /** 移動規制 */
        MOVE
    }

    private final Regulation mRegulation;

    public NTTrafficRegulationCategory(Regulation regulation) {
        mRegulation = regulation;
    }

    public Regulation getRegulation() {
        return mRegulation;
    }

    /**
     * チェーン規制とその詳細です。
     */
    public static class NTTrafficChainDetail extends NTTrafficRegulationCategory {

        /**
         * チェーン規制の詳細
         */
        public enum ChainDetail {
            /** チェーン携行 */
            CARRYING_CHAIN,
            /** チェーン必要 */
            NEED_CHAIN,
            /** チェーン装着 */
            EQUIPPING_CHAIN,
            /** 滑り止め携行 */
            CARRYING_CLEAT,
            /** 滑り止め必要 */
            NEED_CLEAT,
            /** 滑り止め装着 */
            EQUIPPING_CLEAT
        }

        private final ChainDetail mChainDetail;

        public NTTrafficChainDetail(ChainDetail chainDetail) {
            super(Regulation.CHAIN);
            mChainDetail = chainDetail;
        }

        public ChainDetail getChainDetail() {
            return mChainDetail;
        }
    }
}
