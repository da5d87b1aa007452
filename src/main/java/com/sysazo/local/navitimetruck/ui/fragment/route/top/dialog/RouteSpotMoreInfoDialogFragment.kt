/*
 * Shows an action menu for one point of a route, titled with the point's name and offering only a
 * cancel button. newInstance stores the point's index, the total point count and the point itself
 * in the arguments. onSetCustomView reads them back to hide or disable items for departure points,
 * points with no interchange setting (including the destination) and other points. Each item
 * reports its ClickItemType id and then closes the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment

import app.databinding.RouteSpotMoreInfoDialogBinding

/**
 * ルートスポットの詳細情報ダイアログ.
 */
class RouteSpotMoreInfoDialogFragment : ComponentDialogFragment() {

    companion object {
        /**
         * The three keys are written by newInstance and read back by the getters below.
         */
        private const val BUNDLE_KEY_POINT_INDEX = "bundle_key_point_index"
        private const val BUNDLE_KEY_POINT_COUNT = "bundle_key_point_count"
        private const val BUNDLE_KEY_ROUTE_POINT = "bundle_key_route_point"

        /**
         * インスタンス生成.
         */
        fun newInstance(context: Context, index: Int, count: Int, routePoint: MasterViaPoint): RouteSpotMoreInfoDialogFragment {
            val dialogBuilder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return RouteSpotMoreInfoDialogFragment()
                }
            }
            // Single negative button labelled Cancel, no message; the cast relies on the builder
            // creating this class.
            val dialogFragment = ComponentDialogFragment.newInstance(
                dialogBuilder,
                routePoint.point.name,
                null,
                DialogButtonType.SINGLE_NEGATIVE_BUTTON,
                context.resources.getString(
                    R.string.common_text_cancel,
                ),
            ) as RouteSpotMoreInfoDialogFragment
            // If arguments is null nothing is stored, so the getters return null and the layout is
            // shown unadjusted.
            dialogFragment.arguments?.run {
                putInt(BUNDLE_KEY_POINT_INDEX, index)
                putInt(BUNDLE_KEY_POINT_COUNT, count)
                putSerializable(BUNDLE_KEY_ROUTE_POINT, routePoint)
            }
            dialogFragment.setTitleSize(R.dimen.route_spot_more_info_dialog_title_size)
            return dialogFragment
        }
    }

    /** カスタムビュー.  */
    lateinit var binding: RouteSpotMoreInfoDialogBinding

    /**
     * A missing value falls back to -1 and is mapped to null, so any negative index also counts as
     * absent.
     */
    val pointIndex: Int?
        get() = (arguments?.getInt(BUNDLE_KEY_POINT_INDEX, -1) ?: -1).takeIf { it >= 0 }

    val pointCount: Int?
        get() = (arguments?.getInt(BUNDLE_KEY_POINT_COUNT, -1) ?: -1).takeIf { it >= 0 }

    val routePoint: MasterViaPoint?
        get() = (arguments?.getSerializable(BUNDLE_KEY_ROUTE_POINT) as? MasterViaPoint)

    override fun onSetCustomView(layoutInflater: LayoutInflater): ViewGroup {
        binding = RouteSpotMoreInfoDialogBinding.inflate(layoutInflater)
        // If any argument is missing, the bare layout is returned before any item gets a click
        // listener.
        val pointIndex = pointIndex ?: return binding.root
        val pointCount = pointCount ?: return binding.root
        val routePoint = routePoint ?: return binding.root
        when {
            // Checked first, so index 0 takes this branch even when it is also the last point, for
            // example count 1.
            pointIndex == 0 -> {
                // 出発地の場合
                binding.gkSwitchItem.visibility = View.GONE
                // 現在地の場合は削除が出来ないのでボタンの有効無効を変える
                binding.spotDeleteItem.isEnabled = !(routePoint.point?.isMyLocation() ?: true)
            }
            // isPassing picks the direction: true shows the k_to_g icon and text, false the g_to_k
            // ones.
            routePoint.settingType == InterchangeSettingType.NO_SETTING -> {
                // インターチェンジ設定なしの地点の場合
                binding.gkSwitchIcon.setImageResource(if (routePoint.isPassing) R.drawable.route_spot_more_info_dialog_k_to_g else R.drawable.route_spot_more_info_dialog_g_to_k)
                binding.gkSwitchText.text = context?.getString(if (routePoint.isPassing) R.string.route_spot_more_info_dialog_k_to_g else R.string.route_spot_more_info_dialog_g_to_k)
                when {
                    // For example, with count 3 the point at index 2 is the destination and loses
                    // the switch item.
                    pointIndex == pointCount - 1 -> {
                        // 目的地の場合
                        binding.gkSwitchItem.visibility = View.GONE
                    }
                }
            }
            else -> {
                // 高速道路指定地点の場合
                binding.gkSwitchItem.visibility = View.GONE
                binding.spotDetailItem.visibility = View.GONE
                binding.spotDetailItemDivider.visibility = View.GONE
                binding.streetViewItem.visibility = View.GONE
                binding.streetViewItemDivider.visibility = View.GONE
            }
        }

        // Each listener sends its id through clickDialogFragment before dismiss(), so the receiver
        // gets the choice before the dialog closes.
        binding.gkSwitchItem.setOnClickListener {
            clickDialogFragment(ClickItemType.G_K_SWITCH.id)
            dismiss()
        }
        binding.spotDeleteItem.setOnClickListener {
            clickDialogFragment(ClickItemType.SPOT_DELETE.id)
            dismiss()
        }
        binding.spotDetailItem.setOnClickListener {
            clickDialogFragment(ClickItemType.SPOT_DETAIL.id)
            dismiss()
        }
        binding.streetViewItem.setOnClickListener {
            clickDialogFragment(ClickItemType.STREET_VIEW.id)
            dismiss()
        }
        binding.addSpotItem.setOnClickListener {
            clickDialogFragment(ClickItemType.ADD_SPOT.id)
            dismiss()
        }
        return binding.root
    }

    /**
     * クリックするアイテムの種類.
     */
    enum class ClickItemType(val id: Int) {
        /**
         * Ids continue after the number of DialogDismissFactor values: with three values,
         * G_K_SWITCH is 3 and ADD_SPOT is 7.
         */
        G_K_SWITCH(DialogDismissFactor.values().size),
        SPOT_DELETE(DialogDismissFactor.values().size + 1),
        SPOT_DETAIL(DialogDismissFactor.values().size + 2),
        STREET_VIEW(DialogDismissFactor.values().size + 3),
        ADD_SPOT(DialogDismissFactor.values().size + 4),
    }
}
