/*
 * Pairs a regulation kind with the drawable shown for it and collects its detail icons in the
 * order they are added. NTRoadRegulationIconGroup keys these icons by getType, so a second icon of
 * the same kind replaces the first.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Icon (a drawable resource) drawn for one kind of road regulation, with its detail icons.
 */
public class NTRoadRegulationIcon {
    private final NTMapDataType.NTRoadRegulationType mType;
    private final int mImageResource;
    private final List<NTRoadRegulationDetailIcon> mDetailIcons = new ArrayList<>();

    public NTRoadRegulationIcon(NTMapDataType.NTRoadRegulationType type, int imageResource) {
        mType = type;
        mImageResource = imageResource;
    }

    public void addDetailIcon(NTRoadRegulationDetailIcon icon) {
        mDetailIcons.add(icon);
    }

    public NTMapDataType.NTRoadRegulationType getType() {
        return mType;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public List<NTRoadRegulationDetailIcon> getDetailIcons() {
        // A read-only view over the live list, so detail icons added later still appear in it.
        return Collections.unmodifiableList(mDetailIcons);
    }
}
