/*
 * Supplies bicycle route sections to TransportSectionSelector: create returns a new
 * NTBicycleSection on each call, and apply leaves the given section unchanged.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTBicycleSection;
import com.sysazo.components.routesearch.search.NTRouteSection;

class BicycleSectionFactory implements TransportSectionSelector.SectionFactory {

    @Override
    public NTRouteSection create() {
        return new NTBicycleSection();
    }

    @Override
    public void apply(NTRouteSection section, int moveReason) {
        // does nothing
    }
}
