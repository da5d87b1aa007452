/*
 * Holds a fixed scale, priority and visibility to apply to drawn spot labels, compared by value so
 * that two modifiers with the same three fields are equal and hash alike.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import java.util.Objects;

/**
 * A change applied to the styles of spot labels already drawn: their scale, priority and
 * visibility.
 */
public class NTMapSpotLetteringStyleInfoModifier {
    private final float mScale;
    private final int mPriority;
    private final boolean mVisible;

    public NTMapSpotLetteringStyleInfoModifier(float scale, int priority, boolean visible) {
        mScale = scale;
        mPriority = priority;
        mVisible = visible;
    }

    public float getScale() {
        return mScale;
    }

    public int getPriority() {
        return mPriority;
    }

    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTMapSpotLetteringStyleInfoModifier)) {
            return false;
        }
        NTMapSpotLetteringStyleInfoModifier other = (NTMapSpotLetteringStyleInfoModifier) o;
        // Float.compare is used instead of == so that NaN scales count as equal and 0.0f and -0.0f
        // count as different, which matches the boxed float hashed in hashCode.
        return Float.compare(mScale, other.mScale) == 0 && mPriority == other.mPriority && mVisible == other.mVisible;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mScale, mPriority, mVisible);
    }
}
