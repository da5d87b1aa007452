/*
 * Runs a screen that sets stay times on a route's via points, and publishes the screen mode
 * through uiState and one-shot navigation events through action. One of the two onInit overloads
 * must run first: it stores the start and via points, keeps a baseline from
 * MasterViaPoint.copyList, opens SingleInputMode and picks the analytics source type. The mode
 * buttons and list callbacks switch between single, select and all input and keep a shared list of
 * selected via indexes. The time dialog's confirm writes seconds into each chosen via point and
 * returns to single mode. Confirm and back compare the current stay times with the baseline to
 * decide whether to report a change or ask for confirmation.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RoutePlanType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.StayTimeInputType
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * iMapActivity is used only when confirming outside the plan-edit flow; when it is null that
 * confirm sends no action and the screen stays.
 */
class StayTimeSettingViewModel(private val iMapActivity: IMapActivity?) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Every mode except Initial carries the current start and via list, and a fresh object is
     * assigned on each change so the Compose state sees a new value.
     */
    sealed class UiState {
        object Initial : UiState()
        /**
         * viaIndexInInput is the via index whose time dialog is open, null when none is, and
         * needsConfirmDialog is set when back is pressed while stay times differ from the
         * baseline.
         */
        data class SingleInputMode(
            val startPoint: IRoutePoint?,
            val viaPoints: ArrayList<MasterViaPoint>?,
            val viaIndexInInput: Int? = null,
            val needsConfirmDialog: Boolean = false
        ) : UiState()

        /**
         * isInInput turns true once time input has been opened for a non-empty selection.
         */
        data class SelectInputMode(
            val startPoint: IRoutePoint?,
            val viaPoints: ArrayList<MasterViaPoint>?,
            val selectedViaPointIndexes: ArrayList<Int>,
            val isInInput: Boolean = false
        ) : UiState()

        data class AllInputMode(
            val startPoint: IRoutePoint?,
            val viaPoints: ArrayList<MasterViaPoint>?,
            val selectedViaPointIndexes: ArrayList<Int>
        ) : UiState()
    }

    /**
     * One-shot events for the hosting screen, delivered through the shared flow rather than kept
     * in uiState.
     */
    sealed class Action {
        object ShowSelectInputError : Action()
        /**
         * modified is true when stay times on settable vias differ from the baseline.
         */
        data class TransitMyRoutePlanEdit(
            val myRoutePlan: MyRoutePlan?,
            val myRoutePlanEditData: MyRoutePlanEditData?,
            val modified: Boolean = false
        ) : Action()

        object TransitRouteTop : Action()
        object Back : Action()
    }

    private var startPoint: IRoutePoint? = null
    /**
     * In the route overload this holds the caller's own list reference, so stay time writes change
     * those MasterViaPoint objects directly.
     */
    private var viaPoints: ArrayList<MasterViaPoint>? = null
    /**
     * Baseline for isStayTimeChanged, taken at onInit before any edit.
     */
    private var originalViaPoints: ArrayList<MasterViaPoint>? = null
    private var myRoutePlan: MyRoutePlan? = null
    private var myRoutePlanEditData: MyRoutePlanEditData? = null

    val uiState = mutableStateOf<UiState>(UiState.Initial)

    /**
     * No replay or buffer, so an action emitted while nothing collects is dropped and is not
     * delivered later.
     */
    private val event = MutableSharedFlow<Action>()
    val action: SharedFlow<Action> = event

    /**
     * Holds via indexes, which are the list positions minus one, and is shared by the select and
     * all input modes.
     */
    private val selectedViaPointIndexes = ArrayList<Int>()
    private var faFromType = RoutePlanType.RoutePlan

    fun onInit(
        myRoutePlan: MyRoutePlan?,
        myRoutePlanEditData: MyRoutePlanEditData?
    ) {
        this.myRoutePlan = myRoutePlan
        this.myRoutePlanEditData = myRoutePlanEditData
        startPoint = myRoutePlanEditData?.startPoint
        viaPoints = myRoutePlanEditData?.viaPoints
        originalViaPoints = MasterViaPoint.copyList(viaPoints)
        uiState.value = UiState.SingleInputMode(
            startPoint = startPoint,
            viaPoints = viaPoints
        )
        // A template edit logs as template; a false or null flag logs as schedule.
        faFromType = if (myRoutePlanEditData?.isEditTemplate == true) {
            RoutePlanType.MyRoutePlanTemplate
        } else {
            RoutePlanType.MyRoutePlanSchedule
        }
    }

    fun onInit(startPoint: IRoutePoint?, viaPoints: ArrayList<MasterViaPoint>?) {
        this.startPoint = startPoint
        this.viaPoints = viaPoints
        this.originalViaPoints = MasterViaPoint.copyList(viaPoints)
        uiState.value = UiState.SingleInputMode(
            startPoint = startPoint,
            viaPoints = viaPoints
        )
        faFromType = RoutePlanType.RoutePlan
    }

    fun onConfirmButtonClick() {
        // Edit data is present only after the plan-edit onInit, so its presence selects the
        // plan-edit path.
        if (myRoutePlanEditData != null) {
            sendAction(
                Action.TransitMyRoutePlanEdit(
                    myRoutePlan,
                    myRoutePlanEditData,
                    modified = isStayTimeChanged()
                )
            )
        } else {
            // TransitRouteTop is sent only when setRoutePoint reports true; a null activity or
            // data manager gives no transition.
            if (iMapActivity?.dataManager?.routePoint?.setRoutePoint(
                    iMapActivity as Context,
                    RoutePointType.VIA_1,
                    viaPoints
                ) == true
            ) {
                sendAction(Action.TransitRouteTop)
            }
        }
    }

    fun onAllInputButtonClick() {
        // Clearing before adding keeps an earlier selection from mixing with the settable set.
        selectedViaPointIndexes.clear()
        getStayTimeSettableViaIndexList()?.run {
            selectedViaPointIndexes.addAll(this)
        }
        // This mode gets the selection list itself, not a copy, unlike the other modes.
        uiState.value = UiState.AllInputMode(
            startPoint = startPoint,
            viaPoints = viaPoints,
            selectedViaPointIndexes = selectedViaPointIndexes
        )
        TruckAnalytics.StayTimeSettingAnalytics.instance.logAllInput(faFromType)
    }

    fun onSelectInputButtonClick() {
        // Entering select mode always starts with nothing checked.
        selectedViaPointIndexes.clear()
        uiState.value = UiState.SelectInputMode(
            startPoint = startPoint,
            viaPoints = viaPoints,
            selectedViaPointIndexes = ArrayList(selectedViaPointIndexes)
        )
        TruckAnalytics.StayTimeSettingAnalytics.instance.logSelectInput(faFromType)
    }

    fun onTimeInputButtonClick() {
        // Time input needs at least one checked via point; otherwise only the error action is
        // sent.
        if (selectedViaPointIndexes.isEmpty()) {
            sendAction(Action.ShowSelectInputError)
        } else {
            uiState.value = UiState.SelectInputMode(
                startPoint = startPoint,
                viaPoints = viaPoints,
                selectedViaPointIndexes = ArrayList(selectedViaPointIndexes),
                isInInput = true
            )
        }
    }

    /**
     * Nothing happens while viaPoints is null; any check change puts the screen in select mode
     * with isInInput false.
     */
    fun onListItemCheckChanged(position: Int, isChecked: Boolean) {
        viaPoints?.also {
            val index = position - 1
            if (isChecked) {
                // The contains check keeps an index from being stored twice.
                if (!selectedViaPointIndexes.contains(index)) {
                    selectedViaPointIndexes.add(index)
                }
            } else {
                // On this ArrayList<Int> the call removes the matching value, not the element at
                // that position.
                selectedViaPointIndexes.remove(index)
            }
            // Each state gets its own copy of selectedViaPointIndexes, so a changed selection makes
            // a state that differs from the previous one.
            uiState.value = UiState.SelectInputMode(
                startPoint = startPoint,
                viaPoints = viaPoints,
                selectedViaPointIndexes = ArrayList(selectedViaPointIndexes)
            )
        }
    }

    /**
     * Row taps open input only in single mode; for example position 3 edits via index 2.
     */
    fun onListItemClick(position: Int) {
        if (uiState.value is UiState.SingleInputMode) {
            uiState.value = UiState.SingleInputMode(
                startPoint = startPoint,
                viaPoints = viaPoints,
                viaIndexInInput = position - 1
            )
        }
    }

    /**
     * Each listed index gets the same time; for example 1 hour 30 minutes stores 5400. A null list
     * writes nothing but still resets the mode and logs.
     */
    fun onStayTimeSettingDialogConfirmClick(viaIndexes: ArrayList<Int>?, hour: Int, minute: Int) {
        viaIndexes?.run {
            this.forEach {
                viaPoints?.get(it)?.run {
                    // Stay time is stored in seconds
                    this.stayTime = (hour * 3600) + (minute * 60)
                }
            }
        }
        // The input type comes from the mode before the reset; in Initial the method returns here,
        // so it neither resets nor logs, though any times were already written.
        val inputType = when (uiState.value) {
            is UiState.SingleInputMode -> StayTimeInputType.Single
            is UiState.SelectInputMode -> StayTimeInputType.Select
            is UiState.AllInputMode -> StayTimeInputType.All
            else -> return
        }
        uiState.value = UiState.SingleInputMode(
            startPoint = startPoint,
            viaPoints = viaPoints
        )
        // Analytics takes minutes, so 1 hour 30 minutes logs 90.
        TruckAnalytics.StayTimeSettingAnalytics.instance.logSetTime(inputType, faFromType, (hour * 60) + minute)
    }

    fun onDismissStayTimeSettingDialog() {
        // Cancelling in select mode keeps the checked vias and leaves input; every other mode
        // falls back to plain single mode.
        when (uiState.value) {
            is UiState.SelectInputMode -> {
                uiState.value = UiState.SelectInputMode(
                    startPoint = startPoint,
                    viaPoints = viaPoints,
                    selectedViaPointIndexes = ArrayList(selectedViaPointIndexes),
                    isInInput = false
                )
            }
            is UiState.SingleInputMode, is UiState.Initial, is UiState.AllInputMode -> {
                uiState.value = UiState.SingleInputMode(
                    startPoint = startPoint,
                    viaPoints = viaPoints,
                    viaIndexInInput = null
                )
            }
        }
    }

    /**
     * isForceTransit skips the unsaved-change check and sends Back straight away.
     */
    fun onArrowBackTapped(isForceTransit: Boolean = false) {
        when (uiState.value) {
            is UiState.SingleInputMode, UiState.Initial -> {
                // For example, a via changed from 0 to 600 seconds makes this true, so a
                // confirmation is requested instead of leaving.
                if (isStayTimeChanged() && !isForceTransit) {
                    uiState.value = UiState.SingleInputMode(
                        startPoint = startPoint,
                        viaPoints = viaPoints,
                        needsConfirmDialog = true
                    )
                } else {
                    sendAction(Action.Back)
                }
            }
            is UiState.SelectInputMode -> {
                // From select mode, back only returns to single mode and leaves the screen open.
                uiState.value = UiState.SingleInputMode(
                    startPoint = startPoint,
                    viaPoints = viaPoints
                )
            }
            is UiState.AllInputMode -> {
                if (isStayTimeChanged() && !isForceTransit) {
                    uiState.value = UiState.SingleInputMode(
                        startPoint = startPoint,
                        viaPoints = viaPoints,
                        needsConfirmDialog = true
                    )
                } else {
                    sendAction(Action.Back)
                }
            }
        }
    }

    // A stay time can be set on via points that are not passed through, have no interchange setting
    // and are not the last one
    private fun getStayTimeSettableViaIndexList(): List<Int>? {
        // For four via points, index 3 is always left out; of indexes 0 to 2, only those that are
        // not passing and have NO_SETTING are kept, in list order.
        return viaPoints?.let { vias ->
            vias.filter {
                !it.isPassing &&
                        it.settingType == InterchangeSettingType.NO_SETTING &&
                        vias.indexOf(it) < vias.size - 1
            }.map {
                vias.indexOf(it)
            }
        }
    }

    /**
     * Applies the same settable-via filter to the baseline and the current list, then compares
     * their stay times in order; if either list is null the result is false.
     */
    private fun isStayTimeChanged(): Boolean {
        return originalViaPoints?.let { originalVias ->
            viaPoints?.let { vias ->
                val original = originalVias.filter {
                    !it.isPassing &&
                            it.settingType == InterchangeSettingType.NO_SETTING &&
                            originalVias.indexOf(it) < originalVias.size - 1
                }.map { it.stayTime }
                val current = vias.filter {
                    !it.isPassing &&
                            it.settingType == InterchangeSettingType.NO_SETTING &&
                            vias.indexOf(it) < vias.size - 1
                }.map { it.stayTime }
                // A different count of settable vias also counts as a change.
                original != current
            }
        } ?: false
    }

    private fun sendAction(action: Action) {
        // Emitting in viewModelScope stops once the ViewModel is cleared.
        viewModelScope.launch {
            event.emit(action)
        }
    }
}
