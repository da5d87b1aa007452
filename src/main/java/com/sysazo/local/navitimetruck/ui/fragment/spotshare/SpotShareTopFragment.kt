/*
 * Shows the user's spot-sharing folders, both the groups they own and the groups they have joined,
 * and lets them create a new folder or open one. Loading is a chain of request-helper callbacks:
 * user name, then owner icon path, then owned groups, then joined groups, and only then is a new
 * list adapter built. A mode taken from the arguments decides which create button is visible and
 * which empty-list message appears. The two group lists survive state saving, and they are reused
 * without a server call when they are present and the helper's spot cache timestamp has not moved
 * since the last load. onPause cancels pending requests and marks an unfinished load to be
 * restarted in onResume.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupJoiningListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMyListResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog.SpotShareFolderCreateDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentInterface
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.AnyBundleSink

/**
 * Open so that subclasses can override getExcludedGroupID. Subclasses can also seed or read the
 * cached lists through the protected accessors further down.
 */
open class SpotShareTopFragment : BaseFragment(), SpotShareRequestFragmentInterface, SpotShareFolderListAdapter.FolderListListener, View.OnClickListener {

    companion object {
        /**
         * Request codes passed to showDialogFragment. onClickDialogFragment acts on
         * DIALOG_CREATE_FOLDER only, so the user-name alert's buttons are not handled here.
         */
        const val DIALOG_CREATE_FOLDER = 100
        const val DIALOG_NOT_REGISTER_USER_NAME = 101
        const val JAPANESE_TAG = "地点共有トップ画面"
        const val TAG = "SpotShareTopFragment"
        private const val BUNDLE_KEY_SPOT_SHARE_MODE = "bundle_key_spot_share_mode"
        private const val BUNDLE_KEY_SAVED_OWNER_GROUP_LIST = "bundle_key_saved_owner_group_list"
        private const val BUNDLE_KEY_SAVED_JOINING_GROUP_LIST = "bundle_key_saved_joining_group_list"

        /**
         * Arguments are always filled by createArguments, so onCreate always finds a mode under
         * BUNDLE_KEY_SPOT_SHARE_MODE.
         */
        fun newInstance(spotShareMode: SpotShareMode = SpotShareMode.MANAGE): SpotShareTopFragment {
            return SpotShareTopFragment().apply {
                arguments = createArguments(spotShareMode)
            }
        }

        /**
         * REGISTER shows the separate create-for-add-spot button, MANAGE shows the normal create
         * button, and SPOT_SEARCH hides both once loading has finished.
         */
        enum class SpotShareMode {
            MANAGE,
            SPOT_SEARCH,
            REGISTER
        }
    }

    enum class DisplayStatus {
        LOADING, NORMAL
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var createNewButton: Button
    private lateinit var createNewForAddSpotButton: View
    /**
     * Null means no load has finished since the last loadFolders call. loadFolders clears it and
     * only updateFolders sets it, and onPause relies on this.
     */
    private var adapter: SpotShareFolderListAdapter? = null
    private var spotShareMode = SpotShareMode.MANAGE
    private var ownerGroupList: ArrayList<SpotShareGroupMyListResult>? = null
    private var joiningGroupList: ArrayList<SpotShareGroupJoiningListResult>? = null
    /**
     * Not put into the saved state here. A non-null value therefore comes only from a finished
     * load or from setOwnerUserIconPath.
     */
    private var ownerUserIconPath: String? = null

    /**
     * 共有スポットの変更検知用
     * 最後にフォルダ一覧を読み込んだ時点のキャッシュ更新日時を保持する
     */
    private var spotsCacheLastChangedTime: Long = 0

    /**
     * Set in onPause when a load was still running. Consumed once in onResume.
     */
    private var reloadOnResume = false

    /************************************************************
     * LifeCycle
     ***********************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the lists written in onSaveInstanceState. onCreateView may then reuse them
        // instead of querying the server.
        if (savedInstanceState != null) {
            ownerGroupList =
                savedInstanceState.getSerializable(BUNDLE_KEY_SAVED_OWNER_GROUP_LIST) as ArrayList<SpotShareGroupMyListResult>?
            joiningGroupList =
                savedInstanceState.getSerializable(BUNDLE_KEY_SAVED_JOINING_GROUP_LIST) as ArrayList<SpotShareGroupJoiningListResult>?
        }
        arguments?.let {
            spotShareMode = it.getSerializable(BUNDLE_KEY_SPOT_SHARE_MODE) as SpotShareMode
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.spot_share_top_fragment, container, false)
        recyclerView = view.findViewById(R.id.spot_share_folder_list_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        loadingLayout = view.findViewById(R.id.spot_share_folder_loading_view)
        createNewButton = view.findViewById(R.id.spot_share_folder_create_new_button)
        createNewForAddSpotButton = view.findViewById(R.id.spot_share_folder_create_new_for_add_spot_button)
        // Only the add-spot button and the empty message depend on the mode here. The normal
        // create button is set later in showLoading.
        when (spotShareMode) {
            SpotShareMode.REGISTER -> {
                // スポット追加の場合は新規作成を別ボタンとして用意する
                createNewForAddSpotButton.visibility = View.VISIBLE
                loadingLayout.setNoDataMessageText(getString(R.string.spot_share_folder_no_data_on_adding))
            }
            SpotShareMode.SPOT_SEARCH -> {
                createNewForAddSpotButton.visibility = View.GONE
                loadingLayout.setNoDataMessageText(getString(R.string.spot_share_folder_no_data_on_spot_search))
            }
            else -> {
                createNewForAddSpotButton.visibility = View.GONE
            }
        }

        // The cache is reused only when all three values are non-null and the helper's timestamp
        // still equals the one recorded at the end of the last load. For example, a load that
        // recorded T, followed by a helper value of T' after a spot change, fails the check and
        // reloads.
        var isCacheValid = false
        if (ownerUserIconPath != null && ownerGroupList != null && joiningGroupList != null) {
            if (spotsCacheLastChangedTime == SpotShareRequestFragmentHelper.spotsCacheLastChangedTime) {
                isCacheValid = true
                updateFolders(ownerGroupList, joiningGroupList)
            }
        }
        if (!isCacheValid) {
            loadFolders()
        }

        createNewButton.setOnClickListener(this)
        createNewForAddSpotButton.setOnClickListener(this)

        // onViewCreated repeats the title and visibility steps and also adds the menu.
        setToolbar(view)?.apply {
            setTitle(R.string.spot_share_top_title)
            getToolbar()?.visibility = View.VISIBLE
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(R.string.spot_share_top_title)
        toolbarHelper?.getToolbar()?.visibility = View.VISIBLE
        toolbarHelper?.getToolbar()?.inflateMenu(R.menu.menu_spot_share_top)
        // Routes toolbar menu clicks through onOptionsItemSelected, so the reload item is handled
        // there.
        toolbarHelper?.getToolbar()?.setOnMenuItemClickListener { item ->
            onOptionsItemSelected(item)
        }
    }

    /**
     * The base class is asked first, so its common buttons take priority over the reload item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // 共通のボタンを処理
            super.onOptionsItemSelected(item) -> true
            // フォルダ一覧を再読み込みする
            item.itemId == R.id.spot_share_top_action_reload -> {
                loadFolders()
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // The flag is cleared before loading, so one pause leads to at most one reload.
            reloadOnResume = false
            loadFolders()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pending requests are cancelled so that no callback runs against this fragment after it
        // leaves the foreground; an unfinished folder load is started again in onResume.
        reloadOnResume = adapter == null
        requestHelper.cancel()
    }

    /**
     * Only the two lists are saved here. The icon path and the timestamp are not written by this
     * method.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(BUNDLE_KEY_SAVED_OWNER_GROUP_LIST, ownerGroupList)
        outState.putSerializable(BUNDLE_KEY_SAVED_JOINING_GROUP_LIST, joiningGroupList)
        AnyBundleSink.accept(this, outState)
    }

    /************************************************************
     * Private Method
     ***********************************************************/

    private fun onChangeLayout(status: DisplayStatus) {
        when (status) {
            DisplayStatus.LOADING -> showLoading(true)
            DisplayStatus.NORMAL -> showLoading(false)
        }
    }

    /**
     * Loading hides every button and the list. Otherwise, the mode sets the buttons first, and
     * then an empty adapter switches to the no-result state while leaving the list hidden. For
     * example, MANAGE with 0 folders shows the create button over the no-data message. With no
     * adapter at all, both buttons are hidden but the list is still made visible.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            // Loading 表示中は全てのボタンを非表示にする
            recyclerView.visibility = View.GONE
            createNewButton.visibility = View.GONE
            createNewForAddSpotButton.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.LOADING)

        } else {
            when (spotShareMode) {
                SpotShareMode.REGISTER -> {
                    createNewButton.visibility = View.GONE
                    createNewForAddSpotButton.visibility = View.VISIBLE
                }
                SpotShareMode.MANAGE -> {
                    createNewButton.visibility = View.VISIBLE
                }
                else -> {
                    createNewButton.visibility = View.GONE
                }
            }
            // The let block evaluates to Unit rather than null, so the run branch runs only when
            // adapter is null.
            adapter?.let {
                if (it.itemCount < 1) {
                    recyclerView.visibility = View.GONE
                    loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
                    return
                }
            } ?: run {
                createNewButton.visibility = View.GONE
                createNewForAddSpotButton.visibility = View.GONE
            }

            loadingLayout.changeState(LoadingLayout.State.GONE)
            recyclerView.visibility = View.VISIBLE
        }
    }

    private fun updateFolders(list: List<SpotShareGroupMyListResult>?, joinedList: List<SpotShareGroupJoiningListResult>?) {
        // A fresh adapter is built on every update. Its first argument is true only in REGISTER
        // mode, and groups matching getExcludedGroupID are passed to setFolders.
        adapter = SpotShareFolderListAdapter(
            (spotShareMode == SpotShareMode.REGISTER),
            ownerUserIconPath,
            this
        ).apply {
            setFolders(list, joinedList, getExcludedGroupID())
        }
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
        // Goes through showLoading(false), which may hide the list again if the adapter turned out
        // empty.
        onChangeLayout(DisplayStatus.NORMAL)
    }

    /**
     * フォルダ一覧から除外するグループのIDを指定する（除外しない場合はnull）
     */
    protected open fun getExcludedGroupID(): Int? {
        return null
    }

    /**
     * ログインユーザのユーザ名と共有フォルダ一覧をサーバに問い合わせる
     */
    protected fun loadFolders() {
        // Returns without doing anything when the fragment is not attached to a context.
        context ?: return

        // Clearing the adapter first lets onPause tell that this load has not finished yet.
        adapter = null
        // Each request starts only inside the previous one's callback. The folder list is
        // therefore built only after all four answers have arrived, and the timestamp is recorded
        // after the list has been updated.
        requestHelper.loadUserName { userName ->
            userName?.let { name ->
                if (name.isNotEmpty()) {
                    requestHelper.requestOwnerUserIconPath { userIconPath ->
                        ownerUserIconPath = userIconPath
                        requestHelper.requestMyGroupInfo { spotShareGroupInfoList ->
                            ownerGroupList = spotShareGroupInfoList
                            requestHelper.requestJoiningGroupInfo { spotShareJoiningGroupInfoList ->
                                joiningGroupList = spotShareJoiningGroupInfoList
                                updateFolders(ownerGroupList, joiningGroupList)
                                spotsCacheLastChangedTime = SpotShareRequestFragmentHelper.spotsCacheLastChangedTime
                            }
                        }
                    }
                } else {
                    // An empty user name shows an alert and leaves the screen. A null user name is
                    // treated as a connection error: a toast is shown and the screen is also left.
                    showDialogFragment(
                        AlertDialogFragment.createBuilder()
                            .setTitleResId(R.string.spot_share_not_register_user_name_title)
                            .setMessageResId(R.string.spot_share_not_register_user_name_message)
                            .setPositiveResId(R.string.common_text_ok)
                            .create() as AlertDialogFragment,
                        DIALOG_NOT_REGISTER_USER_NAME
                    )
                    mapActivity?.actionHandler?.backPage()
                }
            } ?: run {
                TruckToast.show(activity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                mapActivity?.actionHandler?.backPage()
            }
        }
    }

    /************************************************************
     * Override Method
     ************************************************************/

    /* OnClickListener */
    override fun onClick(v: View) {
        // Both create buttons end here. When the user already owns 3 or more groups, a toast is
        // shown and no dialog opens. When ownerGroupList is null, the limit is not checked.
        ownerGroupList?.let {
            // 作成できるフォルダ数の上限
            if (it.size >= 3) {
                val message = R.string.spot_share_top_create_upper_limit_message
                TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
                return
            }
        }
        val ownerGroupNameList = ArrayList<String?>()
        ownerGroupList?.forEach { ownerGroupNameList.add(it.groupName) }
        // The names of the owned groups are handed to the create dialog, along with the values
        // true, 0 and an empty string.
        @Suppress("UNCHECKED_CAST")
        showDialogFragment(
            SpotShareFolderCreateDialogFragment.newInstance(
                true,
                0,
                "",
                ownerGroupNameList as ArrayList<String>
            ),
            DIALOG_CREATE_FOLDER
        )
    }

    /* BaseDialogFragment */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, button: Int) {
        // Only the positive button of the create dialog does anything. A null input name stops
        // before any request is sent. After the group has been created, the whole folder list is
        // loaded again.
        super.onClickDialogFragment(dialog, requestCode, button)
        when (requestCode) {
            DIALOG_CREATE_FOLDER -> {
                when (button) {
                    DialogInterface.BUTTON_POSITIVE -> if (dialog is SpotShareFolderCreateDialogFragment) {
                        val groupName = dialog.getInputName() ?: return
                        requestHelper.requestGroupCreate(groupName) {
                            loadFolders()
                        }
                    }
                }
            }
        }
    }

    /* FolderListListener */
    override fun onSelectItem(
        groupId: Int,
        groupName: String,
        isOwner: Boolean,
        ownerUserIconPath: String
    ) {
        // Collects the names of the owned groups other than the selected one. For example, owned
        // groups A(1), B(2) and C(3) with 2 selected give [A, C]. A group with a null ID is never
        // excluded, and a group with a null name is skipped.
        val ownerUserNameList = ArrayList<String>()
        ownerGroupList.orEmpty().forEach { owner ->
            owner.groupId.let { id ->
                if (id != null) {
                    if (id == groupId) {
                        // 選択したグループ自身は除外する
                        return@forEach
                    }
                }
            }
            owner.groupName.let { ownerName ->
                if (ownerName != null) {
                    ownerUserNameList.add(ownerName)
                }
            }
        }
        // The hosting activity is cast to MapActivity, whose handler opens the folder screen with
        // these values.
        activity.let { activity ->
            val mapActivity = activity as MapActivity
            mapActivity.truckConnectActionHandler
                .showSpotShareFolder(
                    groupId, groupName, isOwner, ownerUserIconPath, ownerUserNameList
                )
        }
    }

    /**
     * Screen name used where the Japanese label is required.
     */
    override fun getJapaneseScreenName(): String {
            return JAPANESE_TAG
        }

    override fun getScreenName(): String {
            return TAG
        }

    /**
     * Marks this screen as limited while driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean =
        true

    /**
     * Reads a lateinit view, so it must not be called before onCreateView has run.
     */
    override fun getLoadingLayout(): LoadingLayout {
        return loadingLayout
    }

    /************************************************************
     * Setter & Getter
     ***********************************************************/

    protected fun getOwnerGroupList(): ArrayList<SpotShareGroupMyListResult>? {
        return this.ownerGroupList
    }

    /**
     * A seeded cache is reused by onCreateView only if the icon path is also set. The private
     * timestamp stays 0 until a load finishes, so a seeded cache matches only while the helper's
     * timestamp is also 0.
     */
    protected fun setOwnerGroupList(ownerGroupList: ArrayList<SpotShareGroupMyListResult>?) {
        this.ownerGroupList = ownerGroupList
    }

    protected fun getJoiningGroupList(): ArrayList<SpotShareGroupJoiningListResult>? {
        return this.joiningGroupList
    }

    protected fun setJoiningGroupList(joiningGroupList: ArrayList<SpotShareGroupJoiningListResult>?) {
        this.joiningGroupList = joiningGroupList
    }

    protected fun getOwnerUserIconPath(): String? {
        return this.ownerUserIconPath
    }

    protected fun setOwnerUserIconPath(ownerUserIconPath: String?) {
        this.ownerUserIconPath = ownerUserIconPath
    }

    /**
     * The default is MANAGE, the same default that newInstance uses.
     */
    protected fun createArguments(spotShareMode: SpotShareMode = SpotShareMode.MANAGE): Bundle {
        val bundle = Bundle()
        bundle.putSerializable(BUNDLE_KEY_SPOT_SHARE_MODE, spotShareMode)
        return bundle
    }

    /**
     * Created lazily on first use, with this fragment passed as both constructor arguments. The
     * instance is shared by loading, group creation and the cancel call in onPause.
     */
    protected val requestHelper: SpotShareRequestFragmentHelper by lazy {
        SpotShareRequestFragmentHelper(this, this)
    }
}
