/*
 * Confirms overwriting a route plan and reports the answer as a Boolean result. OK stores true and
 * Cancel stores false with Screen.setResult, and each then calls refreshScreen. A screen that
 * pushed this one for a result receives that value when it is popped. The template shows the
 * plan-overwrite message with a back header action and the two buttons.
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
 * ルートプラン上書きダイアログ.
 */
class RoutePlanOverwriteScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Built at construction; the bound reference sends taps to onOk.
     */
    private val okAction : Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(
            R.string.common_text_ok,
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
        // The result is stored first, so it is set before refreshScreen runs.
        setResult(false)
        refreshScreen()
    }

    private fun onOk(){
        setResult(true)
        refreshScreen()
    }
    /**
     * Buttons are added Cancel first, then OK.
     */
    override fun onGetTemplate(): Template {

        return MessageTemplate.Builder(
            carContext.getString(R.string.route_plan_overwrite_message)
        ).apply {
            setHeaderAction(Action.BACK)
            addAction(cancelAction)
            addAction(okAction)
        }.build()
    }
    /**
     * Factoryクラス.
     */
    companion object Factory {
        /**
         * The manager comes first here and is passed second to the constructor.
         */
        fun create(autoManager: AutoManager, context: CarContext): Screen {
            return RoutePlanOverwriteScreen(context, autoManager)
        }
    }
}
