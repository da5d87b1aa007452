/*
 * Holds one radio snapshot: timestamp, APN, operator, serving-cell measurements, activity and
 * network-type codes, plus fixed arrays for three LTE and three NR neighbour cells and an NR
 * cell-info object. Fields are package-visible and are filled by separate setters for the start of
 * a communication, its end and out-of-service readings, and DataCollection reads them directly for
 * its list and debug output. When no neighbour source is given, every neighbour slot is set to
 * Integer.MAX_VALUE.
 */
package com.android.alog;

class DataCommunication {
    /**
     * Lengths of the neighbour arrays; any loop that indexes them must stay below these bounds.
     */
    static final int NEIGHBOR_CELL_MAX = 3;
    static final int NR_NEIGHBOR_CELL_MAX = 3;
    long mDatetime;
    String mApn;
    String mNetworkOperator;
    int mRsrp;
    int mRsrq;
    int mSinr;
    int mCellId;
    int mSectorId;
    int mPci;
    int mTac;
    int mAntennaPict;
    int mDataActivity;
    int mNetworkType;
    int mCellularType;
    int mPhoneActivity;
    int mFreq;
    boolean mHandDown;
    int mCellularIcon;
    int mBandNum;
    int mIndex;
    int[] mNCellRegistered;
    int[] mNCellPci;
    int[] mNCellRsrp;
    int[] mNCellRsrq;
    int[] mNrNeighborRegistered;
    int[] mNrNeighborPCI;
    int[] mNrNeighborCsiRSRP;
    int[] mNrNeighborCsiRSRQ;
    int[] mNrNeighborSsRSRP;
    int[] mNrNeighborSsRSRQ;
    DataNrCellInfo mDataNrCellInfo;

    /**
     * Allocates every neighbour array once at its fixed size, so setters can write by index
     * without null checks; slots hold 0 until setEndCommunicationData fills them.
     */
    DataCommunication() {
        mNCellRegistered = new int[NEIGHBOR_CELL_MAX];
        mNCellPci = new int[NEIGHBOR_CELL_MAX];
        mNCellRsrp = new int[NEIGHBOR_CELL_MAX];
        mNCellRsrq = new int[NEIGHBOR_CELL_MAX];
        mNrNeighborRegistered = new int[NR_NEIGHBOR_CELL_MAX];
        mNrNeighborPCI = new int[NR_NEIGHBOR_CELL_MAX];
        mNrNeighborCsiRSRP = new int[NR_NEIGHBOR_CELL_MAX];
        mNrNeighborCsiRSRQ = new int[NR_NEIGHBOR_CELL_MAX];
        mNrNeighborSsRSRP = new int[NR_NEIGHBOR_CELL_MAX];
        mNrNeighborSsRSRQ = new int[NR_NEIGHBOR_CELL_MAX];
        mDataNrCellInfo = new DataNrCellInfo();
    }

    void setBandData(int bandNum) {
        mBandNum = bandNum;
    }

    void setCellularIcon(int cellularIcon) {
        mCellularIcon = cellularIcon;
    }

    /**
     * Overwrites the timestamp and type fields that setStartCommunicationData also sets, so the
     * later call wins. APN, operator, TAC and data activity are left untouched.
     */
    void setCommunicationData(long datetime, int antennaPict, int networkType, int cellularType,
                              int phoneActivity, boolean handDown, int cellularIcon) {
        mDatetime = datetime;
        mAntennaPict = antennaPict;
        mNetworkType = networkType;
        mCellularType = cellularType;
        mPhoneActivity = phoneActivity;
        mHandDown = handDown;
        mCellularIcon = cellularIcon;
    }

    /**
     * A null servingCell keeps the earlier serving values, while a null neighbour source resets
     * every slot to Integer.MAX_VALUE, so stale neighbours never carry over. TAC is not changed
     * here.
     */
    void setEndCommunicationData(DataServingCell servingCell, DataNeighborCell neighborCell,
                                 DataNrNeighborCellList nrNeighborCellList) {
        if (servingCell != null) {
            mRsrp = servingCell.rsrp;
            mRsrq = servingCell.rsrq;
            mSinr = servingCell.sinr;
            mCellId = servingCell.cellId;
            mSectorId = servingCell.sectorId;
            mPci = servingCell.pci;
            mFreq = servingCell.freq;
            mBandNum = servingCell.bandNum;
        }

        if (neighborCell != null) {
            for (int i = 0; i < NEIGHBOR_CELL_MAX; i++) {
                mNCellRegistered[i] = neighborCell.getRegisterd(i);
                mNCellPci[i] = neighborCell.getPci(i);
                mNCellRsrp[i] = neighborCell.getRsrp(i);
                mNCellRsrq[i] = neighborCell.getRsrq(i);
            }
        } else {
            for (int i = 0; i < NEIGHBOR_CELL_MAX; i++) {
                mNCellRegistered[i] = Integer.MAX_VALUE;
                mNCellPci[i] = Integer.MAX_VALUE;
                mNCellRsrp[i] = Integer.MAX_VALUE;
                mNCellRsrq[i] = Integer.MAX_VALUE;
            }
        }

        if (nrNeighborCellList != null) {
            for (int i = 0; i < NEIGHBOR_CELL_MAX; i++) {
                mNrNeighborRegistered[i] = nrNeighborCellList.getRegistered(i);
                mNrNeighborPCI[i] = nrNeighborCellList.getPci(i);
                mNrNeighborCsiRSRP[i] = nrNeighborCellList.getCsiRsrp(i);
                mNrNeighborCsiRSRQ[i] = nrNeighborCellList.getCsiRsrq(i);
                mNrNeighborSsRSRP[i] = nrNeighborCellList.getSsRsrp(i);
                mNrNeighborSsRSRQ[i] = nrNeighborCellList.getSsRsrq(i);
            }

        } else {
            for (int i = 0; i < NEIGHBOR_CELL_MAX; i++) {
                mNrNeighborRegistered[i] = Integer.MAX_VALUE;
                mNrNeighborPCI[i] = Integer.MAX_VALUE;
                mNrNeighborCsiRSRP[i] = Integer.MAX_VALUE;
                mNrNeighborCsiRSRQ[i] = Integer.MAX_VALUE;
                mNrNeighborSsRSRP[i] = Integer.MAX_VALUE;
                mNrNeighborSsRSRQ[i] = Integer.MAX_VALUE;

            }

        }
    }

    /**
     * Replaces the default instance made in the constructor with the caller's object.
     */
    void setNrRadioData(DataNrCellInfo dataNrCellInfo) {
        mDataNrCellInfo = dataNrCellInfo;
    }

    /**
     * Same as setRadioData but also sets TAC; the band number keeps its earlier value.
     */
    void setOutOfServiceRadioData(int rsrp, int rsrq, int sinr, int cellId, int sectorId,
                                  int pci, int freq, int tac) {
        mRsrp = rsrp;
        mRsrq = rsrq;
        mSinr = sinr;
        mCellId = cellId;
        mSectorId = sectorId;
        mPci = pci;
        mFreq = freq;
        mTac = tac;
    }

    /**
     * Leaves the band number and TAC as they were, unlike the serving-cell path in
     * setEndCommunicationData.
     */
    void setRadioData(int rsrp, int rsrq, int sinr, int cellId, int sectorId, int pci, int freq) {
        mRsrp = rsrp;
        mRsrq = rsrq;
        mSinr = sinr;
        mCellId = cellId;
        mSectorId = sectorId;
        mPci = pci;
        mFreq = freq;
    }

    /**
     * Records the values known when a communication starts; radio and neighbour fields are left
     * for the later setters.
     */
    void setStartCommunicationData(long datetime, String apn, String networkOperator,
                                   int tac, int antennaPict, int dataActivity, int networkType,
                                   int cellularType, int phoneActivity) {
        mDatetime = datetime;
        mApn = apn;
        mNetworkOperator = networkOperator;
        mTac = tac;
        mAntennaPict = antennaPict;
        mDataActivity = dataActivity;
        mNetworkType = networkType;
        mCellularType = cellularType;
        mPhoneActivity = phoneActivity;
    }
}
