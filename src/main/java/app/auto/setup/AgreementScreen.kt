/*
 * Car screen shown while the terms of use are not agreed to. It is a message template with a back
 * header action and one action that launches the phone app, where the agreement is made. On each
 * resume it checks the agreement again and calls refreshScreen once it is in place.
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
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity

/**
 * 利用規約未同意時の案内画面. 同意はスマホ側で行うため、スマホのアプリを開く操作だけを持つ.
 */
class AgreementScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /** Opening the phone app is only allowed while parked. */
    private val openAppAction: Action = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(R.string.auto_action_change_application, onClick = { launchApp() }, mustOpenOnPhone = true)
    )

    /**
     * Once the terms have been agreed to on the phone, returning to the car closes this screen.
     */
    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)
        // The agreement is read through the car context, so an agreement made on the phone since
        // the last check is seen on the next resume.
        if (AgreementActivity.isAlreadyAgreement(carContext)) {
            refreshScreen()
        }
    }

    override fun onGetTemplate(): Template {
        // The body text asks the user to launch the app, and the title names the terms of service.
        return MessageTemplate.Builder(carContext.getString(R.string.auto_message_launch_app_text))
            .setTitle(carContext.getString(R.string.agreement_terms_of_service_title))
            .setHeaderAction(Action.BACK)
            .addAction(openAppAction)
            .build()
    }

    companion object Factory {
        fun create(carContext: CarContext, manager: AutoManager): Screen {
            return AgreementScreen(carContext, manager)
        }
    }
}
