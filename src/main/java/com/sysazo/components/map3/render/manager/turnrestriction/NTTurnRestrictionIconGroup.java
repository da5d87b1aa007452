package com.sysazo.components.map3.render.manager.turnrestriction;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The icon of each kind of turn restriction; a kind without an icon is not drawn.
 */
public class NTTurnRestrictionIconGroup {
    private final Map<NTMapDataType.NTTurnRestrictionType, NTTurnRestrictionIcon> mIcons =
            new EnumMap<>(NTMapDataType.NTTurnRestrictionType.class);

    public void addIcon(NTTurnRestrictionIcon icon) {
        mIcons.put(icon.getType(), icon);
    }

    public NTTurnRestrictionIcon getIcon(NTMapDataType.NTTurnRestrictionType type) {
        return mIcons.get(type);
    }
}
