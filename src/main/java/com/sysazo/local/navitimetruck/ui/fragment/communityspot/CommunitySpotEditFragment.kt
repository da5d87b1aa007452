/*
 * Edits one shared community spot for a group, or creates a new one when no spot data is passed
 * in. Arguments (and saved state, which takes precedence) fill spotData, onViewCreated copies it
 * into the text fields, and each keystroke re-runs updateButtonStatus, which compares the fields
 * with originalSpotData. Before saving or opening the point or category screens, updateSpotData
 * writes the fields back into spotData. Requests go through requestHelper, which calls back
 * onStartLoading, onCompleteLoading and the error methods. Dialog results come back by request
 * code to onClickDialogFragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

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
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestFragmentInterface
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestType
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.AppUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.StringUtils

/**
 * みんなの地点編集画面
 */
class CommunitySpotEditFragment : BaseFragment(), OnBackPressedListener, CommunitySpotRequestFragmentInterface {

    /**
     * Built on first use, with this fragment as both of its arguments; onPause calls cancel on it.
     */
    private val requestHelper by lazy { CommunitySpotRequestFragmentHelper(this, this) }

    /**
     * Set only from arguments in onCreate, so it must be present there; the edit, delete and save
     * flows all use it, and its groupId seeds a new spot.
     */
    private lateinit var groupData: CommunitySpotGroupResult      // グループデータ
    private var isNew: Boolean = false              // 新規地点かどうか
    /**
     * Null until onViewCreated creates an empty spot for new registration; afterwards it is the
     * working copy that updateSpotData writes into and the requests send.
     */
    private var spotData: CommunitySpotData? = null // 地点情報(編集データ)
    private lateinit var mainBody: View
    private lateinit var nameEditBody: View
    private lateinit var nameEditText: EditText

    private lateinit var modifyPoint: TextView
    private lateinit var addressEditText: EditText
    private lateinit var telEditBody: View
    private lateinit var telEditText: EditText
    private lateinit var memoEditText: EditText
    private lateinit var truckSizeEditText: EditText
    private lateinit var categoryBody: View
    private lateinit var categoryText: TextView
    private lateinit var categoryImage: ImageView
    private lateinit var lastEditorText: TextView

    private lateinit var loadingLayout: LoadingLayout
    private lateinit var entryButton: Button

    /**
     * Baseline for updateButtonStatus; a null value compares every text field against the empty
     * string.
     */
    private var originalSpotData: CommunitySpotData? = null // 地点情報(編集データとの比較用)
    /**
     * Recomputed on each text change; onBackPressed uses it to decide whether to ask before
     * discarding.
     */
    private var isEdited: Boolean = false                           // 個別の項目が編集されたか
    /**
     * Carried in from, and passed back to, the point and category screens; when true, the screen
     * counts as edited even if every field matches the original.
     */
    private var isModified: Boolean = false                         // 変更済みかどうか
    /**
     * Not read here; it is only handed on to the point and category selection screens.
     */
    private lateinit var existsSpotList: ArrayList<CommunitySpotData> // 既存のみんなの地点一覧
    /**
     * Kept so onRemoveView can dismiss the discard dialog if it is still added.
     */
    private var confirmDialog: AlertDialogFragment? = null
    private var deleteConfirmDialog: AlertDialogFragment? = null
    private var progressDialog: ProgressDialogFragment? = null
    private var options: SpotSearchOptions? = null

    /**
     * While true, onOptionsItemSelected ignores menu taps, so a delete cannot start after leaving
     * has begun.
     */
    private var isBackButtonPressed = false

    companion object {
        private const val KEY_IS_NEW = "key_is_new"
        private const val KEY_SPOT_DATA = "key_spot_data"
        /**
         * The saved-state keys differ from the argument keys, so onCreate can read both bundles
         * and let saved values replace argument values.
         */
        private const val KEY_SAVED_SPOT_DATA = "key_saved_spot_data"
        private const val KEY_ORIGINAL_SPOT_DATA = "key_original_spot_data"
        private const val KEY_EXISTS_SPOT_LIST = "key_exists_spot_list"
        private const val KEY_GROUP_DATA = "key_group_data"
        private const val KEY_SPOT_SEARCH_OPTIONS = "key_spot_search_options"
        private const val KEY_IS_MODIFIED = "key_is_modified"
        private const val KEY_SAVED_IS_MODIFIED = "key_saved_is_modified"

        /**
         * These codes route each dialog's result to its branch in onClickDialogFragment and
         * onCancelDialogFragment.
         */
        private const val REQUEST_CODE_DELETE_SPOT: Int = 302
        private const val REQUEST_CODE_CONFIRM_CLOSE: Int = 303
        private const val REQUEST_CODE_SAVE_CONFIRM: Int = 304

        const val TAG: String = "CommunitySpotEditFragment"
        const val JAPANESE_TAG = " みんなの地点編集画面"
        /**
         * Builds the argument bundle that onCreate reads back; groupData and existsSpotList must
         * not be null there, because onCreate casts them to non-null types.
         */
        fun newInstance(isNew: Boolean, spotData: CommunitySpotData?, originalSpotData: CommunitySpotData?, existsSpotList: ArrayList<CommunitySpotData>, groupData: CommunitySpotGroupResult, options: SpotSearchOptions? = null, isModified: Boolean): CommunitySpotEditFragment {
            val args = Bundle()
            args.putBoolean(KEY_IS_NEW, isNew)
            if (spotData != null) {
                // Stores a new CommunitySpotData built from the given one rather than the passed
                // reference.
                args.putSerializable(KEY_SPOT_DATA, CommunitySpotData(spotData))
            }
            if (spotData != null) {
                args.putSerializable(KEY_ORIGINAL_SPOT_DATA, CommunitySpotData(originalSpotData))
            }
            args.putSerializable(KEY_EXISTS_SPOT_LIST, existsSpotList)
            args.putSerializable(KEY_GROUP_DATA, groupData)
            args.putSerializable(KEY_SPOT_SEARCH_OPTIONS, options)
            args.putBoolean(KEY_IS_MODIFIED, isModified)
            return CommunitySpotEditFragment().apply { arguments = args }
        }
    }

    /**
     * A missing spot counts as owned; for example, isOwner() is true before onViewCreated creates
     * a new spot.
     */
    private fun isOwner(): Boolean {
        val s = spotData ?: return true
        return s.isOwner
    }

    /**
     * Saves only after three checks pass: the name is not blank, both coordinates are set, and no
     * matching spot already exists. Any failed check shows a toast and returns without a request.
     */
    private fun saveEditedData() {
        // Runs first so the checks and the request see the current text of the fields.
        updateSpotData()
        val spot = spotData ?: return
        var name = spot.name.trim()
        val items = spot.getItems()
        // Integer.MIN_VALUE marks a missing item or coordinate; the check below turns either case
        // into the point-not-input message.
        val lat = items?.lat ?: Integer.MIN_VALUE
        val lon = items?.lon ?: Integer.MIN_VALUE

        if (TextUtils.isEmpty(name)) {
            TruckToast.show(activity, R.string.community_spot_edit_name_not_input_error_message, TruckToast.Duration.LENGTH_LONG)
            return
        }

        if (lat == Integer.MIN_VALUE || lon == Integer.MIN_VALUE) {
            TruckToast.show(activity, R.string.community_spot_edit_point_not_input_error_message, TruckToast.Duration.LENGTH_LONG)
            return
        }

        // A new spot has no id yet, so null is passed; an edited spot passes its own id with its
        // name and coordinates.
        val spotId = if(isNew) null else spot.id
        val isExists = SpotSearchUtils.existsCommunitySpot(options, spotId, spot.name, lat, lon)
        if (isExists) {
            TruckToast.show(activity, R.string.spot_share_add_spot_same_point_massage, TruckToast.Duration.LENGTH_SHORT)
            return
        }

        // Shared success step for register and update: it disables the entry button against a
        // second tap, returns to the group's spot list and logs the edit with the spot's name and
        // id.
        val successRequest = {
            entryButton.isEnabled = false
            mapActivity?.truckConnectActionHandler?.showCommunitySpotList(groupData, true)
            spotData?.let {
                TruckAnalytics.CommunitySpotAnalytics
                        .logSpotEdited(groupData.groupName, it.name, it.id.toString())
            }
        }
        if (isNew) {
            requestHelper.requestSpotRegister(spot) { successRequest() }
        } else {
            requestHelper.requestSpotUpdate(spot) { successRequest() }
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun showProgress(message: String) {
        progressDialog?.dismiss()
        progressDialog = ProgressDialogFragment.newInstance(message)
        fragmentManager?.let {
            progressDialog?.showNow(it, progressDialog?.getDialogFragmentTag())
        }
    }

    override fun getTitleString(): String {
        return if (isNew) {
            getString(R.string.community_spot_edit_add_new_title)
        } else {
            getString(R.string.community_spot_edit_title)
        }
    }

    override fun getScreenName(): String = TAG
    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    /**
     * Dialog callbacks are dropped once the fragment has no context.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        val context = context ?: return
        when (requestCode) {
            REQUEST_CODE_DELETE_SPOT -> {
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    // The delete request needs a spot; if spotData is null the confirmation does
                    // nothing.
                    val target = spotData ?: return
                    requestHelper.requestSpotDelete(target) {
                        mapActivity?.truckConnectActionHandler?.showCommunitySpotList(groupData, true)
                        TruckAnalytics.CommunitySpotAnalytics
                                .logDeleteRequested(FriendsManagePrefs.getFriendManageDisplayName(context))
                    }
                }
            }
            REQUEST_CODE_CONFIRM_CLOSE -> {
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    mapActivity?.let { activity ->
                        activity.actionHandler?.backPage()
                    }
                } else {
                    // Cancel keeps the screen, so the menu gate set by onBackPressed is lifted
                    // again.
                    isBackButtonPressed = false
                }
            }
            REQUEST_CODE_SAVE_CONFIRM -> {
                if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                    // Only new spots reach this dialog; existing spots save straight from the
                    // entry button.
                    saveEditedData()
                }
            }
            else -> {
            }
        }
    }

    // The discard dialog closed by back or a touch outside keeps the screen as its cancel button does.
    override fun onCancelDialogFragment(dialogFragment: BaseDialogFragment, requestCode: Int) {
        if (requestCode == REQUEST_CODE_CONFIRM_CLOSE) isBackButtonPressed = false
    }

    /**
     * The casts below read Serializable extras, so the generic list cast cannot be checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        args?.run {
            isNew = getBoolean(KEY_IS_NEW)
            // Absent for a new spot; onViewCreated then creates an empty spot.
            spotData = getSerializable(KEY_SPOT_DATA) as CommunitySpotData?
            originalSpotData = getSerializable(KEY_ORIGINAL_SPOT_DATA) as CommunitySpotData?
            existsSpotList = getSerializable(KEY_EXISTS_SPOT_LIST) as ArrayList<CommunitySpotData>
            groupData = getSerializable(KEY_GROUP_DATA) as CommunitySpotGroupResult
            options = getSerializable(KEY_SPOT_SEARCH_OPTIONS) as? SpotSearchOptions
            isModified = getBoolean(KEY_IS_MODIFIED, false)

        }
        // After recreation the saved working copy and flag replace the ones from the arguments, so
        // edits made before recreation are kept.
        savedInstanceState?.run {
            spotData = getSerializable(KEY_SAVED_SPOT_DATA) as CommunitySpotData?
            isModified = getBoolean(KEY_SAVED_IS_MODIFIED, false)
        }

    }

    /**
     * Restores the form before showing a success toast for add, update or delete; other request
     * types get no message.
     */
    override fun onCompleteLoading(type: CommunitySpotRequestType) {
        if (context == null) {
            return
        }
        showLoading(type, false)
        when (type) {
            CommunitySpotRequestType.COMMUNITY_SPOT_ADD -> TruckToast.show(activity, R.string.community_spot_edit_spot_add_success_message, TruckToast.Duration.LENGTH_SHORT)
            CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE -> TruckToast.show(activity, R.string.community_spot_edit_spot_edit_success_message, TruckToast.Duration.LENGTH_SHORT)
            CommunitySpotRequestType.COMMUNITY_SPOT_DELETE -> TruckToast.show(activity, R.string.community_spot_edit_spot_remove_success_message, TruckToast.Duration.LENGTH_SHORT)
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.community_spot_edit_fragment, container, false)
    }

    /**
     * A message from the server side wins; otherwise the fallback depends on the request type,
     * with the generic connection error for the rest.
     */
    override fun onConnectionError(type: CommunitySpotRequestType, errorMessage: String?, retry: Runnable) {
        if (context == null) {
            return
        }
        showLoading(type, false)
        val message = errorMessage ?: when (type) {
            CommunitySpotRequestType.COMMUNITY_SPOT_ADD -> getString(R.string.community_spot_edit_spot_add_fault_message)
            CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE -> getString(R.string.community_spot_edit_spot_edit_fault_message)
            CommunitySpotRequestType.COMMUNITY_SPOT_DELETE -> getString(R.string.community_spot_edit_spot_remove_fault_message)
            CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST -> getString(R.string.community_spot_edit_spot_remove_request_fault_message)
            else -> getString(R.string.common_connection_error)
        }
        TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
    }

    /**
     * Same message choice as onConnectionError, taking the message from errorValue when one is
     * given.
     */
    override fun onContentsError(type: CommunitySpotRequestType, errorValue: ContentsErrorValue?) {
        if (context == null) {
            return
        }
        showLoading(type, false)
        val message = errorValue?.message ?: when (type) {
            CommunitySpotRequestType.COMMUNITY_SPOT_ADD -> getString(R.string.community_spot_edit_spot_add_fault_message)
            CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE -> getString(R.string.community_spot_edit_spot_edit_fault_message)
            CommunitySpotRequestType.COMMUNITY_SPOT_DELETE -> getString(R.string.community_spot_edit_spot_remove_fault_message)
            CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST -> getString(R.string.community_spot_edit_spot_remove_request_fault_message)
            else -> getString(R.string.common_connection_error)
        }
        TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
    }

    /**
     * Request types outside the four listed map to 0, and no toast is shown for them.
     */
    override fun onAddConnectionError(type: CommunitySpotRequestType, retry: Runnable) {
        if (context == null) {
            return
        }
        showLoading(type, false)
        val messageResId = when (type) {
            CommunitySpotRequestType.COMMUNITY_SPOT_ADD -> R.string.community_spot_edit_spot_add_fault_message
            CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE -> R.string.community_spot_edit_spot_edit_fault_message
            CommunitySpotRequestType.COMMUNITY_SPOT_DELETE -> R.string.community_spot_edit_spot_remove_fault_message
            CommunitySpotRequestType.COMMUNITY_SPOT_DELETE_REQUEST -> R.string.community_spot_edit_spot_remove_request_fault_message
            else -> 0
        }
        if (messageResId > 0) {
            TruckToast.show(activity, messageResId, TruckToast.Duration.LENGTH_SHORT)
        }
    }

    /**
     * Pending requests are cancelled whenever the screen pauses, so their callbacks do not reach a
     * paused screen.
     */
    override fun onPause() {
        super.onPause()
        requestHelper.cancel()
    }

    override fun onStartLoading(type: CommunitySpotRequestType) {
        showLoading(type, true)
    }

    /**
     * Loading hides the form and entry button behind loadingLayout; finishing shows them again and
     * dismisses any progress dialog.
     */
    private fun showLoading(type: CommunitySpotRequestType, isLoading: Boolean) {
        if (isLoading) {
            mainBody.visibility = View.GONE
            entryButton.visibility = View.GONE
            loadingLayout.visibility = View.VISIBLE
            loadingLayout.changeState(LoadingLayout.State.LOADING)

            // Only add and update also show a blocking saving dialog; delete uses the loading
            // layout alone.
            if (type == CommunitySpotRequestType.COMMUNITY_SPOT_ADD ||
                    type == CommunitySpotRequestType.COMMUNITY_SPOT_UPDATE) {
                showProgress(getString(R.string.community_spot_saving_progress_message))
            }

        } else {
            mainBody.visibility = View.VISIBLE
            entryButton.visibility = View.VISIBLE
            loadingLayout.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.GONE)

            dismissProgress()
        }
    }


    override fun onRemoveView() {
        super.onRemoveView()

        deleteConfirmDialog?.run {
            if (isAdded)
                dismiss()
        }

        confirmDialog?.run {
            if (isAdded)
                dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // spotData already holds the fields copied in by the last updateSpotData; text typed since
        // then is not written into it here.
        outState.putSerializable(KEY_SAVED_SPOT_DATA, spotData)
        outState.putBoolean(KEY_SAVED_IS_MODIFIED, isModified)

        AnyBundleSink.accept(this, outState)
    }

    /**
     * Binds the views, fills them from spotData, wires the listeners and the toolbar, then locks
     * some fields for a non-owner editing an existing spot.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        // Clears the menu gate each time the view is created again.
        isBackButtonPressed = false

        mainBody = view.findViewById(R.id.community_spot_edit_main_body)
        nameEditBody = view.findViewById(R.id.community_spot_edit_name_edit_body)
        nameEditText = view.findViewById(R.id.community_spot_edit_name_edit)

        modifyPoint = view.findViewById(R.id.community_spot_edit_modify_point)
        addressEditText = view.findViewById(R.id.community_spot_edit_address_edit)
        telEditBody = view.findViewById(R.id.community_spot_edit_tel_edit_body)
        telEditText = view.findViewById(R.id.community_spot_edit_tel_edit)
        memoEditText = view.findViewById(R.id.community_spot_edit_memo_edit)
        truckSizeEditText = view.findViewById(R.id.community_spot_edit_truck_size_edit)
        categoryBody = view.findViewById(R.id.community_spot_edit_category_select)
        categoryText = view.findViewById(R.id.community_spot_edit_category_select_text)
        categoryImage = view.findViewById(R.id.community_spot_edit_category_disclosure_image)
        lastEditorText = view.findViewById(R.id.community_spot_edit_last_editor)
        loadingLayout = view.findViewById(R.id.community_spot_edit_loading_view)
        entryButton = view.findViewById(R.id.community_spot_edit_entry_button)

        // 新規登録
        if (spotData == null) {
            // A new spot starts empty and gets its groupId from the current group.
            spotData = CommunitySpotData()
            spotData?.groupId = groupData.groupId
        }

        spotData?.let { data ->
            nameEditText.setText(data.name)

            val items = data.getItems()
            // The text fields are filled only when the spot has items.
            items?.let {
                telEditText.setText(it.tel)
                addressEditText.setText(it.addressName)
                memoEditText.setText(data.note)
                truckSizeEditText.setText(it.truckSize)
                val shareCategory = it.shareCategory
                if (shareCategory != null) {
                    // A name that is not a TruckConnectSpotCategory constant shows Other. The tag
                    // keeps the raw name for updateSpotData.
                    categoryText.text = TruckConnectSpotCategory.fromName(shareCategory).displayName
                    categoryText.tag = shareCategory
                } else {
                    categoryText.text = TruckConnectSpotCategory.Other.displayName
                    // The tag keeps the category name that updateSpotData stores, while the text
                    // shows the display name.
                    categoryText.tag = "Other"
                }

                // The footer label depends on the view width, so it is rebuilt on each layout
                // change; new spots show no footer.
                view.addOnLayoutChangeListener { v, left, _, right, _, _, _, _, _ ->
                    if (!isNew) {
                        val maxWidth = right - left // v と同じなので注意
                        lastEditorText.text = FriendsManagePrefs.buildFooterLabel(
                                v.context,
                                maxWidth,
                                lastEditorText,
                                data.authorDisplayName,
                                data.lastUpdatedByName
                        )
                    }
                }
            }
        }

        // Each watched field re-runs updateButtonStatus on every change and hides the keyboard
        // when it loses focus.
        watchingTextChange(nameEditText)
        watchingTextChange(telEditText)
        watchingTextChange(addressEditText)
        watchingTextChange(memoEditText)
        watchingTextChange(truckSizeEditText)

        // Opens point selection with the current working data; updateSpotData first writes the
        // typed text into the same object as tmpData, so it travels with it.
        modifyPoint.setOnClickListener {
            val tmpData = spotData ?: return@setOnClickListener
            setFragmentRemoved(true)
            updateSpotData()
            mapActivity?.truckConnectActionHandler?.showCommunitySpotEditPointSelectMap(
                    isNew, tmpData, originalSpotData, existsSpotList, groupData, options, isModified, false
            )
            // Tells the user how to change the coordinates.
            TruckToast.show(activity, R.string.user_data_my_spot_coord_edit_message, TruckToast.Duration.LENGTH_SHORT)
        }

        categoryBody.setOnClickListener {
            val tmpData = spotData ?: return@setOnClickListener

            // For an existing spot, only the owner may change the category.
            if (!isNew && !isOwner()) {
                TruckToast.show(activity, R.string.community_spot_edit_only_owner_massage, TruckToast.Duration.LENGTH_SHORT)
                return@setOnClickListener
            }

            updateSpotData()

            mapActivity?.truckConnectActionHandler?.showCommunitySpotCategorySelect(
                    isNew, tmpData, originalSpotData, existsSpotList, groupData, options, isModified
            )
        }

        setupButton()
        val helper: ToolbarHelper? = setToolbar(view)
        helper?.setTitle(getTitleString())
        val toolbar: Toolbar? = helper?.getToolbar()

        // If onBackPressed does not take the back press because nothing was edited, the page goes
        // back at once.
        helper?.addBackNavigation {
            if (!onBackPressed()) {
                mapActivity?.run {
                    actionHandler?.backPage()
                }
            }
        }
        // A new spot shows the adding label and no footer; an existing one gets the menu with the
        // delete action.
        helper?.setAddingLabelShown(isNew)
        if (isNew) {
            lastEditorText.visibility = View.GONE
        } else {
            toolbar?.inflateMenu(R.menu.menu_community_spot_edit)
            toolbar?.setOnMenuItemClickListener { item -> onOptionsItemSelected(item) }
        }

        // Sets the first isEdited and entry button state before any typing.
        updateButtonStatus()

        // A non-owner of an existing spot cannot change the name, phone number or category; the
        // wrapper views show the owner-only toast when tapped.
        if (!isNew && !isOwner()) {
            nameEditText.isEnabled = false
            nameEditText.setTextColor(ContextCompat.getColor(context, R.color.disable_text_light))
            nameEditBody.visibility = View.VISIBLE
            nameEditBody.setOnClickListener {
                TruckToast.show(activity, R.string.community_spot_edit_only_owner_massage, TruckToast.Duration.LENGTH_SHORT)
            }

            telEditText.isEnabled = false
            telEditText.setTextColor(ContextCompat.getColor(context, R.color.disable_text_light))
            telEditBody.visibility = View.VISIBLE
            telEditBody.setOnClickListener {
                TruckToast.show(activity, R.string.community_spot_edit_only_owner_massage, TruckToast.Duration.LENGTH_SHORT)
            }

            categoryText.setTextColor(ContextCompat.getColor(context, R.color.disable_text_light))

            // Dims the arrow to match the disabled category.
            categoryImage.alpha = 0.7f
        }
    }

    /**
     * Returns true when a discard confirmation was shown and the press is taken; false lets the
     * caller leave at once.
     */
    override fun onBackPressed(): Boolean {
        // Once set, menu taps are ignored until onViewCreated clears the flag again, or the
        // discard dialog is cancelled.
        isBackButtonPressed = true
        return if (isEdited) {
            confirmDialog = (AlertDialogFragment.createBuilder()
                    .setMessageResId(R.string.user_data_my_spot_edit_discard_confirm)
                    .setPositiveResId(R.string.common_text_ok)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create() as AlertDialogFragment).apply { showDialogFragment(this, REQUEST_CODE_CONFIRM_CLOSE) }
            true
        } else {
            false
        }
    }

    /**
     * Handles the delete action from the toolbar menu, which exists only for existing spots.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isBackButtonPressed) {
            return false
        }

        val context = context ?: return false
        val tmpData = spotData ?: return false

        return when (item.itemId) {
            R.id.action_community_spot_delete -> {
                // The owner deletes directly after confirming; anyone else files a delete request
                // instead.
                if (isOwner()) {
                    deleteConfirmDialog= (AlertDialogFragment.createBuilder()
                            .setTitleResId(R.string.community_spot_edit_delete_confirm_dialog_title)
                            .setMessageResId(R.string.community_spot_edit_delete_confirm_dialog_message)
                            .setPositiveResId(R.string.common_text_ok)
                            .setNegativeResId(R.string.common_text_cancel)
                            .create() as AlertDialogFragment).apply { showDialogFragment(this,  REQUEST_CODE_DELETE_SPOT)
                    }
                } else {
                    // 既に削除リクエストを行っているかどうか
                    val isExistsDeleteReqGroup = FriendsManagePrefs.isCommunitySpotDeleteRequested(context, tmpData.id)
                    // A delete request is filed only once per spot id, as recorded in
                    // FriendsManagePrefs.
                    if (isExistsDeleteReqGroup) {
                        TruckToast.show(activity, R.string.community_spot_edit_already_deleted_message, TruckToast.Duration.LENGTH_SHORT)
                    } else{
                        // The callback opens a web page with the href and body it receives.
                        requestHelper.requestSpotDeleteRequest(tmpData) { href, body ->
                            mapActivity?.actionHandler?.showWebViewPage(null, href, body)
                        }
                    }
                }
                // The delete item is always reported as handled, whichever branch ran.
                true
            }
            else -> {
                false
            }
        }

    }

    /**
     * New spots save only after a confirmation dialog whose OK comes back as
     * REQUEST_CODE_SAVE_CONFIRM; existing spots save on the tap.
     */
    private fun setupButton() {
        if (isNew) {
            entryButton.setText(R.string.community_spot_edit_new_enter_button)
        } else {
            entryButton.setText(R.string.community_spot_edit_enter_button)
        }
        entryButton.setOnClickListener {
            if (isNew) {
                (AlertDialogFragment.createBuilder()
                        .setMessageResId(R.string.community_spot_edit_new_enter_confirm_message)
                        .setPositiveResId(R.string.common_text_ok)
                        .setNegativeResId(R.string.common_text_cancel)
                        .create() as AlertDialogFragment).apply { showDialogFragment(this,  REQUEST_CODE_SAVE_CONFIRM) }
            } else {
                saveEditedData()
            }
        }
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    /**
     * With no items in spotData, isEdited stays true; otherwise it is true when any field differs
     * from originalSpotData or isModified is set. For example, an original name "A" and typed "A "
     * count as edited, because the comparison does not trim.
     */
    private fun updateButtonStatus() {
        isEdited = true

        val items = spotData?.getItems()
        items?.let {
            isEdited = !TextUtils.equals(
                        nameEditText.text.toString(),
                        originalSpotData?.name ?: "")
                    || !TextUtils.equals(
                            telEditText.text.toString(),
                            originalSpotData?.getItems()?.tel ?: "")
                    || !TextUtils.equals(
                            addressEditText.text.toString(),
                            originalSpotData?.getItems()?.addressName ?: "")
                    || !TextUtils.equals(
                            memoEditText.text.toString(),
                            originalSpotData?.note ?: "")
                    || !TextUtils.equals(
                            truckSizeEditText.text.toString(),
                            originalSpotData?.getItems()?.truckSize ?: "")
                    || !TextUtils.equals(
                            categoryText.text.toString(),
                            TruckConnectSpotCategory.fromName(originalSpotData?.getItems()?.shareCategory).displayName)
                    || isModified

            // Typed address text that differs from the stored addressName clears spotCode and
            // addressCode, so they no longer go with the changed address.
            if (!TextUtils.equals(addressEditText.text.toString(), it.addressName
                            ?: "")) {
                it.spotCode = null
                it.addressCode = null
            }

            // A changed phone number clears spotCode alone.
            if (!TextUtils.equals(telEditText.text.toString(), it.tel
                            ?: "")) {
                it.spotCode = null
            }
        }

        // The button needs a change or a new spot, plus a name; a name of only spaces trims to
        // empty and keeps it disabled.
        entryButton.isEnabled = (isEdited || isNew) && !TextUtils.isEmpty(nameEditText.text.toString().trim())
    }

    /**
     * Copies the text fields into spotData's items and stamps the current display name as last
     * editor; it does nothing without a context, spot or items.
     */
    private fun updateSpotData() {
        val context = context ?: return
        val tmpData = spotData ?: return
        val items = tmpData.getItems() ?: return
        tmpData.name = StringUtils.trimSpace(nameEditText.text.toString())
        // The phone number is written only for a new spot or for the owner, matching the locked
        // field in onViewCreated.
        if (tmpData.isOwner || isNew) {
            items.tel = telEditText.text.toString()
        }
        items.addressName = StringUtils.trimSpace(addressEditText.text.toString())
        tmpData.note = StringUtils.trimSpace(memoEditText.text.toString())
        items.truckSize = StringUtils.trimSpace(truckSizeEditText.text.toString())
        // An untagged category text is saved as "Other".
        items.shareCategory = (categoryText.tag as String?) ?: "Other"

        // Writes the items back into the spot after the edits above.
        tmpData.setItems(items)

        tmpData.lastUpdatedByName = FriendsManagePrefs.getFriendManageDisplayName(context)
    }

    private fun watchingTextChange(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateButtonStatus()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Losing focus hides the soft keyboard for that field.
        text.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                activity?.let {
                    val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    AppUtils.setSoftInputVisible(v, imm, false)
                }
            }
        }
    }


}
