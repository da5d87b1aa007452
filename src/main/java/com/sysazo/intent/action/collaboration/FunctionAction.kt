/*
 * Dispatches a system-collaboration request to one of three function handlers, chosen by the
 * "func" query parameter, and only runs it for users who pass the membership check. init parses
 * the args once and stores the chosen delegate. onAction checks isTruckProPlus first. On failure
 * it logs, records analytics and shows an error dialog. Otherwise it runs the delegate, and a
 * false result takes the invalid-parameter path, which also logs, records analytics and shows a
 * dialog. needsRestoreRouteDialog is forwarded to the delegate.
 */
package com.sysazo.intent.action.collaboration

import androidx.fragment.app.FragmentActivity
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.intent.action.collaboration.function.CollaborateFreeWordSearchAction
import com.sysazo.intent.action.collaboration.function.CollaborateIcListAction
import com.sysazo.intent.action.collaboration.function.RouteSearchActionRequest
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.util.EmptyLogUtils
import com.sysazo.util.MemberUtils
import app.action2.QueryParams

/**
 * システム連携
 *
 */
internal class FunctionAction(private val args: Array<out String>?, private val activity: FragmentActivity): IActionRequest {

    private enum class Functions(val func: String) {
        ROUTE_SEARCH("route"),
        FREEWORD_SEARCH("freeWord"),
        IC_SEARCH("icList")
    }

    /**
     * Stays NoAction when args are null or empty, when parsing yields no params, or when func is
     * missing or unrecognized.
     */
    private var action: IActionRequest = AbstractActionHandlerBridge.NoAction()

    init {
        parseParams(args)
    }

    /**
     * Matching is exact and case-sensitive, and a null func matches nothing. Each delegate gets
     * the whole raw args array and parses its own parameters from it.
     */
    private fun createAction(func: String?): IActionRequest {
        if (func == Functions.ROUTE_SEARCH.func) {
            return RouteSearchActionRequest(args, activity)
        }

        if (func == Functions.FREEWORD_SEARCH.func) {
            return CollaborateFreeWordSearchAction(args, activity)
        }

        if (func == Functions.IC_SEARCH.func) {
            return CollaborateIcListAction(args)
        }

        return AbstractActionHandlerBridge.NoAction()
    }

    private fun parseParams(args: Array<out String>?) {
        if (args.isNullOrEmpty()) {
            return
        }

        val params = QueryParams.parseParams(args)
        if (params.isEmpty()) {
            return
        }

        val func = params["func"]
        action = createAction(func)
    }

    /**
     * Title and button text are fixed, and only the message differs between the two error cases.
     */
    private fun showErrorDialog(errorMessageResId: Int) {
        ComponentDialogFragment.newInstance(
            activity.resources.getString(R.string.system_collabo_error_title),
            activity.resources.getString(errorMessageResId),
            ComponentDialogFragment.DialogButtonType.SINGLE_NEGATIVE_BUTTON,
            activity.resources.getString(R.string.system_collabo_error_dialog_button_text),
            null
        ).show(activity)
    }

    /**
     * Parses args again only to include them in the log. When args are null, the logged text is
     * "null". Returns false so callers can return it directly.
     */
    private fun handleInvalidParam(): Boolean {
        val params = args?.let { QueryParams.parseParams(it) }
        EmptyLogUtils.sendLog(activity, "bizIntentError", "invalidParam", "$params")
        TruckAnalytics.SystemCollabAnalytics.logInvalidParam()
        showErrorDialog(R.string.system_collabo_invalid_param)
        return false
    }

    private fun handleInvalidUserStatus(): Boolean {
        val params = args?.let { QueryParams.parseParams(it) }
        EmptyLogUtils.sendLog(activity, "bizIntentError", "invalidUserStatus", "$params")
        // An empty member status code is sent to analytics as "empty".
        TruckAnalytics.SystemCollabAnalytics.logInvalidUserStatus(MemberUtils.getMemberStatusCode(activity).ifEmpty { "empty" })
        showErrorDialog(R.string.system_collabo_invalid_member_status)
        return false
    }

    override fun needsRestoreRouteDialog(): Boolean {
        return action.needsRestoreRouteDialog()
    }

    override fun onAction(actionRequestListener: AbstractActionHandlerBridge?): Boolean {
        // This runs before the delegate, so a user who fails the check never triggers any search,
        // even when the parameters are valid.
        if (!MemberUtils.isTruckProPlus(activity)) {
            return handleInvalidUserStatus()
        }

        val result = action.onAction(actionRequestListener)
        if (!result) {
            // The boolean returned here is discarded, and the delegate's own false result is what
            // gets returned.
            handleInvalidParam()
        }
        return result
    }

    companion object
}
