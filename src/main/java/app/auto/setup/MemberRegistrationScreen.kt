/*
 * Car screen shown to a user without the paid membership. It is a message template with a back
 * header action and one action that launches the phone app, where registration happens. Each
 * resume asks MemberUtils again and calls refreshScreen once the membership is in place.
 */
package app.auto.setup

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import androidx.lifecycle.LifecycleOwner
import app.action.ActionStripHelper
import app.guidance.GuideIconInfo
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.MemberUtils

/**
 * 有料会員 (TruckPro Plus) でない場合の案内画面. 会員登録はスマホ側で行うため、スマホのアプリを開く操作だけを持つ.
 */
class MemberRegistrationScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /** Opening the phone app is only allowed while parked. */
    private val openAppAction: Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(R.string.auto_action_change_application, onClick = { launchApp() }, mustOpenOnPhone = true)
    )

    /**
     * The membership is checked again on every resume; once it is in place this screen closes.
     */
    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)
        // The membership check is passed the application context, not the car context itself.
        if (MemberUtils.isTruckProPlus(carContext.applicationContext)) {
            refreshScreen()
        }
    }

    override fun onGetTemplate(): Template {
        // No title is set here, unlike the agreement screen. The body reuses the same launch-app
        // message text.
        return MessageTemplate.Builder(carContext.getString(R.string.auto_message_launch_app_text))
            .setHeaderAction(Action.BACK)
            .addAction(openAppAction)
            .build()
    }

    companion object Factory {
        fun create(carContext: CarContext, manager: AutoManager): Screen {
            return MemberRegistrationScreen(carContext, manager)
        }
    }
}
