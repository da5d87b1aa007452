/*
 * Shows a dialog that lists road alert types for the route checker, where tapping one reports the
 * choice and closes the dialog. newInstance builds the fragment through DialogFragmentBuilder and
 * stores the type list, a title string resource and gpIndex in its arguments Bundle. When
 * onSetView runs, it reads these arguments back, binds the list to a ListView through
 * AlertInfoListAdapter and sets the title. A tap passes the row position to clickDialogFragment
 * and then dismisses the dialog, while gpIndex stays readable from the same arguments.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.map.route.roadalert.RoadAlertType

/**
 * ルートチェッカーのタイプ選択ダイアログ
 */
class RouteCheckerSelectInfoDialogFragment  : BaseDialogFragment() {

    private val dialogFragmentTag = javaClass.simpleName
    override fun getDialogFragmentTag() = dialogFragmentTag
    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    /**
     * Gives -1 only when there is no arguments Bundle at all; if the Bundle exists but lacks the
     * key, Bundle.getInt returns 0.
     */
    val gpIndex: Int
        get() = arguments?.getInt(titleGpIndex) ?: -1

    /**
     * Assigned only in onSetView from the arguments, so it must be set there before the adapter is
     * created or access throws UninitializedPropertyAccessException.
     */
    private lateinit var typeList: ArrayList<RoadAlertType>

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val context = context ?: return

        // The cast checks only that the value is an ArrayList, not its element type; if the key is
        // absent, typeList stays unassigned.
        arguments?.let { bundle ->
            (bundle[typeListKey] as? ArrayList<RoadAlertType>)?.let {
                typeList = it
            }
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.route_checker_select_info_dialog_layout, null)
        val listView = view.findViewById<ListView>(R.id.route_checker_alert_info_list)
        listView.adapter = AlertInfoListAdapter(context, typeList)
        // The position indexes typeList in display order, and it is reported before the dialog is
        // dismissed.
        listView.setOnItemClickListener { _, _, position, _ ->
            clickDialogFragment(position)
            dismiss()
        }

        arguments?.let { bundle ->
            val titleRes = bundle.getInt(titleResKey)
            view.findViewById<TextView>(R.id.route_checker_alert_info_title).text = context.resources.getText(titleRes)
        }

        builder.setNegativeButton(R.string.common_text_close) { _, _ -> dismiss() }
        builder.setView(view)
    }



    /**
     * Passes 0 as the layout resource because getView inflates its own row layout.
     */
    private class AlertInfoListAdapter(
        context: Context,
        objects: ArrayList<RoadAlertType>,
    ) : ArrayAdapter<RoadAlertType>(context, 0, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.widget_recycler_section_list_item, null)
                holder = createViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            getItem(position)?.let {
                val dialogListNameId = it.dialogListNameId
                holder.alertInfoText?.text = context.resources.getText(dialogListNameId)
            }

            return view
        }

        /**
         * If the view is null or lacks the id, alertInfoText stays null and getView skips setting
         * the text.
         */
        private fun createViewHolder(view: View?): ViewHolder {
            val holder = ViewHolder()
            holder.alertInfoText = view?.findViewById(R.id.recycler_list_item_name)
            return holder
        }

        private class ViewHolder {
            internal var alertInfoText: TextView? = null
        }
    }

    companion object {
        private const val typeListKey = "bundle_key_route_checker_type_List"
        private const val titleResKey = "bundle_key_route_checker_title_res"
        private const val titleGpIndex = "bundle_key_route_checker_gp_index"
        private const val JAPANESE_TAG = "ルートチェッカー情報選択ダイアログ"

        @JvmStatic
        fun newInstance(typeList: ArrayList<RoadAlertType>, titleRes: Int, gpIndex: Int): RouteCheckerSelectInfoDialogFragment {
            val dialog: RouteCheckerSelectInfoDialogFragment =
                object : DialogFragmentBuilder() {
                    override fun createDialog(): BaseDialogFragment? {
                        return RouteCheckerSelectInfoDialogFragment()
                    }
                }.create() as RouteCheckerSelectInfoDialogFragment
            // Writes into the Bundle that create() attached; because of ?., nothing is stored if
            // no Bundle exists.
            dialog.arguments?.putSerializable(typeListKey, typeList)
            dialog.arguments?.putInt(titleResKey, titleRes)
            dialog.arguments?.putInt(titleGpIndex, gpIndex)
            return dialog
        }
    }
}
