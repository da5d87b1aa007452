package com.sysazo.components.map3.render.manager.mapspot;

import android.content.Context;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import map.lettering.BaseLabel;

/**
 * An additional label drawn with a spot's main label (e.g. a text or a bearing arrow); it makes
 * the label for each spot.
 */
public abstract class NTMapSpotLetteringAdditionStyle {

    public abstract BaseLabel create(Context context, NTMapSpotData spot);
}
