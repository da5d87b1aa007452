package com.sysazo.components.map3.annimation;

/**
 * How a map animation runs: its length in milliseconds and the easing curve of its progress.
 */
public class NTAnimationOption {

    /** Easing of an animation's progress. */
    public enum NTAnimationInterpolatorType {
        LINEAR,
        EASE_IN,
        EASE_OUT,
        IN_OUT;

        /** Eased progress (0..1) for the linear progress t (0..1). */
        public float getInterpolation(float t) {
            switch (this) {
                case EASE_IN:
                    return t * t;
                case EASE_OUT:
                    return -t * (t - 2f);
                case IN_OUT:
                    return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
                default:
                    return t;
            }
        }
    }

    private final long duration;
    private final NTAnimationInterpolatorType interpolatorType;

    public NTAnimationOption(long duration, NTAnimationInterpolatorType interpolatorType) {
        this.duration = duration;
        this.interpolatorType = interpolatorType;
    }

    public long getDuration() {
        return duration;
    }

    public NTAnimationInterpolatorType getInterpolatorType() {
        return interpolatorType;
    }
}
