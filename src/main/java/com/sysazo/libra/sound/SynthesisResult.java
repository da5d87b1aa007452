/*
 * Outcome of one request's synthesis and playback: either success, or failure carrying an error
 * code. The code keeps 9999 on success.
 */
package com.sysazo.libra.sound;

/**
 * 合成の結果
 *
 */
class SynthesisResult {

    private final boolean success;
    int code = 9999;

    private SynthesisResult() {
        success = true;
    }

    private SynthesisResult(int code) {
        success = false;
        this.code = code;
    }

    static SynthesisResult ofError(int code) {
        return new SynthesisResult(code);
    }

    static SynthesisResult ofSuccess() {
        return new SynthesisResult();
    }

    boolean isSuccess() { return success; }

}
