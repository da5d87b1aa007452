/*
 * Wraps a handle to one route's guidance data held by the native engine and reads it through that
 * handle: guide points, distances and times between them, spots, scenic points, tolls, traffic,
 * rest areas, speed limits and landmarks. The handle is set at construction and becomes 0 when
 * destroy runs. getGpCount, the range-checked readers, setVoiceName, appendGuidanceResult and
 * saveToFile check it first, while the other readers expect a live handle. Two Java-only flags sit
 * alongside it: start-voice readiness and destroyed.
 */
package com.sysazo.components.routesearch.guidance;

import java.util.ArrayList;
import java.util.List;

/**
 * 案内エンジン(NTNvGuidanceEngine)が作った一経路の案内データです。データはエンジン側にあり、
 * ハンドルを通して読みます（ライブラリはNTNvGuidanceEngineが読み込みます）。使い終わったらdestroyします。
 */
public class NTNvGuidanceResult {

    /**
     * 0 means "no engine data"; destroy sets it, and the guarded methods then return their empty
     * values.
     */
    private long mHandle;
    private boolean mStartVoiceReady;
    /**
     * Set once by destroy and never cleared, so the native release runs at most once.
     */
    private boolean mDestroyed;

    public NTNvGuidanceResult(long handle) {
        mHandle = handle;
    }

    /**
     * エンジン側の案内データのハンドル。destroy後は0です。
     */
    public long getGuidanceResultPointer() {
        return mHandle;
    }

    /**
     * 案内地点の数
     */
    public int getGpCount() {
        // A zero handle gives a count of 0, which makes every range check below fail after
        // destroy.
        return mHandle == 0L ? 0 : ndkGetGpCount(mHandle);
    }

    /**
     * 指定した番号の案内地点。範囲外の場合null。
     */
    public NTGpInfo getGpInfo(int index) {
        // Each call asks the engine for the count first. For example, with 5 guide points, index 5
        // or -1 returns null and index 4 goes to the engine.
        return index < 0 || index >= getGpCount() ? null : ndkGetGpInfo(mHandle, index);
    }

    /**
     * 指定した案内地点より後で、次に到着する通常の案内地点の番号
     */
    public int getNextNormalGpIndex(int index) {
        return ndkGetNextNormalGpIndex(mHandle, index);
    }

    /**
     * 指定した案内地点より後で、次に表示する案内地点の番号
     */
    public int getNextShowGpIndex(int index) {
        return ndkGetNextShowGpIndex(mHandle, index);
    }

    /**
     * 指定した案内地点より後で、次に到着するスポットの案内地点の番号
     */
    public int getNextTargetGpIndex(int index) {
        return ndkGetNextTargetGpIndex(mHandle, index);
    }

    /**
     * 案内地点gpIndexから先で、指定した地点の番号を含むセクションの通し番号
     */
    public int findSectionIndex(int gpIndex, int location) {
        return ndkFindSectionIndex(mHandle, gpIndex, location);
    }

    /**
     * 案内地点のフロア番号
     */
    public int getFloorIndex(int index) {
        return ndkGetFloorIndex(mHandle, index);
    }

    /**
     * 案内地点fromIndexからtoIndexまでの所要時間
     */
    public int getTravelTime(int fromIndex, int toIndex) {
        return ndkGetTravelTime(mHandle, fromIndex, toIndex);
    }

    /**
     * 案内地点fromIndexからtoIndexまでの距離（m）
     */
    public int getDistance(int fromIndex, int toIndex) {
        return ndkGetDistance(mHandle, fromIndex, toIndex);
    }

    /**
     * 案内地点が指すスポット（目的地・経由地）の番号。スポットでない場合-1。
     */
    public int getSpotIndex(int index) {
        // Out-of-range indexes return -1 without a native call, the same value as "not a spot".
        return index < 0 || index >= getGpCount() ? -1 : ndkGetSpotIndex(mHandle, index);
    }

    /**
     * 案内地点が指す景観（夜景など）の番号。ない場合-1。
     */
    public int getScenicIndex(int index) {
        return index < 0 || index >= getGpCount() ? -1 : ndkGetScenicIndex(mHandle, index);
    }

    /**
     * 料金区間が変わる案内での主たる料金所ID。変化がない場合0。
     */
    public int getPrimaryTollId(int changeType) {
        // Uses the same native lookup as getSecondaryTollId; only the primary flag differs.
        return ndkGetTollId(mHandle, changeType, true);
    }

    /**
     * 料金区間が変わる案内での従たる料金所ID。変化がない場合0。
     */
    public int getSecondaryTollId(int changeType) {
        return ndkGetTollId(mHandle, changeType, false);
    }

    /**
     * 全案内地点の目印情報（案内地点順、優先度の高い順）。
     */
    public ArrayList<NTGuideLandmarkInfo> getAllLandmarkInfo() {
        // Results come grouped by guide point, and within each point High, Middle, then Low. For
        // example, two points that each have one High and one Low landmark give [point 0 High,
        // point 0 Low, point 1 High, point 1 Low].
        final ArrayList<NTGuideLandmarkInfo> list = new ArrayList<NTGuideLandmarkInfo>();
        final int count = getGpCount();
        // Makes three native calls per guide point; with a count of 0, for instance after destroy,
        // the list comes back empty.
        for (int gpIndex = 0; gpIndex < count; gpIndex++) {
            for (NTGuideLandmarkInfo.NTGuidePriority priority : NTGuideLandmarkInfo.NTGuidePriority.values()) {
                list.addAll(getLandmarkInfo(gpIndex, priority));
            }
        }
        return list;
    }

    /**
     * 目的地名の音声（読み込み側に登録した音声ID）を案内に使わせます。
     */
    public void setVoiceName(String name, int voiceId, NTNavigationExtensionGuidance.NTSpotType type) {
        if (mHandle != 0L) {
            // The type must be non-null; its ordinal is what the engine receives, so the
            // NTSpotType order must match the engine's. After destroy the call does nothing.
            ndkSetVoiceName(mHandle, name, voiceId, type.ordinal());
        }
    }

    /**
     * 経路の更新で作った案内データを後ろにつなぎます。どちらかが解放済みの場合false。
     */
    public boolean appendGuidanceResult(NTNvGuidanceResult result) {
        // Reads the other result's handle directly, so neither object may be destroyed; a null or
        // destroyed argument returns false without a native call.
        if (mHandle == 0L || result == null || result.mHandle == 0L) {
            return false;
        }
        return ndkAppend(mHandle, result.mHandle);
    }

    /**
     * 案内データをファイルに書き出します（デバッグ用）。
     */
    public boolean saveToFile(String path) {
        // The && short-circuit means no native call after destroy; the result is then false.
        return mHandle != 0L && ndkSaveToFile(mHandle, path);
    }

    public NTGpInfo.NTTrafficInfo getTrafficInfo(int index) {
        return ndkGetTrafficInfo(mHandle, index);
    }

    public NTTrafficRegulationInfo getTrafficRegulationInfo(int index) {
        return ndkGetTrafficRegulationInfo(mHandle, index);
    }

    public NTGpInfo.NTSAPAInfo getSapaInfo(int index) {
        return ndkGetSapaInfo(mHandle, index);
    }

    /**
     * 案内地点までの区間の最高速度の一覧。エンジンに情報がなければ空です。
     */
    public List<NTGpInfo.MaxSpeedInfo> getMaxSpeedList(int index) {
        // Copies the engine's array into a new mutable list; a null array from the engine becomes
        // an empty list.
        final List<NTGpInfo.MaxSpeedInfo> list = new ArrayList<NTGpInfo.MaxSpeedInfo>();
        final NTGpInfo.MaxSpeedInfo[] infos = ndkGetMaxSpeedInfos(mHandle, index);
        if (infos != null) {
            for (NTGpInfo.MaxSpeedInfo info : infos) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 案内地点の目印情報のうち、指定した優先度のもの。エンジンに情報がなければ空です。
     */
    public ArrayList<NTGuideLandmarkInfo> getLandmarkInfo(int gpIndex, NTGuideLandmarkInfo.NTGuidePriority priority) {
        final ArrayList<NTGuideLandmarkInfo> list = new ArrayList<NTGuideLandmarkInfo>();
        // Sends the priority's ordinal, so the priority must be non-null.
        final NTGuideLandmarkInfo[] infos = ndkGetLandmarkInfos(mHandle, gpIndex, priority.ordinal());
        if (infos != null) {
            for (NTGuideLandmarkInfo info : infos) {
                list.add(info);
            }
        }
        return list;
    }

    public boolean isStartVoiceReady() {
        return mStartVoiceReady;
    }

    /**
     * 出発時の案内音声を再生できる状態にします。
     */
    public void setStartVoiceReady(boolean startVoiceReady) {
        // Only sets the Java flag; the engine is not told.
        mStartVoiceReady = startVoiceReady;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * エンジン側の案内データを解放します。二度目は何もしません。
     */
    public void destroy() {
        // A second call returns here.
        if (mDestroyed) {
            return;
        }
        // The flag is set even when the handle was already 0, so a result built with a 0 handle
        // still reports destroyed afterwards.
        mDestroyed = true;
        if (mHandle != 0L) {
            ndkDestroy(mHandle);
            // Zeroing the handle makes getGpCount and the other guarded methods return their empty
            // values from now on.
            mHandle = 0L;
        }
    }

    /**
     * Each native method takes the guidance data handle first; the readers assume it is non-zero.
     */
    private native int ndkGetGpCount(long handle);

    private native NTGpInfo ndkGetGpInfo(long handle, int index);

    private native int ndkGetNextNormalGpIndex(long handle, int index);

    private native int ndkGetNextShowGpIndex(long handle, int index);

    private native int ndkGetNextTargetGpIndex(long handle, int index);

    private native int ndkFindSectionIndex(long handle, int gpIndex, int location);

    private native int ndkGetFloorIndex(long handle, int index);

    private native int ndkGetTravelTime(long handle, int fromIndex, int toIndex);

    private native NTGpInfo.NTTrafficInfo ndkGetTrafficInfo(long handle, int index);

    private native NTTrafficRegulationInfo ndkGetTrafficRegulationInfo(long handle, int index);

    private native NTGpInfo.NTSAPAInfo ndkGetSapaInfo(long handle, int index);

    private native NTGpInfo.MaxSpeedInfo[] ndkGetMaxSpeedInfos(long handle, int index);

    private native NTGuideLandmarkInfo[] ndkGetLandmarkInfos(long handle, int gpIndex, int priority);

    private native int ndkGetDistance(long handle, int fromIndex, int toIndex);

    private native int ndkGetSpotIndex(long handle, int index);

    private native int ndkGetScenicIndex(long handle, int index);

    private native int ndkGetTollId(long handle, int changeType, boolean primary);

    private native void ndkSetVoiceName(long handle, String name, int voiceId, int type);

    private native boolean ndkAppend(long handle, long appendHandle);

    private native boolean ndkSaveToFile(long handle, String path);

    private native void ndkDestroy(long handle);
}
