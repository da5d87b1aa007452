/*
 * Edits one shared spot in a folder, either a new spot or an existing one, through name, address,
 * phone, memo and category fields. onCreate reads the newInstance arguments, and a saved instance
 * state then overrides the spot and the modified flag; onViewCreated copies the spot into the
 * fields. Each change in the four text fields reruns updateButtonStatus, which compares them with
 * originalSpotData, and the entry button's enabled state then serves as the unsaved-changes flag
 * for back handling and add-to-my-spot. updateSpotData writes the fields back into spotData before
 * any save or any hand-off to the point or category screens, and saves, deletes and copies go
 * through the request helper.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog.SpotShareEditAddToMyConfirmDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentInterface
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.AppUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.SpotSharePrefs
import com.sysazo.util.StringUtils

/**
 * Besides showing the form, it answers back presses and the helper's loading callbacks, and it
 * routes its four dialogs by request code in onClickDialogFragment.
 */
class SpotShareSpotEditFragment : BaseFragment(), OnBackPressedListener, SpotShareRequestFragmentInterface {

    /**
     * Chooses the entry button label, the toolbar's adding label, whether the edit menu and
     * last-editor line appear, and whether a save is sent as an add or an edit.
     */
    private var isNew = false

    /**
     * The working copy that the fields are written into by updateSpotData; it is null only until
     * onViewCreated creates an empty spot for groupId.
     */
    private var spotData: SpotShareSpotData? = null

    /**
     * Baseline that updateButtonStatus compares the fields with; when it is null, each text field
     * is compared with "" instead.
     */
    private var originalSpotData: SpotShareSpotData? = null

    /**
     * Both the point and category buttons do nothing while this is null, because they must pass an
     * editor name on to the next screen.
     */
    private var editor: String? = null

    /**
     * When true, the entry button stays enabled even if every field equals the original, so edits
     * made elsewhere, such as on the point or category screens, still count as unsaved.
     */
    private var isModified = false

    /**
     * Set by onBackPressed and cleared when the discard dialog is cancelled or the view is
     * rebuilt; while set, toolbar menu items are ignored.
     */
    private var isBackButtonPressed = false

    private var deleteConfirmDialog: AlertDialogFragment? = null
    private var confirmDialog: AlertDialogFragment? = null
    private var addToMyConfirmDialog: SpotShareEditAddToMyConfirmDialogFragment? = null

    /**
     * Created on first use with this fragment as both host and callback target; onPause cancels
     * its pending work.
     */
    private val requestHelper: SpotShareRequestFragmentHelper by lazy {
        SpotShareRequestFragmentHelper(this, this)
    }

    var groupId = 0

    var folderName = ""

    var isOwner = false

    var ownerUserIconPath = ""

    var otherFolderNames = arrayListOf<String>()

    /**
     * Never read or written by the shown code.
     */
    private var mFolderSelectedId = -1

    private lateinit var mainBody: View

    private lateinit var nameEditText: EditText

    private lateinit var modifyPoint: TextView

    private lateinit var addressEditText: EditText

    private lateinit var telEditText: EditText

    private lateinit var memoEditText: EditText

    private lateinit var categoryBody: View

    private lateinit var categoryText: TextView

    private lateinit var lastEditorText: TextView

    private lateinit var loadingLayout: LoadingLayout

    private lateinit var entryButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.spot_share_spot_edit_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read before the saved state below, so after recreation the saved spot and
        // flag replace the ones first passed in.
        arguments?.let {
            isNew = it.getBoolean(KEY_IS_NEW)
            spotData = it.getSerializable(KEY_SPOT_DATA) as SpotShareSpotData?
            originalSpotData = it.getSerializable(KEY_ORIGINAL_SPOT_DATA) as SpotShareSpotData?
            groupId = it.getInt(KEY_GROUP_ID)
            folderName = it.getString(KEY_GROUP_NAME, "")
            isOwner = it.getBoolean(KEY_IS_OWNER, false)
            ownerUserIconPath = it.getString(BUNDLE_KEY_OWNER_USER_ICON_PATH, "")
            // A missing list keeps the empty default instead of storing null.
            otherFolderNames = it.getStringArrayList(KEY_OTHER_FOLDER_NAMES) ?: otherFolderNames
            editor = it.getString(KEY_EDITOR_NAME)
            isModified = it.getBoolean(KEY_IS_MODIFIED, false)
        }

        // Only the working spot and isModified are restored; every other value comes from the
        // arguments again.
        if (savedInstanceState != null) {
            spotData = savedInstanceState.getSerializable(KEY_SAVED_SPOT_DATA) as SpotShareSpotData?
            isModified = savedInstanceState.getBoolean(KEY_SAVED_IS_MODIFIED, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isBackButtonPressed = false

        mainBody = view.findViewById(R.id.spot_share_edit_main_body)
        nameEditText = view.findViewById(R.id.spot_share_edit_name_edit)
        modifyPoint = view.findViewById(R.id.spot_share_edit_modify_point)
        addressEditText = view.findViewById(R.id.spot_share_edit_address_edit)
        telEditText = view.findViewById(R.id.spot_share_edit_tel_edit)
        memoEditText = view.findViewById(R.id.spot_share_edit_memo_edit)
        categoryBody = view.findViewById(R.id.spot_share_edit_category_select)
        categoryText = view.findViewById(R.id.spot_share_edit_category_select_text)
        lastEditorText = view.findViewById(R.id.spot_share_edit_last_editor)
        loadingLayout = view.findViewById(R.id.spot_share_edit_loading_view)
        entryButton = view.findViewById(R.id.spot_share_edit_entry_button)

        // A new spot opened without data gets an empty spot tied to this folder's groupId, so that
        // later code can rely on spotData.
        if (spotData == null) {
            spotData = SpotShareSpotData().apply {
                setGroupId(this@SpotShareSpotEditFragment.groupId)
            }
        }

        // The fields are filled before the text watchers below are attached, so these setText
        // calls do not trigger updateButtonStatus; it is run once at the end instead.
        spotData?.let { data ->
            nameEditText.setText(data.getName())

            data.getItems()?.let { items ->
                telEditText.setText(items.tel)
                addressEditText.setText(items.addressName)
                memoEditText.setText(items.note)

                // A shareCategory that is no TruckConnectSpotCategory constant name shows as
                // Other. The tag keeps the raw name, because updateSpotData reads it back.
                items.shareCategory?.let { category ->
                    categoryText.text = TruckConnectSpotCategory.fromName(category).displayName
                    categoryText.tag = category
                } ?: let {
                    categoryText.text = TruckConnectSpotCategory.Other.displayName
                    categoryText.tag = "Other"
                }

                // With no last editor, the format string gets an empty name rather than "null".
                lastEditorText.text = resources.getString(
                    R.string.spot_share_spot_edit_last_editor,
                    items.lastEditor ?: ""
                )
            }
        }

        watchingTextChange(nameEditText)
        watchingTextChange(telEditText)
        watchingTextChange(addressEditText)
        watchingTextChange(memoEditText)

        // updateSpotData runs first so that the typed text goes into the spot passed to the map
        // screen; the call passes the same ten values, in the same order, that newInstance takes.
        modifyPoint.setOnClickListener {
            val data = spotData ?: return@setOnClickListener
            val currentEditor = editor ?: return@setOnClickListener
            updateSpotData()
            mapActivity
                ?.truckConnectActionHandler
                ?.showSpotShareSpotEditPointSelectMap(
                    isNew, data, originalSpotData, groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, currentEditor, isModified
                )
            TruckToast.show(activity, R.string.user_data_my_spot_coord_edit_message, TruckToast.Duration.LENGTH_SHORT)
        }

        // Like the point button, it saves the current text into the spot before handing every
        // value to the category selection screen.
        categoryBody.setOnClickListener {
            val data = spotData ?: return@setOnClickListener
            val currentEditor = editor ?: return@setOnClickListener
            updateSpotData()
            mapActivity
                ?.truckConnectActionHandler
                ?.showSpotShareSpotCategorySelect(
                    isNew, data, originalSpotData, groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, currentEditor, isModified
                )
        }

        setupButton()

        val cdh = setToolbar(view)
        cdh?.setTitle(getTitleString())
        val toolbar: Toolbar? = cdh?.getToolbar()
        // The toolbar's back arrow shares the back-key logic: onBackPressed returning true means
        // the discard dialog is up, otherwise the page is left at once.
        cdh?.addBackNavigation(View.OnClickListener {
            if (!onBackPressed()) {
                mapActivity?.actionHandler?.backPage()
            }
        })
        cdh?.setAddingLabelShown(isNew)

        // A new spot has no last editor to show and no menu, since copy-to-my-spot and delete
        // apply only to a saved spot.
        if (isNew) {
            lastEditorText.visibility = View.GONE
        } else {
            toolbar?.inflateMenu(R.menu.menu_spot_share_edit)
            toolbar?.setOnMenuItemClickListener { item ->
                return@setOnMenuItemClickListener onOptionsItemSelected(item)
            }
        }

        updateButtonStatus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false without acting while the fragment is detached from a context.
        val context = context ?: return false
        // Once back was pressed, the discard dialog may be on screen, so menu actions are ignored.
        // The flag is reset when the discard dialog is cancelled or the view is created again.
        if (isBackButtonPressed) {
            return false
        }
        when (item.itemId) {
            R.id.spot_share_edit_action_add_to_my_spot -> {
                // Copying to my spots is offered only while the data manager's isRouteLogEnabled
                // is true; otherwise a long toast explains why nothing happens.
                val isSyncEnabled = mapActivity?.dataManager?.isRouteLogEnabled ?: false
                if (isSyncEnabled) { // 同期がオンの場合
                    // The confirmation dialog is skipped once the user has ticked its
                    // do-not-show-again box, which is stored in SpotSharePrefs below.
                    if (!SpotSharePrefs.getAddToMyConfirmCheck(requireContext())) {
                        addToMyConfirmDialog = SpotShareEditAddToMyConfirmDialogFragment.newInstance()
                        showDialogFragment(addToMyConfirmDialog, REQUEST_CODE_ADD_TO_MY_SPOT)
                    } else {
                        addToMySpot()
                    }
                } else {
                    TruckToast.show(activity, R.string.user_data_my_spot_no_sync_message, TruckToast.Duration.LENGTH_LONG)
                }
                return true
            }
            R.id.spot_share_edit_action_spot_delete -> {
                // The spot is removed only after this dialog returns BUTTON_POSITIVE under
                // REQUEST_CODE_DELETE_SPOT.
                deleteConfirmDialog = AlertDialogFragment.createBuilder()
                    .setTitleResId(R.string.spot_share_edit_delete_confirm_dialog_title)
                    .setMessageResId(R.string.spot_share_edit_delete_confirm_dialog_message)
                    .setPositiveResId(R.string.common_text_ok)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create() as AlertDialogFragment
                showDialogFragment(deleteConfirmDialog, REQUEST_CODE_DELETE_SPOT)
                return true
            }
        }
        return false
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        // Dialog results that arrive while detached are dropped, including a positive answer.
        val context = context ?: return
        when (requestCode) {
            REQUEST_CODE_DELETE_SPOT -> {
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    // After a successful remove the folder screen is shown again with the same
                    // folder values and a trailing 0.
                    spotData?.let { data ->
                        requestHelper.requestSpotRemove(data) {
                            mapActivity
                                ?.truckConnectActionHandler
                                ?.showSpotShareFolder(groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, 0)
                        }
                    }
                }
            }
            REQUEST_CODE_ADD_TO_MY_SPOT -> {
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    // The checkbox state is saved whatever its value, so an unticked box also
                    // writes false to the preference.
                    if (dialog is SpotShareEditAddToMyConfirmDialogFragment) {
                        val check = dialog.getNotDisplayCheck()?.isChecked ?: false
                        SpotSharePrefs.setAddToMyConfirmCheck(context, check)
                    }
                    addToMySpot()
                }
            }
            REQUEST_CODE_CONFIRM_CLOSE -> {
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    mapActivity?.actionHandler?.backPage()
                } else {
                    isBackButtonPressed = false
                }
            }
            REQUEST_CODE_SAVE_CONFIRM -> {
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    // The copy is chained after the save, so if saveEditedData stops on a missing
                    // name or point, nothing is copied.
                    saveEditedData {
                        spotData?.let { data ->
                            requestHelper.requestCopyToMySpot(data) {}
                        }
                    }
                }
            }
        }
    }

    override fun getLoadingLayout(): LoadingLayout? = loadingLayout

    /**
     * While loading, the form and entry button are hidden and only the loading layout shows; false
     * restores the form.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            mainBody.visibility = View.GONE
            entryButton.visibility = View.GONE
            loadingLayout.visibility = View.VISIBLE
            loadingLayout.changeState(LoadingLayout.State.LOADING)
        } else {
            mainBody.visibility = View.VISIBLE
            entryButton.visibility = View.VISIBLE
            loadingLayout.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.GONE)
        }
    }

    private fun setupButton() {
        if (isNew) {
            entryButton.setText(R.string.spot_share_spot_edit_new_enter_button)
        } else {
            entryButton.setText(R.string.spot_share_spot_edit_enter_button)
        }
        entryButton.setOnClickListener {
            // A successful add or edit returns to the folder screen with the same folder values as
            // a delete does.
            saveEditedData {
                mapActivity
                    ?.truckConnectActionHandler
                    ?.showSpotShareFolder(groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, 0)
            }
        }
    }

    override fun onCancelDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int) {
        // The discard dialog closed by back or a touch outside is a cancel as well.
        if (requestCode == REQUEST_CODE_CONFIRM_CLOSE) {
            isBackButtonPressed = false
        }
    }

    /**
     * Returns true when the discard dialog was shown and the caller must not leave the page; with
     * no edits it returns false and the caller goes back itself.
     */
    override fun onBackPressed(): Boolean {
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

    /**
     * Unsaved edits are read from the entry button's enabled state, which updateButtonStatus sets
     * and a successful save clears.
     */
    private fun isEdited(): Boolean {
        return entryButton.isEnabled
    }

    /**
     * Shown by addToMySpot when edits are pending; its positive answer saves first and copies
     * afterwards.
     */
    private fun showSaveConfirmDialog() {
        val builder = AlertDialogFragment.createBuilder()
        builder.setTitleResId(R.string.spot_share_edit_add_to_my_spot_save_confirm_dialog_title)
            .setMessageResId(R.string.spot_share_edit_add_to_my_spot_save_confirm_dialog_message)
            .setPositiveResId(R.string.common_text_ok)
            .setNegativeResId(R.string.common_text_cancel)
        showDialogFragment(builder.create(), REQUEST_CODE_SAVE_CONFIRM)
    }

    /**
     * The button is enabled when any field differs from the original or isModified is set. For
     * example, with an original name "Depot" and no other change, typing "Depot 2" enables it and
     * deleting the " 2" disables it again.
     */
    private fun updateButtonStatus() {
        spotData?.getItems()?.let { items ->
            entryButton.isEnabled =
                !(TextUtils.equals(nameEditText.text.toString(), originalSpotData?.getName() ?: "") &&
                        TextUtils.equals(telEditText.text.toString(), originalSpotData?.getItems()?.tel ?: "") &&
                        TextUtils.equals(addressEditText.text.toString(), originalSpotData?.getItems()?.addressName ?: "") &&
                        TextUtils.equals(memoEditText.text.toString(), originalSpotData?.getItems()?.note ?: "") &&
                        TextUtils.equals(categoryText.text.toString(),  TruckConnectSpotCategory.fromName(originalSpotData?.getItems()?.shareCategory).displayName) &&
                        !isModified)

            // These checks compare with the working spot, not the original: an address typed as
            // "A1" against a stored "A" clears both codes, and a changed phone clears spotCode
            // only.
            if (!TextUtils.equals(addressEditText.text.toString(), items.addressName ?: "")) {
                items.spotCode = null
                items.addressCode = null
            }
            if (!TextUtils.equals(telEditText.text.toString(), items.tel ?: "")) {
                items.spotCode = null
            }
        } ?: let {
            entryButton.isEnabled = true
        }
    }

    /**
     * onComplete runs only after the helper reports back, and only when the name is not blank and
     * both coordinates are set.
     */
    private fun saveEditedData(onComplete: () -> Unit) {
        updateSpotData()
        val data = spotData ?: return
        val name = data.getName() ?: ""
        // Int.MIN_VALUE marks a missing coordinate; a spot without items fails this check too.
        val lat = data.getItems()?.lat ?: Int.MIN_VALUE
        val lon = data.getItems()?.lon ?: Int.MIN_VALUE
        // A name made only of spaces counts as empty, although the name is saved untrimmed.
        if (TextUtils.isEmpty(name.trim())) {
            TruckToast.show(activity, R.string.spot_share_edit_name_not_input_error_message, TruckToast.Duration.LENGTH_LONG)
            return
        } else if (lat == Int.MIN_VALUE || lon == Int.MIN_VALUE) {
            TruckToast.show(activity, R.string.spot_share_edit_point_not_input_error_message, TruckToast.Duration.LENGTH_LONG)
            return
        }
        if (isNew) {
            requestHelper.requestSpotAdd(data, getString(R.string.spot_search_spot_share_spot_saving_progress_message)) { result ->
                entryButton.isEnabled = false
                onComplete()
            }
        } else {
            requestHelper.requestSpotEdit(data, getString(R.string.spot_search_spot_share_spot_saving_progress_message)) { result ->
                entryButton.isEnabled = false
                onComplete()
            }
        }
    }

    private fun updateSpotData() {
        // Nothing is written when detached, when there is no spot, or when it has no items; in
        // that last case the fields never reach the spot.
        context ?: return
        val data = spotData ?: return
        val items = data.getItems() ?: return

        // The name, address and memo are passed through StringUtils.normalize, while the phone
        // number is stored exactly as typed.
        data.setName(StringUtils.normalize(nameEditText.text.toString()))

        items.tel = telEditText.text.toString()
        items.addressName = StringUtils.normalize(addressEditText.text.toString())
        items.note = StringUtils.normalize(memoEditText.text.toString())
        // The category comes from the label's tag, which onViewCreated sets to the raw category
        // name, with "Other" when the tag is null.
        items.shareCategory = categoryText.tag as String? ?: "Other"
        // Every call stamps the display name from FriendsManagePrefs as last editor, even when
        // only navigating to another screen.
        items.lastEditor = FriendsManagePrefs.getFriendManageDisplayName(requireContext())
    }

    private fun watchingTextChange(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateButtonStatus()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
        // Losing focus hides the soft keyboard for that field; nothing happens while detached from
        // an activity.
        text.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                val activity = activity ?: return@setOnFocusChangeListener
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                AppUtils.setSoftInputVisible(view, imm, false)
            }
        }
    }

    /**
     * With unsaved edits, the user must first agree to save, so the copy is made from the stored
     * spot rather than from stale data.
     */
    private fun addToMySpot() {
        if (isEdited()) {
            showSaveConfirmDialog()
        } else {
            spotData?.let { data ->
                requestHelper.requestCopyToMySpot(data) {}
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pending helper requests are dropped whenever the fragment pauses.
        requestHelper.cancel()
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // Only dialogs still attached are dismissed, so one that was never shown or already closed
        // is left alone.
        deleteConfirmDialog?.takeIf { it.isAdded }?.dismiss()
        confirmDialog?.takeIf { it.isAdded }?.dismiss()
        addToMyConfirmDialog?.takeIf { it.isAdded}?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // These two keys are exactly the ones onCreate restores from a saved state.
        outState.putSerializable(KEY_SAVED_SPOT_DATA, spotData)
        outState.putBoolean(KEY_SAVED_IS_MODIFIED, isModified)
        AnyBundleSink.accept(this, outState)
    }

    override fun getTitleString(): String {
        return getString(R.string.spot_share_spot_edit_title)
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    /**
     * Marks this page as one whose use is limited while driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    companion object {
        const val TAG = "SpotShareSpotEditFragment"

        const val JAPANESE_TAG = " 地点共有地点編集画面"

        /**
         * Each dialog is shown with one of these codes, and onClickDialogFragment uses it to tell
         * the results apart.
         */
        private const val REQUEST_CODE_ADD_TO_MY_SPOT = 301
        private const val REQUEST_CODE_DELETE_SPOT = 302
        private const val REQUEST_CODE_CONFIRM_CLOSE = 303
        private const val REQUEST_CODE_SAVE_CONFIRM = 304

        private const val KEY_IS_NEW = "key_is_new"
        private const val KEY_SPOT_DATA = "key_spot_data"
        private const val KEY_SAVED_SPOT_DATA = "key_saved_spot_data"
        private const val KEY_ORIGINAL_SPOT_DATA = "key_original_spot_data"
        private const val KEY_GROUP_ID = "key_group_id"
        private const val KEY_GROUP_NAME = "key_group_name"
        private const val KEY_IS_OWNER = "key_is_owner"
        private const val BUNDLE_KEY_OWNER_USER_ICON_PATH = "bundle_key_owner_user_icon_path"
        private const val KEY_OTHER_FOLDER_NAMES = "key_other_folder_names"
        private const val KEY_EDITOR_NAME = "key_editor_name"
        private const val KEY_SAVED_IS_MODIFIED = "key_saved_is_modified"
        private const val KEY_IS_MODIFIED = "key_is_modified"

        /**
         * Builds the arguments that onCreate reads; the ten parameters match, in order, the values
         * the point and category buttons pass on.
         */
        fun newInstance(
            isNew: Boolean,
            spotData: SpotShareSpotData?,
            originalSpotData: SpotShareSpotData?,
            groupId: Int,
            folderName: String,
            isOwner: Boolean,
            ownerUserIconPath: String,
            otherFolderNames: ArrayList<String>,
            editorName: String,
            isModified: Boolean
        ): SpotShareSpotEditFragment {
            val args = Bundle()
            args.putBoolean(KEY_IS_NEW, isNew)
            // A null spot or original is left out of the bundle, so onCreate reads it back as
            // null.
            spotData?.let {
                // A new SpotShareSpotData built from the given one is stored here, not the
                // caller's own instance.
                args.putSerializable(KEY_SPOT_DATA, SpotShareSpotData(it))
            }
            originalSpotData?.let {
                args.putSerializable(KEY_ORIGINAL_SPOT_DATA, SpotShareSpotData(it))
            }
            args.putInt(KEY_GROUP_ID, groupId)
            args.putString(KEY_GROUP_NAME, folderName)
            args.putBoolean(KEY_IS_OWNER, isOwner)
            args.putString(BUNDLE_KEY_OWNER_USER_ICON_PATH, ownerUserIconPath)
            args.putStringArrayList(KEY_OTHER_FOLDER_NAMES, otherFolderNames)
            args.putString(KEY_EDITOR_NAME, editorName)
            args.putBoolean(KEY_IS_MODIFIED, isModified)
            return SpotShareSpotEditFragment().apply {
                arguments = args
            }
        }
    }
}
