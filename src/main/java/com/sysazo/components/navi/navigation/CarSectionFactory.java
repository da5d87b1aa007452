package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;

/**
 * Car strategy: creates a fresh car section and leaves sections unchanged for every move reason.
 */
class CarSectionFactory implements TransportSectionSelector.SectionFactory {

    @Override
    public NTRouteSection create() {
        return new NTCarSection();
    }

    @Override
    public void apply(NTRouteSection section, int moveReason) {
        // does nothing
    }
}
