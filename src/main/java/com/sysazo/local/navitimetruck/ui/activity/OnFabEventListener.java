/*
 * Fragment-side callback for the map button; the boolean result is decided by each implementer.
 */
package com.sysazo.local.navitimetruck.ui.activity;

public interface OnFabEventListener {

    /**
     * mapButtonを押したときに呼ばれるコールバック(フラグメント)。
     */
    boolean onMapButtonPressed();
}
