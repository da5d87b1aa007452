/*
 * Callback through which a page reports a coded action and its payload.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page;

import com.sysazo.local.navitimetruck.ui.widget.pager.Page;

public interface RoadPageListener {
    public void onPageAction(Page from, int what, Object obj);
}
