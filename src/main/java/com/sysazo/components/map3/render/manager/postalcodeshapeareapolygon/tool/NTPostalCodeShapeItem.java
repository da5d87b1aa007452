package com.sysazo.components.map3.render.manager.postalcodeshapeareapolygon.tool;

import com.sysazo.components.map3.render.layer.postalcodeareapolygon.NTAbstractFigure;

import java.util.Collections;
import java.util.List;

import navi.overlay.ImageOverlay;

/**
 * What is drawn for one postal code area: its polygons and the label naming it (null: none).
 */
public class NTPostalCodeShapeItem {
    private final List<NTAbstractFigure> mPolygonList;
    private final ImageOverlay mTextLocationTag;

    public NTPostalCodeShapeItem(List<NTAbstractFigure> polygonList, ImageOverlay textLocationTag) {
        mPolygonList = Collections.unmodifiableList(polygonList);
        mTextLocationTag = textLocationTag;
    }

    public List<NTAbstractFigure> getPolygonList() {
        return mPolygonList;
    }

    public ImageOverlay getTextLocationTag() {
        return mTextLocationTag;
    }
}
