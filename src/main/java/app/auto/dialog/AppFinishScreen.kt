/*
 * Shows a confirmation dialog for finishing the app as a MessageTemplate with the app-finish
 * message, a back header action and two buttons. The buttons are built at construction from
 * GuideIconInfo entries whose onClick points at this screen's private handlers. Cancel calls
 * refreshScreen and OK calls finishScreen, and neither sets a screen result. The Factory companion
 * builds the screen and returns it typed as Screen.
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
 * アプリ終了ダイアログ.
 */
class AppFinishScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Holds the same manager passed to the base class; none of the methods shown here read it.
     */
    private val autoManager : AutoManager = manager

        /**
         * Built once at construction and labelled with the shared OK string; a tap runs onOk
         * through the bound reference.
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


    /**
     * Cancel does nothing but call refreshScreen.
     */
    private fun onCancel(){
        this.refreshScreen()
    }

    private fun onOk(){
        finishScreen()
    }

    /**
     * Cancel is added before OK, which fixes their order in the dialog.
     */
    override fun onGetTemplate(): Template {
        return MessageTemplate.Builder(
            carContext.getString(R.string.auto_message_finish_truck_app_text)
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
        fun create(carContext: CarContext, manager: AutoManager) : Screen{
            return AppFinishScreen(carContext,manager)
        }

    }

}
