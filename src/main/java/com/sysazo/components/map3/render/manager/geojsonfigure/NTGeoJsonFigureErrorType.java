package com.sysazo.components.map3.render.manager.geojsonfigure;

/**
 * Why a GeoJSON figure could not be read.
 */
public enum NTGeoJsonFigureErrorType {
    /** The GeoJSON (file or URL) could not be read. */
    NOT_FOUND,
    /** The text read is not GeoJSON the figure can draw. */
    INVALID_FORMAT
}
