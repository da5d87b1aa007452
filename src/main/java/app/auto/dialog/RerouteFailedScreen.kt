/*
 * Asks whether to restore the route after a failed reroute. Each button first calls
 * pushNavigationScreen and then acts on mapContext's mapStateController. OK starts the restoration
 * route search with true, and Cancel clears the restoration search. Safe calls mean a null
 * mapContext or controller skips the map step, while the navigation screen is still pushed. The
 * Factory takes the manager before the context and swaps them for the constructor.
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
 * ルート復元確認ダイアログ.
 *
 */
class RerouteFailedScreen(carContext: CarContext, manager: AutoManager) :
    BaseAutoScreen(carContext, manager) {

    /**
     * Read by both handlers to reach mapContext.
     */
    private val autoManager : AutoManager = manager

    private val okAction : Action= ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(
            R.string.common_text_ok,
            onClick = this::onOk
        )
    )

    private val cancelAction : Action= ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(
            R.string.common_text_cancel,
            onClick = this::onCancel
        )
    )


    /**
     * The navigation screen is pushed before the restoration state is cleared, so the clear runs
     * after the push call returns.
     */
    private fun onCancel(){
        this.pushNavigationScreen()
        autoManager.mapContext?.mapStateController?.clearRestorationRouteSearch()
    }

    /**
     * Same order as onCancel, but the restoration search is started with true instead of cleared.
     */
    private fun onOk(){
        this.pushNavigationScreen()
        autoManager.mapContext?.mapStateController?.startRestorationRouteSearch(true)
    }

    override fun onGetTemplate(): Template {
       return MessageTemplate.Builder(
            carContext.getString(R.string.map_dialog_restore_reroute_failer_message)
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
         * Arguments arrive as (autoManager, context) and are passed on as (context, autoManager).
         */
        fun create(autoManager: AutoManager, context: CarContext): Screen {
            return RerouteFailedScreen(context, autoManager)
        }
    }
}
