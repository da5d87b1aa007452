/*
 * Runs a dialog that creates a new My folder or edits an existing one, covering its name, its icon
 * and, for some members, whether the icon shows on the map. newInstance stores the settings in the
 * fragment arguments. onCreate copies them into fields and also saves them as "first" values.
 * onSetCustomView builds the view and starts a background load of the saved folders; for a new
 * folder, that load picks a free folder ID and an unused default name. Each edit calls
 * validateSubmitButton, and pressing the complete button checks the trimmed name, saves it through
 * putFolderDefault, logs the event and shows a toast.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.loader.content.AsyncTaskLoader
import app.databinding.MyFolderModifyDialogBinding
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.drawable.MySpotIconType
import com.sysazo.drawable.MySpotIconType.IconType
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.MemberUtils
import com.sysazo.util.StringUtils

class MyFolderModifyDialogFragment : ComponentDialogFragment() {

    companion object {
        private const val JAPANESE_TAG = "Myフォルダ編集ダイアログ"
        private const val KEY_FOLDER_ID = "key_folder_id"
        private const val KEY_FOLDER_NAME = "key_folder_name"
        private const val KEY_IS_EXTENSION_MY_FOLDER = "key_is_extension_my_folder"
        private const val KEY_FOLDER_DISPLAY_ICON = "key_folder_display_icon"
        private const val KEY_SHOULD_SHOW_MAP_ICON = "key_should_show_map_icon"
        private const val KEY_CURRENT_FOLDER_COUNT = "key_current_folder_count"

        /**
         * 新規フォルダの作成として呼び出す場合。
         * 新規フォルダの作成として呼び出すため idはnullとする。
         */
        @JvmStatic
        fun newInstance(
            context: Context,
            folderCount: Int
        ): MyFolderModifyDialogFragment {
            val dao = UserDataDBAccessor.getInstance(context)
            // The count returned by countFolderEntries(true) becomes the isExtensionMyFolder flag;
            // for example, a count of 20 or more gives true.
            val isMaxExtensionMyFolder =
                dao.countFolderEntries(true) >= 20
            // The ID, name and icon are passed as null, so their argument keys stay absent; that
            // absent ID is what later marks the dialog as a new folder.
            return newInstance(
                context,
                null,
                isMaxExtensionMyFolder,
                null,
                null,
                true,
                folderCount
            )
        }

        /**
         * @param id フォルダID
         * @param isExtensionMyFolder マイフォルダ種別
         * @param name フォルダ名
         * @param iconName アイコンコード
         * @param shouldShowMapIcon マップにアイコン表示をするか
         * @param folderCount フォルダ数(ログ用)
         */
        @JvmStatic
        fun newInstance(
            context: Context,
            id: String?,
            isExtensionMyFolder: Boolean,
            name: String?,
            iconName: String?,
            shouldShowMapIcon: Boolean,
            folderCount: Int
        ): MyFolderModifyDialogFragment {
            val resource = context.resources

            // The cast at the end works only because the builder's createDialog returns this
            // class; the title is the create string when the ID is empty, otherwise the
            // select-folder string.
            val modifyDialogFragment =
                ComponentDialogFragment.newInstance(object : DialogFragmentBuilder() {
                    override fun createDialog(): BaseDialogFragment? {
                        return MyFolderModifyDialogFragment()
                    }
                },/* タイトル */if (TextUtils.isEmpty(id)) resource.getString(R.string.user_data_my_folder_create) else resource.getString(
                    R.string.user_data_my_spot_select_folder
                ),/* メッセージ */"",/* ボタンの種類 */ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,/* ネガティブボタンテキスト */resource.getString(R.string.common_text_cancel),/* ポジティブボタンテキスト */resource.getString(R.string.common_text_complete)) as MyFolderModifyDialogFragment

            // Empty values are not stored, so onCreate falls back to its defaults for them.
            if (!TextUtils.isEmpty(id)) {
                modifyDialogFragment.arguments?.putString(KEY_FOLDER_ID, id)
            }

            if (!TextUtils.isEmpty(name)) {
                modifyDialogFragment.arguments?.putString(KEY_FOLDER_NAME, name)
            }

            // Every put goes through arguments?, so nothing is stored if the base newInstance left
            // arguments null.
            modifyDialogFragment.arguments?.putBoolean(
                KEY_IS_EXTENSION_MY_FOLDER,
                isExtensionMyFolder
            )

            if (!TextUtils.isEmpty(iconName)) {
                modifyDialogFragment.arguments?.putString(KEY_FOLDER_DISPLAY_ICON, iconName)
            }

            modifyDialogFragment.arguments?.putBoolean(
                KEY_SHOULD_SHOW_MAP_ICON,
                shouldShowMapIcon
            )

            modifyDialogFragment.arguments?.putInt(KEY_CURRENT_FOLDER_COUNT, folderCount)

            return modifyDialogFragment
        }
    }

    private lateinit var binding: MyFolderModifyDialogBinding

    /** 拡張Myフォルダの種別 */
    private var isExtensionMyFolder: Boolean = false

    /** 新規フォルダかどうか */
    private var isNewFolder: Boolean = false

    /** フォルダ名 */
    private var folderName: String = ""

    /** マップアイコン表示フラグ */
    private var shouldShowMapIcon: Boolean = true

    /** 選択されたアイコンコード */
    private var selectedIconCode: String = ""

    /** 初回のフォルダ名 */
    private var firstFolderName: String = ""
    /**
     * This is the starting map-icon flag, compared in validateSubmitButton together with
     * firstFolderName and firstSelectedIconCode.
     */
    private var firstShouldShowMapIcon: Boolean = false

    /** 初回の選択アイコン名 */
    private var firstSelectedIconCode: String = ""

    /** フォルダ数 */
    private var folderCount: Int = -1

    /**
     * アイコンの種類とXMLの資材IDを紐付けたマップ
     */
    private val iconMap: Map<IconType, Int> = mapOf(
        IconType.DEFAULT to R.id.my_folder_icon_default,
        IconType.RED to R.id.my_folder_icon_red,
        IconType.GREEN to R.id.my_folder_icon_green,
        IconType.BLUE to R.id.my_folder_icon_blue
    )

    /**
     * アイコンセレクター(選択状態を示すXML)のIDリスト
     * アイコン種別の ordinal 順に並べている。
     */
    private val iconSelectorIdList = listOf(
        R.id.my_folder_icon_default_selector,
        R.id.my_folder_icon_red_selector,
        R.id.my_folder_icon_green_selector,
        R.id.my_folder_icon_blue_selector
    )

    override fun getDialogFragmentTag(): String = this.javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    /**
     * 編集ダイアログのテキストウォッチャー作成。
     */
    private fun createTextWatcher(): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
            // nothing to do.
        }

        override fun afterTextChanged(text: Editable) {
            // nothing to do.
        }

        // Each text change, including setText calls from deliverResult, refreshes folderName and
        // re-checks the complete button.
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            folderName = text.toString()
            this@MyFolderModifyDialogFragment.validateSubmitButton()
        }
    }

    /**
     * Because onCreateActionMode returns false, the text-selection action mode never starts on the
     * name field.
     */
    private val actionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onDestroyActionMode(mode: ActionMode) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        folderName = arguments?.getString(KEY_FOLDER_NAME) ?: ""
        isExtensionMyFolder = arguments?.getBoolean(KEY_IS_EXTENSION_MY_FOLDER) ?: false
        // The folder counts as new when the folder ID argument is absent or empty; this is decided
        // once, before deliverResult writes a generated ID.
        isNewFolder = TextUtils.isEmpty(arguments?.getString(KEY_FOLDER_ID) ?: "")
        shouldShowMapIcon = arguments?.getBoolean(KEY_SHOULD_SHOW_MAP_ICON) ?: true
        folderCount = arguments?.getInt(KEY_CURRENT_FOLDER_COUNT) ?: -1
        // With no icon argument, the selection starts as the DEFAULT icon code.
        selectedIconCode = arguments?.getString(KEY_FOLDER_DISPLAY_ICON)
            ?: IconType.DEFAULT.code

        // The snapshots are taken after every field is set, so they match the values the dialog
        // opened with.
        firstShouldShowMapIcon = shouldShowMapIcon
        firstSelectedIconCode = selectedIconCode
        firstFolderName = folderName
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dismissed whenever the fragment pauses, so it does not stay open after the
        // screen is left.
        dismiss()
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
        // activity!! throws if the fragment is not attached when the dialog is shown.
        val inputManager = activity!!
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(binding.folderNameEdit.myFolderEditEditText, 0)
    }

    override fun onSetCustomView(inflater: LayoutInflater): ViewGroup {
        binding = MyFolderModifyDialogBinding.inflate(inflater, null, false)
        // The load runs asynchronously, so its setText arrives after the text watcher below is
        // attached; the watcher then updates folderName.
        this@MyFolderModifyDialogFragment.setupInitialStateAsync(folderName)

        val editText = binding.folderNameEdit.myFolderEditEditText
        editText.customSelectionActionModeCallback = actionModeCallback
        editText.addTextChangedListener(createTextWatcher())

        // The map-icon row is shown only when MemberUtils.isTruckProPlus is true; otherwise
        // shouldShowMapIcon keeps its argument value and cannot change.
        if (MemberUtils.isTruckProPlus(context)) {
            binding.showIconOnMapLayout.isVisible = true
            // A click on the row toggles the checkbox in code, while a direct click on the
            // checkbox reads the state it has already toggled; both paths then re-validate.
            binding.showIconOnMapLayout.setOnClickListener {
                binding.showIconOnMapCheckBox.isChecked = !binding.showIconOnMapCheckBox.isChecked
                shouldShowMapIcon = binding.showIconOnMapCheckBox.isChecked
                validateSubmitButton()
            }

            binding.showIconOnMapCheckBox.isChecked = shouldShowMapIcon
            binding.showIconOnMapCheckBox.setOnClickListener {
                shouldShowMapIcon = binding.showIconOnMapCheckBox.isChecked
                validateSubmitButton()
            }

            binding.showIconOnMapDivider.isVisible = true
        } else {
            binding.showIconOnMapLayout.isVisible = false
            binding.showIconOnMapDivider.isVisible = false
        }

        // Each icon view moves the selector highlight, records its IconType code and re-checks the
        // complete button.
        iconMap.values.forEach { iconId ->
            binding.iconSelect.root.findViewById<View>(iconId).setOnClickListener {
                updateSelector(it)
                this.selectedIconCode = this.getIconType(it).code
                validateSubmitButton()
            }
        }
        // The starting highlight comes from the initial icon code; when iconMap has no entry for
        // the resolved type, no selector is shown.
        iconMap[MySpotIconType.fromCode(firstSelectedIconCode)]?.let {
            val target = binding.iconSelect.root.findViewById<View>(it)
            updateSelector(target)
        }

        return binding.root
    }

    /**
     * The toast string depends on two things: new folder (insert) versus edit (update), and
     * whether the database write succeeded.
     */
    private fun getDbAccessedToastPhrase(result: Boolean) = when {
        isNewFolder && result -> R.string.user_data_insert_success
        isNewFolder && !result -> R.string.user_data_insert_fault
        !isNewFolder && result -> R.string.common_update_success
        !isNewFolder && !result -> R.string.common_update_fault
        else -> 0
    }

    /**
     * 指定された View 要素からアイコン種別を取得する。
     */
    private fun getIconType(view: View): IconType = when (view.id) {
        R.id.my_folder_icon_default -> IconType.DEFAULT
        R.id.my_folder_icon_red -> IconType.RED
        R.id.my_folder_icon_green -> IconType.GREEN
        R.id.my_folder_icon_blue -> IconType.BLUE
        else -> IconType.DEFAULT
    }

    override fun clickDialogFragment(factor: Int) {
        // Only the second (complete) button runs validation and saving; every factor still reaches
        // super at the end.
        if (factor == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
            if (arguments == null) {
                return
            }
            val errorMessage: String
            // Spaces are trimmed, so a name made only of spaces takes the empty-name error path.
            val folderName =
                StringUtils.trimSpace(binding.folderNameEdit.myFolderEditEditText.text.toString())
            // For a new folder, this ID is the one deliverResult put into the arguments; the key
            // is absent until that load has delivered.
            val folderId = requireArguments().getString(KEY_FOLDER_ID)
            val iconName = selectedIconCode
            val shouldShowMapIcon = this.shouldShowMapIcon

            if (TextUtils.isEmpty(folderName)) {
                errorMessage = getString(R.string.user_data_my_folder_invalid_message)
            } else if (UserDataDBAccessor.getInstance(
                    activity
                ).existsMySpotInFolder(folderName, folderId, isExtensionMyFolder)
            ) {
                errorMessage = getString(R.string.user_data_my_folder_exists_message)
            } else {
                val result = UserDataDBAccessor.getInstance(activity)
                    .putFolderDefault(
                        folderName,
                        folderId,
                        iconName,
                        isExtensionMyFolder,
                        shouldShowMapIcon
                    )
                // The log call runs after every write attempt, whatever its result.
                if (isNewFolder) {
                    TruckAnalytics.MySpotEditLogger.logFolderCreate(folderCount.toString())
                } else {
                    TruckAnalytics.MySpotEditLogger.logFolderEdit()
                }
                // Despite its name, errorMessage also holds the success text chosen by
                // getDbAccessedToastPhrase.
                errorMessage = getString(getDbAccessedToastPhrase(result))
            }
            TruckToast.show(activity, errorMessage, TruckToast.Duration.LENGTH_SHORT)
        }
        super.clickDialogFragment(factor)
    }

    /**
     * フォルダリスト内のフォルダ名と重複していない新規フォルダ名を取得する。
     *
     * @param folderList フォルダリスト
     * @return フォルダ名の重複が存在しないフォルダ名
     */
    private fun getInitialFolderName(folderList: List<MyFolder>): String {
        // The search starts at the list size plus one; with 3 folders it first tries the base name
        // followed by 4, then 5, and so on until no folder has that name.
        var nth: Int = folderList.size + 1

        while (true) {
            val candidateName = getString(R.string.user_data_my_folder_new_name) + nth

            if (folderList.none { folder -> TextUtils.equals(folder.folderName, candidateName) }) {
                return candidateName
            }

            nth++
        }
    }

    /**
     * フォルダリストから未使用のフォルダIDを取得する。
     * 通常フォルダが20件未満であれば通常フォルダ、
     * それ以外は拡張MyフォルダのIDと重複しないIDを探す。
     *
     * @param folderList フォルダリスト
     * @return フォルダIDの重複が存在しないフォルダID
     */
    private fun searchNonReservedId(folderList: List<MyFolder>): String {
        // 新規追加対象と同じ種類のフォルダを取得する(ID "0" のフォルダは除く)。
        val sameCategoryFolders: List<MyFolder> =
            if (folderList.filter { it.extensionMyFolder == false && it.folderId != "0" }.size < 20) {
                folderList.filter { it.extensionMyFolder == false && it.folderId != "0" }
            } else {
                folderList.filter { it.extensionMyFolder == true }
            }
        var nth: Int = 1

        while (true) {
            // IDs are built from the format string with nth counting up from 1; if the IDs for 1
            // and 2 are taken, the one for 3 is returned.
            val id = resources.getString(R.string.user_data_my_folder_id_format, nth)

            if (sameCategoryFolders.none { TextUtils.equals(it.folderId, id) }) {
                return id
            }

            nth++
        }
    }

    /**
     * 現在DBに登録されているMyフォルダの情報リストを非同期で取得し、
     * ダイアログUI上の要素を更新させる。
     *
     * @param currentTitle 現在のフォルダ名。(新規作成の場合は空)
     */
    private fun setupInitialStateAsync(currentTitle: String?) {
        // Without an activity no load starts, so the name field is never filled and the loading
        // indicator is never hidden here.
        if (activity == null) {
            return
        }

        val activity = requireActivity()
        object :
            AsyncTaskLoader<java.util.ArrayList<MyFolder>>(activity) {
            // The folder list is read with getMyFolders(false) on the loader's background thread.
            override fun loadInBackground(): java.util.ArrayList<MyFolder> =
                UserDataDBAccessor.getInstance(this@MyFolderModifyDialogFragment.activity)
                    .getMyFolders(false)

            // deliverResult runs on the main thread, so it can touch the binding; a null list
            // leaves the loading state unchanged.
            override fun deliverResult(folderList: java.util.ArrayList<MyFolder>?) {
                if (folderList == null) {
                    return
                }

                if (isNewFolder) {
                    // Storing the generated ID and name in the arguments lets clickDialogFragment
                    // read the ID back at save time.
                    arguments?.putString(KEY_FOLDER_ID, searchNonReservedId(folderList))
                    getInitialFolderName(folderList).let { name ->
                        arguments?.putString(KEY_FOLDER_NAME, name)
                        binding.folderNameEdit.myFolderEditEditText.setText(name)
                    }
                } else {
                    // An existing folder shows the name passed in; its text change updates
                    // folderName but leaves firstFolderName unchanged.
                    binding.folderNameEdit.myFolderEditEditText.setText(currentTitle)
                }

                // The field is revealed and the progress indicator hidden only after the list has
                // arrived.
                binding.folderNameEdit.myFolderEditEditText.isVisible = true
                binding.folderNameEdit.myFolderEditLoadingProgress.isGone = true
            }
        }.forceLoad()
    }

    /**
     * 指定された要素に応じて、アイコンセレクターを更新する。
     * @param iconTargetView アイコン選択要素
     */
    private fun updateSelector(iconTargetView: View) {
        binding.iconSelect.root.apply {
            // All selectors are hidden first, so exactly one stays visible: the one at the tapped
            // icon's ordinal.
            iconSelectorIdList.forEach { selectorId ->
                this.findViewById<View>(selectorId).isInvisible = true
            }

            this.findViewById<View>(iconSelectorIdList[getIconType(iconTargetView).ordinal]).isInvisible =
                false
        }
    }

    /**
     * 選択情報に応じて、決定ボタンの活性状態を更新する。
     */
    private fun updateSubmitEnabled(isEnabled: Boolean) {
        // This enables or disables the second (complete) button through the base dialog's
        // dismissButtonEnabled.
        this.dismissButtonEnabled(
            ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK,
            isEnabled
        )
    }

    /**
     * 現在の情報に差分があるかを検証し、決定ボタンの活性状態を更新する。
     */
    private fun validateSubmitButton() {
        // A new folder always keeps the button enabled. An edited folder enables it only while the
        // name, icon or map flag differs from its first value, so renaming the folder back to its
        // original name disables it again.
        when {
            isNewFolder -> updateSubmitEnabled(true)
            !TextUtils.equals(folderName, firstFolderName) -> updateSubmitEnabled(true)
            selectedIconCode != firstSelectedIconCode -> updateSubmitEnabled(true)
            shouldShowMapIcon != firstShouldShowMapIcon -> updateSubmitEnabled(true)
            else -> updateSubmitEnabled(false)
        }
    }
}
