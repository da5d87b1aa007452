/*
 * Holds one NR cell's identity and signal values, and converts the main fields to and from a
 * fixed-order JSONArray. Every field starts at its type's MAX_VALUE, which stands for not
 * available. getDataNrCellInfoJSONArray writes seventeen values, and setDataNrCellInfo reads them
 * back by the same positions 0 to 16, so the two must change together. The LTE fields are held
 * separately and left out of the array.
 */
package com.android.alog;

import org.json.JSONArray;
import org.json.JSONException;

class DataNrCellInfo {
    private static final String TAG = "DataNrCellInfo";
    /**
     * Integer.MAX_VALUE, or Long.MAX_VALUE for the cell ID, means unset, and the getters return it
     * unchanged.
     */
    private int mMCC = Integer.MAX_VALUE;
    private int mMNC = Integer.MAX_VALUE;
    private long mCellID = Long.MAX_VALUE;
    private int mChNum = Integer.MAX_VALUE;
    private int mPCI = Integer.MAX_VALUE;
    private int mTAC = Integer.MAX_VALUE;

    private int mAsu = Integer.MAX_VALUE;
    private int mCsiRsrp = Integer.MAX_VALUE;
    private int mCsiRsrq = Integer.MAX_VALUE;
    private int mCsiSinr = Integer.MAX_VALUE;

    private int mSStrength = Integer.MAX_VALUE;
    private int mAntennaLv = Integer.MAX_VALUE;
    private int mSsRsrp = Integer.MAX_VALUE;
    private int mSsRsrq = Integer.MAX_VALUE;
    private int mSsSinr = Integer.MAX_VALUE;

    private int mDSBandwidth = Integer.MAX_VALUE;
    private int mUSBandwidth = Integer.MAX_VALUE;
    private int mLteRsrp = Integer.MAX_VALUE;
    private int mLteRsrq = Integer.MAX_VALUE;
    private int mLteSinr = Integer.MAX_VALUE;
    private int mLteEnbId = Integer.MAX_VALUE;
    private int mLteSectorId = Integer.MAX_VALUE;
    private int mLtePci = Integer.MAX_VALUE;
    private int mLteFreq = Integer.MAX_VALUE;

    int getAntennaLv() {
        return mAntennaLv;
    }

    int getAsu() {
        return mAsu;
    }

    long getCellID() {
        return mCellID;
    }

    int getChNum() {
        return mChNum;
    }

    int getCsiRsrp() {
        return mCsiRsrp;
    }

    int getCsiRsrq() {
        return mCsiRsrq;
    }

    int getCsiSinr() {
        return mCsiSinr;
    }

    int getDSBandwidth() {
        return mDSBandwidth;
    }

    /**
     * This order is the storage format, from MCC at index 0 to uplink bandwidth at index 16, and
     * it must match the indexes read in setDataNrCellInfo.
     */
    JSONArray getDataNrCellInfoJSONArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(mMCC);
            jsonArray.put(mMNC);
            jsonArray.put(mCellID);
            jsonArray.put(mChNum);
            jsonArray.put(mPCI);
            jsonArray.put(mTAC);

            jsonArray.put(mAsu);
            jsonArray.put(mCsiRsrp);
            jsonArray.put(mCsiRsrq);
            jsonArray.put(mCsiSinr);

            jsonArray.put(mSStrength);
            jsonArray.put(mAntennaLv);
            jsonArray.put(mSsRsrp);
            jsonArray.put(mSsRsrq);
            jsonArray.put(mSsSinr);

            jsonArray.put(mDSBandwidth);
            jsonArray.put(mUSBandwidth);
            // not used LTE cell info
        } catch (ArrayIndexOutOfBoundsException e) {
            DebugLog.exceptionInformation(TAG, e);
        }
        return jsonArray;
    }

    int getLteEnbId() {
        return mLteEnbId;
    }

    int getLteFreq() {
        return mLteFreq;
    }

    int getLtePci() {
        return mLtePci;
    }

    int getLteRsrp() {
        return mLteRsrp;
    }

    int getLteRsrq() {
        return mLteRsrq;
    }

    int getLteSectorId() {
        return mLteSectorId;
    }

    int getLteSinr() {
        return mLteSinr;
    }

    int getMCC() {
        return mMCC;
    }

    int getMNC() {
        return mMNC;
    }

    int getPCI() {
        return mPCI;
    }

    int getSStrength() {
        return mSStrength;
    }

    int getSsRsrp() {
        return mSsRsrp;
    }

    int getSsRsrq() {
        return mSsRsrq;
    }

    int getSsSinr() {
        return mSsSinr;
    }

    int getTAC() {
        return mTAC;
    }

    int getUSBandwidth() {
        return mUSBandwidth;
    }

    void setAntennaLv(int antennaLv) {
        mAntennaLv = antennaLv;
    }

    void setAsu(int asu) {
        mAsu = asu;
    }

    void setCellID(long cellID) {
        mCellID = cellID;
    }

    void setChNum(int chNum) {
        mChNum = chNum;
    }

    /**
     * The CSI and SS setters skip Integer.MAX_VALUE, so passing an unavailable reading keeps any
     * value already stored instead of resetting it.
     */
    void setCsiRsrp(int csiRsrp) {
        if (csiRsrp != Integer.MAX_VALUE) {
            mCsiRsrp = csiRsrp;
        }
    }

    void setCsiRsrq(int csiRsrq) {
        if (csiRsrq != Integer.MAX_VALUE) {
            mCsiRsrq = csiRsrq;
        }
    }

    void setCsiSinr(int csiSinr) {
        if (csiSinr != Integer.MAX_VALUE) {
            mCsiSinr = csiSinr;
        }
    }

    void setDSBandwidth(int dSBandwidth) {
        mDSBandwidth = dSBandwidth;
    }

    /**
     * Reads in order and stops at the first missing or non-numeric entry. Fields before that entry
     * take the new values, and fields from it onward keep their old ones. Example: a 10-entry
     * array sets MCC through CSI SINR and leaves signal strength onward unchanged.
     */
    void setDataNrCellInfo(JSONArray jsonArray) {
        try {
            mMCC = jsonArray.getInt(0);
            mMNC = jsonArray.getInt(1);
            mCellID = jsonArray.getLong(2);
            mChNum = jsonArray.getInt(3);
            mPCI = jsonArray.getInt(4);
            mTAC = jsonArray.getInt(5);
            mAsu = jsonArray.getInt(6);
            mCsiRsrp = jsonArray.getInt(7);
            mCsiRsrq = jsonArray.getInt(8);
            mCsiSinr = jsonArray.getInt(9);
            mSStrength = jsonArray.getInt(10);
            mAntennaLv = jsonArray.getInt(11);
            mSsRsrp = jsonArray.getInt(12);
            mSsRsrq = jsonArray.getInt(13);
            mSsSinr = jsonArray.getInt(14);
            mDSBandwidth = jsonArray.getInt(15);
            mUSBandwidth = jsonArray.getInt(16);
            // not used LTE cell info
        } catch (JSONException e) {
            DebugLog.exceptionInformation(TAG, e);
        }
    }

    void setLteEnbId(int enbId) {
        mLteEnbId = enbId;
    }

    void setLteFreq(int freq) {
        mLteFreq = freq;
    }

    void setLtePci(int LtePci) {
        mLtePci = LtePci;
    }

    void setLteRsrp(int lteRsrp) {
        mLteRsrp = lteRsrp;
    }

    void setLteRsrq(int lteRsrq) {
        mLteRsrq = lteRsrq;
    }

    void setLteSectorId(int SectorId) {
        mLteSectorId = SectorId;
    }

    void setLteSinr(int lteSinr) {
        mLteSinr = lteSinr;
    }

    /**
     * A string that does not parse as an int, including null, leaves the previous MCC in place.
     * Leading zeros are lost, so 001 becomes 1.
     */
    void setMCC(String matStr) {
        try {
            DebugLog.debugLog(TAG, "setMCC() = " + matStr);
            mMCC = Integer.parseInt(matStr);
        } catch (NumberFormatException e) {
            DebugLog.exceptionInformation(TAG, e);
        }
    }

    /**
     * Uses the same parsing rule as setMCC, so 01 and 1 both store 1.
     */
    void setMNC(String matStr) {
        try {
            DebugLog.debugLog(TAG, "setMNC() = " + matStr);
            mMNC = Integer.parseInt(matStr);
        } catch (NumberFormatException e) {
            DebugLog.exceptionInformation(TAG, e);
        }
    }

    void setPCI(int pCI) {
        mPCI = pCI;
    }

    void setSStrength(int sStrength) {
        mSStrength = sStrength;
    }

    void setSsRsrp(int ssRsrp) {
        if (ssRsrp != Integer.MAX_VALUE) {
            mSsRsrp = ssRsrp;
        }
    }

    void setSsRsrq(int ssRsrq) {
        if (ssRsrq != Integer.MAX_VALUE) {
            mSsRsrq = ssRsrq;
        }
    }

    void setSsSinr(int ssSinr) {
        if (ssSinr != Integer.MAX_VALUE) {
            mSsSinr = ssSinr;
        }
    }

    void setTAC(int tAC) {
        mTAC = tAC;
    }

    void setUSBandwidth(int uSBandwidth) {
        mUSBandwidth = uSBandwidth;
    }
}
