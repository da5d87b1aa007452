/*
 * Display states that traffic pages switch between while loading data.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.page;

public enum RoadPageState {

    LOADING,

    ERROR,

    CONTENTS_ERROR,

    SUCCESS,
}
