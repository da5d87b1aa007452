package com.sysazo.components.routesearch.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 料金所ごとの有料道路料金の内訳です。ETC割引ごとの料金を持ちます。
 */
public class NTChargeDetail {

    /**
     * ETC割引ごとの料金
     */
    public static class EtcDetail {
        private final String mTollType;
        private final int mCharge;

        public EtcDetail(String tollType, int charge) {
            mTollType = tollType;
            mCharge = charge;
        }

        public String getTollType() {
            return mTollType;
        }

        public int getCharge() {
            return mCharge;
        }
    }

    private final String mName;
    private final int mCharge;
    private final List<EtcDetail> mEtcDetails;

    public NTChargeDetail(String name, int charge, List<EtcDetail> etcDetails) {
        mName = name;
        mCharge = charge;
        mEtcDetails = new ArrayList<EtcDetail>(etcDetails);
    }

    /**
     * 料金所名
     */
    public String getName() {
        return mName;
    }

    /**
     * 料金（円）
     */
    public int getCharge() {
        return mCharge;
    }

    public List<EtcDetail> getEtcDetails() {
        return Collections.unmodifiableList(mEtcDetails);
    }
}
