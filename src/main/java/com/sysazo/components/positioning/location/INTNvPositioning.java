/*
 * Declares the positioning engine's operations: setting log paths and the map loader, initializing
 * map matching and dead reckoning, feeding GPS data, choosing the travel mode, and looking up mesh
 * IDs for coordinates.
 */
package com.sysazo.components.positioning.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.location.NTSensorLocation;

public interface INTNvPositioning {

	/**
	 * setTransType maps each constant to its own native call in NTNvPositioning.
	 */
	public enum NVPOS_TRANS_TYPE {
		NVPOS_TRANS_CAR, NVPOS_TRANS_WALK, NVPOS_TRANS_BICYCLE, NVPOS_TRANS_BIKE,
	}

	public enum DEVICE_POSTURE {
		DEVICE_POSTURE_UP_SCREEN,
		DEVICE_POSTURE_DOWN_SCREEN,
		DEVICE_POSTURE_PORTLAIT,
		DEVICE_POSTURE_PORTLAIT_UPSIDE_DOWN,
		DEVICE_POSTURE_LANDSCAPE,
		DEVICE_POSTURE_LANDSCAPE_UPSIDE_DOWN
	}

	/**
	 * The caller allocates meshIds; NTNvPositioning passes the array length as its capacity.
	 */
	public boolean getRequiredMeshIds(NTGeoLocation geo, long[] meshIds);

	public boolean setLogPath(String folderPath);

	public void setEstimateVelocityEnabled(boolean enabled);

	public boolean setGpsData(NTSensorLocation data, String versionInfo, String[] magneticEventKeys, int magneticEventSize, String[] freeGraphKeys, int freeGraphSize, String[] graphTypeKeys, int graphTypeSize);

	public void setActiveLogSave(String folderName, String fileName, String dateString);

	public boolean setRouteLogPath(String folderPath, String routeKey);

	public boolean setMfLoader(long loader, String versionInfo);

	public int getOperationState();

	public boolean terminate();

	public boolean setTransType(NVPOS_TRANS_TYPE type);

	public void set3DMatchingEnabled(boolean enabled);

	public int changeRoadType(int roadType);

	public boolean initMM(long loader, String dataPath);

	/**
	 * devicePosture is a plain int here, not a DEVICE_POSTURE value.
	 */
	public boolean initDR(NTGeoLocation mapPoint, int devicePosture, String routeLogSavePath);

	/**
	 * size is passed on alongside the lengths of both arrays in NTNvPositioning.
	 */
	public boolean getMeshIds(NTGeoLocation[] geoArray, long[] meshIds, int size);

}
