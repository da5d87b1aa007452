/*
 * Shows a read-only dialog listing each toll booth's fares on a route, alongside the ETC discount
 * plan found for each fare in a plan map. newInstance flattens the booths into one list, putting a
 * header row before each booth's fares, and stores that list and a copy of the plan map as
 * Serializable arguments. The header row carries the booth name in tollageId and the -1 sentinel
 * as its fare. onSetView reads both arguments back and binds FaresListAdapter, which picks a
 * header, plan or plain fare layout for each row.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sysazo.consts.route.EtcDiscountPlanValue
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.type.TollDetailData

class EtcDiscountListDialogFragment : BaseDialogFragment() {
    override fun getDialogFragmentTag(): String = EtcDiscountListDialogFragment::class.java.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    override fun onSetView(builder: AlertDialog.Builder) {
        val activity = activity ?: return
        // If either argument is absent, the dialog is built without its list view.
        val tollage = (arguments?.getSerializable(ROUTE_TOLLAGE) as ArrayList<TollDetailData.Tollage>?) ?: return
        val table = arguments?.getSerializable(FARE_TABLE) as HashMap<String, EtcDiscountPlanValue>? ?: return

        val view = LayoutInflater.from(activity).inflate(R.layout.route_result_dialog_etc_discount_layout, null, false)
        // The inflated layout must contain a ListView with the platform list id, or this non-null
        // cast fails.
        val listView = view.findViewById<View>(android.R.id.list) as ListView
        listView.adapter = EtcDiscountListDialogFragment.FaresListAdapter(activity, tollage, table)

        builder.setView(view)
    }

    companion object {
        /**
         * Fare value that marks a header row; any Tollage whose fare equals -1 is drawn as a
         * booth-name heading.
         */
        private const val DUMMY_TOLLAGE: Int = -1
        private const val ROUTE_TOLLAGE = "argument_route_tollage"
        private const val FARE_TABLE = "argument_fare_table"
        private const val JAPANESE_TAG = "ETC割引リスト表示ダイアログ"
        @JvmStatic
        fun newInstance(tollDetailDataList: List<TollDetailData>,
                        planMap: Map<String, EtcDiscountPlanValue>): EtcDiscountListDialogFragment {
            val idSet = HashSet<String>()
            val faresList = ArrayList<TollDetailData.Tollage>()
            for (tollDetailData in tollDetailDataList) {
                // 料金所名の見出し行としてダミー料金のデータを入れる
                faresList.add(TollDetailData.Tollage(tollDetailData.name, DUMMY_TOLLAGE))
                // Each booth's fares follow its header in their original order; for example,
                // booths A{t1,t2} and B{t3} give [A, t1, t2, B, t3].
                for (tollage in tollDetailData.tollageList) {
                    faresList.add(tollage)
                    idSet.add(tollage.tollageId)
                }
            }
            // The anonymous builder's createDialog supplies this class, so the result of create()
            // can be cast back; the close button is its positive action.
            val fragment = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return EtcDiscountListDialogFragment()
                }
            } .setPositiveResId(R.string.common_text_close)
                    .create() as EtcDiscountListDialogFragment
            // If create() left arguments null, these puts are skipped, and onSetView then returns
            // without setting a view.
            fragment.arguments?.putSerializable(ROUTE_TOLLAGE, faresList)
            // Copied into a HashMap, which is Serializable, since the incoming Map type may not
            // be.
            fragment.arguments?.putSerializable(FARE_TABLE, HashMap(planMap))
            return fragment
        }
    }

    class FaresListAdapter constructor(
            context: Context,
            tollage: List<TollDetailData.Tollage>,
            private val planTable: Map<String, EtcDiscountPlanValue>
    ) : ArrayAdapter<TollDetailData.Tollage>(context, 0, tollage) {
        /**
         * Every row is disabled, so the list is display-only and rows cannot be clicked or
         * selected.
         */
        override fun areAllItemsEnabled(): Boolean = false
        override fun isEnabled(position: Int): Boolean = false

        /**
         * Reuses a recycled row's ViewHolder from its tag, then sets the visibility of all six
         * child views in every branch, so no state leaks from the row's previous use.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.route_result_dialog_etc_discount_list_item, parent, false)
                holder = ViewHolder().apply {
                    title = view.findViewById<View>(R.id.etc_discount_list_item_title) as TextView
                    detailLayout = view.findViewById(R.id.etc_discount_list_detail_layout)
                    planName = view.findViewById<View>(R.id.etc_discount_list_item_plan_name) as TextView
                    tollage = view.findViewById<View>(R.id.etc_discount_list_item_plan_tollage) as TextView
                    description = view.findViewById<View>(R.id.etc_discount_list_item_plan_description) as TextView
                    divider = view.findViewById(R.id.etc_discount_list_item_divider)
                }
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            val next = (position + 1)
            val tollage = getItem(position)
            // Header rows are matched first in the when below, so a plan keyed by a booth name
            // never applies to a header.
            val planData = if (tollage != null) planTable[tollage.tollageId] else null
            // The next row decides the divider, which shows only when another fare of the same
            // booth follows; in [A, t1, t2, B, t3], t1 gets a divider while t2 and t3 do not.
            val nextTollage: TollDetailData.Tollage? = if (next < count) getItem(next) else null
            when {
                (tollage != null && tollage.tollage == DUMMY_TOLLAGE) -> {
                    holder.title?.text = tollage.tollageId
                    holder.title?.visibility = View.VISIBLE
                    holder.detailLayout?.visibility = View.GONE
                    holder.planName?.visibility = View.GONE
                    holder.description?.visibility = View.GONE
                    holder.tollage?.visibility = View.GONE
                    holder.divider?.visibility = View.GONE
                }
                (planData != null) -> {
                    holder.planName?.text = planData.planName
                    holder.description?.text = planData.dayCondition + " " + planData.timeCondition
                    // A null item falls back to a fare of 0 before formatting.
                    holder.tollage?.text = RouteResultUtils.createFareString(context, tollage?.tollage ?: 0)
                    holder.title?.visibility = View.GONE
                    holder.detailLayout?.visibility = View.VISIBLE
                    holder.planName?.visibility = View.VISIBLE
                    holder.description?.visibility = View.VISIBLE
                    holder.tollage?.visibility = View.VISIBLE
                    if (nextTollage == null || nextTollage.tollage == DUMMY_TOLLAGE) {
                        holder.divider?.visibility = View.GONE
                    } else {
                        holder.divider?.visibility = View.VISIBLE
                    }
                }
                else -> {
                    // Rows with no matching plan show only the formatted fare and hide the plan
                    // name and description.
                    holder.tollage?.text = RouteResultUtils.createFareString(context, tollage?.tollage ?: 0)
                    holder.title?.visibility = View.GONE
                    holder.detailLayout?.visibility = View.VISIBLE
                    holder.planName?.visibility = View.GONE
                    holder.description?.visibility = View.GONE
                    holder.tollage?.visibility = View.VISIBLE
                    if (nextTollage == null || nextTollage.tollage == DUMMY_TOLLAGE) {
                        holder.divider?.visibility = View.GONE
                    } else {
                        holder.divider?.visibility = View.VISIBLE
                    }
                }
            }
            return view
        }

        /**
         * Holds a row's child views, stored in the row's tag, so recycled rows skip repeated
         * findViewById lookups.
         */
        class ViewHolder {
            var title: TextView? = null
            var detailLayout: View? = null
            var planName: TextView? = null
            var description: TextView? = null
            var tollage: TextView? = null
            var divider: View? = null
        }
    }
}
