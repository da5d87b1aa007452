/*
 * Empty map-parts layout with no child views: init and updateGuideView only pass through to the
 * base class, and fin and setScrollStatus do nothing.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.map.mapparts.MapPartsViewer;

/**
 * なし表示.
 * 内容は持たないが表示は許可する
 *
 */
public final class MapPartsNoneLayout extends AbstractMapPartsLayout {

	public MapPartsNoneLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void fin() {
	}

	@Override
	public void init(final MapPartsViewer mapPartsViewer) {
		super.init(mapPartsViewer);
	}

	/**
	 * There are no parts to hide or show, so scroll changes are ignored.
	 */
	@Override
	public void setScrollStatus(final boolean isScroll) {
	}

	@Override
	public void updateGuideView(final LibraGuidanceInfo libraGuidanceInfo) {
		super.updateGuideView(libraGuidanceInfo);
	}
}
