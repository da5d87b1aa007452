/*
 * Pairs one turn-restriction kind with the drawable resource id drawn for it, as a read-only
 * value.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import com.sysazo.components.map3.config.NTMapDataType;

/**
 * Icon (a drawable resource) drawn for one kind of turn restriction.
 */
public class NTTurnRestrictionIcon {
    private final NTMapDataType.NTTurnRestrictionType mType;
    /**
     * An Android resource id stored as given; nothing checks that it points to an existing
     * drawable.
     */
    private final int mImageResource;

    public NTTurnRestrictionIcon(NTMapDataType.NTTurnRestrictionType type, int imageResource) {
        mType = type;
        mImageResource = imageResource;
    }

    public NTMapDataType.NTTurnRestrictionType getType() {
        return mType;
    }

    public int getImageResource() {
        return mImageResource;
    }
}
