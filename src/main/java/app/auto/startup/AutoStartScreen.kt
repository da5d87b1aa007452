/*
 * Shows a splash message with a close button and, once map navigation is initialized, walks the
 * user through setup before navigation starts. onMapNaviInitialized checks agreement, membership
 * and location permission in that order, and pushes the screen for the first check that fails.
 * Only when all three pass does it push the navigation screen, resume a saved route if one exists
 * and call onChecksPassed. Separately, onScreenShow starts the manager when the screen was created
 * with restoreRoute set.
 */
package app.auto.startup

import android.Manifest
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import androidx.lifecycle.LifecycleOwner
import app.action.ActionStripHelper
import app.auto.setup.AgreementScreen
import app.auto.setup.LocationPermissionScreen
import app.auto.setup.MemberRegistrationScreen
import app.guidance.GuideIconInfo
import permission.PermissionChecker
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity
import com.sysazo.util.MemberUtils

class AutoStartScreen(
    carContext: CarContext,
    private val manager: AutoManager,
    private val restoreRoute: Boolean,
    private val onChecksPassed: () -> Unit
) : BaseAutoScreen(carContext, manager) {

    /**
     * Built once per screen instance; its click ends the car app session through closeScreen.
     */
    private val closeAction: Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(R.string.common_text_close, onClick = { closeScreen(carContext) })
    )

    override fun onMapNaviInitialized() {
        super.onMapNaviInitialized()
        // The branches are tried top to bottom, so a user lacking both agreement and location
        // permission sees only AgreementScreen on this pass.
        when {
            ! AgreementActivity.isAlreadyAgreement(carContext) -> {
                pushScreen(AgreementScreen.create(carContext, manager))
            }
            ! MemberUtils.isTruckProPlus(carContext.getApplicationContext()) -> {
                pushScreen(MemberRegistrationScreen.create(carContext, manager))
            }
            ! PermissionChecker.hasPermissions(
                carContext,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) -> {
                pushScreen(LocationPermissionScreen.create(carContext, manager))
            }
            else -> {
                pushNavigationScreen()
                // A missing map context or navigation manager counts as no saved route, so neither
                // the restoration search nor the analytics event happens.
                val hasRestorationRoute =
                    manager.mapContext?.navigationManager?.hasRestorationRouteSection() ?: false
                if (hasRestorationRoute) {
                    manager.mapContext?.mapStateController?.startRestorationRouteSearch(true)
                    TruckAnalytics.AndroidAutoAnalytics.sendRestoreRouteAction()
                }
                // Reached only when every check passed, after the navigation screen is pushed and
                // any restoration search has been started.
                onChecksPassed()
            }
        }
    }

    override fun onScreenShow(owner: LifecycleOwner) {
        super.onScreenShow(owner)
        if (restoreRoute) {
            manager.start()
        }
    }

    override fun onGetTemplate(): Template {
        return MessageTemplate.Builder(carContext.getString(R.string.auto_splash_message))
            .setTitle(carContext.getString(R.string.app_name))
            .setHeaderAction(Action.APP_ICON)
            .addAction(closeAction)
            .build()
    }

    /**
     * CarContext.finishCarApp() ends the whole car app session, not just this screen.
     */
    private fun closeScreen(carContext: CarContext) {
        carContext.finishCarApp()
    }

    companion object {
        /**
         * Takes the manager before the context, the reverse of the constructor's parameter order.
         */
        fun create(
            autoManager: AutoManager,
            context: CarContext,
            restoreRoute: Boolean,
            onChecksPassed: () -> Unit
        ): Screen {
            return AutoStartScreen(context, autoManager, restoreRoute, onChecksPassed)
        }
    }
}
