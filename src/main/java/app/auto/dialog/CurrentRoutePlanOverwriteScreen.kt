/*
 * Asks whether the route now being guided should be overwritten, and reports the answer as a
 * Boolean screen result. OK stores true and Cancel stores false through Screen.setResult, and each
 * then calls refreshScreen. A screen that pushed this one for a result reads the stored value when
 * it is popped. The back header action has no handler here that sets a result.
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
 * 現在案内中のルートに対して上書きを行う確認ダイアログ.
 *
 */
class CurrentRoutePlanOverwriteScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Built once at construction; a tap runs onOk through the bound reference.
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
        // setResult comes first so the false value is already stored when refreshScreen runs.
        setResult(false)
        refreshScreen()
    }
    private fun onOk(){
        setResult(true)
        refreshScreen()
    }
    /**
     * Cancel is added before OK, fixing their order on the dialog.
     */
    override fun onGetTemplate(): Template {
       return MessageTemplate.Builder(
            carContext.getString(R.string.auto_current_route_plan_overwrite_message)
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
        /**
         * Takes the context first and the manager second, the same order as the constructor.
         */
        fun create(context: CarContext, autoManager: AutoManager) : Screen{
            return CurrentRoutePlanOverwriteScreen(context,autoManager)
        }
    }
}
