/*
 * Shows a dialog listing months, lets the user pick one, and reports the chosen index when the
 * complete button is tapped. newInstance stores the month strings and the starting index in the
 * fragment arguments, and onSetView reads them back when the dialog builds its view. The private
 * adapter holds the current selection. Row clicks change that selection and redraw the list, and
 * the button passes it on after closing the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import java.text.SimpleDateFormat

class MonthlyTruckLogListDialogFragment : BaseDialogFragment() {
    override fun getDialogFragmentTag() = javaClass.simpleName
    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG



    /**
     * Builds the list view only while attached to an activity. Otherwise no view is set on the
     * builder.
     */
    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        val activity = activity ?: return

        val view = LayoutInflater.from(activity).inflate(R.layout.monthly_truck_log_list_dialog_layout, null)
        val listView = view.findViewById<ListView>(R.id.monthly_truck_log_list)

        // With no arguments or no stored list, the list falls back to empty. Bundle.getInt gives 0
        // for a missing key, so the first row starts checked by default.
        listView.adapter = (arguments?.getStringArrayList(KEY_SELECT_MONTHLY_LIST) ?: arrayListOf()).let {
            MonthlyLogListAdapter(activity, it, arguments?.getInt(KEY_SELECT_MONTH_INDEX) ?: 0).apply {
                // A tap only moves the check mark. Nothing is reported until the complete button
                // is pressed.
                listView.setOnItemClickListener { _, _, position, _ ->
                    selectedTermIndex = position
                    notifyDataSetChanged()
                }
                // The dialog is dismissed first, and then the adapter's current selection, not the
                // starting index, is passed to clickDialogFragment.
                view.findViewById<TextView>(R.id.monthly_truck_log_list_complete_button).setOnClickListener {
                    dismiss()
                    clickDialogFragment(selectedTermIndex)
                }
            }
        }

        builder.setView(view)
    }

    /**
     * The layout resource passed to ArrayAdapter is 0 because getView inflates its own row layout.
     * selectedTermIndex is mutable so the click listener can change it.
     */
    private class MonthlyLogListAdapter(context: FragmentActivity, objects: ArrayList<String>, var selectedTermIndex: Int) : ArrayAdapter<String>(context, 0, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val viewHolder: ViewHolder
            // Rows are recycled. A new row gets a ViewHolder stored in its tag, and a reused row
            // reads the holder back from that tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.monthly_truck_log_list_item, null)
                viewHolder = createViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as ViewHolder
            }

            // Each item must be in yyyyMM form, because parse throws on other text. For example,
            // "202403" is shown as "2024年 3月".
            SimpleDateFormat("yyyyMM").parse(getItem(position)).let { temp ->
                viewHolder.termText?.text = SimpleDateFormat("yyyy年 M月").format(temp)
            }

            // Both branches set the visibility so that a recycled row does not keep the check mark
            // from its earlier position.
            if (selectedTermIndex == position) {
                viewHolder.checkedIcon?.visibility = View.VISIBLE
            } else {
                viewHolder.checkedIcon?.visibility = View.GONE
            }

            return view
        }

        private fun createViewHolder(view: View): ViewHolder {
            return ViewHolder().apply {
                termText = view.findViewById(R.id.truck_log_month_text)
                checkedIcon = view.findViewById(R.id.monthly_truck_log_select_radio_on)
            }
        }

        private class ViewHolder {
            var termText: TextView? = null
            var checkedIcon: ImageView? = null
        }
    }

    companion object {
        private const val JAPANESE_TAG = "トラックログ月選択ダイアログ"

        const val KEY_SELECT_MONTHLY_LIST = "key_select_monthly_list"
        const val KEY_SELECT_MONTH_INDEX = "key_select_month_index"

        fun newInstance(termList: ArrayList<String>, monthIndex: Int): MonthlyTruckLogListDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment? {
                    return MonthlyTruckLogListDialogFragment()
                }
            }
            // The list and index are stored only if create() left an arguments bundle on the
            // fragment. Otherwise onSetView falls back to an empty list and index 0.
            return (builder.create() as MonthlyTruckLogListDialogFragment).apply {
                arguments?.run {
                    putStringArrayList(KEY_SELECT_MONTHLY_LIST, termList)
                }
                arguments?.run {
                    putInt(KEY_SELECT_MONTH_INDEX, monthIndex)
                }
            }
        }
    }
}
