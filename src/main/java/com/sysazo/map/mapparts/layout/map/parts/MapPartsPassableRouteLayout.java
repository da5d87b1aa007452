/*
 * Map-parts layout holding a single passable-route view. init finds that view and initializes it
 * with the viewer, and update refreshes it after the base update. fin and setScrollStatus do
 * nothing.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.layout.map.subparts.PassableRouteLayout;

/**
 * 通行可能ルート表示用のレイアウト.
 */
public class MapPartsPassableRouteLayout extends AbstractMapPartsLayout {

	private PassableRouteLayout mPassableRouteLayout;

	public MapPartsPassableRouteLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(final MapPartsViewer mapPartsViewer) {
		super.init(mapPartsViewer);
		// init must run before update, because update dereferences this view without a null check.
		mPassableRouteLayout = (PassableRouteLayout) findViewById(R.id.map_passable_route_layout);
		mPassableRouteLayout.init(mapPartsViewer);
	}

	@Override
	public void update() {
		super.update();
		mPassableRouteLayout.update();
	}

	@Override
	public void fin() {}

    @Override
	public void setScrollStatus(final boolean isScroll) {
	}
}
