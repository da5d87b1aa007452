package com.sysazo.components.common.internal.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates the device for guidance media. PATTERN_1 pulses four times, PATTERN_2 three, PATTERN_3
 * twice and PATTERN_4 once (LibraTextVoice maps FOUR_TIMES..SINGLE onto them).
 */
public final class NTVibrater {

    private static final long PULSE_MS = 200L;
    private static final long GAP_MS = 150L;

    public enum VibrationPattern {
        VIBRATION_NONE(0),
        VIBRATION_PATTERN_1(4),
        VIBRATION_PATTERN_2(3),
        VIBRATION_PATTERN_3(2),
        VIBRATION_PATTERN_4(1);

        private final int pulses;

        VibrationPattern(int pulses) {
            this.pulses = pulses;
        }

        /** Off/on timings for Vibrator: a leading 0 delay, then pulse and gap alternating. */
        long[] getTimings() {
            long[] timings = new long[pulses * 2];
            for (int i = 0; i < pulses; i++) {
                timings[i * 2] = i == 0 ? 0L : GAP_MS;
                timings[i * 2 + 1] = PULSE_MS;
            }
            return timings;
        }
    }

    private NTVibrater() {
    }

    public static boolean canVibrate(Context context) {
        Vibrator vibrator = context == null ? null : context.getSystemService(Vibrator.class);
        return vibrator != null && vibrator.hasVibrator();
    }

    public static void vibrate(Context context, VibrationPattern pattern) {
        if (pattern == null || pattern == VibrationPattern.VIBRATION_NONE || !canVibrate(context)) {
            return;
        }
        context.getSystemService(Vibrator.class).vibrate(VibrationEffect.createWaveform(pattern.getTimings(), -1));
    }
}
