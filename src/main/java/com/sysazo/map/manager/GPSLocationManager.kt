package com.sysazo.map.manager

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.sysazo.map.MapContext
import permission.PermissionChecker

/**
 * GPS受信のマネージャークラスです。
 * Keeps the GPS provider of the device running while the map is in the foreground once location
 * permission has been granted (startLocation); the fixes themselves are read by the positioning
 * engine.
 */
class GPSLocationManager(context: MapContext) : AbstractManager(context) {

    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /** Set by startLocation; the updates are resumed in onStart while it is set. */
    private var isRequested = false
    private var isListening = false

    private val gpsListener = LocationListener { _: Location -> }

    override fun init() {
    }

    /**
     * GPS受信を開始.
     */
    fun startLocation() {
        isRequested = true
        requestUpdates()
    }

    override fun onStart() {
        super.onStart()
        if (isRequested) requestUpdates()
    }

    override fun onStop() {
        super.onStop()
        removeUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        isRequested = false
        removeUpdates()
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates() {
        val manager = locationManager ?: return
        if (isListening) return
        if (!PermissionChecker.hasPermissions(mMapContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return
        }
        if (!manager.allProviders.contains(LocationManager.GPS_PROVIDER)) return
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0f, gpsListener, Looper.getMainLooper())
        isListening = true
    }

    private fun removeUpdates() {
        if (!isListening) return
        locationManager?.removeUpdates(gpsListener)
        isListening = false
    }

    companion object {
        private const val MIN_TIME_MS = 1000L
    }
}
