/*
 * Lets the user choose the category of a community spot that is being created or edited.
 * newInstance packs the edit state into arguments, and onCreate unpacks it into fields. Selecting
 * a category writes its name into spotData's items, then opens the community spot edit screen with
 * the same state. Only spotData is saved across recreation, under its own key, and the saved copy
 * replaces the copy from the arguments in onCreate.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.AbstractTruckConnectSpotCategorySelectFragment
import com.sysazo.util.AnyBundleSink

class CommunitySpotCategorySelectFragment : AbstractTruckConnectSpotCategorySelectFragment() {

    companion object {
        const val TAG = "CommunitySpotCategorySelectFragment"
        const val JAPANESE_TAG = "みんなの地点カテゴリ選択画面"

        /**
         * Kept apart from KEY_SPOT_DATA so saved state never overwrites the arguments; it holds
         * spotData with any category already chosen.
         */
        private const val KEY_SAVED_SPOT_DATA = "key_saved_spot_data"

        private const val KEY_IS_NEW = "key_is_new"
        private const val KEY_SPOT_DATA = "key_spot_data"
        private const val KEY_ORIGINAL_SPOT_DATA = "key_original_spot_data"
        private const val KEY_EXISTS_SPOT_LIST = "key_exists_spot_list"
        private const val KEY_GROUP_DATA = "key_group_data"
        private const val KEY_SPOT_SEARCH_OPTIONS = "key_spot_search_options"
        private const val KEY_IS_MODIFIED = "key_is_modified"

        /**
         * Every object goes in as Serializable. options defaults to null and is later read back
         * with a safe cast.
         */
        fun newInstance(is_new: Boolean, spotData: CommunitySpotData?,
                        originalSpotData: CommunitySpotData?, existsSpotList: ArrayList<CommunitySpotData>,
                        groupData: CommunitySpotGroupResult, options: SpotSearchOptions? = null,
                        isModified: Boolean): CommunitySpotCategorySelectFragment {
            return CommunitySpotCategorySelectFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_NEW, is_new)
                    putSerializable(KEY_SPOT_DATA, spotData)
                    putSerializable(KEY_ORIGINAL_SPOT_DATA, originalSpotData)
                    putSerializable(KEY_EXISTS_SPOT_LIST, existsSpotList)
                    putSerializable(KEY_GROUP_DATA, groupData)
                    putSerializable(KEY_SPOT_SEARCH_OPTIONS, options)
                    putBoolean(KEY_IS_MODIFIED, isModified)
                }
            }
        }
    }

    private var isNew = false
    private var spotData: CommunitySpotData? = null
    private var originalSpotData: CommunitySpotData? = null
    /**
     * Set only in onCreate from arguments. If arguments were absent, onSelectCategoryItem throws
     * UninitializedPropertyAccessException when it reads these fields.
     */
    private lateinit var existsSpotList: ArrayList<CommunitySpotData>
    private lateinit var groupData: CommunitySpotGroupResult
    private var options: SpotSearchOptions? = null
    private var isModified = false

    override fun getJapaneseScreenName(): String = JAPANESE_TAG
    override fun getScreenName(): String = TAG
    override fun isLimitedWhileDrivingPage(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            isNew = getBoolean(KEY_IS_NEW)
            // Casts to nullable types accept a missing key. The non-null casts for existsSpotList
            // and groupData throw if their keys are absent.
            spotData = getSerializable(KEY_SPOT_DATA) as CommunitySpotData?
            originalSpotData = getSerializable(KEY_ORIGINAL_SPOT_DATA) as CommunitySpotData?
            existsSpotList = getSerializable(KEY_EXISTS_SPOT_LIST) as ArrayList<CommunitySpotData>
            groupData = getSerializable(KEY_GROUP_DATA) as CommunitySpotGroupResult
            options = getSerializable(KEY_SPOT_SEARCH_OPTIONS) as? SpotSearchOptions
            isModified = getBoolean(KEY_IS_MODIFIED, false)
        }
        // Read after the arguments, so a spotData restored after recreation wins over the one
        // passed in at creation.
        savedInstanceState?.apply {
            spotData = getSerializable(KEY_SAVED_SPOT_DATA) as CommunitySpotData?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.truck_connect_spot_category_select_fragment, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putSerializable(KEY_SAVED_SPOT_DATA, spotData)
        }
        AnyBundleSink.accept(this, outState)
    }

    override fun onSelectCategoryItem(category: TruckConnectSpotCategory?) {
        // If spotData is null the method returns here and the edit screen is not opened.
        spotData?.let {
            // The name is written only when it differs. A null category sets shareCategory to
            // null.
            if (!TextUtils.equals(it.getItems()?.shareCategory, category?.name)) {
                it.getItems()?.shareCategory = category?.name
            }
        } ?: return
        // Forwards the argument state unchanged except spotData, whose category may just have
        // changed. Nothing opens if mapActivity or its handler is null.
        mapActivity?.truckConnectActionHandler?.showCommunitySpotEdit(
            isNew,
            spotData,
            originalSpotData,
            existsSpotList,
            groupData,
            options,
            isModified
        )
    }
}
