/*
 * Scopes a free-word search to My地点 entries. The scope is a folder or an area, read from the
 * arguments in onCreate, and any field that is not given stays an empty string. When a word is
 * entered, or a history entry is tapped, the word is saved to the input history. The word and
 * every scope field then go to the activity's user-data handler, which shows the My spot edit
 * list. The three newInstance variants choose which keys go into the arguments, so the scope must
 * be set there before the fragment is created.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.sysazo.contents.data.internal.spot.SpotSearchInputData
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.FreewordSearchFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.adapter.InputHistoryAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

/**
 * My地点フリーワード検索クラス
 */
class MySpotFreewordSearchFragment : FreewordSearchFragment() {

    /**
     * The scope fields start empty and are filled only in onCreate. An instance made with the
     * no-argument newInstance passes six empty values plus false to the list screen.
     */
    private var folderId = ""
    private var isExtensionMyFolder = false
    private var folderName = ""
    private var areaTitle = ""
    private var provinceCode = ""
    private var adminJisCode = ""

    /**
     * Typing does nothing on this screen. A search runs only on the enter key or on a history tap.
     */
    override val afterTextChangeFunction: (String) -> Unit = { _ ->
    }

    /**
     * An empty word shows a short toast and saves nothing. Otherwise the word is saved to the
     * history first and the result is shown after that.
     */
    override val enterKeyEventFunction: (String) -> Unit = { inputWord ->
        if (inputWord.isEmpty()) {
            TruckToast.show(
                activity,
                R.string.searchbar_empty_word_error,
                TruckToast.Duration.LENGTH_SHORT
            )
        } else {
            SpotSearchInputHistoryDBAccessor.saveWord(activity, inputWord)
            showSearchResult(inputWord)
        }
    }

    override fun getScreenName() = TAG
    override fun getJapaneseScreenName() = JAPANESE_TAG
    override fun isLimitedWhileDrivingPage() = true

    /**
     * 検索結果を表示する
     */
    private fun showSearchResult(word: String) {
        // This guard matters for the history path, because onItemClick filters only null words and
        // an empty stored word would otherwise be sent on. If mapActivity or its handler is null,
        // nothing is shown.
        if (TextUtils.isEmpty(word)) {
            return
        }

        // My地点一覧へ
        mapActivity?.userDataActionHandler?.showMySpotEditList(
            word, folderId, isExtensionMyFolder,
            folderName, areaTitle, provinceCode, adminJisCode
        )
    }

    /**
     * A tap on a history entry with null data or a null word returns before anything is saved.
     * Otherwise the list is shown first and the word is saved again after that, the reverse of the
     * enter-key order.
     */
    override fun inputHistoryClickFunction(): InputHistoryAdapter.OnItemClickListener =
        object : InputHistoryAdapter.OnItemClickListener {

            override fun onItemClick(data: SpotSearchInputData?) {
                val word = data?.word ?: return

                // My地点の表示
                showSearchResult(word)
                // 検索履歴保存
                SpotSearchInputHistoryDBAccessor.saveWord(activity, word)
            }

            // Long presses on history rows are ignored here.
            override fun onItemLongClick(data: SpotSearchInputData?) {
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the no-argument case, the defaults stay. Bundle.getString with a
        // default also returns that default when null is stored, so a null provinceCode from the
        // area newInstance is read back as "".
        arguments?.apply {
            folderId = getString(KEY_FOLDER_ID, "")
            isExtensionMyFolder = getBoolean(KEY_IS_EXTENSION_MY_FOLDER, false)
            folderName = getString(KEY_FOLDER_NAME, "")
            areaTitle = getString(KEY_AREA_TITLE, "")
            provinceCode = getString(KEY_PROVINCE_CODE, "")
            adminJisCode = getString(KEY_ADMIN_JIS_CODE, "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The around-use area from the base layout is hidden on this screen, so the base layout
        // must keep that view id.
        view.findViewById<View>(R.id.freeword_search_around_use_layout).visibility = View.GONE
    }

    companion object {

        /**
         * The KEY_ constants are shared by the newInstance writers and the onCreate reader.
         * Renaming one side silently drops that scope field.
         */
        private const val TAG = "MySpotFreewordSearchFragment"
        private const val JAPANESE_TAG = "My地点フリーワード検索画面"
        private const val KEY_FOLDER_ID = "key_folder_id"
        private const val KEY_IS_EXTENSION_MY_FOLDER = "key_is_extension_my_folder"
        private const val KEY_FOLDER_NAME = "key_folder_name"
        private const val KEY_AREA_TITLE = "key_area_title"
        private const val KEY_PROVINCE_CODE = "key_province_code"
        private const val KEY_ADMIN_JIS_CODE = "key_admin_jis_code"

        /**
         * インスタンス作成
         * ※引数なしはエリア指定なし
         */
        fun newInstance(): MySpotFreewordSearchFragment = MySpotFreewordSearchFragment()

        /**
         * インスタンス作成
         * ※フォルダ指定
         */
        fun newInstance(
            folderId: String,
            isExtensionMyFolder: Boolean,
            folderName: String
        ): MySpotFreewordSearchFragment =
            MySpotFreewordSearchFragment().apply {
                // The folder instance leaves the area keys unset, so areaTitle, provinceCode and
                // adminJisCode are read as "".
                arguments = Bundle().apply {
                    putString(KEY_FOLDER_ID, folderId)
                    putBoolean(KEY_IS_EXTENSION_MY_FOLDER, isExtensionMyFolder)
                    putString(KEY_FOLDER_NAME, folderName)
                }
            }

        /**
         * インスタンス作成
         * ※エリア指定
         */
        fun newInstance(
            title: String, provinceCode: String?,
            adminJisCode: String?
        ): MySpotFreewordSearchFragment =
            MySpotFreewordSearchFragment().apply {
                // The area instance leaves the folder keys unset, so folderId is "" and
                // isExtensionMyFolder is false. Null codes are stored as null and read back as "".
                arguments = Bundle().apply {
                    putString(KEY_AREA_TITLE, title)
                    putString(KEY_PROVINCE_CODE, provinceCode)
                    putString(KEY_ADMIN_JIS_CODE, adminJisCode)
                }
            }

    }
}
