/*
 * Lets the user turn one day's spots into a named custom log: it takes a date and spot list as
 * arguments, shows one editable row per spot, and lets the user pick a truck and a dangerous-goods
 * flag before saving through ShareLogManager. All edits go into the working copy logInfo, and the
 * original spot list in arguments is the baseline for detecting unsaved changes. Text watchers
 * copy every field into logInfo and recompute whether saving is allowed. A save shows a progress
 * dialog and, on success, opens the newest returned log; on failure it shows a dialog to retry or
 * leave. Pausing cancels a running save, and onResume resends it if the callback reported that
 * cancellation.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.children

import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogSpotInfo
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.extension.EditText
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.VehicleListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.AppUtils
import com.sysazo.util.DateUtils
import com.sysazo.util.FragmentLayoutUtils
import com.sysazo.util.StringUtils

import app.databinding.ShareLogCustomLogRegisterFragmentBinding

class ShareLogCustomLogRegisterFragment : BaseFragment(), OnBackPressedListener {

    companion object {
        private const val TAG = "ShareLogCustomLogRegisterFragment"
        private const val JAPANESE_TAG = "ログ保存画面"

        private const val KEY_LOG_DATE = "key_log_date"
        private const val KEY_SPOT_LIST = "key_spot_list"

        private const val DIALOG_REQUEST_DISCARD_CONFIRM = 101
        private const val DIALOG_REQUEST_CONNECTION_ERROR = 102
        private const val DIALOG_REQUEST_CONTENTS_ERROR = 103

        /**
         * The spot list is stored as a Serializable argument and stays there unchanged as the
         * reference for isEdited.
         */
        fun newInstance(logDate: String, spotList: ArrayList<ShareLogSpotInfo>): ShareLogCustomLogRegisterFragment {
            return ShareLogCustomLogRegisterFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_LOG_DATE, logDate)
                    putSerializable(KEY_SPOT_LIST, spotList)
                }
            }
        }
    }

    private val progressDialog: ProgressDialogFragment by lazy {
        ProgressDialogFragment.newInstance(getString(R.string.common_is_requesting))
    }

    private lateinit var manager: ShareLogManager
    private lateinit var binding: ShareLogCustomLogRegisterFragmentBinding

    /**
     * Working copy of everything the user edits; the save request and the button state are built
     * only from this object.
     */
    val logInfo = ShareLogManager.CustomLogRegisterInfo()

    // リクエスト中かどうか。
    private var isRequesting = false

    // リクエストキャンセルされたかどうか。
    private var isRequestCanceled = false

    /**
     * Locks the screen to portrait except on devices that FragmentLayoutUtils reports as 10-inch
     * tablets.
     */
    override fun isOrientationPortrait() = !FragmentLayoutUtils.isTablet10(context)

    override fun getScreenName() = TAG

    override fun getJapaneseScreenName() = JAPANESE_TAG

    /**
     * Creating the manager here means it already exists before onCreate and before any click can
     * start a save.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        manager = ShareLogManager(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each spot is stored with copy(), so renaming a spot in logInfo does not change the spot
        // objects held in arguments, which isEdited compares against.
        arguments?.let {
            logInfo.logDate = it.getString(KEY_LOG_DATE, "")
            logInfo.spotList.clear()
            (it.getSerializable(KEY_SPOT_LIST) as? ArrayList<ShareLogSpotInfo>)?.forEach { spot -> logInfo.spotList.add(spot.copy()) }
        }
        // After recreation the saved date and spots replace those from arguments; logName and
        // referenceTruck are not read back in this block.
        savedInstanceState?.let {
            logInfo.logDate = it.getString(KEY_LOG_DATE, "")
            logInfo.spotList.clear()
            (it.getSerializable(KEY_SPOT_LIST) as? ArrayList<ShareLogSpotInfo>)?.forEach { spot -> logInfo.spotList.add(spot.copy()) }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ShareLogCustomLogRegisterFragmentBinding.inflate(inflater).also {
        // The binding is assigned before onViewCreated runs, which reads it throughout.
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 対象日付をフォーマットに変更。
        binding.targetDateTextView.text = DateUtils.convertDateFormat(
            logInfo.logDate,
            DateUtils.DateFormat.DATE.formatStr,
            DateUtils.DateFormat.DATE_SPLIT_SLASH
        )

        binding.logNameEditText.also { watchingTextChange(it) }

        // When logInfo has no truck yet, this returns early and the default placeholder stays
        // visible.
        updateDisplayCarInfo(logInfo.referenceTruck)
        // 車両選択
        binding.carInfoSpinner.setOnClickListener { showSelectTruckDialog() }
        // 危険物チェック
        binding.hasDangerousGoodsLayout.setOnClickListener {
            // Clicking the whole row toggles the checkbox; the flag is written to the truck only
            // when one is selected, and choosing a truck later overwrites the checkbox with that
            // truck's own flag.
            val isChecked = binding.hasDangerousGoodsCheckBox.isChecked
            binding.hasDangerousGoodsCheckBox.isChecked = !isChecked
            logInfo.referenceTruck?.carryingDangerousGoods = !isChecked
        }

        // ActionBarの設定。タイトルと左のバックボタン。
        setToolbar(view)?.apply {
            setTitle(R.string.custom_log_register_title)
            addBackNavigation { onBackPressed() }
        }

        // 保存ボタン設定
        updateSaveButtonStatus()
        binding.registerSubmitButton.setOnClickListener {
            // Ignores taps while a save is in flight; the analytics event below is still logged on
            // every tap.
            if (!isRequesting) {
                saveCustomLog()
            }
            TruckAnalytics.ShareLogRegisterAnalytics.logRegisterSubmit()
        }

        // Rows are added in spotList order, so child n of binding.spotList edits spotList[n];
        // updateEditTextLogInfo depends on this match.
        logInfo.spotList.forEachIndexed { index, spot ->
            activity?.layoutInflater?.inflate(R.layout.widget_share_log_custom_log_register_spot_view, null)?.let {
                it.findViewById<TextView>(R.id.index_text)?.also { indexTextView ->
                    indexTextView.text = (index + 1).toString()
                }

                val spotNameEditText = it.findViewById<EditText>(R.id.name_text)
                // The name is filled in before the watcher is attached, so setting it does not
                // trigger updateEditTextLogInfo.
                spotNameEditText?.setText(spot.name)
                watchingTextChange(spotNameEditText)

                // 鉛筆アイコンをクリックされたらフォーカスを当てる。
                it.findViewById<ImageView>(R.id.edit_icon)?.also { imageView ->
                    imageView.setOnClickListener {
                        spotNameEditText?.requestFocus()
                    }
                }

                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                binding.spotList.addView(it)
            }
        }

        // A newly created view starts with no save in flight.
        isRequesting = false
        TruckAnalytics.ShareLogRegisterAnalytics.logRegisterPv()
    }

    override fun onPause() {
        super.onPause()
        // Only cancels; isRequesting stays true, so a CANCEL callback sets isRequestCanceled and
        // onResume can resend the save.
        manager.cancel()
        progressDialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Resends the save that onPause interrupted, once, and clears the flag first so it does
        // not repeat.
        if (isRequestCanceled) {
            isRequestCanceled = false
            saveCustomLog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_LOG_DATE, logInfo.logDate)
        // Only the date and the edited spots go into this bundle; the log name and truck are not
        // written here.
        outState.putSerializable(KEY_SPOT_LIST, logInfo.spotList)
        AnyBundleSink.accept(this, outState)
    }

    /**
     * Compares spot names by index with the original argument list, e.g. originals [A, B] against
     * edits [A, C] returns true at index 1. A missing list in arguments counts as edited, and
     * missing arguments count as unedited. Otherwise it reports an edit when a non-blank log name
     * or a truck is set.
     */
    private fun isEdited(): Boolean {
        arguments?.let { bundle ->
            val editedSpotNameList: List<String> = logInfo.spotList.map { spot -> spot.name }
            (bundle.getSerializable(KEY_SPOT_LIST) as? ArrayList<ShareLogSpotInfo>)?.also {
                val spotNameList: List<String> = it.map { spot -> spot.name }
                for (index in spotNameList.indices) {
                    if (editedSpotNameList[index] != spotNameList[index]) {
                        return true
                    }
                }
            } ?: return true
            return logInfo.logName.isNotBlank() || logInfo.referenceTruck != null
        }
        return false
    }

    private fun saveCustomLog() {
        progressDialog.show(activity)

        isRequesting = true
        // updateStartGoalName runs on logInfo just before it is handed to saveLog.
        logInfo.updateStartGoalName()
        manager.saveLog(logInfo) { logList, code, message, connectionType ->
            isRequestCanceled = isRequesting && connectionType == ShareLogConnectionNotificationType.CANCEL

            if (!isResumed) {
                return@saveLog
            }

            // A code that is neither success nor warning is an error. A non-empty server message
            // gets a dialog whose positive button leaves the screen. An empty message is treated
            // as a connection error with a retry option.
            if (!ShareLogUtils.isSuccess(code) && !ShareLogUtils.isWarning(code)) {
                if (message.isNotEmpty()) {
                    showDialogFragment(AlertDialogFragment.createBuilder()
                        .setMessage(message)
                        .setPositive(getString(R.string.custom_log_register_error_button_positive))
                        .create(), DIALOG_REQUEST_CONTENTS_ERROR)
                } else {
                    showDialogFragment(AlertDialogFragment.createBuilder()
                        .setMessage(getString(R.string.custom_log_register_connection_error_message))
                        .setPositive(getString(R.string.custom_log_register_connection_error_button_positive))
                        .setNegative(getString(R.string.custom_log_register_connection_error_button_negative))
                        .create(), DIALOG_REQUEST_CONNECTION_ERROR
                    )
                }
                progressDialog.dismiss()
                isRequesting = false
            } else {
                // On success or warning, the entry with the latest registerTime is opened; an
                // empty list opens nothing, and this path does not dismiss the progress dialog or
                // clear isRequesting.
                logList.maxByOrNull { it.registerTime }?.also {
                    showLogDetail(it)
                }
            }
        }
    }

    private fun showDiscardConfirmDialog() {
        showDialogFragment(
            AlertDialogFragment.createBuilder()
                .setMessageResId(R.string.custom_log_register_discard_confirm_message)
                .setPositiveResId(R.string.custom_log_register_discard_confirm_positive)
                .setNegativeResId(R.string.custom_log_register_discard_confirm_negative)
                .create(), DIALOG_REQUEST_DISCARD_CONFIRM
        )
    }

    /**
     * The parameter shadows the field logInfo; only the returned entry's logKey is passed on.
     */
    private fun showLogDetail(logInfo: ShareLogCustomLogInfo) {
        mapActivity
            ?.truckLogActionHandler
            ?.showLogDetail(
                logInfo.logKey,
                ShareLogCustomLogType.CUSTOM,
                ShareLogDetailFragment.EntryPoint.MAKE_CUSTOM_LOG
            )
    }

    private fun showSelectTruckDialog() {
        (mapActivity as? MapActivity)?.apply {
            // Selecting a vehicle stores it in logInfo, then refreshes the display and the save
            // button; the second callback closes the dialog content.
            setDialogContent {
                VehicleListDialogFragment(
                    "",
                    { _, selectedTruck ->
                        val myTruck = selectedTruck as MyTruck
                        logInfo.referenceTruck = myTruck
                        updateDisplayCarInfo(myTruck)
                        updateSaveButtonStatus()
                    },
                    {
                        (mapActivity as? MapActivity)?.clearDialogContent()
                    }
                )
            }
        }
    }


    // 選択車両情報の更新。
    fun updateDisplayCarInfo(myTruck: MyTruck?) {
        if (myTruck == null) return

        binding.carInfoSpinnerDisplayName.also {
            it.text = myTruck.displayName
            it.visibility = View.VISIBLE
        }
        binding.carInfoSpinnerCarType.also {
            it.text = ShareLogUtils.getTagTextFrom(it.context, myTruck.carType)
            it.visibility = View.VISIBLE
        }
        binding.carInfoSpinnerDefault.visibility = View.GONE
        // The checkbox follows the chosen truck's own dangerous-goods flag.
        binding.hasDangerousGoodsCheckBox.isChecked = myTruck.carryingDangerousGoods
    }

    // 入力をlogInfoに格納。
    private fun updateEditTextLogInfo() {
        logInfo.logName = binding.logNameEditText.text.toString()
        // Every child of binding.spotList is read as a spot row, and child index n is written to
        // spotList[n].
        binding.spotList.children.forEachIndexed { index, view ->
            val spotNameEditText = view.findViewById<EditText>(R.id.name_text)
            val spotName = spotNameEditText.text.toString()
            logInfo.spotList[index].name = spotName
        }
    }

    // 保存ボタンのEnableとDisable
    fun updateSaveButtonStatus() {
        // Enabled only when the trimmed log name is non-empty, every trimmed spot name is
        // non-empty and a truck is chosen; e.g. a name of only spaces disables it, and an empty
        // spot list passes the all check.
        binding.registerSubmitButton.isEnabled =
            StringUtils.trimSpace(logInfo.logName).isNotEmpty()
                    && logInfo.spotList.all { StringUtils.trimSpace(it.name).isNotEmpty() }
                    && logInfo.referenceTruck != null
    }

    // テキストフィールドの改行を無視。
    private fun watchingTextChange(editText: android.widget.EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return

                // Scans from the end, deletes the last newline found and stops. That delete fires
                // afterTextChanged again, so pasted text with two newlines takes three passes: two
                // deletions, then one pass with no newline that updates logInfo and the button.
                for (i in s.length - 1 downTo 0) {
                    if (s[i] == '\n') {
                        s.delete(i, i + 1)
                        return  // 改行削除時点で終了
                    }
                }

                updateEditTextLogInfo()
                updateSaveButtonStatus()
            }
        })
        // Hides the soft keyboard when the field loses focus.
        editText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                AppUtils.setSoftInputVisible(view, inputMethodManager, false)
            }
        }
    }

    override fun onClickDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        super.onClickDialogFragment(dialogFragment, requestCode, resultCode)
        // DISCARD_CONFIRM and CONTENTS_ERROR both leave the screen on the positive button, and
        // CONNECTION_ERROR resends the save; every other result only reaches the super call.
        if (requestCode == DIALOG_REQUEST_DISCARD_CONFIRM && resultCode == DialogInterface.BUTTON_POSITIVE) {
            mapActivity?.actionHandler?.backPage()
        } else if (requestCode == DIALOG_REQUEST_CONNECTION_ERROR && resultCode == DialogInterface.BUTTON_POSITIVE) {
            saveCustomLog()
        } else if (requestCode == DIALOG_REQUEST_CONTENTS_ERROR && resultCode == DialogInterface.BUTTON_POSITIVE) {
            mapActivity?.actionHandler?.backPage()
        }
    }

    override fun onBackPressed(): Boolean {
        // isRequesting is cleared before cancel, so a CANCEL callback does not set
        // isRequestCanceled and the save is not resent on resume.
        if (isRequesting) {
            isRequesting = false
            manager.cancel()
            progressDialog.dismiss()
        } else if (isEdited()) {
            showDiscardConfirmDialog()
        } else {
            mapActivity?.actionHandler?.backPage()
        }
        // Always returns true to consume the back press, since every branch here handles it
        // itself.
        return true
    }
}
