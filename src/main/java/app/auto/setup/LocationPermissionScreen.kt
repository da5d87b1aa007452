/*
 * Car screen shown when location permission is missing. It is a message template whose one action
 * asks for fine and coarse location through the car context. The grant callback starts positioning
 * on the manager's map context and then calls refreshScreen. If fine location is not among the
 * granted permissions, the callback does nothing and the screen stays as it is.
 */
package app.auto.setup

import android.Manifest
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import app.action.ActionStripHelper
import app.guidance.GuideIconInfo
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.local.navitimetruck.R

/**
 * 位置情報の権限が無い場合の案内画面. 許可を求め、許可されたら画面を閉じる.
 */
class LocationPermissionScreen(carContext: CarContext, private val manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    private val requestAction: Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(R.string.map_dialog_denied_location_permissions_ok, onClick = { requestLocationPermissions() }, mustOpenOnPhone = true)
    )

    /**
     * The screen closes only when the fine location permission was granted; positioning, which the
     * manager's start could not begin without it, starts then, as the phone's map does after its grant.
     */
    private fun requestLocationPermissions() {
        carContext.requestPermissions(LOCATION_PERMISSIONS) { granted, _ ->
            if (granted.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Because of the safe calls, with no map context or no positioning manager only
                // refreshScreen runs.
                manager.mapContext?.positioningManager?.startPositioning()
                refreshScreen()
            }
        }
    }

    override fun onGetTemplate(): Template {
        return MessageTemplate.Builder(carContext.getString(R.string.map_dialog_denied_location_permissions_message))
            .setTitle(carContext.getString(R.string.map_dialog_denied_location_permissions_title))
            .setHeaderAction(Action.BACK)
            .addAction(requestAction)
            .build()
    }

    companion object Factory {
        /**
         * Both permissions are requested together, but the callback checks only for fine location,
         * so granting coarse alone changes nothing.
         */
        private val LOCATION_PERMISSIONS = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        fun create(carContext: CarContext, manager: AutoManager): Screen {
            return LocationPermissionScreen(carContext, manager)
        }
    }
}
