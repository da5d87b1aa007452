/*
 * Distinguishes departure-time routing from arrival-time routing, and each constant carries its
 * label's string resource id in resId.
 */
package com.sysazo.consts.route;

import com.sysazo.local.navitimetruck.R;

public enum TimeBasis {
	DEPARTURE(R.string.route_time_basis_departure),
	ARRIVAL(R.string.route_time_basis_arrival);

	public final int resId;

	private TimeBasis(int resId){
		this.resId = resId;
	}
}
