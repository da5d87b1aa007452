/*
 * Holds up to three NR neighbor cell records and hands out each of their six integer fields by
 * list index through one private lookup keyed by a string constant. Every field starts at
 * Integer.MAX_VALUE, and the lookup also returns Integer.MAX_VALUE for a bad index or an unmatched
 * key, so a caller cannot tell an unset field from a missing cell.
 */
package com.android.alog;

import java.util.ArrayList;
import java.util.List;

class DataNrNeighborCellList {
    private static final String NR_PCI = "nr_pci";
    private static final String TAG = "DataNrNeighborCell";
    private static final String NR_IS_REGISTERED = "nr_is_registered";
    private static final String NR_CSI_RSRP = "nr_csi_rsrp";
    private static final String NR_CSI_RSRQ = "nr_csi_rsrq";
    private static final String NR_SS_RSRP = "nr_ss_rsrp";
    private static final String NR_SS_RSRQ = "nr_ss_rsrq";
    private List<DataNrNeighborCell> mDataNrNeighborCellList = new ArrayList<>(); // Only 3 elements are stored.

    /**
     * Each field stays at Integer.MAX_VALUE until a caller assigns it directly, since the outer
     * class offers no setters.
     */
    static class DataNrNeighborCell {
        int mRegistered = Integer.MAX_VALUE;
        int mPci = Integer.MAX_VALUE;
        int mCsiRsrp = Integer.MAX_VALUE;
        int mCsiRsrq = Integer.MAX_VALUE;
        int mSsRsrp = Integer.MAX_VALUE;
        int mSsRsrq = Integer.MAX_VALUE;
    }

    void addNeighborCellList(DataNrNeighborCell obj) {
        // Records past the third are dropped with no log, so the first three added are the ones
        // kept, in the order they were added.
        if (mDataNrNeighborCellList.size() < 3) {
            mDataNrNeighborCellList.add(obj);
        }
    }

    /**
     * Picks the record at index, copies the field named by arg and logs it; arg should be one of
     * the private constants, which the getters below always pass.
     */
    private int getValue(String arg, int index) {
        int ret =  Integer.MAX_VALUE;
        // An index such as -1, or 3 on a full list, skips the lookup and the log and returns
        // Integer.MAX_VALUE.
        if (mDataNrNeighborCellList != null && index >= 0 && index < mDataNrNeighborCellList.size()) {
            try {
                DataNrNeighborCell dataNrNeighborCell = mDataNrNeighborCellList.get(index);
                switch (arg) {
                    case NR_PCI:
                        ret = dataNrNeighborCell.mPci;
                        break;
                    case NR_IS_REGISTERED:
                        ret = dataNrNeighborCell.mRegistered;
                        break;
                    case NR_CSI_RSRP:
                        ret = dataNrNeighborCell.mCsiRsrp;
                        break;
                    case NR_CSI_RSRQ:
                        ret = dataNrNeighborCell.mCsiRsrq;
                        break;
                    case NR_SS_RSRP:
                        ret = dataNrNeighborCell.mSsRsrp;
                        break;
                    case NR_SS_RSRQ:
                        ret = dataNrNeighborCell.mSsRsrq;
                        break;
                    // An unmatched key leaves ret at Integer.MAX_VALUE, which is still logged.
                    default:
                        break;
                }
                DebugLog.debugLog(TAG, arg + "[" + index + "] =" + ret);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "mDataNrNeighborCellList IndexOutOfBoundsException", e);
            }
        }
        return ret;
    }

    /**
     * Each getter only forwards its key; for example getPci(5) on a two-record list returns
     * Integer.MAX_VALUE.
     */
    int getPci(int index){
        return getValue(NR_PCI, index);
    }

    int getRegistered(int index) {
        return getValue(NR_IS_REGISTERED, index);
    }

    int getSsRsrq(int index) {
        return getValue(NR_SS_RSRQ, index);
    }

    int getCsiRsrp(int index) {
        return getValue(NR_CSI_RSRP, index);
    }

    int getCsiRsrq(int index) {
        return getValue(NR_CSI_RSRQ, index);
    }

    int getSsRsrp(int index) {
        return getValue(NR_SS_RSRP, index);
    }
}
