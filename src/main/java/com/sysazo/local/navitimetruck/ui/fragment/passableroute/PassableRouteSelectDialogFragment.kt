/*
 * Lets the user pick a passable-route term type from a list dialog. onSetView inflates the layout
 * and fills its ListView with every PassableRouteTermType through TermTypeListAdapter. A tap is
 * reported as the item's position through clickDialogFragment, and then the dialog closes; the
 * close button only dismisses it. The adapter reuses rows through a view holder and shows a date
 * detail line only for the short term. The factory turns off closing by touching outside.
 */
package com.sysazo.local.navitimetruck.ui.fragment.passableroute

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.util.DateUtils

/**
 * 通行実績選択ダイアログ.
 */
public class PassableRouteSelectDialogFragment : BaseDialogFragment() {
    /**
     * The list follows the enum's declaration order, so a clicked position is an index into this
     * array.
     */
    private val typeList: Array<PassableRouteTermType> = PassableRouteTermType.values()

    /**
     * {@inheritDoc}
     */
    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)
        // Without an activity, no view is set and the builder keeps only what super added.
        val activity = activity ?: return
        val root = LayoutInflater.from(activity).inflate(R.layout.passable_route_select_dialog_layout, null)
        // ListView
        val listView = root.findViewById<ListView>(R.id.passable_route_select_list)
        val adapter = TermTypeListAdapter(activity, typeList)
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            clickDialogFragment(position)
            dismiss()
        }
        // button
        builder.setNegativeButton(R.string.common_text_close) { dialog, which -> dismiss() }
        // title
        builder.setTitle(R.string.passable_route_title)
        builder.setView(root)
    }

    /**
     * {@inheritDoc}
     */
    override fun getDialogFragmentTag(): String =
        PassableRouteSelectDialogFragment::class.java.simpleName

    /**
     * {@inheritDoc}
     */
    override fun getDialogFragmentJapaneseTag(): String =
        JAPANESE_TAG

    /**
     * Layout id 0 is passed to the superclass because getView inflates its own row layout and
     * never uses the default one.
     */
    private class TermTypeListAdapter(context: Context,
                                      objects: Array<PassableRouteTermType>
    ) : ArrayAdapter<PassableRouteTermType>(context, 0, objects) {

        override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {
            val holder: ViewHolder
            var view: View
            // On a row's first use, the layout is inflated and its holder is kept in the tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.passable_route_select_dialog_list_item, null)
                holder = createViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                // This assumes every recycled view came from this adapter and carries a ViewHolder
                // tag; any other tag makes the cast throw.
                holder = convertView.tag as ViewHolder
            }
            getItem(position)?.let {
                // nameId is read as a string resource id of the term type.
                holder.termName?.text = context.resources.getText(it.nameId)
            }
            // getItem is called a second time here. Only SHORT_TERM gets the detail line, which
            // holds its start date: the date comes from StartupWebManager in hyphen-separated form
            // and is reformatted with slashes.
            if (getItem(position) == PassableRouteTermType.SHORT_TERM) {
                holder.termDetail?.visibility = View.VISIBLE
                holder.termDetail?.text = context.getString(R.string.passable_route_short_term_detail,
                        DateUtils.convertDateFormat(
                                StartupWebManager.getShortTermRouteStartDate(),
                                DateUtils.DateFormat.DATE_SPLIT_HYPHEN.formatStr,
                                DateUtils.DateFormat.DATE_SPLIT_SLASH))
            } else {
                // Hiding the line matters because a recycled short-term row would otherwise keep
                // its visible detail.
                holder.termDetail?.visibility = View.GONE
            }
            return view
        }

        /**
         * If view is null, both fields stay null and the later safe calls in getView set nothing.
         */
        private fun createViewHolder(view: View?): ViewHolder {
            return ViewHolder().apply {
                termName = view?.findViewById(R.id.passable_route_term_name)
                termDetail = view?.findViewById(R.id.passable_route_term_detail)
            }
        }

        private class ViewHolder {
            internal var termName: TextView? = null
            internal var termDetail: TextView? = null
        }
    }

    companion object {
        private const val JAPANESE_TAG = "走行実績選択ダイアログ"

        /**
         * インスタンスを取得する.
         *
         * @return [PassableRouteSelectDialogFragment]のインスタンス
         */
        @JvmStatic
        fun newInstance(): PassableRouteSelectDialogFragment {
            return object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return PassableRouteSelectDialogFragment()
                }
            }.run {
                // Tapping outside does not close this dialog. It closes on a list pick or the
                // close button.
                setCanceledOnTouchOutside(false)
                create() as PassableRouteSelectDialogFragment
            }
        }
    }
}
