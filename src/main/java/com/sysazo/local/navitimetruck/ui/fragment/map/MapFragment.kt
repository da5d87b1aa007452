/*
 * Hosts the map as an NTSupportMapFragment. It builds one MapContext and four helpers bound to it
 * the first time view state is restored, and forwards lifecycle and configuration callbacks to
 * that context. Until that first restore, the context and helpers are null, so each forwarded call
 * is a null-safe no-op. On destroy, the context is released before the superclass, and then a
 * hosting MapActivity is told to destroy its app object.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map

import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import com.sysazo.components.map3.NTSupportMapFragment
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.map.MapContext
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper

class MapFragment : NTSupportMapFragment() {
    /**
     * Null until the first onViewStateRestored; only this class assigns it and the helpers below,
     * and other code reads them through the public getters.
     */
    var mapContext: MapContext? = null
        private set

    var mapFragmentHelper: MapFragmentHelper? = null
        private set

    var mapMarkerHelper: MapMarkerHelper? = null
        private set

    var mapRouteHelper: MapRouteHelper? = null
        private set

    var mapSettingsHelper: MapSettingsHelper? = null
        private set

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        mapContext?.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        // The context is destroyed before super.onDestroy; with a host that is not a MapActivity,
        // the safe cast yields null and destroyAppObject is skipped.
        mapContext?.onDestroy()

        super.onDestroy()

        (activity as? MapActivity)?.destroyAppObject()
    }

    override fun onPause() {
        super.onPause()

        mapContext?.onPause()
    }

    override fun onResume() {
        super.onResume()

        mapContext?.onResume()
    }

    override fun onStart() {
        super.onStart()

        mapContext?.onStart()
    }

    override fun onStop() {
        super.onStop()

        mapContext?.onStop()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // This guard makes a later view-state restore on the same instance reuse the existing
        // context and helpers; all five fields are assigned before init() is called.
        if (mapContext == null) {
            val context = MapContext(requireActivity()).apply {
                mapContext = this
                mapFragmentHelper = MapFragmentHelper(this)
                mapMarkerHelper = MapMarkerHelper(this)
                mapRouteHelper = MapRouteHelper(this)
                mapSettingsHelper = MapSettingsHelper(this)
                init()
            }
        }
    }

    /**
     * マップ画面の左辺のマージンを更新します.
     *
     * @param marginLeft 左辺のマージン値.
     */
    fun updateMarginLeft(marginLeft: Int) {
        val layoutParams = view?.layoutParams as ViewGroup.MarginLayoutParams
        // All four margins are replaced: left becomes marginLeft and the others become 0;
        // assigning layoutParams back makes the view request a new layout.
        layoutParams.setMargins(marginLeft, 0, 0, 0)
        view?.layoutParams = layoutParams
    }
}
