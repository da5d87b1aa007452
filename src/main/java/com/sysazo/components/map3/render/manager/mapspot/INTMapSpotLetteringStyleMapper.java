package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

/**
 * Decides how one map spot is drawn.
 */
public interface INTMapSpotLetteringStyleMapper {

    /**
     * @return the style of the spot, or null when the spot is not drawn
     */
    NTMapSpotLetteringStyleInfo getStyleInfo(NTMapSpotData spot);
}
