/*
 * Confirms removing the next via point and rerouting. On OK it asks navigationManager whether a
 * via spot remains. If one does, it starts the remove-next-via reroute through mapStateController
 * with false and then pushes the navigation screen. Otherwise it shows the passed-via-spot message
 * and calls refreshScreen. Cancel only calls refreshScreen.
 */
package app.auto.dialog

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import app.action.ActionStripHelper
import app.action.CarTemplates
import app.guidance.GuideIconInfo
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.local.navitimetruck.R

/**
 * 経由地削除リルート確認ダイアログ.
 *
 */
class RemoveViaRerouteScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Read by onOk to reach navigationManager and mapStateController, both reached with safe
     * calls.
     */
    private val autoManager: AutoManager = manager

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

    private fun onOk(){
        // Comparing to true groups a null navigationManager with a false answer, so either case
        // takes the else branch.
        if(autoManager.navigationManager?.hasViaSpot() == true){
            // If mapStateController is null the reroute call is skipped, but the navigation screen
            // is still pushed.
            autoManager.mapStateController?.startRemoveNextViaReroute(false)
            this.pushNavigationScreen()
        }else{
            // Reached when no via spot remains or the manager is null; the message is shown before
            // the refresh.
            CarTemplates.showMessage(this,R.string.map_toast_passed_via_spot_message)
            this.refreshScreen()
        }
    }
    /**
     * Cancel is added before OK.
     */
    override fun onGetTemplate(): Template {
       return MessageTemplate.Builder(
            carContext.getString(R.string.map_dialog_remove_via_reroute_confirm_message)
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
           return RemoveViaRerouteScreen(carContext,manager)
        }
    }
}
