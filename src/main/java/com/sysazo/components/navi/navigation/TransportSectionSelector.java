/*
 * Chooses a SectionFactory by transport type and forwards section creation and per-move adjustment
 * to it. Walk and bicycle values map to their own factories; any other value maps to the car
 * factory, which is also the default. The three factories are created once and reused whenever the
 * type changes.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTTransportType;

/* package */ class TransportSectionSelector {

    interface SectionFactory {
        NTRouteSection create();
        void apply(NTRouteSection section, int moveReason);
    }

    private SectionFactory strategy = null;
    private final SectionFactory carFactory = new CarSectionFactory();
    private final SectionFactory walkFactory = new WalkSectionFactory();
    private final SectionFactory bicycleFactory = new BicycleSectionFactory();

    TransportSectionSelector() {
        this(NTTransportType.CAR.getValue());
    }

    /* package */ void setTransportType(int transportType) {
        // Unrecognised type values fall through to the car factory rather than failing.
        if (transportType == NTTransportType.WALK.getValue()) {
            strategy = walkFactory;
        } else if (transportType == NTTransportType.BICYCLE.getValue()) {
            strategy = bicycleFactory;
        } else {
            strategy = carFactory;
        }
    }

    /* package */ NTRouteSection currentSection() {
        // Returns a new section from the current factory on each call.
        return strategy.create();
    }

    /* package */ void applySection(NTRouteSection section, int moveReason) {
        strategy.apply(section, moveReason);
    }

    /**
     * Sets how far (m) the search of section reaches from its origin.
     */
    /* package */ void setSearchRange(NTRouteSection section, int searchRange) {
        // Passes the range straight to the section, independent of the selected factory.
        section.setSearchRange(searchRange);
    }

    TransportSectionSelector(int transportType) {
        setTransportType(transportType);
    }
}
