/*
 * Supplies walking route sections to TransportSectionSelector: create returns a new NTWalkSection
 * on each call, and apply leaves the given section unchanged.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTWalkSection;

class WalkSectionFactory implements TransportSectionSelector.SectionFactory {

    @Override
    public NTRouteSection create() {
        return new NTWalkSection();
    }

    @Override
    public void apply(NTRouteSection section, int moveReason) {
        // does nothing
    }
}
