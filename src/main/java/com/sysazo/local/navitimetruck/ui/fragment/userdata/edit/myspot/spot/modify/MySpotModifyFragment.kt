/*
 * Edits one saved spot's name, phone, address, memo, folder and save destination. onCreate loads
 * the spot, search options and folder list from the arguments or from saved state, and
 * onViewCreated fills the fields and wires the listeners. Each keystroke and dialog result calls
 * updateButtonStatus, and the submit button's enabled state then serves as the "edited" flag for
 * back handling and the map shortcut. Submitting copies the fields into mySpotData (updateMySpot),
 * then completeModify checks the name, duplicates and network before updating the record in place,
 * or removing it and saving a fresh copy when the destination changed. Every dialog result returns
 * through onClickDialogFragment keyed by request code.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.databinding.MySpotModifyBinding
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.drawable.MySpotIconType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailDisplayMode
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.AppUtils
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.StringUtils
import java.util.ArrayList

/**
 * [My地点] 変更画面
 */
class MySpotModifyFragment : BaseFragment(), OnBackPressedListener {
    /**
     * Folders offered in the folder picker, read with getMyFolders(true) on a fresh start or
     * restored from saved state; the picker row is disabled when this holds one folder or fewer.
     */
    private var folderList: ArrayList<MyFolder>? = null

    /**
     * Extension flag of the selected folder; together with folderSelectedId it identifies a
     * folder, since every folder lookup here compares both folderId and extensionMyFolder.
     */
    private var isExtensionMyFolder: Boolean = false

    /**
     * My地点ID
     */
    private var recordId = 0
    /**
     * Folder name as shown when the view was filled; updateButtonStatus compares the displayed
     * folder name against it to notice a folder change.
     */
    private var folderName = ""
    /**
     * Numeric id of the folder chosen on screen, written back into the spot as a string; 0 when
     * the spot has no folder or no folder matches.
     */
    private var folderSelectedId = -1

    /**
     * When true the submit button stays enabled even if no field differs, so changes made before
     * this screen opened (passed in by the caller) still count as edits.
     */
    private var isModified = false

    /**
     * My地点データ
     */
    private var mySpotData: MySpot? = null

    /**
     * Passed through unchanged to the map screen and to the detail screen.
     */
    private var options: SpotSearchOptions? = null

    /**
     * Picks the destination after a successful save: the detail screen when true, otherwise
     * backPage.
     */
    private var isFromDetail = false

    /**
     * Kept, like the two dialogs below, so onRemoveView can dismiss it if it is still attached.
     */
    private var confirmDialog: AlertDialogFragment? = null

    private var deleteConfirmDialog: ComponentDialogFragment? = null

    private var confirmNetworkDialog: AlertDialogFragment? = null

    /**
     * Set by onBackPressed; while true, menu items are ignored so a delete cannot start during the
     * discard confirmation. Cleared when that confirmation is cancelled and at each onViewCreated.
     */
    private var isBackButtonPressed = false

    /**
     * Destination chosen on screen, starting from the spot's extensionMySpot. When it differs from
     * the stored flag, completeModify moves the spot instead of updating it; it also selects the
     * memo length limit.
     */
    private var isSaveToPremiumPlus: Boolean = false

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: MySpotModifyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only used as a fallback when the bundle supplies no spot or no folder list.
        val accessor = UserDataDBAccessor.getInstance(activity)
        if (savedInstanceState != null) {
            // Falls back to -1 when the key is missing.
            recordId = savedInstanceState.getInt(KEY_SAVED_RECORD_ID, -1)

            // A serialized spot is preferred because it may carry edits copied in by updateMySpot;
            // the record is reloaded by id only when it is absent.
            mySpotData = (savedInstanceState.getSerializable(KEY_SAVED_MY_SPOT) as? MySpot ?: accessor?.getMySpotById(recordId))

            options = savedInstanceState.getSerializable(KEY_SEARCH_OPTIONS) as? SpotSearchOptions
            isModified = savedInstanceState.getBoolean(KEY_SAVED_IS_MODIFIED, false)
            isFromDetail = savedInstanceState.getBoolean(KEY_SAVED_IS_FROM_DETAIL, false)
            // The list comes back untyped; filterIsInstance keeps only MyFolder entries, and if
            // the cast to ArrayList yields null the database is queried just below.
            folderList = (savedInstanceState.getSerializable(KEY_SAVED_MY_FOLDER_LIST) as? ArrayList<*>)
                    ?.filterIsInstance<MyFolder>() as? ArrayList<MyFolder>

            if (folderList == null) {
                folderList = accessor?.getMyFolders(true)
            }
        } else {
            // Fresh start: missing arguments or key give -1.
            recordId = arguments?.getInt(KEY_RECORD_ID, -1) ?: -1
            // Same order as on restore: a spot passed by the caller wins over a lookup by id.
            mySpotData = (arguments?.getSerializable(KEY_MY_SPOT) as? MySpot ?: accessor?.getMySpotById(recordId))
            options = arguments?.getSerializable(KEY_SEARCH_OPTIONS) as? SpotSearchOptions
            isModified = arguments?.getBoolean(KEY_IS_MODIFIED, false) ?: false
            isFromDetail = arguments?.getBoolean(KEY_IS_FROM_DETAIL, false) ?: false
            folderList = accessor?.getMyFolders(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MySpotModifyBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset so a back press left pending on an earlier view does not keep the menu blocked.
        isBackButtonPressed = false

        // テキストUI
        watchingTextChange(binding.nameEdit)
        // All four fields share the same watcher, so any keystroke re-evaluates the submit button.
        watchingTextChange(binding.telEdit)
        watchingTextChange(binding.addressEdit)
        watchingTextChange(binding.memoEdit)

        // フォルダUI
        binding.folderSpinner.apply {
            // フォルダが1以下なら選択できない
            isEnabled = (folderList?.size ?: 0) > 1
            setOnClickListener {
                showFolderSelectDialog()
            }
        }

        // UIにデータ設定
        mySpotData?.let { mySpotData ->
            binding.apply {
                nameEdit.setText(mySpotData.name)
                telEdit.setText(mySpotData.tel)
                addressEdit.setText(mySpotData.address)
                memoEdit.setText(mySpotData.note)

                // A spot with no folder is put into folder "0" so that the lookup below and
                // updateFolderIcon have an id to match.
                if (TextUtils.isEmpty(mySpotData.folderId)) {
                    mySpotData.folderId = "0"
                    folderSelectedId = "0".toInt()
                    isExtensionMyFolder = false
                }
            }

            // Both id and extension flag must match; for example, folderId "3" with
            // extensionMyFolder false matches only the non-extension folder 3.
            val folder = folderList?.firstOrNull {
                it.folderId == mySpotData.folderId && it.extensionMyFolder == mySpotData.extensionMyFolder
            }

            // A match supplies the label, id and flag; folderId "3" gives folderSelectedId 3, and
            // a null flag counts as false.
            folder?.let {
                binding.folderName.setText(folder.folderName)
                folderName = folder.folderName ?: ""
                folderSelectedId = folder.folderId?.toInt() ?: "0".toInt()
                isExtensionMyFolder = folder.extensionMyFolder ?: false
            } ?: run {
                binding.folderName.setText("未分類")
                folderName = "未分類"
                folderSelectedId = "0".toInt()
                isExtensionMyFolder = false
            }

            // The icon comes from the spot's stored values, not from the fallback chosen just
            // above; an unmatched folder gets the default icon.
            updateFolderIcon(folderId = mySpotData.folderId, isExtensionMyFolder = mySpotData.extensionMyFolder)

            // Initial destination mirrors the stored flag; null counts as false.
            isSaveToPremiumPlus = mySpotData.extensionMySpot ?: false
        }

        // Must run after isSaveToPremiumPlus is set, since the memo limit and destination label
        // depend on it.
        updateMemoEditSetting()

        // 座標編集: 入力内容を反映してから地図を表示
        binding.point.setOnClickListener {
            // Copies the current field values into mySpotData first, so the map screen receives
            // the edits; isEdited() tells it whether anything changed.
            updateMySpot()
            (activity as IMapActivity?)?.userDataActionHandler?.showMySpotMap(recordId, mySpotData, options, isFromDetail, isEdited())
            TruckToast.show(context, R.string.user_data_my_spot_coord_edit_message, TruckToast.Duration.LENGTH_SHORT)
        }

        // The destination cell is shown only when isTruckProPlus is true; both branches install
        // the submit handler.
        if (MemberUtils.isTruckProPlus(context)) {
            // Premium+の場合は保存先変更UIを表示
            binding.selectSaveLocation.setOnClickListener {
                showSaveDestinationSelectDialog()
            }
            setupButton()
        } else {
            binding.saveLocationDivider.visibility = View.GONE
            binding.selectSaveLocationCell.visibility = View.GONE
            setupButton()
        }

        // ツールバー
        setToolbar(view)?.apply {
            setTitle(getTitleString())
            toolbar?.inflateMenu(R.menu.menu_my_spot_modify)
            addBackNavigation {
                // The back arrow first lets onBackPressed show the discard confirmation; it
                // navigates directly only when none was shown.
                if (!onBackPressed()) {
                    mapActivity?.actionHandler?.backPage()
                }
            }
            toolbar?.setOnMenuItemClickListener {
                onOptionsItemSelected(it)
            }
        }

        // Run last, after the fields and folder label are filled. The watchers already fired
        // during setText above; this call settles the final state, disabled for unchanged data
        // unless isModified.
        updateButtonStatus()
    }

    override fun getScreenName() = TAG

    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun isLimitedWhileDrivingPage() = true

    override fun getTitleString() = getString(R.string.user_data_my_spot_modify_title)

    override fun onRemoveView() {
        super.onRemoveView()

        // Dismisses each stored dialog that is still attached, so none outlives the view.
        deleteConfirmDialog?.apply {
            if (isAdded) {
                dismiss()
            }
        }
        confirmDialog?.apply {
            if (isAdded) {
                dismiss()
            }
        }
        confirmNetworkDialog?.apply {
            if (isAdded) {
                dismiss()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While a discard confirmation is pending, no menu action runs.
        if (isBackButtonPressed) {
            return false
        }

        if (item.itemId == R.id.action_my_spot_modify_discard) {
            // Only the discard action is handled here. Its answer comes back under
            // REQUEST_CODE_DELETE_SPOT, where the second button (OK) deletes.
            deleteConfirmDialog = ComponentDialogFragment.newInstance(
                    context?.resources?.getString(R.string.user_data_my_spot_delete_message),
                    null,
                    ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                    context?.resources?.getString(R.string.common_text_cancel),
                    context?.resources?.getString(R.string.common_text_ok))

            deleteConfirmDialog?.setTitleSize(R.dimen.design_text_size_xsmall)
            showDialogFragment(deleteConfirmDialog, REQUEST_CODE_DELETE_SPOT)
            return true
        }
        return false
    }

    /**
     * 画面遷移など前の状態を保存します。
     *
     * @param outState Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are read back in the saved-state branch of onCreate; mySpotData is serialized
        // so edits already copied into it survive re-creation.
        outState.putInt(KEY_SAVED_RECORD_ID, recordId)
        outState.putSerializable(KEY_SAVED_MY_SPOT, mySpotData)
        outState.putBoolean(KEY_SAVED_IS_MODIFIED, isModified)
        outState.putBoolean(KEY_SAVED_IS_FROM_DETAIL, isFromDetail)
        outState.putSerializable(KEY_SAVED_MY_FOLDER_LIST, folderList)
        AnyBundleSink.accept(this, outState)
    }

    override fun onBackPressed(): Boolean {
        // Stays true until the user cancels the confirmation; returning true tells the caller a
        // dialog is handling the back press.
        isBackButtonPressed = true
        if (isEdited()) {
            confirmDialog = AlertDialogFragment.createBuilder()
                    .setMessageResId(R.string.user_data_my_spot_edit_discard_confirm)
                    .setPositiveResId(R.string.common_text_ok)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create() as AlertDialogFragment

            showDialogFragment(confirmDialog, REQUEST_CODE_CONFIRM_CLOSE)
            return true
        }
        return false
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, result: Int) {
        when (requestCode) {
            // Second button is OK. updateRecordId first refreshes recordId from the spot's key so
            // the call targets the row that currently holds that key.
            REQUEST_CODE_DELETE_SPOT -> if (result == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                updateRecordId()
                val deleteCount = UserDataDBAccessor.getInstance(activity).resolveRecordId(recordId)
                // A positive return is treated as a completed delete: favourite icons reload and a
                // toast is shown.
                if (deleteCount > 0) {
                    mapActivity?.userDataActionHandler?.reloadFavoriteIcon()
                    activity?.run {
                        getString(R.string.user_data_my_spot_deleted_message)?.let {
                            TruckToast.show(activity, it, TruckToast.Duration.LENGTH_SHORT)
                        }
                    }
                }
                // Leaves the screen whether or not anything was removed, but only while the
                // fragment is attached.
                if (isAdded) {
                    (activity as IMapActivity?)?.actionHandler?.backPage()
                }
            }
            // OK leaves without saving; cancel clears the back flag so the menu works again.
            REQUEST_CODE_CONFIRM_CLOSE -> if (result == DialogInterface.BUTTON_POSITIVE) {
                mapActivity?.actionHandler?.backPage()
            } else {
                isBackButtonPressed = false
            }
            REQUEST_CODE_CONFIRM_NETWORK_CLOSE -> {
                // The positive button is the retry: the dialog is closed and completeModify
                // reruns, re-checking connectivity and possibly showing this dialog again.
                if (result == DialogInterface.BUTTON_POSITIVE) {
                    confirmNetworkDialog?.let {
                        if (it.isAdded) {
                            it.dismiss()
                        }
                    }
                    completeModify()
                }
            }
            DIALOG_RC_FOLDER_SELECT -> {
                // The list is re-read from the database and indexed by the picker's result, so the
                // picker's positions must line up with this list's order; a negative result means
                // nothing was chosen.
                val folders = UserDataDBAccessor.getInstance(activity).getMyFolders(true)
                if (result >= 0) {
                    val folder = folders[result]
                    folderSelectedId = folder.folderId?.toInt() ?: "0".toInt()
                    isExtensionMyFolder = folder.extensionMyFolder ?: false
                    // folderName is left unchanged, so the new label differs from it and
                    // updateButtonStatus enables the submit button.
                    binding.folderName.setText(folder.folderName)

                    updateFolderIcon(folderId = folder.folderId , isExtensionMyFolder = folder.extensionMyFolder)

                    updateButtonStatus()
                }
            }
            DIALOG_SAVE_LOCATION -> {
                // 101: 通常のMy地点, 102: Premium+のMy地点
                if (result == 101) {
                    isSaveToPremiumPlus = false
                } else if (result == 102) {
                    isSaveToPremiumPlus = true
                }
                updateMemoEditSetting()
                updateButtonStatus()
            }
            DIALOG_MEMO_LENGTH_WARNING -> {
                // First button (cancel) keeps the screen as it is.
                if (result == ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal) {
                    //何もしない
                } else if (result == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    // Second button truncates the trimmed memo to MEMO_P_MAX characters and saves;
                    // a 55-character memo keeps its first 40. This dialog is only shown when the
                    // trimmed memo is longer than 40, so the substring has enough characters.
                    binding.memoEdit.setText(StringUtils.trimSpace(binding.memoEdit.text.toString()).substring(0, MEMO_P_MAX))
                    registerMySpot()
                }
            }
        }
    }

    private fun showSaveDestinationSelectDialog() {
        context ?: return
        // The dialog gets the current destination, the folder's extension flag and the
        // countLimitedSpots count; its choice returns as 101 or 102.
        val countForLimitedMySpot = UserDataDBAccessor.getInstance(requireContext()).countLimitedSpots()
        val dialog = MySpotModifySaveLocationSelectDialogFragment.newInstance(requireContext(), isSaveToPremiumPlus, isExtensionMyFolder, countForLimitedMySpot)
        showDialogFragment(dialog, DIALOG_SAVE_LOCATION)
    }

    /**
     * フォルダ選択ダイアログ表示
     */
    private fun showFolderSelectDialog() {
        context ?: return
        // The picker preselects the index matching both id and flag, or -1 when nothing matches.
        folderList?.let {
            // My地点が保存されているフォルダをデフォルト選択させる
            var defaultSelect = -1
            for (i in it.indices) {
                val vo = it[i]
                if (vo.folderId == folderSelectedId.toString() && vo.extensionMyFolder == isExtensionMyFolder) {
                    defaultSelect = i
                    break
                }
            }

            // フォルダ選択ダイアログ表示
            val mySpotFolderSelectDialog = MySpotModifyFolderSelectDialogFragment.newInstance(requireContext(), it, defaultSelect, isSaveToPremiumPlus.not(), false)
            showDialogFragment(mySpotFolderSelectDialog, DIALOG_RC_FOLDER_SELECT)
        }
    }

    private fun showMemoLengthWarningDialog() {
        activity?.let {
            // Shown through setCallbackFragment rather than showDialogFragment; the answer still
            // reaches onClickDialogFragment under DIALOG_MEMO_LENGTH_WARNING.
            ComponentDialogFragment.newInstance(
                    resources.getString(R.string.user_data_my_spot_modify_memo_length_warning_title),
                    resources.getString(R.string.user_data_my_spot_modify_memo_length_warning_message),
                    ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                    resources.getString(R.string.common_text_cancel),
                    resources.getString(R.string.user_data_my_spot_modify_memo_length_warning_submit_button_text)
            ).apply {
                setRequestCode(DIALOG_MEMO_LENGTH_WARNING)
                setCallbackFragment(this@MySpotModifyFragment, DIALOG_MEMO_LENGTH_WARNING)
            }.show(it)
        }
    }

    private fun updateFolderIcon(folderId: String?, isExtensionMyFolder: Boolean?) {
        // Leaves the current icon unchanged when the id, flag or folder list is null.
        folderId ?: return
        isExtensionMyFolder ?: return
        val list = folderList ?: return
        val folder = list.firstOrNull { it.folderId == folderId && it.extensionMyFolder == isExtensionMyFolder }
        // A folder with no match or no icon code falls back to the DEFAULT icon.
        val iconType = folder?.dispIcon ?: MySpotIconType.IconType.DEFAULT.code
        val resId = MySpotIconType.getIconResId(iconType)
        binding.folderIcon.setImageResource(resId)
    }

    private fun updateMemoEditSetting() {
        // 1000 characters only when isTruckProPlus is true and that destination is chosen,
        // otherwise 40. Swapping the filter does not shorten text already in the field, which is
        // why setupButton checks the memo length again on submit.
        val maxLength = if (MemberUtils.isTruckProPlus(context) && isSaveToPremiumPlus) MEMO_PP_MAX else MEMO_P_MAX
        val typedValueFilter = InputFilter.LengthFilter(maxLength)
        binding.apply {
            memoTitle.text = getString(R.string.user_data_my_spot_modify_memo, maxLength)
            memoEdit.filters = arrayOf(typedValueFilter)
            selectSaveLocation.text = if (isSaveToPremiumPlus) getString(R.string.user_data_my_spot_modify_save_location_premium_plus)
            else getString(R.string.user_data_my_spot_modify_save_location_common_my_spot)
        }
    }

    private fun updateMySpot() {
        // Name, address and memo are trimmed, but the phone number is not. The destination flag is
        // not touched here; completeModify applies it.
        mySpotData?.apply {
            name = StringUtils.trimSpace(binding.nameEdit.text.toString())
            tel = binding.telEdit.text.toString()
            address = StringUtils.trimSpace(binding.addressEdit.text.toString())
            note = StringUtils.trimSpace(binding.memoEdit.text.toString())
            extensionMyFolder = this@MySpotModifyFragment.isExtensionMyFolder
            folderId = folderSelectedId.toString()
        }
        // Keeps recordId pointing at the row that holds this spot's key.
        updateRecordId()
    }

    private fun updateButtonStatus() {
        // With no spot loaded the button keeps its layout state.
        mySpotData ?: return

        // Enabled when any field differs from the stored spot, the folder label changed, the
        // destination differs from the stored flag, or isModified is set. Null phone, address and
        // memo compare as "", so an empty field matches a null value.
        val isEnabled = (!TextUtils.equals(binding.nameEdit.text.toString(), mySpotData?.name) || (!TextUtils.equals(binding.telEdit.text.toString(), mySpotData?.tel
                ?: "") || !TextUtils.equals(binding.addressEdit.text.toString(), mySpotData?.address
                ?: "")) || !TextUtils.equals(binding.memoEdit.text.toString(), mySpotData?.note
                ?: "") || !TextUtils.equals(binding.folderName.text, folderName) || mySpotData?.extensionMySpot != isSaveToPremiumPlus || isModified)

        binding.submitButton.isEnabled = isEnabled
    }

    private fun setupButton() {
        //追加ボタンを押下した時の動作を設定
        binding.submitButton.setOnClickListener {
            // The length warning applies only when isTruckProPlus is true and the ordinary
            // destination is chosen; for example, a 41-character trimmed memo triggers it, while
            // 40 saves directly.
            if (!MemberUtils.isTruckProPlus(context) || isSaveToPremiumPlus) {
                registerMySpot()
            } else {
                if (StringUtils.trimSpace(binding.memoEdit.text.toString()).length > MEMO_P_MAX) {
                    showMemoLengthWarningDialog()
                } else {
                    registerMySpot()
                }
            }
        }
    }

    private fun updateRecordId() {
        // Only a spot with a key can be looked up; a result of -1 or less leaves recordId
        // unchanged.
        if (!mySpotData?.key.isNullOrEmpty()) {
            val tempRecordId = UserDataDBAccessor.getInstance(context).getMySpotIdByKey(mySpotData?.key)
            if (tempRecordId > -1) {
                recordId = tempRecordId
                // Also written into the arguments, so a re-creation without saved state starts
                // from the refreshed id.
                arguments?.putInt(KEY_RECORD_ID, tempRecordId)
            }
        }
    }

    private fun registerMySpot() {
        // Fields must be copied into mySpotData before completeModify checks mySpot.name.
        updateMySpot()
        completeModify()
    }

    private fun watchingTextChange(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                updateButtonStatus()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // When a field loses focus, the soft keyboard is hidden.
        text.setOnFocusChangeListener { textView, hasFocus ->
            if (!hasFocus) {
                //ソフトウェアキーボードを非表示にする
                AppUtils.setSoftInputVisible(
                        textView,
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?,
                        false
                )
            }
        }
    }

    /**
     * 編集が済んでいるかチェック
     *
     * @return true=変更あり、false=変更なし
     */
    private fun isEdited(): Boolean {
        // Reads the button rather than re-comparing the fields, so it is only as current as the
        // last updateButtonStatus call.
        return binding.submitButton.isEnabled
    }

    /**
     * [My地点]更新完了
     *
     * @param mySpot 変更したMy地点
     */
    private fun onFinishUpdateMySpot(mySpot: MySpot?) {
        // 更新完了メッセージ表示
        val message = getString(R.string.common_update_success)
        // Success path shared by both save branches: a long toast, reload of favourite icons, then
        // the detail screen or back.
        TruckToast.show(activity, message, TruckToast.Duration.LENGTH_LONG)

        mapActivity?.userDataActionHandler?.reloadFavoriteIcon()

        if (isFromDetail) {
            (activity as? IMapActivity)?.spotActionHandler?.showDetail(mySpot, SpotDetailDisplayMode.DEFAULT, options, true)
        } else {
            (activity as? IMapActivity)?.actionHandler?.backPage()
        }
    }

    private fun completeModify() {
        // Checks run in order, and any failure shows a toast and keeps the screen open. The
        // duplicate check passes recordId so the spot is not compared with itself.
        activity ?: return
        val mySpot = mySpotData ?: return

        //名称が空の場合は異常
        if (TextUtils.isEmpty(mySpot.name)) {
            val message = getString(R.string.user_data_my_spot_name_invalid_message)
            TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
        } else if (UserDataDBAccessor.getInstance(activity).hasMySpotMatching(mySpot.name, mySpot.lat, mySpot.lon, recordId)) { //My地点の名称が自身以外と重複していないかチェックする
            val message = getString(R.string.user_data_my_spot_name_exists_message)
            TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
        } else {
            // activity was checked non-null at the start of this method.
            val _mapActivity : FragmentActivity = requireActivity()
            // Offline: nothing is saved; the retry dialog reruns this method, and a tap outside
            // does not dismiss it.
            if (!DeviceInfo.isNetworkConnected(_mapActivity)) {
                confirmNetworkDialog = AlertDialogFragment.createBuilder()
                        .setTitleResId(R.string.user_data_my_spot_modify_disconnected_dialog_title)
                        .setMessageResId(R.string.user_data_my_spot_modify_disconnected_dialog_message)
                        .setPositiveResId(R.string.common_connection_retry)
                        .setNegativeResId(R.string.common_text_close)
                        // タップ時に消えないように
                        .setCanceledOnTouchOutside(false)
                        .create() as AlertDialogFragment
                showDialogFragment(confirmNetworkDialog, REQUEST_CODE_CONFIRM_NETWORK_CLOSE)
            } else {
                // 保存先が変わった場合は「My地点」の削除を行う
                if (mySpot.extensionMySpot != isSaveToPremiumPlus) {
                    // 以前保存していたMy地点は「削除」に変更
                    UserDataDBAccessor.getInstance(activity).resolveRecordId(mySpot.id)

                    // 現在の編集内容でMy地点を保存し、詳細画面を表示する(正常終了)
                    val newSpot = mySpot.copyData()
                    // The copy gets id 0 and no key so saveMySpot stores it as a new record
                    // instead of the one just removed; it takes the newly chosen destination.
                    newSpot.id = 0
                    newSpot.key = null
                    newSpot.extensionMySpot = isSaveToPremiumPlus
                    UserDataDBAccessor.getInstance(activity).saveMySpot(newSpot)
                    onFinishUpdateMySpot(newSpot)
                } else {
                    // ユーザーが編集した内容でMy地点を更新
                    val success = UserDataDBAccessor.getInstance(activity).saveMySpotRecord(mySpot.name, mySpot.lat, mySpot.lon, mySpot.tel
                            , mySpot.address, mySpot.provinceCode, mySpot.provinceName, mySpot.adminJisCode
                            , mySpot.adminJisName, mySpot.note, folderSelectedId.toString(), isSaveToPremiumPlus, isExtensionMyFolder, recordId, mySpot.photoCnt
                            ?: 0)
                    //My地点の更新
                    if (!success) { //更新失敗
                        // Failure keeps the screen and its edits, so the user can submit again.
                        TruckToast.show(activity, (getString(R.string.common_update_fault)), TruckToast.Duration.LENGTH_LONG)
                    } else { //更新成功
                        onFinishUpdateMySpot(mySpot)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Tag of class.
         */
        private const val TAG = "MySpotModifyFragment"
        /**
         * Returned by getJapaneseScreenName, as TAG is by getScreenName.
         */
        private const val JAPANESE_TAG = " My地点変更画面"

        /**
         * Argument keys, read in the fresh-start branch of onCreate.
         */
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_MY_SPOT = "KEY_MY_SPOT"
        private const val KEY_IS_MODIFIED = "KEY_IS_MODIFIED"
        private const val KEY_IS_FROM_DETAIL = "KEY_IS_FROM_DETAIL"

        /**
         * Saved-state keys, read in the restore branch of onCreate.
         */
        private const val KEY_SAVED_RECORD_ID = "KEY_SAVED_RECORD_ID"
        private const val KEY_SAVED_MY_SPOT = "KEY_SAVED_MY_SPOT"
        private const val KEY_SAVED_IS_MODIFIED = "KEY_SAVED_IS_MODIFIED"
        private const val KEY_SAVED_IS_FROM_DETAIL = "KEY_SAVED_IS_FROM_DETAIL"
        private const val KEY_SAVED_MY_FOLDER_LIST = "KEY_SAVED_MY_FOLDER_LIST"
        private const val KEY_SEARCH_OPTIONS = "KEY_SEARCH_OPTIONS"

        /**
         * 保存フォルダ選択ダイアログ フラグメントID
         */
        private const val DIALOG_RC_FOLDER_SELECT = 1
        /**
         * These request codes share one switch in onClickDialogFragment with the codes 1 to 3, so
         * all must stay distinct.
         */
        private const val REQUEST_CODE_CONFIRM_CLOSE = 302
        private const val REQUEST_CODE_CONFIRM_NETWORK_CLOSE = 303
        private const val REQUEST_CODE_DELETE_SPOT = 301

        /**
         * 保存先ダイアログ フラグメントID
         */
        private const val DIALOG_SAVE_LOCATION = 2
        /**
         * メモ文字数警告ダイアログ フラグメントID
         */
        private const val DIALOG_MEMO_LENGTH_WARNING = 3

        /**
         * Memo length limits selected by updateMemoEditSetting; MEMO_P_MAX is also the truncation
         * length after the memo warning.
         */
        private const val MEMO_PP_MAX = 1000
        private const val MEMO_P_MAX = 40
        /**
         * [My地点] 変更画面 インスタンス作成
         * <p/>
         * コンストラクタが呼ばれるので注意。
         *
         * @param recordId     My地点のレコードID
         * @return Fragment
         */
        fun newInstance(recordId: Int): MySpotModifyFragment {
            // Only the id is passed, so onCreate loads the spot from the database by id.
            return MySpotModifyFragment().apply {
                val data = Bundle()
                data.putInt(KEY_RECORD_ID, recordId)
                arguments = data
            }
        }

        /**
         * [My地点] 変更画面 インスタンス作成
         * <p/>
         * コンストラクタが呼ばれるので注意。
         *
         * @param recordId     My地点のレコードID
         * @param options      検索オプション
         * @param isFromDetail 詳細画面から遷移してきたかどうか
         * @return Fragment
         */
        fun newInstance(recordId: Int, options: SpotSearchOptions?, isFromDetail: Boolean): MySpotModifyFragment {
            // Without a spot the record is loaded by id, and the submit button starts disabled
            // until something changes.
            return MySpotModifyFragment().apply {
                val data = Bundle()
                data.putInt(KEY_RECORD_ID, recordId)
                data.putSerializable(KEY_SEARCH_OPTIONS, options)
                data.putBoolean(KEY_IS_FROM_DETAIL, isFromDetail)
                arguments = data
            }
        }

        /**
         * [My地点] 変更画面 インスタンス作成
         * <p/>
         * コンストラクタが呼ばれるので注意。
         *
         * @param recordId     My地点のレコードID
         * @param spot         My地点データ
         * @param options      検索オプション
         * @param isFromDetail 詳細画面から遷移してきたかどうか
         * @param isModified   変更済みかどうか
         * @return Fragment
         */
        fun newInstance(recordId: Int, spot: MySpot?, options: SpotSearchOptions?, isFromDetail: Boolean, isModified: Boolean): MySpotModifyFragment {
            // The spot is passed directly so edits made before this screen carry over, and
            // isModified keeps the submit button enabled even when the fields match it.
            return MySpotModifyFragment().apply {
                val data = Bundle()
                data.putInt(KEY_RECORD_ID, recordId)
                data.putSerializable(KEY_MY_SPOT, spot)
                data.putSerializable(KEY_SEARCH_OPTIONS, options)
                data.putSerializable(KEY_IS_FROM_DETAIL, isFromDetail)
                data.putBoolean(KEY_IS_MODIFIED, isModified)
                arguments = data
            }
        }
    }
}
