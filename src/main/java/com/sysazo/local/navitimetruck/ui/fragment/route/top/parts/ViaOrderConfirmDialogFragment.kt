/*
 * Shows a confirmation dialog listing route sections in their new order, with Cancel and Apply
 * buttons. newInstance builds it through ComponentDialogFragment's factory and stores the sections
 * list and the free-route flag in the fragment arguments. onCreate reads the flag back, and
 * onSetCustomView reads the sections and binds them to a non-clickable list. In that list,
 * OrderListAdapter picks a start, via or goal icon for each row and hides the connector lines at
 * both ends.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.databinding.RouteSearchOrderConfirmDialogBinding
import app.databinding.RouteSearchOrderConfirmItemBinding
import com.sysazo.contents.data.gson.route.RouteResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.map.helper.util.RouteSectionUtil

/**
 * 経由地並び替え確認ダイアログ.
 */
class ViaOrderConfirmDialogFragment : ComponentDialogFragment() {

    companion object {
        private const val KEY_ROUTE_SECTIONS = "KEY_ROUTE_SECTIONS"
        private const val KEY_IS_FREE = "KEY_IS_FREE"
        const val JAPANESE_TAG = "経由地並び替え確認ダイアログ"

        /**
         * インスタンス生成用メソッド.
         * @param is_contains_free_route は、無料ルート用のメッセージを表示するかどうかを指定する
         */
        fun newInstance(context : Context, is_contains_free_route : Boolean, sections : ArrayList<RouteResult.Section>?): ViaOrderConfirmDialogFragment {
            // The free-route flag only chooses the message text; the title and both button labels
            // are the same in either case.
            val message : String = if (is_contains_free_route) {
                context.resources.getString(R.string.route_search_optimized_order_confirm_list_by_free_message)
            } else {
                context.resources.getString(R.string.route_search_optimized_order_confirm_list_by_toll_message)
            }
            // The builder's createDialog returns this subclass, so the factory builds a
            // ViaOrderConfirmDialogFragment and the cast below succeeds. Cancel is the negative
            // button and Apply the positive one.
            val dialog = ComponentDialogFragment.newInstance(
                object : DialogFragmentBuilder() {
                    override fun createDialog(): BaseDialogFragment = ViaOrderConfirmDialogFragment()
                },
                context.resources.getString(R.string.route_search_optimized_order_confirm_list_title),
                message,
                DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                context.resources.getString(R.string.common_text_cancel),
                context.resources.getString(R.string.common_text_apply)
            ) as ViaOrderConfirmDialogFragment
            // Sections are stored only when the list is non-null and non-empty. Otherwise
            // onSetCustomView returns early and the list gets no adapter.
            if(sections?.isNotEmpty() == true) {
                dialog.arguments?.putSerializable(KEY_ROUTE_SECTIONS, sections)
            }
            // Because of the safe calls, nothing is stored if the factory left arguments null.
            dialog.arguments?.putBoolean(KEY_IS_FREE, is_contains_free_route)
            return dialog
        }
    }

    private lateinit var binding: RouteSearchOrderConfirmDialogBinding

    private val dialogFragmentTag: String = this::class.java.simpleName

    override fun getDialogFragmentTag(): String = dialogFragmentTag

    private val dialogFragmentJapaneseTag: String = JAPANESE_TAG

    override fun getDialogFragmentJapaneseTag(): String = dialogFragmentJapaneseTag

    private var isFree: Boolean =  false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to false when there are no arguments.
        isFree = arguments?.getBoolean(KEY_IS_FREE) ?: false
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
    }

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {
        // The lateinit binding must be assigned here before any later use.
        binding = RouteSearchOrderConfirmDialogBinding.inflate(LayoutInflater.from(activity))

        val cont = context ?: return binding.root
        // Without a context or stored sections, the bare layout is returned and the list stays
        // empty.
        val sections = arguments?.getSerializable(KEY_ROUTE_SECTIONS) as ArrayList<RouteResult.Section>? ?: return binding.root


        // Resource 0 is passed because getView inflates its own binding and never uses
        // ArrayAdapter's default row view.
        val adapter = OrderListAdapter(cont, 0, sections)
        binding.routeSearchTopOrderConfirmList.adapter = adapter

        return binding.root
    }

    /**
     * 並び替え後確認ダイアログ用ListView形式adapter.
     */
    private class OrderListAdapter(context: Context, resource: Int, objects: List<RouteResult.Section>) : ArrayAdapter<RouteResult.Section>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new binding is inflated on every call, and convertView is not reused.
            val binding = RouteSearchOrderConfirmItemBinding.inflate(LayoutInflater.from(context))

            val section = getItem(position)
            val pointName = RouteSectionUtil.restoreViaMarkedPointName(section?.name)
            binding.orderPointText.text = pointName

            // Example: for sections [A, B marked as via, C], row 0 gets the start icon and a
            // hidden top line, row 1 the via icon, and row 2 the goal icon. Any later row not
            // marked as via also gets the goal icon.
            if (position == 0) {
                binding.orderPointIcon.setImageResource(R.drawable.contents_ic_route_detail_start)
                binding.orderPointLineTop.visibility = View.INVISIBLE
            } else if (RouteSectionUtil.isViaPoint(getItem(position)?.name)) {
                binding.orderPointIcon.setImageResource(R.drawable.contents_ic_route_detail_via)
            } else {
                binding.orderPointIcon.setImageResource(R.drawable.contents_ic_route_detail_goal)
            }

            // The last row hides its bottom line, so a single-row list hides both lines.
            if (position == count - 1) {
                binding.orderPointLineBottom.visibility = View.INVISIBLE
            }

            return binding.root
        }

        /**
         * 項目を選択不可にする.
         */
        override fun isEnabled(position: Int): Boolean {
            // Every row is disabled, so rows do not respond to taps.
            return false
        }
    }

}
