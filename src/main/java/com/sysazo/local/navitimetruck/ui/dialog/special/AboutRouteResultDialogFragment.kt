/*
 * Shows a dialog about route search results. The dialog is built from a layout with a message and
 * a register button, plus a title and an OK button. Tapping register opens a vehicle-registration
 * member page in the hosting MapActivity's web view, logs the tap and closes the dialog; OK only
 * logs. A page view is logged in onCreate each time the fragment is created, including recreation,
 * before onSetView fills the builder.
 */
package com.sysazo.local.navitimetruck.ui.dialog.special

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.url.builder.MemberInductionUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import java.util.HashMap

class AboutRouteResultDialogFragment : BaseDialogFragment() {
    companion object {
        private const val JAPANESE_TAG = "ルート検索結果についてダイアログ"
        private const val PREF_KEY_IS_CONFIRMED = "is_confirmed_about_route_result"

        /**
         * Builds the instance through an anonymous DialogFragmentBuilder whose createDialog
         * supplies a fresh fragment; the result of create() is cast back to this type, which
         * throws ClassCastException if create() returns another type.
         */
        fun newInstance(): AboutRouteResultDialogFragment {
            return object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment? {
                    return AboutRouteResultDialogFragment()
                }
            }.create() as AboutRouteResultDialogFragment
        }

    }

    /**
     * The tag comes from the runtime class name, so a subclass gets its own tag.
     */
    override fun getDialogFragmentTag(): String = javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TruckAnalytics.AboutRouteResultDialogAnalytics.logPageView()
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.dialog_about_route_result, null, false)
        val messageView: TextView = view.findViewById(R.id.about_route_result_message)
        val registerButton: View = view.findViewById(R.id.about_route_result_register_button)
        registerButton.setOnClickListener(View.OnClickListener {
            // Extra query parameters for the induction URL; the "from" entry marks the request as
            // coming from the route result dialog.
            val bundle: HashMap<String, String?> = HashMap<String, String?>()
            bundle["from"] = "route_result"
            // The safe cast gives null when the host is not a MapActivity; then no page opens, but
            // the tap is still logged and the dialog still dismissed.
            val activity: MapActivity? = getActivity() as? MapActivity
            if (activity != null && activity.actionHandler != null) {
                activity.actionHandler.showWebViewPage(
                    MemberInductionUrlBuilder(getActivity(), InductionType.VEHICLE_REGISTER, bundle)
                        .buildUrl()
                )
            }
            TruckAnalytics.AboutRouteResultDialogAnalytics.logRegistration()
            // Dismissed explicitly because the register button is a plain view in the custom
            // layout, not an AlertDialog button that closes the dialog on its own.
            dismiss()
        })
        messageView.setText(getString(R.string.route_result_about_message))
        builder.setTitle(R.string.route_result_about_title)
        // The OK listener only logs; AlertDialog closes itself after a positive-button click.
        builder.setPositiveButton(R.string.common_text_ok,
            DialogInterface.OnClickListener { dialog, which -> TruckAnalytics.AboutRouteResultDialogAnalytics.logOk() })
        builder.setView(view)
    }
}
