package com.sysazo.components.routesearch.guidance;

/**
 * 一経路の案内データ（案内地点の数と出発案内の準備状態）です。使い終わったらdestroyします。
 */
public class NTNvGuidanceResult {

    private final int mGpCount;
    private boolean mStartVoiceReady;
    private boolean mDestroyed;

    public NTNvGuidanceResult(int gpCount) {
        mGpCount = gpCount;
    }

    /**
     * 案内地点の数
     */
    public int getGpCount() {
        return mGpCount;
    }

    public boolean isStartVoiceReady() {
        return mStartVoiceReady;
    }

    /**
     * 出発時の案内音声を再生できる状態にします。
     */
    public void setStartVoiceReady(boolean startVoiceReady) {
        mStartVoiceReady = startVoiceReady;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
