/*
 * Holds one postal code area: its properties next to its outline geometry, each kept as given.
 */
package com.sysazo.components.map3.options.access.loader.common.value.postalcodeshapeareapolygon;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufGeometry;

/**
 * One postal code area: its properties and its outline.
 */
public class NTPostalCodeShapeAreaPolygonFeature {
    private final NTPostalCodeShapeAreaPolygonProperty mProperty;
    private final NTGeoBufGeometry mGeometry;

    public NTPostalCodeShapeAreaPolygonFeature(NTPostalCodeShapeAreaPolygonProperty property, NTGeoBufGeometry geometry) {
        mProperty = property;
        mGeometry = geometry;
    }

    public NTPostalCodeShapeAreaPolygonProperty getProperty() {
        return mProperty;
    }

    /**
     * The outline is an NTGeoBufGeometry, so a polygon's rings come back closed, with the outer
     * ring first.
     */
    public NTGeoBufGeometry getGeometry() {
        return mGeometry;
    }
}
