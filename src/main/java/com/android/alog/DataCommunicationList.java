/*
 * Collects the DataCommunication samples taken during one data transfer and reduces them to a
 * single record of start values, end values and averaged signal readings. addCommunicationData is
 * called for each sample in turn: the first one fixes the start values and the received-bytes
 * baseline, and any sample flagged as a handdown overwrites a handdown snapshot.
 * addEndCommunicationData then adds the closing sample, records the end values and computes the
 * kilobytes received. setResult runs last: it may swap in the handdown snapshot, averages the
 * in-range signal values over every sample and chooses the cell identity. The getters only read
 * the fields these methods have filled, and the start and end comm-system codes feed the
 * handdown-flag table lookup.
 */
package com.android.alog;

import android.content.Context;
import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

// nサンプル分の通信情報保持
class DataCommunicationList {
    private static final String TAG = "DataCommunicationList";

    /**
     * Index of the latest sample flagged mHandDown; it stays 0 when none is flagged, and setResult
     * treats only values above 0 as a handdown, so a flag on the very first sample counts as none.
     */
    private int mHanddownIndex = 0;
    private String mApn;
    /**
     * getMCC takes the first three characters of this value, getMNC the rest, and
     * getNetworkOperator returns at most five of them.
     */
    private String mNetworkOperator; // 通信事業者（String）
    private long mStartDatetime;
    private long mEndDatetime;
    /**
     * mRsrp, mRsrq and mSinr keep Integer.MAX_VALUE until setResult finds at least one sample
     * inside the accepted range.
     */
    private int mRsrp = Integer.MAX_VALUE;
    private int mRsrq = Integer.MAX_VALUE;
    private float mSinr = Integer.MAX_VALUE;
    /**
     * The cell identity stays -1 until setResult copies it from a chosen sample.
     */
    private int mCellId = -1;
    private int mSectorId = -1;
    private int mPci = -1;
    private int mTac;
    private int mStartNetworkType = -1;
    private int mStartCellularType = -1;
    private int mEndNetworkType = -1;
    private int mEndCellularType = -1;
    /**
     * The handdown snapshot fields below are copied into the end fields only by setResult, when
     * the result code is 0 and mHanddownIndex is above 0.
     */
    private int mEndNetworkTypeHanddown = -1;
    private int mEndCellularTypeHanddown = -1;
    private int mDataActivity;
    /**
     * Keeps 9 unless addEndCommunicationData overwrites it with the closing sample's value.
     */
    private int mPhoneActivity = 9;
    /**
     * Start pictogram from the first sample; setResult replaces it with mEndAntennaPict after a
     * successful transfer without a handdown.
     */
    private int mAntennaPict;
    private int mEndAntennaPict;
    private int mFreq = -1;
    /**
     * Neighbour arrays hold three entries each and are filled only from the closing sample.
     */
    private final int[] mNeighborRegistered = new int[3];
    private final int[] mNeighborRSRP = new int[3];
    private final int[] mNeighborRSRQ = new int[3];
    private final int[] mNeighborPCI = new int[3];
    // NR
    private int mNnMCC = 2147483647;
    private int mNrMNC = 2147483647;
    private long mNCellID = Long.MAX_VALUE;
    private int mNChNum = Integer.MAX_VALUE;
    private int mNPCI = Integer.MAX_VALUE;
    private int mNTAC = Integer.MAX_VALUE;
    /**
     * mAsu and the CSI, SS and signal-strength fields below are written only by setResult as
     * averages over all samples.
     */
    private int mAsu = Integer.MAX_VALUE;
    //CellSignalStrengthNr
    private int mCsiRsrp = Integer.MAX_VALUE;
    //CellSignalStrengthNr
    private int mCsiRsrq = Integer.MAX_VALUE;
    //CellSignalStrengthNr
    private int mCsiSinr = Integer.MAX_VALUE;
    private int mSStrength = Integer.MAX_VALUE;
    /**
     * Written by the first sample, overwritten by the closing sample, and replaced by the handdown
     * snapshot on success, so its final value depends on which of these ran last.
     */
    private int mAntennaLv = Integer.MAX_VALUE;
    private int mEndAntennaLvHanddown = Integer.MAX_VALUE;
    private int mSsRsrp = Integer.MAX_VALUE;
    private int mSsRsrq = Integer.MAX_VALUE;
    private int mSsSinr = Integer.MAX_VALUE;
    private int mStartDSBandwidth = Integer.MAX_VALUE;
    private int mEndDSBandwidth = Integer.MAX_VALUE;
    private int mEndDSBandwidthHanddown = Integer.MAX_VALUE;
    /**
     * A single uplink field shared by start, end and handdown; each write replaces the previous
     * one.
     */
    private int mUSBandwidth = Integer.MAX_VALUE;
    private int mEndUSBandwidthHanddown = Integer.MAX_VALUE;
	private final int[] mNrNeighborRegistered = new int[3];
    private final int[] mNrNeighborPCI = new int[3];
    private final int[] mNrNeighborCsiRSRP = new int[3];
    private final int[] mNrNeighborCsiRSRQ = new int[3];
    private final int[] mNrNeighborSsRSRP = new int[3];
    private final int[] mNrNeighborSsRSRQ = new int[3];

    /**
     * Start values come from the first sample, end values from the closing sample, and the
     * handdown copies replace the end values in setResult on success.
     */
    private int mStartCellularIcon = Integer.MAX_VALUE;
    private int mEndCellularIcon = Integer.MAX_VALUE;
    private int mEndCellularIconHandown = Integer.MAX_VALUE;
    private int mStartBandNum = Integer.MAX_VALUE;
    private int mEndBandNum = Integer.MAX_VALUE;
    private int mEndBandNumHanddown = Integer.MAX_VALUE;

    /**
     * Codes produced by UtilCommunication.checkForeignCommSystem, -1 until computed; getHdFlag
     * looks up the pair of them.
     */
    private int mStartCommSystem = -1;
    private int mEndCommSystem = -1;

	/**
	 * Device-wide received-byte count from TrafficStats taken when the first sample arrives; it
	 * counts all traffic, not only this transfer.
	 */
	long mStartDownloadRxDataSize;

	/**
	 * Kilobytes received between the first and the closing sample, set by addEndCommunicationData.
	 */
	public long mTotalRxDataSize;

	private Context mContext;

    /**
     * Samples in the order they were added; each sample's mIndex equals its position here.
     */
    private final List<DataCommunication> mCommunicationList = new ArrayList<>();

    public DataCommunicationList(Context context) {
		mContext = context;
    }
    /**
     * 通信情報データ追加
     * @param communication 通信情報データ
     */
    void addCommunicationData(DataCommunication communication) {
        // 配列のインデックスを設定
        communication.mIndex = mCommunicationList.size();

        // リストに追加
        mCommunicationList.add(communication);

        // 初回の場合データ保持
        if (communication.mIndex == 0) {
            // Start values are captured only for the sample at index 0; later samples never change
            // them.
            mStartDatetime = communication.mDatetime;
            mApn = communication.mApn;
            mTac = communication.mTac;
            mNetworkOperator = communication.mNetworkOperator;
            mStartNetworkType = communication.mNetworkType;
            mStartCellularType = communication.mCellularType;
            mDataActivity = communication.mDataActivity;
            mAntennaPict = communication.mAntennaPict;
            mFreq = communication.mFreq;

            // The first sample's mDataNrCellInfo must be non-null, since this method does not
            // catch exceptions.
            mNnMCC = communication.mDataNrCellInfo.getMCC();
            mNrMNC = communication.mDataNrCellInfo.getMNC();
            mNCellID = communication.mDataNrCellInfo.getCellID();
            mNChNum = communication.mDataNrCellInfo.getChNum();
            mNPCI = communication.mDataNrCellInfo.getPCI();
            mNTAC = communication.mDataNrCellInfo.getTAC();

            /**アンテナレベルの取得処理*/
            mAntennaLv = communication.mDataNrCellInfo.getAntennaLv();
            mStartDSBandwidth = communication.mDataNrCellInfo.getDSBandwidth();
            mUSBandwidth = communication.mDataNrCellInfo.getUSBandwidth();
            mStartCellularIcon = communication.mCellularIcon;
            mStartBandNum = communication.mBandNum;

        	// Taking the baseline here means the later difference covers only the bytes received
        	// after the first sample.
        	mStartDownloadRxDataSize = TrafficStats.getTotalRxBytes();

			// The comm system is derived in two steps: a call with 0 yields a previous status in
			// element 1, which goes into a second call together with this sample's SS-RSRP,
			// SS-RSRQ and data activity, and checkForeignCommSystem reduces that result to one
			// code.
			int[] commSystem = UtilCommunication.getCommSystem(mContext, 0);
			int oldStatus = commSystem[1];
			commSystem = UtilCommunication.getCommSystem(mContext, oldStatus, communication.mDataNrCellInfo.getSsRsrp(),
					communication.mDataNrCellInfo.getSsRsrq(), mDataActivity);
			mStartCommSystem = UtilCommunication.checkForeignCommSystem(commSystem);
        }

        // ハンドダウンが発生している場合はその時点のNW情報も保持
        if (communication.mHandDown) {
            // Each flagged sample overwrites the snapshot, so the latest one wins; with handdowns
            // at indices 3 and 7 the values from index 7 are kept.
            mHanddownIndex = communication.mIndex;
            mEndNetworkTypeHanddown = communication.mNetworkType;
            mEndCellularTypeHanddown = communication.mCellularType;
            mEndAntennaLvHanddown = communication.mDataNrCellInfo.getAntennaLv();
            mEndDSBandwidthHanddown = communication.mDataNrCellInfo.getDSBandwidth();
            mEndUSBandwidthHanddown = communication.mDataNrCellInfo.getUSBandwidth();
            mEndCellularIconHandown = communication.mCellularIcon;
            mEndBandNumHanddown = communication.mBandNum;
        }
    }

    /**
     * 通信終了時の通信情報データ追加
     * @param communication 通信情報データ
     */
    void addEndCommunicationData(DataCommunication communication) {
        // 配列のインデックスを設定
        communication.mIndex = mCommunicationList.size();

        // リストに追加
        mCommunicationList.add(communication);
        // No start values are set here, so this method must follow at least one
        // addCommunicationData call, or the start fields keep their defaults and the byte baseline
        // is 0.
        mEndNetworkType = communication.mNetworkType;
        mEndCellularType = communication.mCellularType;
        mPhoneActivity = communication.mPhoneActivity;
        mEndAntennaPict = communication.mAntennaPict;
        // Overwrites the level and uplink bandwidth captured from the first sample; there are no
        // separate start fields for them.
        mAntennaLv = communication.mDataNrCellInfo.getAntennaLv();
        mEndDSBandwidth = communication.mDataNrCellInfo.getDSBandwidth();
        mUSBandwidth = communication.mDataNrCellInfo.getUSBandwidth();
        // Copies element by element, so each sample array must hold at least three entries, and
        // later changes to the sample's arrays do not reach these fields.
        for (int i = 0; i < 3; i++) {
            mNeighborRegistered[i] = communication.mNCellRegistered[i];
            mNeighborRSRP[i] = communication.mNCellRsrp[i];
            mNeighborRSRQ[i] = communication.mNCellRsrq[i];
            mNeighborPCI[i] = communication.mNCellPci[i];
        }

        for(int i =0; i < 3; i++) {
        	mNrNeighborRegistered[i] = communication.mNrNeighborRegistered[i];
            mNrNeighborPCI[i] = communication.mNrNeighborPCI[i];
            mNrNeighborCsiRSRP[i] = communication.mNrNeighborCsiRSRP[i];
        	mNrNeighborCsiRSRQ[i] = communication.mNrNeighborCsiRSRQ[i];
            mNrNeighborSsRSRP[i] = communication.mNrNeighborSsRSRP[i];
        	mNrNeighborSsRSRQ[i] = communication.mNrNeighborSsRSRQ[i];
        }

        mEndCellularIcon = communication.mCellularIcon;
        mEndBandNum = communication.mBandNum;

        // Integer division truncates the result: a baseline of 10,000,000 bytes and a current
        // count of 12,048,500 give 2,048,500 / 1024 = 2000 KB.
        mTotalRxDataSize = (TrafficStats.getTotalRxBytes() - mStartDownloadRxDataSize) / 1024;

		// Same two-step derivation as at the start, using the closing sample's SS values;
		// mDataActivity is still the first sample's value because this method does not update it.
		int[] commSystem = UtilCommunication.getCommSystem(mContext, 0);
		int oldStatus = commSystem[1];
		commSystem = UtilCommunication.getCommSystem(mContext, oldStatus, communication.mDataNrCellInfo.getSsRsrp(),
				communication.mDataNrCellInfo.getSsRsrq(), mDataActivity);
		mEndCommSystem = UtilCommunication.checkForeignCommSystem(commSystem);

        // End time comes from the closing sample, so getEndDatetime formats the last sample's
        // time.
        mEndDatetime = communication.mDatetime;
    }

    /**
     * アンテナレベル取得
     */
    int getAntennaLv() { return mAntennaLv;
    }

    /**
     * アンテナピクトグラム取得
     */
    int getAntennaPict() {
        // Returns the level when the end code is 9, or when it is 2 and a level was read; with end
        // code 2 and the level still Integer.MAX_VALUE, the pictogram is returned instead.
        if (mEndCommSystem == 9 || (mEndCommSystem == 2 && mAntennaLv != Integer.MAX_VALUE)) {
            return mAntennaLv;
        } else {
            return mAntennaPict;
        }
    }

    /**
     * APN取得
     */
    String getApn() { return mApn; }

    /**
     * asu取得
     */
    int getAsu() { return mAsu;
    }

    /**
     * セルID取得
     */
    int getCellId() {
        // Stays -1 until setResult chooses a sample.
        return mCellId;
    }

    /**
     * csiRsrp取得
     */
    int getCsiRsrp() {
        return mCsiRsrp;
    }

    /**
     * csiRsrq取得
     */
    int getCsiRsrq() {
        return mCsiRsrq;
    }

    /**
     * csiSinr取得
     */
    int getCsiSinr() { return mCsiSinr;
    }

    /**
     * データ通信状態取得
     */
    int getDataActivity() { return mDataActivity; }

    /**
     * 終了時バンド番号取得
     * @return mEndBandNum
     */
    public int getEndBandNum() { return mEndBandNum; }

    /**
     * 終了時セルラーアイコン取得
     * @return mEndCellularIcon
     */
    public int getEndCellularIcon() { return mEndCellularIcon; }

    /**
     * 終了時セルラー種別取得
     * @return mEndCellularType
     */
    int getEndCellularType() { return mEndCellularType; }

    /**
     * 終了時CommSystem取得
     * @return mEndCommSystem
     */
    public int getEndCommSystem() { return mEndCommSystem; }

    /**
     * 終了時ダウンリンク帯域幅取得
     * @return mEndDSBandwidth
     */
    int getEndDSBandwidth() { return mEndDSBandwidth; }

    /**
     * 終了日時取得
     * @return mEndDatetime
     */
    String getEndDatetime() { return UtilSystem.getDateTime15Digits(mEndDatetime); }

    /**
     * 終了時ネットワーク種別取得
     * @return mEndNetworkType
     */
    int getEndNetworkType() { return mEndNetworkType; }

    /**
     * 周波数取得
     */
    int getFreq() { return mFreq; }

    /**
     * ハンドオーバーフラグ取得
     */
    int getHdFlag() {
        // Before any sample both codes are -1, which are equal and give 0.
        return getHdFlag(mStartCommSystem, mEndCommSystem);
    }

    /**
     * MCC部抽出取得
     */
    String getMCC() {
        String mcc;

        // Returns null when the operator is null or shorter than three characters; "12345" gives
        // "123".
        if (mNetworkOperator == null) {
            mcc = null;
        } else if (mNetworkOperator.length() >= 3) {
            mcc = mNetworkOperator.substring(0, 3);
        } else {
            mcc = null;
        }
        return mcc;
    }

    /**
     * MNC部抽出取得
     */
    String getMNC() {
        String mnc;

        if (mNetworkOperator == null) {
            mnc = null;
        } else if (mNetworkOperator.length() >= 3) {
            // Everything after the third character is returned, so "12345" gives "45", "123456"
            // gives "456" and a three-character value gives an empty string.
            mnc = mNetworkOperator.substring(3);
        } else {
            mnc = null;
        }
        return mnc;
    }

    /**
     * CellIdentityNrCellID取得
     */
    long getNCellID() {
        // Read from the first sample's NR info.
        return mNCellID;
    }

    /**
     * CellIdentityNrFreq取得
     */
    int getNChNum() {
        return mNChNum;
    }

    /**
     * CellIdentityNrPCI取得
     */
    int getNPCI() {
        return mNPCI;
    }

    /**
     * CellIdentityNrTac取得
     */
    int getNTAC() {
        return mNTAC;
    }

    /**
     * 隣接セルのPCI リスト取得
     * @return 隣接セルのPCI リスト
     */
    int[] getNeighborPCI() { return mNeighborPCI; }

    /**
     * 隣接セルのRSRP リスト取得
     * @return 隣接セルのRSRP リスト
     */
    int[] getNeighborRSRP() { return mNeighborRSRP; }

    /**
     * 隣接セルのRSRQ リスト取得
     * @return 隣接セルのRSRQ リスト
     */
    int[] getNeighborRSRQ() { return mNeighborRSRQ; }

    /**
     * 隣接セル現在接続可能セルフラグ リスト取得
     */
    int[] getNeighborRegistered() {
        // The field itself is returned, so a caller that writes into it changes the stored values.
        return mNeighborRegistered;
    }

    /**
     * 通信事業者名取得
     */
    String getNetworkOperator() {
    	// Values of six or more characters are cut to the first five, so "123456" becomes "12345";
    	// shorter values and null come back unchanged.
    	String cuttednetworkOperator = "";
    	
    	if(mNetworkOperator != null && mNetworkOperator.length() >= 6) {
    		cuttednetworkOperator = mNetworkOperator.substring(0,5);
    	} else {
    		cuttednetworkOperator = mNetworkOperator;
    	}
    	
        return cuttednetworkOperator;
    }

    /**
     * CellIdentityNrMCC取得
     */
    int getNnMCC() {
        return mNnMCC;
    }

    /**
     * CellIdentityNrMNC取得
     */
    int getNrMNC() { return mNrMNC; }

    /**
     * NrNeighborInfo CSI-RSRP リスト取得
     */
    int[] getNrNeighborCsiRSRP() {
        // The NR neighbour arrays are copied from the closing sample, and the internal array is
        // returned.
        return mNrNeighborCsiRSRP;
    }

    /**
     * NrNeighborInfo csiRsrq リスト取得
     */
    int[] getNrNeighborCsiRSRQ() {
        return mNrNeighborCsiRSRQ;
    }

    /**
     * NrNeighborInfo PCI リスト取得
     */
    int[] getNrNeighborPCI() {
        return mNrNeighborPCI;
    }
    
    /**
     * NrNeighborInfo 接続可能フラグ リスト取得
     */
    int[] getNrNeighborRegistered() {
        return mNrNeighborRegistered;
    }

    /**
     * NrNeighborInfo Ss-RSRP リスト取得
     */
    int[] getNrNeighborSsRSRP() {
        return mNrNeighborSsRSRP;
    }

    /**
     * NrNeighborInfo SsRsrq リスト取得
     */
    int[] getNrNeighborSsRSRQ() {
        return mNrNeighborSsRSRQ;
    }

    /**
     * PCI取得
     */
    public int getPci() { return mPci; }

    /**
	 * 電話通信状態取得
     */
    int getPhoneActivity() {
        // 9 until the closing sample is added.
        return mPhoneActivity;
    }

    /**
     * RSRPのアクセスメソッド
     */
    public int getRsrp() { return mRsrp; }

    /**
     * RSRQ取得
     */
    public int getRsrq() {
        return mRsrq;
    }

    /**
     * SS_SignalStrength取得
     */
    int  getSStrength() {
        return mSStrength;
    }

    /**
     * セクターID取得
     */
    int getSectorId() {
        return mSectorId;
    }

    /**
     * SINRのアクセスメソッド
     */
    public float getSinr() {
        // setResult rounds the averaged SINR to one decimal place.
        return mSinr;
    }

    /**
     * SsRsrp取得
     */
    int getSsRsrp() {
        // Rounded average of the in-range SS-RSRP values, or Integer.MAX_VALUE when none were in
        // range.
        return mSsRsrp;
    }

    /**
     * SsRsrq取得
     */
    int getSsRsrq() { return mSsRsrq; }

    /**
     * SsSinr取得
     */
    int getSsSinr() { return mSsSinr; }

    /**
     * 開始時バンド番号取得
     * @return mStartBandNum
     */
    public int getStartBandNum() { return mStartBandNum; }

    /**
     * 開始時セルラーアイコン取得
     * @return mStartCellularIcon
     */
    public int getStartCellularIcon() { return mStartCellularIcon; }

    /**
     * 開始時セルラー種別取得
     * @return mStartCellularType
     */
    int getStartCellularType() { return mStartCellularType; }

    /**
     * 開始時CommSystem取得
     * @return mStartCommSystem
     */
    public int getStartCommSystem() { return mStartCommSystem; }

    /**
     * 開始時ダウンリンク帯域幅取得
     * @return mStartDSBandwidth
     */
    int getStartDSBandwidth() {
        return mStartDSBandwidth;
    }

    /**
     * 開始日時取得
     * @return mStartDatetime
     */
    String getStartDatetime() { return UtilSystem.getDateTime15Digits(mStartDatetime); }

    /**
     * 開始時ネットワーク種別取得
     * @return mStartNetworkType
     */
    int getStartNetworkType() { return mStartNetworkType; }

    /**
     * tac取得
     */
    int getTac() {
        return mTac;
    }

    /**
     * 受信データ量(KB)取得
     * @return mTotalRxDataSize
     */
    public long getTotalRxDataSize() { return mTotalRxDataSize; }

    /**
     * アップリンク帯域幅取得
     * @return mUSBandwidth
     */
    int getUSBandwidth() {
        // Holds the value from whichever write came last: the first sample, the closing sample or
        // the handdown snapshot.
        return mUSBandwidth;
    }

    /**
     * 収集通信可否判定
	 */
    boolean isCollectLocationData() {
        // At least two samples, a start and an end, are needed for the record to be collected.
        if (mCommunicationList == null || mCommunicationList.size() < 2) {
            DebugLog.infoLog(TAG, "DataCommunicationList Collect Faile");
            return false;
        }
        return true;
    }

    /**
     * 結果取得
     */
    void setResult(int resultCode) {
        // Any exception is logged and swallowed; fields already updated before it keep their new
        // values, so the result can be partly filled.
        try {
        	// With fewer than two samples nothing is changed, and every field keeps the value set
        	// by the add methods.
        	if (mCommunicationList == null || mCommunicationList.size() < 2) {
        		return;
        	}

            // DL成功時、ハンドダウンが発生していればその時点のNW情報を使用する
            if (resultCode == 0) {
                // Only result code 0 changes anything here: with a handdown the snapshot replaces
                // the end values, otherwise the end pictogram replaces the start one; other codes
                // keep the end values and the start pictogram.
                if (mHanddownIndex > 0) {
                    mEndNetworkType = mEndNetworkTypeHanddown;
                    mEndCellularType = mEndCellularTypeHanddown;
                    mAntennaLv = mEndAntennaLvHanddown;
                    mUSBandwidth = mEndUSBandwidthHanddown;
                    mEndDSBandwidth = mEndDSBandwidthHanddown;
                    mEndCellularIcon = mEndCellularIconHandown;
                    mEndBandNum = mEndBandNumHanddown;
                } else {
                    DebugLog.debugLog(TAG, "DL成功、ハンドダウン未発生。通信終了時のアンテナピクト出力");
                    mAntennaPict = mEndAntennaPict;
                }
            }

            // usedCellularType stays -1 until the backward scan finds a sample before the handdown
            // with a positive cellular type; each metric has its own sum and count of accepted
            // samples.
            int usedCellularType = -1;
            int count_networkRsrp = 0;
            int count_networkRsrq = 0;
            int count_networkSinr = 0;
            int count_nrCellInfoAsu = 0;
            int count_nrCellInfoCsiRsrp = 0;
            int count_nrCellInfoCsiRsrq = 0;
            int count_nrCellInfoCsiSinr = 0;
            int count_nrCellInfoSStrength = 0;
            int count_nrCellInfoSsRsrp = 0;
            int count_nrCellInfoSsRsrq = 0;
            int count_nrCellInfoSsSinr = 0;
            float networkRsrp = 0;
            float networkRsrq = 0;
            float networkSinr = 0;
            float nrCellInfoAsu = 0;
            float nrCellInfoCsiRsrp = 0;
            float nrCellInfoCsiRsrq = 0;
            float nrCellInfoCsiSinr = 0;
            float nrCellInfoSStrength = 0;
            float nrCellInfoSsRsrp = 0;
            float nrCellInfoSsRsrq = 0;
            float nrCellInfoSssinr = 0;

            // The scan runs from the newest sample to the oldest. Averages do not depend on that
            // order, but the choice of cell identity does, because the newest match is found
            // first.
            int lastIndex = mCommunicationList.size() - 1;

            // 後ろから順に検索する
            for (int i = lastIndex; i >= 0; i--) {
                DataCommunication dataCommunication = mCommunicationList.get(i);

                // Open bounds accept RSRP from -140 to -50 and reject Integer.MAX_VALUE and other
                // out-of-range readings.
                if(dataCommunication.mRsrp > -141 &&
                		dataCommunication.mRsrp < -49) {
	                networkRsrp += (float)dataCommunication.mRsrp;
	                count_networkRsrp++;
            	}

                // Accepts RSRQ from -32 to 0.
                if(dataCommunication.mRsrq > -33 &&
                		dataCommunication.mRsrq < 1) {
	                networkRsrq += (float)dataCommunication.mRsrq;
	                count_networkRsrq++;
	            }

                // SINR must lie strictly between -100 and 100.
                if(dataCommunication.mSinr > -100 &&
                		dataCommunication.mSinr < 100) {
	                networkSinr += (float)dataCommunication.mSinr;
	                count_networkSinr++;
	            }

            	
            	// Inclusive ranges for the NR readings: ASU 0 to 97, CSI-RSRP -140 to -44,
            	// CSI-RSRQ -20 to -3, CSI-SINR -23 to 23, signal strength -140 to -44, SS-RSRP
            	// -140 to -44, SS-RSRQ -43 to 20, SS-SINR -23 to 40; readings outside them,
            	// including Integer.MAX_VALUE, are skipped.
            	float cdmaAsulimit = 97;
            	float cdmaAsuunderLimit = 0;
            	float cdmaCsiRsrplimit = -44;
            	float cdmaCsiRsrpunderLimit = -140;
            	float cdmaCsiRsrqlimit = -3;
            	float cdmaCsiRsrqunderLimit= -20;
            	float cdmaCsiSinrlimit = 23;
            	float cdmaCsiSinrunderLimit = -23;
            	float cdmaCsiSstrengthlimit = -44;
            	float cdmaCsiSstrengthunderLimit = -140;
            	float cdmaCsiSsrsrplimit = -44;
            	float cdmaCsiSsrsrpunderLimit = -140;
            	float cdmaCsiSsrsrqlimit = 20;
            	float cdmaCsiSsrsrqunderLimit = -43;
            	float cdmaCsiSssinrlimit = 40;
            	float cdmaCsiSssinrunderLimit = -23;
            	
                // Every sample needs a non-null mDataNrCellInfo; otherwise the outer catch ends
                // the scan and none of the averages are written.
                if(dataCommunication.mDataNrCellInfo.getAsu() >= cdmaAsuunderLimit &&
                		dataCommunication.mDataNrCellInfo.getAsu() <= cdmaAsulimit) {
                    nrCellInfoAsu += (float)dataCommunication.mDataNrCellInfo.getAsu();
                    count_nrCellInfoAsu++;
                }
                
                // CSI-RSRP
                if(cdmaCsiRsrpunderLimit <= dataCommunication.mDataNrCellInfo.getCsiRsrp() &&
                		dataCommunication.mDataNrCellInfo.getCsiRsrp() <= cdmaCsiRsrplimit) {
                    nrCellInfoCsiRsrp += (float)dataCommunication.mDataNrCellInfo.getCsiRsrp();
                    count_nrCellInfoCsiRsrp++;
                }

                // CSI-RSRQ
                if(cdmaCsiRsrqunderLimit <= dataCommunication.mDataNrCellInfo.getCsiRsrq() &&
                		dataCommunication.mDataNrCellInfo.getCsiRsrq() <= cdmaCsiRsrqlimit) {
                    nrCellInfoCsiRsrq += (float)dataCommunication.mDataNrCellInfo.getCsiRsrq(); 
                    count_nrCellInfoCsiRsrq++;
                }

                // CSI-SINR
                if(cdmaCsiSinrunderLimit <= dataCommunication.mDataNrCellInfo.getCsiSinr() &&
                		dataCommunication.mDataNrCellInfo.getCsiSinr() <= cdmaCsiSinrlimit) {
                    nrCellInfoCsiSinr += (float)dataCommunication.mDataNrCellInfo.getCsiSinr();
                    count_nrCellInfoCsiSinr++;
                }
            	
                if(cdmaCsiSstrengthunderLimit <= dataCommunication.mDataNrCellInfo.getSStrength() &&
                		dataCommunication.mDataNrCellInfo.getSStrength() <= cdmaCsiSstrengthlimit) {
                    nrCellInfoSStrength += (float)dataCommunication.mDataNrCellInfo.getSStrength();
                    count_nrCellInfoSStrength++;
                }
                        
                // Ss-RSRP
                if(cdmaCsiSsrsrpunderLimit <= dataCommunication.mDataNrCellInfo.getSsRsrp() &&
                		dataCommunication.mDataNrCellInfo.getSsRsrp() <= cdmaCsiSsrsrplimit) {
                    nrCellInfoSsRsrp += (float)dataCommunication.mDataNrCellInfo.getSsRsrp(); 
                    count_nrCellInfoSsRsrp++;
                }

                // Ss-RSRQ
                if(cdmaCsiSsrsrqunderLimit <= dataCommunication.mDataNrCellInfo.getSsRsrq() &&
                		dataCommunication.mDataNrCellInfo.getSsRsrq() <= cdmaCsiSsrsrqlimit) {
                    nrCellInfoSsRsrq += (float)dataCommunication.mDataNrCellInfo.getSsRsrq(); 
                    count_nrCellInfoSsRsrq++;
                }

                // Ss-SINR
                if(cdmaCsiSssinrunderLimit <= dataCommunication.mDataNrCellInfo.getSsSinr() &&
                		dataCommunication.mDataNrCellInfo.getSsSinr() <= cdmaCsiSssinrlimit) {
                    nrCellInfoSssinr += (float)dataCommunication.mDataNrCellInfo.getSsSinr();
                    count_nrCellInfoSsSinr++;
                }


                // The identity is chosen once: after any of the three values is positive, older
                // samples are ignored.
                if (mCellId > 0 || mSectorId > 0 || mPci > 0) {
                    // セル情報は取得済み
                } else if (mHanddownIndex > 0) {
                	// With a handdown, only samples before the handdown index count. The first of
                	// them, scanning backward, with a positive cellular type fixes
                	// usedCellularType, and only samples of that type with a positive identity
                	// value are copied. With the handdown at 5, sample 4 of type 0 is skipped,
                	// sample 3 of type 8 with no ids fixes type 8, and sample 2 of type 8 with
                	// cell id 77 is copied.
                	int cellularType;
                    if (i < mHanddownIndex) {
                        // ハンドダウン前で最初に見つかったセルラー種別を基準にする
                        if (usedCellularType < 0 && dataCommunication.mCellularType > 0) {
                            cellularType = dataCommunication.mCellularType;
                            usedCellularType = cellularType;
                        } else {
                            cellularType = usedCellularType;
                        }

                        if (cellularType == dataCommunication.mCellularType) {
                            if (dataCommunication.mCellId > 0 || dataCommunication.mSectorId > 0 || dataCommunication.mPci > 0) {
                                mCellId = dataCommunication.mCellId;
                                mSectorId = dataCommunication.mSectorId;
                                mPci = dataCommunication.mPci;
                            }
                        }
                    }
                } else {
                    // Without a handdown, only the newest sample is used, and it is copied even
                    // when all three values are non-positive; older samples are never taken.
                    if (i == lastIndex) {
                        mCellId = dataCommunication.mCellId;
                        mSectorId = dataCommunication.mSectorId;
                        mPci = dataCommunication.mPci;
                    }
                }
            }
            DebugLog.debugLog(TAG, "setResult() mCellId    = " + mCellId);
            DebugLog.debugLog(TAG, "setResult() mSectorId  = " + mSectorId);
            DebugLog.debugLog(TAG, "setResult() mPci       = " + mPci);

            // 取得できた場合のみデータをセット
            if (count_networkRsrp > 0) {
                // Math.round of a float gives an int; RSRP readings -100, -101 and -103 sum to
                // -304, and -304 / 3 = -101.33 rounds to -101.
                mRsrp = Math.round(networkRsrp / count_networkRsrp);
                DebugLog.debugLog(TAG, "setResult() mRsrp      = " + mRsrp);
            }
            if (count_networkRsrq > 0) {
                mRsrq = Math.round(networkRsrq / count_networkRsrq);
                DebugLog.debugLog(TAG, "setResult() mRsrq      = " + mRsrq);
            }
            if (count_networkSinr > 0) {
                // Scaling by 10 before rounding keeps one decimal: an average of 12.345 becomes
                // 123.45, which rounds to 123, then 12.3.
                mSinr = Math.round((networkSinr / count_networkSinr) * 10f) / 10f;
                DebugLog.debugLog(TAG, "setResult() mSinr      = " + mSinr);
            }
            if (count_nrCellInfoAsu > 0) { 
                // Each NR average is rounded to the nearest integer, and a metric with no accepted
                // sample keeps Integer.MAX_VALUE.
                mAsu = Math.round(nrCellInfoAsu / count_nrCellInfoAsu);
                DebugLog.debugLog(TAG, "setResult() mAsu = " + mAsu);
            }
            if (count_nrCellInfoCsiRsrp > 0) {
                mCsiRsrp = Math.round(nrCellInfoCsiRsrp / count_nrCellInfoCsiRsrp);
                DebugLog.debugLog(TAG, "setResult() mCsiRsrp = " + mCsiRsrp);
            }
            if (count_nrCellInfoCsiRsrq > 0) {
                mCsiRsrq = Math.round(nrCellInfoCsiRsrq / count_nrCellInfoCsiRsrq);
                DebugLog.debugLog(TAG, "setResult() mCsiRsrq = " + mCsiRsrq);
            }
            if (count_nrCellInfoCsiSinr > 0) {
                mCsiSinr = Math.round(nrCellInfoCsiSinr / count_nrCellInfoCsiSinr);
                DebugLog.debugLog(TAG, "setResult() mCsiSinr = " + mCsiSinr);
            }
            if (count_nrCellInfoSStrength > 0) {
                mSStrength = Math.round(nrCellInfoSStrength / count_nrCellInfoSStrength);
                DebugLog.debugLog(TAG, "setResult() mSStrength = " + mSStrength);
            }
            if (count_nrCellInfoSsRsrp > 0) {
                mSsRsrp = Math.round(nrCellInfoSsRsrp / count_nrCellInfoSsRsrp);
                DebugLog.debugLog(TAG, "setResult() mSsRsrp = " + mSsRsrp);
            }
            if (count_nrCellInfoSsRsrq > 0) {
                mSsRsrq = Math.round(nrCellInfoSsRsrq / count_nrCellInfoSsRsrq);
                DebugLog.debugLog(TAG, "setResult() mSsRsrq = " + mSsRsrq);
            }
            if (count_nrCellInfoSsSinr > 0) {
                mSsSinr = Math.round(nrCellInfoSssinr / count_nrCellInfoSsSinr);
                DebugLog.debugLog(TAG, "setResult() mSsSinr = " + mSsSinr);
            }

        } catch (Exception e) {
            DebugLog.exceptionInformation("DataCommunicationList",e);
        }
    }

    /**
     * 収集時の開始、終了CommSystemからHD_FLGを算出
     * @param startCommSystem 開始時CommSystem
     * @param endCommSystem 終了時CommSystem
     * @return 算出したHD_FLGを返す
     */
    private int getHdFlag(int startCommSystem,int endCommSystem) {
    	// Returns 0 when the two codes are equal, including when both are -1; otherwise it returns
    	// the flag from the table row matching both codes, or 99 when no row matches. Start 4 with
    	// end 1 gives 2, start 2 with end -1 gives 22, and start -1 with end 2 gives 99.
    	DebugLog.debugLog(TAG, "getHdFlag(): CommSystem(start, end) = (" + startCommSystem + ", " + endCommSystem + ")");
    	int result = 0;
        
    	// 開始、終了CommSystemが異なる場合のみHD_FLGを判定する
        if(startCommSystem != endCommSystem) {
        	// {HD_FLG, 開始時CommSystem, 終了時CommSystem}
            int[][] setNumbers = {
            		{1, 4, 2},
            		{2, 4, 1},
            		{3, 4, 0},
            		{4, 4, 3},
            		{5, 2, 4},
            		{6, 2, 1},
            		{7, 2, 0},
            		{8, 2, 3},
            		{9, 1, 4},
            		{10, 1, 2},
            		{11, 1, 0},
            		{12, 1, 3},
            		{13, 0, 4},
            		{14, 0, 2},
            		{15, 0, 1},
            		{16, 0, 3},
            		{17, 3, 4},
            		{18, 3, 2},
            		{19, 3, 1},
            		{20, 3, 0},
            		{21, 4, -1},
            		{22, 2, -1},
            		{23, 1, -1},
            		{24, 0, -1},
            		{25, 3, -1}
            		};
		        // Each row that does not match sets 99, and a matching row sets its flag and stops
		        // the loop, so 99 remains only when no row matches.
		        for (int i = 0; i < setNumbers.length; i++) {
		        	// startcommsystemとendcommsystemと照らし合わせて該当するHD_FLGを取得
	                if((startCommSystem == setNumbers[i][1]) && (endCommSystem == setNumbers[i][2])) {
	                	 result = setNumbers[i][0];
	                	 break;
	                 }else{
	                 	result = 99;
	                 }
		        }
		        
        }
        DebugLog.debugLog(TAG, "getHdFlag(): " + result);
        return result;
    }    
}
