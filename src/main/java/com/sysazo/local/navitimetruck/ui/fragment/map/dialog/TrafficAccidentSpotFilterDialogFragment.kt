/*
 * Shows a dialog with one OK button and a grid of toggle buttons that filter traffic-accident
 * spots by party, day/night, road condition, weather and road alignment. When the custom view is
 * built, every grid child becomes a toggle, and the toggles are preset from the display types held
 * by MapFragmentHelper. The select-all and clear buttons set every toggle at once. On OK, the
 * selected types are collected into a new list, compared with the list read at load, passed to
 * setTrafficAccidentDisplayTypes and logged. Each enum's buttonIdRes ties a type to its view, so
 * loading, saving and getAllButtons all find buttons through the same ids.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.contents.data.internal.trafficaccident.ITrafficAccidentSpotType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotDayNightType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotPartyType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadAlignmentType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadConditionType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotWeatherType
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.map.helper.MapFragmentHelper
import app.databinding.TrafficAccidentSpotFilterDialogBinding

class TrafficAccidentSpotFilterDialogFragment : ComponentDialogFragment() {

    companion object {
        /**
         * The builder's createDialog returns this class, and the cast on the result relies on
         * that; with a null context the title and button text are null.
         */
        fun newInstance(context: Context?): TrafficAccidentSpotFilterDialogFragment {
            return newInstance(object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return TrafficAccidentSpotFilterDialogFragment()
                }
            }, context?.resources?.getString(R.string.traffic_accident_spot_map_spot_filter_dialog_title),
                null,
                DialogButtonType.SINGLE_BUTTON,
                context?.resources?.getString(R.string.common_text_ok)) as TrafficAccidentSpotFilterDialogFragment
        }
    }

    /**
     * Assigned in onSetCustomView; every method below reads it, so they may run only after the
     * custom view has been built.
     */
    lateinit var binding: TrafficAccidentSpotFilterDialogBinding

    /**
     * ダイアログのボタンでフィルター設定に変更があるか否かを保持.
     */
    var hasSelectedStateChanged: Boolean = false

    /**
     * ダイアログ開始時の設定内容を保持.（保存時の比較用）
     */
    private var initialSettingData: List<ITrafficAccidentSpotType>? = null

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {

        val sidePadding = resources.getDimensionPixelSize(R.dimen.traffic_accident_spot_filter_dialog_padding_horizontal)
        val topSpace = resources.getDimensionPixelSize(R.dimen.component_dialog_top_space)
        val margin = resources.getDimensionPixelSize(R.dimen.traffic_accident_spot_filter_dialog_margin_horizontal)
        // The dialog gets horizontal padding only, and the title's top margin supplies the
        // vertical space above the content.
        super.setDialogPadding(sidePadding, 0, sidePadding, 0)
        super.setTitleMargin(margin, topSpace, 0, 0)
        super.setButtonMargin(margin, 0, margin, 0)

        // Clicks are wired to toggles before loading, and loading needs the inflated binding to
        // find buttons by id.
        binding = TrafficAccidentSpotFilterDialogBinding.inflate(inflater).apply {
            partySection.grid.apply { setupSelectableButtons(this) }
            dayNightSection.gridLayout.apply { setupSelectableButtons(this) }
            roadConditionSection.gridLayout.apply { setupSelectableButtons(this) }
            weatherSection.gridLayout.apply { setupSelectableButtons(this) }
            roadAlignmentSection.gridLayout.apply { setupSelectableButtons(this) }
        }

        loadButtonStateFromSettingData()

        binding.selectAllButton.setOnClickListener { setSelectAllButtons(true) }
        binding.selectClearButton.setOnClickListener { setSelectAllButtons(false) }

        setOnClickButtonListener(object : OnClickButtonListener {
            // OK saves first, so the analytics call below reads the display types after the new
            // list has been passed to the helper.
            override fun onClickFirstButton() {
                saveButtonStateToSettingData()

                // OKボタン押下時のイベントログ
                MapFragmentHelper.find(activity)?.let {
                    TruckAnalytics.TrafficAccidentSpotMapAnalytics.instance.confirmFilter(
                        it.trafficAccidentDisplayTypes
                    )
                }
            }

            // Left empty because the dialog is created with a single button.
            override fun onClickSecondButton() {}
        })

        return binding.root
    }

    /**
     * 全てのフィルターボタンを対象選択状態または全解除状態にします.
     *
     * @param isSelected trueの場合は全対象選択状態、falseの場合は全解除状態.
     */
    private fun setSelectAllButtons(isSelected: Boolean) {
        // Affects only the views getAllButtons finds; an id with no view in the layout is skipped.
        getAllButtons().forEach { button ->
            button.isSelected = isSelected
        }
    }

    /**
     * フィルタートピックボタンのタップにより選択/解除状態を切り替えます.
     *
     * @param gridLayout トピック部全体のViewGroup.
     */
    private fun setupSelectableButtons(gridLayout: ViewGroup) {
        // Each direct child of a section grid becomes a toggle: a click flips isSelected, for
        // example from unselected to selected, and copies the new state to the button's own
        // children.
        for (i in 0 until gridLayout.childCount) {
            gridLayout.getChildAt(i).setOnClickListener { button ->
                button.isSelected = !button.isSelected
                setUpChildrenForMultiplePartsButton(button)
            }
        }
    }

    /**
     * フィルタートピックアイコンが構成するアイコンの選択/解除状態を親Viewで
     * 一括制御するために、子Viewの状態を設定します.
     * @param button 選択/解除された親ボタン.
     */
    private fun setUpChildrenForMultiplePartsButton(button: View) {
        // Only one level deep: a child's children keep their state, and a plain View button needs
        // no syncing.
        if (button is ViewGroup) {
            for (i in 0 until button.childCount) {
                button.getChildAt(i).isSelected = button.isSelected
            }
        }
    }

    /**
     * 初期設定値の読み込み・本ダイアログの表示状態に反映します.
     */
    private fun loadButtonStateFromSettingData() {
        // If no helper is found or its display types are null, nothing is loaded; buttons keep
        // their layout state and initialSettingData stays null.
        MapFragmentHelper.find(activity)?.trafficAccidentDisplayTypes?.let { displayTypes ->
            TrafficAccidentSpotPartyType.values().forEach { type ->
                binding.root.findViewById<View>(type.buttonIdRes)?.let {
                    // A button is selected exactly when the current list contains its type.
                    it.isSelected = displayTypes.contains(type)
                    setUpChildrenForMultiplePartsButton(it)
                }
            }
            TrafficAccidentSpotDayNightType.values().forEach { type ->
                binding.root.findViewById<View>(type.buttonIdRes).apply {
                    this.isSelected = displayTypes.contains(type)
                    setUpChildrenForMultiplePartsButton(this)
                }
            }
            TrafficAccidentSpotRoadConditionType.values().forEach { type ->
                binding.root.findViewById<View>(type.buttonIdRes).apply {
                    this.isSelected = displayTypes.contains(type)
                    setUpChildrenForMultiplePartsButton(this)
                }
            }
            TrafficAccidentSpotWeatherType.values().forEach { type ->
                binding.root.findViewById<View>(type.buttonIdRes).apply {
                    this.isSelected = displayTypes.contains(type)
                    setUpChildrenForMultiplePartsButton(this)
                }
            }
            TrafficAccidentSpotRoadAlignmentType.values().forEach { type ->
                binding.root.findViewById<View>(type.buttonIdRes).apply {
                    this.isSelected = displayTypes.contains(type)
                    setUpChildrenForMultiplePartsButton(this)
                }
            }
            // 比較用にダイアログ初期表示時点の状態も保持
            initialSettingData = displayTypes
        }
    }

    /**
     * 適用ボタン押下時に各フィルタートビックの状態を設定へ反映します.
     */
    private fun saveButtonStateToSettingData() {
        MapFragmentHelper.find(activity)?.let { mapFragmentHelper ->
            val displayTypes = arrayListOf<ITrafficAccidentSpotType>()
            TrafficAccidentSpotPartyType.values().forEach { type ->
                if (binding.root.findViewById<View>(type.buttonIdRes).isSelected) {
                    displayTypes.add(type)
                }
            }
            TrafficAccidentSpotDayNightType.values().forEach { type ->
                if (binding.root.findViewById<View>(type.buttonIdRes).isSelected) {
                    displayTypes.add(type)
                }
            }
            TrafficAccidentSpotRoadConditionType.values().forEach { type ->
                if (binding.root.findViewById<View>(type.buttonIdRes).isSelected) {
                    displayTypes.add(type)
                }
            }
            TrafficAccidentSpotWeatherType.values().forEach { type ->
                if (binding.root.findViewById<View>(type.buttonIdRes).isSelected) {
                    displayTypes.add(type)
                }
            }
            TrafficAccidentSpotRoadAlignmentType.values().forEach { type ->
                if (binding.root.findViewById<View>(type.buttonIdRes).isSelected) {
                    displayTypes.add(type)
                }
            }
            // 設定値に変化があるかをチェック
            val oldSettingData = initialSettingData
            // Order is ignored: initial [A, B] and selected [B, A] have equal size and containsAll
            // holds, giving false; selected [A] differs in size, giving true; a null baseline
            // always gives true.
            hasSelectedStateChanged = !(oldSettingData != null &&
                oldSettingData.size == displayTypes.size &&
                oldSettingData.containsAll(displayTypes))

            // Stored whether or not the selection changed; hasSelectedStateChanged is only
            // recorded for callers.
            mapFragmentHelper.setTrafficAccidentDisplayTypes(displayTypes)
        }
    }

    /**
     * すべてのフィルタートピックを制御するボタンViewを取得
     *
     * @return 対象Viewのリスト
     */
    private fun getAllButtons(): List<View> {
        return mutableListOf<View>().apply {
            (TrafficAccidentSpotPartyType.values().map { it.buttonIdRes } +
                TrafficAccidentSpotDayNightType.values().map { it.buttonIdRes } +
                TrafficAccidentSpotRoadConditionType.values().map { it.buttonIdRes } +
                TrafficAccidentSpotWeatherType.values().map { it.buttonIdRes } +
                TrafficAccidentSpotRoadAlignmentType.values().map { it.buttonIdRes }).forEach {
                binding.root.findViewById<View>(it)?.let { button ->
                    this.add(button)
                }
            }
        }
    }
}
