/*
 * Callback reporting whether an asynchronous action on a spot succeeded or failed.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.widget;

public interface SpotActionResponseListener {
    void onFailure();

    void onSuccess();
}
