/*
 * Presents the app-launch confirmation as a MessageTemplate with a back header action and two
 * buttons. The buttons are built at construction from GuideIconInfo entries whose onClick points
 * at this screen's private handlers. Cancel calls refreshScreen and OK calls launchApp, both
 * inherited from BaseAutoScreen. The Factory companion creates the screen and returns it typed as
 * Screen.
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
 * アプリ起動ダイアログ.
 *
 */
class AppLaunchScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Kept from the constructor's manager; nothing in this class reads it.
     */
    private val autoManager : AutoManager = manager

    /**
     * Created during construction, so the bound reference this::onOk stays fixed for the screen's
     * lifetime.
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
        this.refreshScreen()
    }
    /**
     * OK hands off to launchApp, and no result is set on this screen.
     */
    private fun onOk(){
        this.launchApp()
    }
    /**
     * Cancel is added before OK, which fixes their order in the template.
     */
    override fun onGetTemplate(): Template {
        return MessageTemplate.Builder(
            carContext.getString(R.string.auto_message_launch_app_text)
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
        fun create (carContext: CarContext, manager: AutoManager) : Screen{
            return AppLaunchScreen(carContext,manager)
        }
    }
}
