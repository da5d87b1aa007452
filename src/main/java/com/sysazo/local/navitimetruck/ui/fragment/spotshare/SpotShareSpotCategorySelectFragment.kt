/*
 * Lets the user pick a category for a shared spot that is being edited, then returns the edit
 * state to the spot-edit screen. newInstance packs the spot, its untouched original, the group
 * details, the editor name and the modified flag into arguments, and onCreate unpacks them. A spot
 * saved in onSaveInstanceState replaces the argument copy after recreation. When the base class
 * reports a choice, onSelectCategoryItem writes the category name into the spot's items and passes
 * every unpacked value to showSpotShareSpotEdit.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.AbstractTruckConnectSpotCategorySelectFragment
import com.sysazo.util.AnyBundleSink

class SpotShareSpotCategorySelectFragment : AbstractTruckConnectSpotCategorySelectFragment() {
    
    /**
     * Working copy that receives the chosen category; originalSpotData is only carried through to
     * the edit screen unchanged.
     */
    private var spotData: SpotShareSpotData? = null
    private var originalSpotData: SpotShareSpotData? = null
    
    /**
     * getInt yields 0 for a missing key, so this stays null only when there are no arguments at
     * all, and then a selection is ignored.
     */
    private var groupId: Int? = null
    private var folderName: String = ""
    private var isOwner: Boolean = false
    private var ownerUserIconPath: String = ""
    private var otherFolderNames: ArrayList<String> = ArrayList()
    private var editor: String? = null
    /**
     * Carried through as received; choosing a category here does not set it.
     */
    private var isModified: Boolean = false
    
    private var isNew: Boolean = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isNew = bundle.getBoolean(KEY_IS_NEW)
            // The cast is to a nullable type, so a missing key gives null instead of throwing.
            spotData = bundle.getSerializable(KEY_SPOT_DATA) as SpotShareSpotData?
            originalSpotData = bundle.getSerializable(KEY_ORIGINAL_SPOT_DATA) as SpotShareSpotData?
            
            groupId = bundle.getInt(KEY_GROUP_ID)
            folderName = bundle.getString(KEY_GROUP_NAME, "")
            isOwner = bundle.getBoolean(KEY_IS_OWNER, false)
            ownerUserIconPath = bundle.getString(BUNDLE_KEY_OWNER_USER_ICON_PATH, "")
            // A missing list keeps the empty default, so the edit screen never receives null.
            otherFolderNames = bundle.getStringArrayList(KEY_OTHER_FOLDER_NAMES) ?: otherFolderNames
            editor = bundle.getString(KEY_EDITOR_NAME)
            isModified = bundle.getBoolean(KEY_IS_MODIFIED, false)
        }

        // This runs after the argument read, so a saved spot wins over the argument copy; only
        // spotData is restored this way and the other fields always come from arguments.
        savedInstanceState?.let {
            spotData = it.getSerializable(KEY_SAVED_SPOT_DATA) as SpotShareSpotData?
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.truck_connect_spot_category_select_fragment, container, false)
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The arguments still hold the spot as it was on entry, so without this a category set
        // before recreation would be lost.
        outState.putSerializable(KEY_SAVED_SPOT_DATA, spotData)
        AnyBundleSink.accept(this, outState)
    }
    
    override fun onSelectCategoryItem(category: TruckConnectSpotCategory?) {
        // If any of the spot, group id or editor is missing, the selection does nothing and no
        // navigation happens.
        val data = spotData ?: return
        val intGroupId = groupId ?: return
        val stringEditor = editor ?: return
        data.getItems()?.run {
            // TextUtils.equals treats two nulls as equal; a null category with shareCategory "A"
            // sets it to null, while a spot with no items is left alone.
            if (!TextUtils.equals(shareCategory, category?.name)) {
                shareCategory = category?.name
            }
        }

        // The same data object now carries the new category; isModified is passed unchanged.
        mapActivity?.truckConnectActionHandler?.showSpotShareSpotEdit(isNew, data, intGroupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, stringEditor, isModified, originalSpotData)
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    companion object {
        const val TAG = "TruckConnectSpotCategorySelectFragment"
        const val JAPANESE_TAG = "地点共有地点カテゴリ選択画面"
        private const val KEY_SPOT_DATA = "key_spot_data"
        private const val KEY_ORIGINAL_SPOT_DATA = "key_original_spot_data"
        private const val KEY_SAVED_SPOT_DATA = "key_saved_spot_data"
        private const val KEY_IS_NEW = "key_is_new"
        private const val KEY_GROUP_ID = "key_group_id"
        private const val KEY_GROUP_NAME = "key_group_name"
        private const val KEY_IS_OWNER = "key_is_owner"
        private const val BUNDLE_KEY_OWNER_USER_ICON_PATH = "bundle_key_owner_user_icon_path"
        private const val KEY_OTHER_FOLDER_NAMES = "key_other_folder_names"
        private const val KEY_EDITOR_NAME = "key_editor_name"
        private const val KEY_IS_MODIFIED = "key_is_modified"

        /**
         * Each key written here must match the one read in onCreate, or that field falls back to
         * its default.
         */
        fun newInstance(isNew: Boolean, spotData: SpotShareSpotData?, originalSpotData: SpotShareSpotData?, groupId: Int, folderName: String, isOwner: Boolean, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, editorName: String, isModified: Boolean): SpotShareSpotCategorySelectFragment {
            val fragment = SpotShareSpotCategorySelectFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_NEW, isNew)
            bundle.putSerializable(KEY_SPOT_DATA, spotData)
            bundle.putSerializable(KEY_ORIGINAL_SPOT_DATA, originalSpotData)
            bundle.putInt(KEY_GROUP_ID, groupId)
            bundle.putString(KEY_GROUP_NAME, folderName)
            bundle.putBoolean(KEY_IS_OWNER, isOwner)
            bundle.putString(BUNDLE_KEY_OWNER_USER_ICON_PATH, ownerUserIconPath)
            bundle.putStringArrayList(KEY_OTHER_FOLDER_NAMES, otherFolderNames)
            bundle.putString(KEY_EDITOR_NAME, editorName)
            bundle.putBoolean(KEY_IS_MODIFIED, isModified)
            fragment.arguments = bundle
            return fragment
        }
    }
}
