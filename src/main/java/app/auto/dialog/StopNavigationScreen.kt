/*
 * Confirms stopping guidance. Its confirm button uses the common finish string instead of OK. When
 * tapped, it deletes the route through a MapRouteHelper built on mapContext and then pushes the
 * navigation screen. Cancel only calls refreshScreen. A null mapContext skips the deletion, but
 * the navigation screen is still pushed.
 */
package app.auto.dialog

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
import com.sysazo.map.helper.MapRouteHelper

/**
 * 案内停止確認ダイアログ.
 *
 */
class StopNavigationScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Read by onOk to reach mapContext.
     */
    private val autoManager : AutoManager = manager

    /**
     * Labelled with the finish string rather than the OK string that the other dialogs here use.
     */
    private val okAction : Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(
            R.string.common_finish,
            onClick = this::onOk
        )
    )

    private val cancelAction : Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(
            R.string.common_text_cancel,
            onClick = this::onCancel
        )
    )

    private fun onCancel(){
        this.refreshScreen()
    }

    private fun onOk(){
        // A new MapRouteHelper is created on each tap, and none is kept between taps.
        autoManager.mapContext?.let {
            MapRouteHelper(it).deleteRoute()
        }
        // Runs after the deletion call has returned, so the route removal comes before the screen
        // change.
        this.pushNavigationScreen()
    }

    /**
     * Cancel is added before the finish button.
     */
    override fun onGetTemplate(): Template {
       return MessageTemplate.Builder(
        carContext.getString(R.string.auto_message_stop_navigation_text)
        ).apply {
            setHeaderAction(Action.BACK)
            addAction(cancelAction)
            addAction(okAction)
        }.build()
    }

    /**
     * Factoryクラス.
     */
    companion object Factory{
        fun create(carContext: CarContext,manager: AutoManager) : Screen{
            return StopNavigationScreen(carContext,manager)
        }
    }
}
