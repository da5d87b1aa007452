/*
 * Confirms overwriting a route and returns the choice as a Boolean screen result. OK sets true and
 * Cancel sets false through Screen.setResult, and each then calls refreshScreen. The screen that
 * pushed this one for a result reads the value when it is popped. The back header action has no
 * handler here and sets nothing. The Factory takes the manager first and the context second.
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

/**
 * ルート上書きダイアログ.
 */
class RouteOverwriteScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Kept from the constructor; none of the methods shown here read it.
     */
    private val autoManager: AutoManager = manager

    private val okAction: Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(
            R.string.common_text_ok,
            onClick = this::onOk
        )
    )

    private val cancelAction: Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(
            R.string.common_text_cancel,
            onClick = this::onCancel
        )
    )

    private fun onCancel() {
        // Set before refreshScreen so the value is already stored, whatever refreshScreen goes on
        // to do.
        setResult(false)
        refreshScreen()
    }

     private fun onOk() {
        setResult(true)
        refreshScreen()
    }

    /**
     * Cancel is added first and OK second.
     */
    override fun onGetTemplate(): Template {
        return MessageTemplate.Builder(
            carContext.getString(R.string.route_overwrite_confirm_message)
        ).apply {
            this.setHeaderAction(Action.BACK)
            this.addAction(cancelAction)
            this.addAction(okAction)
        }.build()
    }

    /**
     * Factoryクラス.
     */
    companion object Factory {
        /**
         * Arguments are swapped to match the constructor's (context, manager) order.
         */
        fun create(autoManager: AutoManager, context: CarContext): Screen {
            return RouteOverwriteScreen(context, autoManager)
        }
    }
}
