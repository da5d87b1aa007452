/*
 * Declares the single method the component uses to inject LiveCameraSelectSpotFragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view;

public interface LiveCameraSelectSpotFragment_GeneratedInjector {
    void injectLiveCameraSelectSpotFragment(LiveCameraSelectSpotFragment liveCameraSelectSpotFragment);
}
