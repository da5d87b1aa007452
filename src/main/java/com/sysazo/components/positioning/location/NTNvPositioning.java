/*
 * Bridges INTNvPositioning to native positioning libraries, with most methods forwarding their
 * arguments straight to a native call. setGpsData does the most work. It wraps the incoming sample
 * as NTGPSData and runs the native positioning step under the NTNvRs6RouteMatchFacade lock. The
 * result is filled into a new NTPositioningData, with any returned MF version attached, and passed
 * to the callback given to the constructor.
 */
package com.sysazo.components.positioning.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.components.sensor.location.NTSensorLocation;

import logging.LogUtil;
import mfversion.MFVersion;

public class NTNvPositioning implements INTNvPositioning {

	static {
		// The libraries load once, when the class is first initialized and before any native
		// method can run; if one is missing, UnsatisfiedLinkError is thrown and the class cannot
		// be used.
		System.loadLibrary("TIAccess");
		System.loadLibrary("RS6");
		System.loadLibrary("Positioning");
	}

	/**
	 *  Constructor
	 *
	 *  @param listener Callback interface
	 */
	public NTNvPositioning(NTPositioningCallback listener) {
		mListener = listener;
	}

	private final NTGeoLocation mLastLocation = new NTGeoLocation();

	/* Callback interface */
	private final NTPositioningCallback mListener;

	/* Last GPS data */
	private NTGPSData mLastGpsData = new NTGPSData();

	@Override
	public boolean getRequiredMeshIds(NTGeoLocation geo, long[] meshIds) {
		// A null meshIds array throws NullPointerException here, before the native call.
		return ndkPositioningGetRequiredMeshIds(geo, meshIds, meshIds.length);
	}

	@Override
	public boolean setLogPath(String folderPath) {
		return ndkPositioningSetLogPath(folderPath);
	}

	@Override
	public void setEstimateVelocityEnabled(boolean enabled) {
		ndkPosSetEstimateVelocityEnabled(enabled);
	}

	@Override
	public boolean setGpsData(NTSensorLocation data, String versionInfo,
	        String[] magneticEventKeys, int magneticEventSize,
	        String[] freeGraphKeys, int freeGraphSize,
	        String[] graphTypeKeys, int graphTypeSize) {
		// Returns before creating buffers, calling native code or notifying the listener.
		if (data == null || versionInfo == null) return false;

		// MFバージョン情報を引き継ぐバッファ
		byte[] mfVersionInfo = new byte[26];

		// 結果クラス
		NTPositioningData positioningData = new NTPositioningData();
		// An NTGPSData sample is used as it is; any other NTSensorLocation is wrapped in a new
		// NTGPSData built from it. mLastGpsData is updated in both cases, even if the native step
		// later fails.
		if (data instanceof NTGPSData) {
			NTGPSData gpsData = (NTGPSData) data;
			positioningData.setOrgGpsData(gpsData);
			mLastGpsData = gpsData;
		} else {
			NTGPSData gpsData = new NTGPSData(data);
			positioningData.setOrgGpsData(gpsData);
			mLastGpsData = gpsData;
		}

		// The facade lock is held only around the native call, and the finally block releases it
		// even if the call throws.
		NTNvRs6RouteMatchFacade.lock();
		boolean result = false;
		try {
			// 測位処理
			boolean locationResult = ndkPositioningSetGPSData(versionInfo, positioningData, mfVersionInfo, magneticEventKeys,
				magneticEventSize, freeGraphKeys,freeGraphSize, graphTypeKeys, graphTypeSize);
			if (locationResult) {
				result = true;
			}
		} finally {
			NTNvRs6RouteMatchFacade.unlock();
		}

		// On native failure the listener is not called, so callbacks are made only for successful
		// updates.
		if (!result) {
			return false;
		}

		// MFバージョンが更新されていた時の処理
		if (mfVersionInfo[0] != 0) {
			// A non-zero first byte marks a filled buffer; all 26 bytes are then decoded with the
			// platform default charset, including any trailing zero bytes.
			String version = new String(mfVersionInfo, 0, 26);
			positioningData.setMFVersion(new MFVersion(version));
		}

		// コールバック
		if (mListener != null) {
			// The listener receives the same object that the native call filled in.
			mListener.onPositioningUpdated(positioningData);
		}
		return true;
	}

	@Override
	public void setActiveLogSave(String folderName, String fileName, String dateString) {
		ndkPositioningsetActiveLogSave(folderName, fileName, dateString);
	}

	@Override
	public boolean setRouteLogPath(String folderPath, String routeKey) {
		return ndkPositioningSetRouteLogPath(folderPath, routeKey);
	}

	@Override
	public boolean setMfLoader(long loader, String versionInfo) {
		LogUtil.log(getClass().getSimpleName(), "setMFLoaderAddress("
				+ loader + ", " + versionInfo + ")");
		return ndkPositioningSetMFLoader(loader, versionInfo);
	}

	@Override
	public int getOperationState() {
		return ndkPositioningGetOperationState();
	}

	/**
	 * 終了処理を呼び出す
	 *
	 * @retval true 成功
	 * @retval false 失敗
	 */
	@Override
	public boolean terminate() {
		boolean result = false;

		result = ndkPositioningTerminate();

		return result;
	}

	@Override
	public boolean setTransType(NVPOS_TRANS_TYPE type) {
		boolean result = false;

		// A null type throws NullPointerException at the switch. Each of the four constants has a
		// case, so false comes only from the native call itself.
		switch (type) {
			case NVPOS_TRANS_CAR:
				result = ndkPositioningSetTransCar();
				break;
			case NVPOS_TRANS_WALK:
				result = ndkPositioningSetTransWalk();
				break;
			case NVPOS_TRANS_BICYCLE:
				result = ndkPositioningSetTransBicycle();
				break;
			case NVPOS_TRANS_BIKE:
				result = ndkPositioningSetTransBike();
				break;
		}

		return result;
	}

	@Override
	public void set3DMatchingEnabled(boolean enabled) {
		ndkPosSet3DMatchingEnabled(enabled);
	}

	@Override
	public int changeRoadType(int roadType) {
		return ndkPositioningChangeRoadType(roadType);
	}

	/**
	 * マップマッチングを初期化
	 *
	 * @param loader MFローダーアドレス
	 * @param savePath 保存先パス
	 * @retval true 成功
	 * @retval false 失敗
	 */
	@Override
	public boolean initMM(long loader, String savePath) {
		// A null path returns false without logging or calling native code.
		if (savePath == null) {
			return false;
		}
		LogUtil.log("PosMgr", "initPositioningMM(" + loader + ", " + savePath + ")");
		return ndkPositioningInitMM(loader, savePath);
	}

	/**
	 * DR機能を初期化
	 *
	 * @param mapPoint 測位を開始する座標、指定しない場合はNULL
	 * @param devicePosture 端末の向き
	 * @param savePath 保存先パス
	 * @retval true 成功
	 * @retval false 失敗
	 */
	@Override
	public boolean initDR(NTGeoLocation mapPoint, int devicePosture, String savePath) {
		// This fixed coordinate is used whenever mapPoint is null; otherwise both values come from
		// mapPoint.
		double latitude = 35.67766759;
		double longitude = 139.76807247;
		if (mapPoint != null) {
			latitude = mapPoint.getLatitude();
			longitude = mapPoint.getLongitude();
		}
		LogUtil.log("PosMgr", "initPositioningDR()");
		return ndkPositioningInitDR(latitude, longitude, devicePosture, savePath);
	}

	/**
	 * 座標値の配列からメッシュIDを取得
	 *
	 * @param geoArray 座標値の配列
	 * @param meshIds メッシュIDの配列
	 * @param infoSize 情報数
	 */
	@Override
	public boolean getMeshIds(NTGeoLocation[] geoArray, long[] meshIds, int infoSize) {
		// infoSize is passed along with both array lengths for the native side; a null array
		// throws NullPointerException before the call.
		return ndkPositioningGetMeshIds(geoArray, meshIds, infoSize, geoArray.length, meshIds.length);
	}

	/**
	 * Interfaces for native method.
	 */
	private native boolean ndkPositioningGetRequiredMeshIds(NTGeoLocation geo, long[] meshIds, int size);
	private native boolean ndkPositioningSetLogPath(String folderPath);
	private native void ndkPosSetEstimateVelocityEnabled(boolean enabled);
	private native boolean ndkPositioningSetGPSData(String versionInfo,
													NTPositioningData result,
													byte[] mfVersionInfo,
													String[] magneticEventKeys,
													int magneticEventSize,
													String[] freeGraphKeys,
													int freeGraphSize,
													String[] graphTypeKeys,
													int graphTypeSize);
	private native boolean ndkPositioningSetGPSDataNMEA(String NMEAStr);
	private native void ndkPositioningsetActiveLogSave(String saveFolderPath, String routeKey,
	        String playBackLogString);
	private native boolean ndkPositioningSetRouteLogPath(String folderPath, String routeKey);
	private native boolean ndkPositioningSetMFLoader(long loaderAddr, String csvVersionInfo);
	private native boolean ndkPositioningInit(long loader, String langInfo, double latitude,
				double longitude, int posture);
	private native boolean ndkPositioningUpdateMFVersion(long loader, String csvVersionInfo);
	private native boolean ndkPositioningTerminate();
	private native boolean ndkPositioningSetTransCar();
	private native boolean ndkPositioningSetTransWalk();
	private native boolean ndkPositioningSetTransBicycle();
	private native boolean ndkPositioningSetTransBike();
	private native void ndkPosSet3DMatchingEnabled(boolean enabled);
	private native int ndkPositioningChangeRoadType(int current);
	private native boolean ndkPositioningInitMM(long loader, String savePath);
	private native boolean ndkPositioningInitDR(double latitude, double longitude, int posture,
				String savePath);
	private native boolean ndkPositioningGetMeshIds(NTGeoLocation[] geoArray, long[] meshIds,
				int infoSize, int geoSize, int idSize);
	private native String ndkPositioningStartMakeEventFile();
	private native void ndkPositioningInitDeviceUpScreen();

	private native boolean ndkPositioningPosIsFixed();
	private native int ndkPositioningGetOperationState();
	private native int ndkPositioningEnableElevatedExpresswayJudge();
	private native boolean ndkPositioningsetDeleteSelrorix(String routeKey);

}
