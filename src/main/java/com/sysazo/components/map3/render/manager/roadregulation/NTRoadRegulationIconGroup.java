package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The icon of each kind of road regulation. A kind without an icon is not drawn; a second icon for
 * the same kind replaces the first.
 */
public class NTRoadRegulationIconGroup {
    private final Map<NTMapDataType.NTRoadRegulationType, NTRoadRegulationIcon> mIcons =
            new EnumMap<>(NTMapDataType.NTRoadRegulationType.class);

    public void addIcon(NTRoadRegulationIcon icon) {
        mIcons.put(icon.getType(), icon);
    }

    /**
     * @return the icon of the kind, or null when that kind is not drawn
     */
    public NTRoadRegulationIcon getIcon(NTMapDataType.NTRoadRegulationType type) {
        return mIcons.get(type);
    }

    public Collection<NTRoadRegulationIcon> getIcons() {
        return Collections.unmodifiableCollection(mIcons.values());
    }
}
