/*
 * Shows a checkable, editable list of saved spots from the local user-data database. The
 * newInstance factories scope it to one of four filters: all spots, one folder, one province or
 * area, or a free-word search that can be narrowed to a folder or province. Every reload goes
 * through getListData, which picks the accessor query from the filter and sorts by the persisted
 * sort type. Delete, move-to-folder, delete-all and sort confirmations come back through
 * onClickDialogFragment, keyed by request code. The edits and reloads run through
 * updateListInBackground. In address-allocation mode, spots are sent to an address search service
 * in batches of 100, and each returned address is saved back to the database before the next batch
 * is sent.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.AsyncTaskLoader;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.data.gson.userdata.MySpotDeleteAllResult;
import com.sysazo.contents.data.internal.userdata.MyDataAddress;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.MySpotConsts;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.contents.url.builder.MySpotDeleteAllUrlBuilder;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditListFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify.MySpotModifyFolderSelectDialogFragment;
import com.sysazo.local.navitimetruck.ui.widget.list.ListHeaderScrollListener;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.net.okhttp.JsonObjectRequest;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.MySpotSortUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are ContentValues read from the user-data database. MySpotDeleteAllResult is the parsed
 * reply to the GET request built in createDeleteAllRequest.
 */
public class MySpotEditListFragment extends AbstractUserDataEditListFragment<ContentValues, MySpotDeleteAllResult> {

    public static final String JAPANESE_TAG = "MY地点編集リスト画面";
    public static final String TAG = "MySpotEditListFragment";

    /**
     * Argument keys written by the newInstance factories and read back once in onCreate.
     */
    private static final String KEY_FILTER_TYPE = "key_filter_type";
    private static final String KEY_SUB_FILTER_TYPE = "key_sub_filter_type";
    private static final String KEY_FOLDER_ID = "key_folder_id";
    private static final String KEY_IS_EXTENSION_MY_FOLDER = "key_is_extension_my_folder";
    private static final String KEY_FOLDER_NAME = "key_folder_name";
    private static final String KEY_AREA_TITLE = "key_area_title";
    private static final String KEY_PROVINCE_CODE = "key_province_code";
    private static final String KEY_ADMIN_JIS_CODE = "key_admin_jis_code";
    private static final String KEY_IS_SHOW_MY_SPOT_COUNT = "key_is_show_my_spot_count";
    private static final String KEY_SEARCH_WORD = "key_search_word";

    /**
     * Request codes passed with showDialogFragment; onClickDialogFragment branches on them to tell
     * the delete, move, delete-all and sort results apart.
     */
    private static final int REQUEST_CODE_DELETE_SPOT = 301;
    private static final int REQUEST_CODE_MOVE_FOLDER = 302;
    private static final int REQUEST_CODE_DELETE_ALL_SPOT = 303;
    private static final int REQUEST_CODE_SORT = 304;

    private View mMySpotSortButton;
    private TextView mSortButtonText;
    private View mMySpotEditFooter;
    private View mMyEditWidget;
    private View mFolderSelectButton;
    private View mDeleteButton;
    private View mMySpotCountHeader;
    private TextView mMySpotCounter;

    /**
     * Set by the factory. It decides the query in getListData, the title, the toolbar menu, and
     * whether the folder count header appears.
     */
    private MySpotConsts.FilterType mFilterType;
    /**
     * Only the free-word factory stores it, to record which extra scope the search is narrowed to;
     * for the other filters it reads back as null.
     */
    private MySpotConsts.FilterType mSubFilterType;
    /**
     * Kept so onPause can dismiss it while it is still added.
     */
    private BaseDialogFragment mFolderSelectDialog;
    /**
     * Stays null until the sort button is pressed in this instance; setupMySpotEditHeader relies
     * on that to remove a leftover single-choice dialog.
     */
    private MySpotSortSelectDialogFragment mSortDialog;
    /**
     * Current order. Its ordinal preselects the sort dialog, and the dialog's returned index maps
     * back through SortType.values().
     */
    private MySpotConsts.SortType mSortType;
    /**
     * Last list returned by getListData. The address-allocation batches slice from it, so the
     * allocation button does nothing until it is loaded.
     */
    private ArrayList<ContentValues> mLoadedListData;

    /**
     * 以下、フォルダ詳細画面のときのみ使う
     */
    private String mFolderId = null;
    private boolean mIsExtensionMyFolder = false;
    private String mFolderName = null;

    /**
     * 以下、都道府県詳細画面のときのみ使う
     */
    private String mAreaTitle = null;
    private String mProvinceCode = null;

    /**
     * 以下、都道府県詳細画面でAdmin_jisが必要な場合に使う
     */
    private String mAdminJisCode = null;

    /**
     * MY地点数をヘッダーに表示するか
     */
    private boolean mIsShowMySpotCount = true;

    /**
     * 住所割り当てモードか
     */
    private View mAddressAllocationButton;
    /**
     * Set in onCreate. When true, the province query runs with null codes, the footer stays
     * hidden, and onViewCreated shows the allocation button.
     */
    private boolean mIsAddressAllocationMode = false;

    /**
     * フリーワード検索のキーワード
     */
    private String mSearchWord = "";

    /**
     * 移動するフォルダを選択できるようにする
     * Dialogを開く前にリロードし、フォルダのリストはここに格納している
     */
    private ArrayList<MyFolder> mMyFolderList = null;

    /**
     * Unfiltered list. The count flag is stored as false, so setupMySpotEditFooter hides the
     * footer at setup, and onCreateView hides the toolbar for filter NONE.
     */
    public static MySpotEditListFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_FILTER_TYPE, MySpotConsts.FilterType.NONE);
        arguments.putBoolean(KEY_IS_SHOW_MY_SPOT_COUNT, false);
        MySpotEditListFragment fragment = new MySpotEditListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Folder scope. The folder id and extension flag together identify the folder in the queries
     * and in the count header.
     */
    public static MySpotEditListFragment newInstance(String folderId, boolean isExtensionMyFolder, String folderName) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_FILTER_TYPE, MySpotConsts.FilterType.FOLDER);
        arguments.putString(KEY_FOLDER_ID, folderId);
        arguments.putBoolean(KEY_IS_EXTENSION_MY_FOLDER, isExtensionMyFolder);
        arguments.putString(KEY_FOLDER_NAME, folderName);
        MySpotEditListFragment fragment = new MySpotEditListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Province scope. The admin JIS code may be null and is passed on unchanged to the address
     * query.
     */
    public static MySpotEditListFragment newInstance(String areaTitle, String provinceCode, String adminJisCode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_FILTER_TYPE, MySpotConsts.FilterType.PROVINCE);
        arguments.putString(KEY_AREA_TITLE, areaTitle);
        arguments.putString(KEY_PROVINCE_CODE, provinceCode);
        arguments.putString(KEY_ADMIN_JIS_CODE, adminJisCode);
        MySpotEditListFragment fragment = new MySpotEditListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Free-word search that remembers where it was started. Folder fields win over province
     * fields: with a folder name and a province code both given, the sub-filter is FOLDER; with
     * only an area title it is PROVINCE; with none it is NONE. All fields are stored either way,
     * so the title and query can read whichever the sub-filter picks.
     */
    public static MySpotEditListFragment newInstance(
            String searchWord
            , String folderId, boolean isExtensionMyFolder, String folderName
            , String areaTitle, String provinceCode, String adminJisCode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_FILTER_TYPE, MySpotConsts.FilterType.FREEWORD);
        if (!TextUtils.isEmpty(folderId) || !TextUtils.isEmpty(folderName)) {
            arguments.putSerializable(KEY_SUB_FILTER_TYPE, MySpotConsts.FilterType.FOLDER);
        } else if (!TextUtils.isEmpty(areaTitle) || !TextUtils.isEmpty(provinceCode) || !TextUtils.isEmpty(adminJisCode)) {
            arguments.putSerializable(KEY_SUB_FILTER_TYPE, MySpotConsts.FilterType.PROVINCE);
        } else {
            arguments.putSerializable(KEY_SUB_FILTER_TYPE, MySpotConsts.FilterType.NONE);
        }
        arguments.putString(KEY_SEARCH_WORD, searchWord);
        arguments.putString(KEY_FOLDER_ID, folderId);
        arguments.putBoolean(KEY_IS_EXTENSION_MY_FOLDER, isExtensionMyFolder);
        arguments.putString(KEY_FOLDER_NAME, folderName);
        arguments.putString(KEY_AREA_TITLE, areaTitle);
        arguments.putString(KEY_PROVINCE_CODE, provinceCode);
        arguments.putString(KEY_ADMIN_JIS_CODE, adminJisCode);
        MySpotEditListFragment fragment = new MySpotEditListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected int getCheckIconId() {
        return R.id.checked_image_id;
    }

    @Override
    protected AbstractUserDataEditListFragment.Parameters buildParameters() {
        // Layout, list view and loading view ids handed to the base class through
        // Parameters.build.
        return Parameters.build(
                R.layout.my_spot_edit_list_fragment
                , R.id.my_spot_list_view
                , R.id.my_spot_loading_view
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mFilterType = (MySpotConsts.FilterType) arguments.getSerializable(KEY_FILTER_TYPE);
            mSubFilterType = (MySpotConsts.FilterType) arguments.getSerializable(KEY_SUB_FILTER_TYPE);

            // The "0" default applies when no folder id was stored, as on the province and
            // unfiltered screens, or when a null one was. "0" is also what showFolderSelectDialog
            // uses to preselect the root folder.
            mFolderId = arguments.getString(KEY_FOLDER_ID, "0");
            mIsExtensionMyFolder = arguments.getBoolean(KEY_IS_EXTENSION_MY_FOLDER, false);
            mFolderName = arguments.getString(KEY_FOLDER_NAME);

            mAreaTitle = arguments.getString(KEY_AREA_TITLE);
            mProvinceCode = arguments.getString(KEY_PROVINCE_CODE);
            mAdminJisCode = arguments.getString(KEY_ADMIN_JIS_CODE);

            // Defaults to true; only the unfiltered factory stores false.
            mIsShowMySpotCount = arguments.getBoolean(KEY_IS_SHOW_MY_SPOT_COUNT, true);

            // The empty default makes a free-word screen with no word fall through to the
            // all-spots query in getListData.
            mSearchWord = arguments.getString(KEY_SEARCH_WORD, "");

            // Allocation mode is on only for a province screen whose code equals the
            // unregistered-province string resource; a null code never matches.
            mIsAddressAllocationMode = TextUtils.equals(mProvinceCode, getString(R.string.user_data_my_address_unregistered_province_code));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 保存されたソート条件を取得
        if (getContext() != null) {
            // Read before super.onCreateView and the footer setup, because setupMySpotEditFooter
            // calls getListData, which sorts by mSortType.
            mSortType = MySpotSortUtils.getSortType(getContext());
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView != null) {
            Toolbar toolbar = setToolbar(rootView).getToolbar();
            // The unfiltered list has no toolbar, and getMainMenuXml returns 0 for it, so no menu
            // is inflated.
            if (mFilterType == MySpotConsts.FilterType.NONE) {
                toolbar.setVisibility(View.GONE);
            } else if (mFilterType == MySpotConsts.FilterType.FREEWORD) {
                // A free-word result screen hides its own search action, so a search cannot be
                // started from inside a search result.
                MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_my_spot_search);
                searchItem.setVisible(false);

                TruckAnalytics.MySpotEditLogger.logFreeWordSearchedPv();
            }

            // Header setup comes before footer setup. getView() is still null while onCreateView
            // runs, so the count header refresh inside returns early until a later
            // updateMySpotCountView call.
            setupMySpotEditHeader(rootView);
            setupMySpotEditFooter(rootView);
        }

        return rootView;
    }

    @Override
    protected int getMainMenuXml() {
        // 0 means no menu for the unfiltered list.
        return mFilterType == MySpotConsts.FilterType.NONE ? 0 : R.menu.menu_my_spot_edit_list;
    }

    @Override
    public String getTitleString() {
        // Folder and province screens show the passed names. Free-word titles insert the search
        // word, plus the folder or area name when narrowed. Any other filter gets an empty title.
        if (mFilterType == MySpotConsts.FilterType.FOLDER) {
            return mFolderName;
        } else if (mFilterType == MySpotConsts.FilterType.PROVINCE) {
            return mAreaTitle;
        } else if (mFilterType == MySpotConsts.FilterType.FREEWORD) {
            switch (mSubFilterType) {
                case FOLDER:
                    return getString(R.string.spot_freeword_search_result_filtered_title_format, mFolderName, mSearchWord);
                case PROVINCE:
                    return getString(R.string.spot_freeword_search_result_filtered_title_format, mAreaTitle, mSearchWord);
                default:
                    return getString(R.string.spot_freeword_search_result_title_format, mSearchWord);
            }
        }
        return "";
    }

    @Override
    protected UserDataSearchType[] getUserDataSearchTypes() {
        return new UserDataSearchType[]{UserDataSearchType.MY_SPOT, UserDataSearchType.MY_FOLDER};
    }

    /**
     * Builds one POST per batch. Each row's integer ID becomes the string id, and its integer LON
     * and LAT are copied as they are. MyDataAddress.convertToParameter serialises the list, which
     * is sent as the single form field searchAddressData to the MY_ADDRESS_SEARCH endpoint.
     */
    private JsonObjectRequest createSearchAddressRequest(ArrayList<ContentValues> searchTargetList) {

        ArrayList<MyDataAddress> targetDataList = new ArrayList<>();
        for (ContentValues targetSpot : searchTargetList) {
            MyDataAddress myAddress = new MyDataAddress();
            myAddress.id = targetSpot.getAsInteger(UserDataDBConsts.Fields.ID.name()).toString();
            myAddress.lon = targetSpot.getAsInteger(UserDataDBConsts.Fields.LON.name());
            myAddress.lat = targetSpot.getAsInteger(UserDataDBConsts.Fields.LAT.name());
            targetDataList.add(myAddress);
        }

        String postData = MyDataAddress.convertToParameter(targetDataList);
        Uri.Builder uriBuilder = ContentsUrl.MY_ADDRESS_SEARCH.getUriBuilder(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("searchAddressData", postData);
        JsonObjectRequest request = JsonObjectRequest.createJsonPostInstance(getActivity(), uriBuilder.toString());
        request.setPostData(params);
        return request;
    }

    private void updateCABMenu() {
        // Shows exactly one of select-all and clear-all: clear-all once every item is checked,
        // select-all otherwise. An empty list has 0 checked of 0, so it shows clear-all.
        if (getCheckedItemCount() == getAllItemCount()) {
            getCABMenu().findItem(R.id.cab_action_my_spot_select_all).setVisible(false);
            getCABMenu().findItem(R.id.cab_action_my_spot_clear_all).setVisible(true);
        } else {
            getCABMenu().findItem(R.id.cab_action_my_spot_select_all).setVisible(true);
            getCABMenu().findItem(R.id.cab_action_my_spot_clear_all).setVisible(false);
        }
    }

    @Override
    public void updateMenu() {
        super.updateMenu();

        // getCABMenu() can be null, so updateCABMenu runs only when the menu is present.
        if (getCABMenu() != null) {
            updateCABMenu();
        }
    }

    /**
     * ソートヘッダーの設定
     */
    private void setupMySpotEditHeader(View rootView) {
        updateMySpotHeaderCountView();

        mMySpotSortButton = rootView.findViewById(R.id.my_spot_edit_sort_header_btn);
        mSortButtonText = (TextView) rootView.findViewById(R.id.my_spot_edit_sort_header_text);

        // The sort button is handed to ListHeaderScrollListener, which receives the list's scroll
        // events from here on.
        mListView.setOnScrollListener(new ListHeaderScrollListener(mMySpotSortButton));

        mMySpotSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() != null) {
                    showSortDialog(getContext());
                }
            }
        });

        /**
         * Sort条件を元にBtn名を変更
         */
        if (getContext() != null) {
            // The label comes from the stored sort type, which is the same source mSortType was
            // read from in onCreateView.
            mSortButtonText.setText(MySpotSortUtils.getSortType(getContext()).getResId());
        }

        // ソートダイアログが未生成の場合、残っている選択ダイアログを削除する
        if (mSortDialog == null
                && getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            BaseDialogFragment.removeDialogFragment(fragmentManager, "ListDialogFragment_single_choice");
        }
    }

    /**
     * フッターの設定
     */
    private void setupMySpotEditFooter(View rootView) {
        mMyEditWidget = rootView.findViewById(R.id.my_edit_footer_widget);
        mDeleteButton = rootView.findViewById(R.id.my_edit_secondary_button);
        mFolderSelectButton = rootView.findViewById(R.id.my_edit_primary_button);
        mMySpotEditFooter = rootView.findViewById(R.id.my_spot_edit_list_footer);

        TextView maxCount = (TextView) rootView.findViewById(R.id.my_footer_item_count_max);
        mMySpotCounter = (TextView) rootView.findViewById(R.id.my_footer_item_count);

        // Only non-ProPlus members see the registrable maximum, which the string resource formats
        // with the fixed value 500.
        if (MemberUtils.isTruckProPlus(getContext())) {
            maxCount.setVisibility(View.GONE);
        } else {
            maxCount.setVisibility(View.VISIBLE);
            maxCount.setText(getString(R.string.user_data_registrable_total_count, 500));
        }
        // getListData queries the database here, which also fills mLoadedListData before the first
        // count is shown.
        mMySpotCount = getListData().size();
        updateMySpotCountView();

        // MY地点数を表示しない場合、フッド―を非表示にする
        if (!mIsShowMySpotCount || mIsAddressAllocationMode) {
            mMySpotEditFooter.setVisibility(View.GONE);
        }
    }

    /**
     * 並び替えダイアログの表示
     */
    private void showSortDialog(Context context) {
        // The current order's ordinal preselects the choice, and the ProPlus flag goes to the
        // dialog as well. mSortType is expected to be set by onCreateView before the button can be
        // pressed.
        mSortDialog = MySpotSortSelectDialogFragment.newInstance(getContext(), mSortType.ordinal(), MemberUtils.isTruckProPlus(context));
        showDialogFragment(mSortDialog, REQUEST_CODE_SORT);
    }

    /**
     * フリーワード検索ボタン押下
     */
    private boolean showMySpotFreewordSearch() {
        // Only the folder and province screens open a narrowed free-word search. Other filters
        // return false, so onOptionsItemSelected reports the item as unhandled.
        boolean result = false;

        switch (mFilterType) {
            case FOLDER:
                getMapActivity().getSpotActionHandler().showMySpotFreewordSearch(mFolderId, mIsExtensionMyFolder, mFolderName);
                result = true;
                break;
            case PROVINCE:
                getMapActivity().getSpotActionHandler().showMySpotFreewordSearch(mAreaTitle, mProvinceCode, mAdminJisCode);
                result = true;
                break;
        }

        return result;
    }

    private void addHeaderSpaceToList() {
        // onChangeLayout(Normal) runs after every load, so this count check keeps the spacer
        // header from being added twice. It is added as a non-selectable header.
        if (mListView.getHeaderViewsCount() < 1) {
            mListView.addHeaderView(
                    LayoutInflater.from(getContext()).inflate(R.layout.my_spot_list_top_item, null)
                    , null, false);
        }
    }

    private void setSortButtonVisible(int visibility) {
        mMySpotSortButton.setVisibility(visibility);
    }

    @Override
    protected void onChangeLayout(DisplayStatus displayStatus) {
        // The sort button hides while loading. On Normal it comes back, and the spacer and
        // checked-state buttons are refreshed before super handles the same status.
        switch (displayStatus) {
            case Loading:
                setSortButtonVisible(View.GONE);
                break;
            case Normal:
                setSortButtonVisible(View.VISIBLE);

                addHeaderSpaceToList();
                notifyCheckedIconChange();
                break;
        }
        super.onChangeLayout(displayStatus);
    }

    @Override
    protected ArrayList<ContentValues> getListData() {

        // A location is only looked up for distance sort. If no MapFragmentHelper is found, the
        // query gets null.
        NTGeoLocation currentLocation = null;
        if (mSortType == MySpotConsts.SortType.DISTANCE) {
            MapFragmentHelper fragmentHelper = MapFragmentHelper.find(getActivity());
            currentLocation = fragmentHelper != null
                    ? fragmentHelper.getLastLocation() : null;
        }

        // Without an activity no query runs, and the previous list is returned; before the first
        // load that is null.
        if (getActivity() != null) {
            UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(getActivity().getApplicationContext());
            if (mFilterType == MySpotConsts.FilterType.FOLDER) {
                mLoadedListData = accessor.getMySpotValuesByFolder(mFolderId, mIsExtensionMyFolder, mSortType, currentLocation);
            } else if (mFilterType == MySpotConsts.FilterType.PROVINCE) {
                // 住所割り当てモードのときは都道府県コードを指定せずに取得する
                if (mIsAddressAllocationMode) {
                    // The accessor gets null codes here, and the resulting list is what the
                    // allocation batches are cut from.
                    mLoadedListData = accessor.getMySpotValuesByAddress(null, null, mSortType, currentLocation);
                } else {
                    mLoadedListData = accessor.getMySpotValuesByAddress(mProvinceCode, mAdminJisCode, mSortType, currentLocation);
                }
            } else if (mFilterType == MySpotConsts.FilterType.FREEWORD && !TextUtils.isEmpty(mSearchWord)) {
                // The sub-filter picks the narrowed query. The free-word factory always stores a
                // sub-filter, so this switch always has a value.
                switch (mSubFilterType) {
                    case FOLDER:
                        mLoadedListData = accessor.getMySpotValuesBySearchInFolder(mSearchWord, mFolderId, mIsExtensionMyFolder, mSortType, currentLocation);
                        break;
                    case PROVINCE:
                        mLoadedListData = accessor.getMySpotValuesInProvince(mSearchWord, mProvinceCode, mAdminJisCode, mSortType, currentLocation);
                        break;
                    default:
                        mLoadedListData = accessor.getMySpotValuesBySearch(mSearchWord, mSortType, currentLocation);
                        break;
                }
            } else {
                // NONE, and free-word with an empty word, both end here.
                mLoadedListData = accessor.getAllMySpotValues(mSortType, currentLocation);
            }
        }

        return mLoadedListData;
    }

    @Override
    protected void onListViewItemEvent(int position, ContentValues data) {
        if (getActivity() == null) {
            return;
        }

        // Opens the modify screen for the spot's database ID through the activity's user-data
        // handler.
        final int spotId = data.getAsInteger(UserDataDBConsts.Fields.ID.name());
        ((IMapActivity) getActivity()).getUserDataActionHandler().showMySpotModify(spotId);
    }

    @Override
    protected void onClickCheckIcon() {
        notifyCheckedIconChange();
    }

    @Override
    protected void updateMySpotCountView() {
        updateMySpotHeaderCountView();

        // With mMySpotEditTopListener set, the count goes to it and this footer is left alone.
        // Otherwise the footer hides for zero spots or in allocation mode.
        if (mMySpotEditTopListener != null) {
            mMySpotEditTopListener.onUpdateMySpotCount(mMySpotCount, this);
        } else {
            if (mMySpotCount < 1 || mIsAddressAllocationMode) {
                mMySpotEditFooter.setVisibility(View.GONE);
            } else {
                // ProPlus members get the count through the registered-counter format; others get
                // the bare number, shown beside the maximum set up in setupMySpotEditFooter.
                if (MemberUtils.isTruckProPlus(getContext())) {
                    mMySpotCounter.setText(String.format(getContext().getString(R.string.user_data_registered_counter), String.valueOf(mMySpotCount)));
                } else {
                    mMySpotCounter.setText(String.valueOf(mMySpotCount));
                }

                mMyEditWidget.setVisibility(View.VISIBLE);
                mMySpotEditFooter.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected MySpotListAdapter createAdapter(ArrayList<ContentValues> data) {
        MySpotListAdapter adapter = new MySpotListAdapter(getActivity(), data, 0);
        // The area-unknown flag is set only when the province code is exactly "00".
        adapter.setIsAreaUnknown(mProvinceCode != null && mProvinceCode.equals("00"));
        return adapter;
    }

    private void notifyCheckedIconChange() {
        // Checked-count changes go either to the top listener or straight to this screen's footer
        // buttons.
        if (mMySpotEditTopListener != null) {
            mMySpotEditTopListener.notifyCheckedIconChangeEvent(this, getCheckedItemCount());
        } else {
            updateMySpotEditWidget(getCheckedItemCount());
        }
    }

    /**
     * 更新フッターのViewの活性状態の設定
     */
    private void updateMySpotEditWidget(int itemCount) {
        // Delete and move both need at least one checked spot.
        mDeleteButton.setEnabled(itemCount > 0);
        mFolderSelectButton.setEnabled(itemCount > 0);
    }

    protected void showSpotDeleteDialog() {
        String title;
        String message;

        // Compares the checked count with every spot in the database, not with this filtered list.
        // For example, 3 checked of 3 stored uses REQUEST_CODE_DELETE_ALL_SPOT and a server
        // request; 3 checked of 10 stored uses REQUEST_CODE_DELETE_SPOT and deletes locally.
        if (getCheckedItemCount() == UserDataDBAccessor.getInstance(getContext()).countAllSpots()) {
            title = null;
            message = getContext().getResources().getString(R.string.user_data_my_spot_delete_all_message);
            ComponentDialogFragment dialog = ComponentDialogFragment.newInstance(null, title, message, ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                    getContext().getResources().getString(R.string.common_text_cancel), getContext().getResources().getString(R.string.common_text_ok));
            dialog.setTitleSize(R.dimen.design_text_size_xsmall);
            showDialogFragment(dialog, REQUEST_CODE_DELETE_ALL_SPOT);
        } else {
            title = null;
            message = getContext().getResources().getString(R.string.user_data_my_spot_delete_message);
            ComponentDialogFragment dialog = ComponentDialogFragment.newInstance(null, title, message, ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                    getContext().getResources().getString(R.string.common_text_cancel), getContext().getResources().getString(R.string.common_text_ok));
            dialog.setTitleSize(R.dimen.design_text_size_xsmall);
            showDialogFragment(dialog, REQUEST_CODE_DELETE_SPOT);
        }
    }

    protected void showFolderSelectDialog() {
        // These defaults preselect the root folder when nothing is checked.
        String folderId = "0";
        Boolean isExtensionMyFolder = false;
        Boolean showRootFolder = false;

        if (!getCheckedItemList().isEmpty()) {
            folderId = getCheckedItemList().get(0).getAsString(UserDataDBConsts.Fields.FOLDER_ID.name());
            isExtensionMyFolder = getCheckedItemList().get(0).getAsBoolean(UserDataDBConsts.Fields.EXTENSION_MY_FOLDER.name());

            // 選択中の地点のフォルダが混在している場合は、初期選択をルートフォルダにする
            for (ContentValues checkedItem : getCheckedItemList()) {
                // Only folder ids are compared. The first spot's extension flag is kept unless
                // some id differs from the first spot's id.
                if (!TextUtils.equals(checkedItem.getAsString(UserDataDBConsts.Fields.FOLDER_ID.name()), folderId)) {
                    folderId = "0";
                    isExtensionMyFolder = false;
                    showRootFolder = true;
                    break;
                }
            }
        }


        // Fetched now and kept in mMyFolderList, because the dialog returns an index into this
        // same list and onClickDialogFragment reads it.
        mMyFolderList = UserDataDBAccessor.getInstance(getContext()).getMyFolders(true);
        int selectPosition = 0;
        // If no folder matches both the id and the extension flag, position 0 is preselected.
        for (MyFolder folder : mMyFolderList) {
            if (TextUtils.equals(folder.folderId, folderId)
                    && folder.extensionMyFolder == isExtensionMyFolder) {
                selectPosition = mMyFolderList.indexOf(folder);
                break;
            }
        }

        if (getContext() != null) {

            // The extension tab is offered as soon as at least one checked spot is not an
            // extension spot.
            boolean showExtensionTab = false;
            for (ContentValues checkedItem : getCheckedItemList()) {
                if (!checkedItem.getAsBoolean(UserDataDBConsts.Fields.EXTENSION_MY_SPOT.name())) {
                    showExtensionTab = true;
                }
            }

            mFolderSelectDialog = MySpotModifyFolderSelectDialogFragment.Companion.newInstance(
                    getContext()
                    , mMyFolderList
                    , selectPosition
                    , showExtensionTab
                    , showRootFolder
            );
            showDialogFragment(mFolderSelectDialog, REQUEST_CODE_MOVE_FOLDER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles its own items first.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_my_spot_search) {
            return showMySpotFreewordSearch();
        }

        return false;
    }

    @Override
    public boolean onContextActionBarItemClicked(MenuItem item) {
        // Select-all and clear-all refresh both menus, so the toggle in updateCABMenu follows the
        // new checked count.
        switch (item.getItemId()) {
            case R.id.cab_action_my_spot_select_all:
                setCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
            case R.id.cab_action_my_spot_clear_all:
                clearCheckedAll();
                updateMenu();
                updateCABMenu();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // On pause, the AlertDialogFragment found under its simple class name tag is dismissed,
        // and so is the folder dialog if it is still added.
        if (getActivity() != null) {
            Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName());
            if (dialog instanceof AlertDialogFragment) {
                ((AlertDialogFragment) dialog).dismiss();
            }
        }
        if (mFolderSelectDialog != null && mFolderSelectDialog.isAdded()) {
            mFolderSelectDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 住所割り当てモードの場合、割り当てボタンを作成
        if (mIsAddressAllocationMode) {
            // The footer is hidden again here because the count update during onCreateView may
            // have shown it.
            mMySpotEditFooter.setVisibility(View.GONE);
            mAddressAllocationButton = view.findViewById(R.id.my_spot_list_address_allocation_button);
            mAddressAllocationButton.setVisibility(View.VISIBLE);
            mAddressAllocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadedListData == null) {
                        return;
                    }
                    // まず0から99までのリクエストを送る
                    searchAddressList(0);
                }
            });
        }
        // The sort button starts hidden; onChangeLayout(Normal) shows it once the list has loaded.
        setSortButtonVisible(View.GONE);

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpotDeleteDialog();
            }
        });

        mFolderSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderSelectDialog();
            }
        });

        // The buttons start enabled only if items are already checked.
        updateMySpotEditWidget(getCheckedItemCount());
    }

    private void updateMySpotHeaderCountView() {
        if (getView() == null) {
            return;
        }

        mMySpotCountHeader = getView().findViewById(R.id.my_spot_edit_list_header_count_view);

        // The header appears only on folder screens for ProPlus members; everywhere else it is
        // hidden.
        if (mFilterType != MySpotConsts.FilterType.FOLDER || !MemberUtils.isTruckProPlus(getContext())) {
            mMySpotCountHeader.setVisibility(View.GONE);
            return;
        }

        mMySpotCountHeader.setVisibility(View.VISIBLE);

        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(getContext());

        // Two counts for the same folder and extension flag, one from countFolderSpotsPlus and one
        // for spots with photos, both in the registered-counter format.
        int commonCount = accessor.countFolderSpotsPlus(mFolderId, mIsExtensionMyFolder);
        TextView commonCountView = (TextView) mMySpotCountHeader.findViewById(R.id.my_spot_count_header_common_my_spot_count);
        commonCountView.setText(String.format(getString(R.string.user_data_registered_counter), Integer.toString(commonCount)));

        int premiumPlusCount = accessor.countSpotsInFolderWithPhotos(mFolderId, mIsExtensionMyFolder);
        TextView premiumPlusCountView = (TextView) mMySpotCountHeader.findViewById(R.id.my_spot_count_header_premium_plus_my_spot_count);
        premiumPlusCountView.setText(String.format(getString(R.string.user_data_registered_counter), Integer.toString(premiumPlusCount)));
    }

    @Override
    protected GsonRequest<MySpotDeleteAllResult> createDeleteAllRequest() {
        MySpotDeleteAllUrlBuilder urlBuilder = new MySpotDeleteAllUrlBuilder(getActivity());
        // Delete-all is a GET to the URL built by MySpotDeleteAllUrlBuilder, parsed into
        // MySpotDeleteAllResult.
        return GsonRequest.createGetInstance(getActivity(), urlBuilder.buildUrl(), MySpotDeleteAllResult.class);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, final int which) {
        // which is the dismiss-factor ordinal for the confirm dialogs, and a list index for the
        // folder and sort dialogs. SECOND_BUTTON_CLICK is OK, because OK was passed second when
        // the dialogs were created.
        if (requestCode == REQUEST_CODE_DELETE_SPOT) {
            if (which == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal()) {
                // Taken before the work, so the analytics log reports how many spots were selected
                // when the user confirmed.
                final int count = getCheckedItemCount();
                updateListInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Each checked spot's ID goes to resolveRecordId, and the favourite icons
                        // are reloaded once per spot.
                        for (ContentValues data : getCheckedItemList()) {
                            int id = data.getAsInteger(UserDataDBConsts.Fields.ID.name());
                            UserDataDBAccessor.getInstance(getActivity()).resolveRecordId(id);

                            getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // After the edits, user data is synced and the count and buttons are
                        // refreshed.
                        syncUserData(false);
                        updateMySpotCountView();
                        notifyCheckedIconChange();

                        TruckAnalytics.MySpotEditLogger.logSpotDelete(String.valueOf(count));
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_MOVE_FOLDER) {
            // which must be a valid index into the folder list captured in showFolderSelectDialog.
            // With 4 folders, 0 to 3 proceed and any other value is ignored.
            if (!mMyFolderList.isEmpty() && which <= mMyFolderList.size() - 1) {
                final int count = getCheckedItemCount();
                updateListInBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (ContentValues data : getCheckedItemList()) {
                            int id = data.getAsInteger(UserDataDBConsts.Fields.ID.name());

                            String folderId = data.getAsString(UserDataDBConsts.Fields.FOLDER_ID.name());
                            Boolean isExtensionTab = data.getAsBoolean(UserDataDBConsts.Fields.EXTENSION_MY_FOLDER.name());

                            String newFolderId = mMyFolderList.get(which).folderId;
                            Boolean newIsExtensionTab = mMyFolderList.get(which).extensionMyFolder;

                            // Spots already in the target folder with the same extension flag are
                            // skipped, so updateSpotFolder runs only for actual moves.
                            if (TextUtils.equals(folderId, newFolderId) && isExtensionTab == newIsExtensionTab) {
                                continue;
                            }

                            UserDataDBAccessor.getInstance(getActivity()).updateSpotFolder(
                                    mMyFolderList.get(which).folderId
                                    , mMyFolderList.get(which).extensionMyFolder
                                    , id);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        syncUserData(false);
                        updateMySpotCountView();
                        notifyCheckedIconChange();

                        TruckAnalytics.MySpotEditLogger.logFolderSelect(String.valueOf(count));
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_DELETE_ALL_SPOT) {
            // A confirmed delete-all goes to the server first; local spots are cleared only in
            // onSuccessDeleteAll.
            if (which == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal()) {
                // 全件削除リクエストを行う
                startDeleteAllRequest();
            }
        } else if (requestCode == REQUEST_CODE_SORT && which > -1) {
            // which indexes SortType.values(), the same order whose ordinal preselected the
            // dialog. The choice is saved, and the list is reloaded with null Runnables, so
            // nothing else runs.
            mSortType = MySpotConsts.SortType.values()[which];
            if (mSortButtonText != null) {
                mSortButtonText.setText(mSortType.getResId());
            }

            if (getContext() != null) {
                MySpotSortUtils.setSortType(getContext(), mSortType);
            }
            updateListInBackground(null, null);
        }
    }

    @Override
    protected boolean onSuccessDeleteAll(MySpotDeleteAllResult response) {
        boolean result = false;
        // Local spots are cleared only when the server result reports success; otherwise false is
        // returned and nothing changes locally.
        if (response.getResult().isDeleteAllMySpotResult()) {
            updateListInBackground(new Runnable() {
                @Override
                public void run() {
                    UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(getActivity());
                    accessor.clearMySpots();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    updateMySpotCountView();

                    // お気に入りアイコンをリロード
                    getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
                }
            });
            result = true;
        }
        return result;
    }

    @Override
    public int getCABMenuXml() {
        return R.menu.menu_my_spot_edit_list_cab;
    }

    private void searchAddressList(final int startIndex) {
        // Each batch covers up to 100 rows, startIndex through startIndex + 99 inclusive.
        final int endIndex = startIndex + 99;

        ArrayList<ContentValues> searchTargetList;
        // For 250 spots: start 0 gives end 99, and 249 > 99, so rows 0–99 are sent; start 100
        // gives rows 100–199; start 200 gives end 299, and 249 > 299 fails, so rows 200–249 are
        // sent. With exactly 100 spots, 99 > 99 fails and one batch of all 100 goes out.
        if (mLoadedListData.size() - 1 > endIndex) {
            searchTargetList = new ArrayList<ContentValues>(mLoadedListData.subList(startIndex, endIndex + 1));
        } else {
            searchTargetList = new ArrayList<ContentValues>(mLoadedListData.subList(startIndex, mLoadedListData.size()));
        }

        JsonObjectRequest request = createSearchAddressRequest(searchTargetList);
        request.setJsonRequestListener(new JsonObjectRequest.JsonObjectListener() {
            @Override
            public void onStartRequest() {
                // Each batch disables the button and shows the loading layout until a result
                // arrives.
                mAddressAllocationButton.setEnabled(false);
                onChangeLayout(DisplayStatus.Loading);
            }

            @Override
            public void onComplete(final JSONObject response) {
                final Context context = getContext();
                if (context == null) {
                    return;
                }

                try {
                    JSONArray resultArray = null;
                    // 取得に問題がないか確認
                    if (response != null) {
                        // A missing "result" array throws JSONException, which falls through to
                        // the receive-failure handling below.
                        resultArray = response.getJSONArray("result");
                        if (resultArray != null) {
                            final ArrayList<MyDataAddress> addressList = MyDataAddress.convertToMyDataAddressList(resultArray.toString());

                            // AsyncTaskLoader serves as a one-shot background task: forceLoad runs
                            // loadInBackground off the main thread, and deliverResult receives its
                            // value.
                            new AsyncTaskLoader<Boolean>(context) {
                                @SuppressWarnings("ConstantConditions")
                                @Override
                                public Boolean loadInBackground() {
                                    // True only if the list parsed and every save returned
                                    // SUCCESS. A failed save does not stop the remaining saves in
                                    // the batch.
                                    boolean result = false;
                                    if (addressList != null) {
                                        result = true;
                                        for (MyDataAddress data : addressList) {
                                            UserDataDBAccessor.Result res = UserDataDBAccessor.getInstance(context).saveMyDataAddress(data);
                                            if (res != UserDataDBAccessor.Result.SUCCESS) {
                                                result = false;
                                            }
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                public void deliverResult(Boolean result) {
                                    if (result) {
                                        // 次のリスト取得
                                        if (mLoadedListData.size() - 1 > endIndex) {
                                            searchAddressList(endIndex + 1);
                                            return;
                                        }
                                        // The last batch is done: a success toast, then the shared
                                        // steps below.
                                        TruckToast.show(getActivity(), R.string.user_data_my_address_update_success, TruckToast.Duration.LENGTH_SHORT);
                                    } else {
                                        // A failed save in this batch stops any later batches;
                                        // addresses saved by earlier batches stay saved.
                                        TruckToast.show(getActivity(), R.string.user_data_my_address_receive_part_fault, TruckToast.Duration.LENGTH_SHORT);
                                        // 後処理でリストの更新も行う
                                        updateListInBackground(null, null);
                                    }
                                    // Both outcomes end here: the button and layout are restored
                                    // and the screen goes back one page.
                                    mAddressAllocationButton.setEnabled(true);
                                    onChangeLayout(DisplayStatus.Normal);
                                    getMapActivity().getActionHandler().backPage();
                                }

                            }.forceLoad();

                            // Returning here skips the error handling, since the loader finishes
                            // the flow.
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 未取得のエラー処理
                mAddressAllocationButton.setEnabled(true);
                onChangeLayout(DisplayStatus.Normal);
                TruckToast.show(getActivity(), R.string.user_data_my_address_receive_fault, TruckToast.Duration.LENGTH_SHORT);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                // HTTP and contents errors both restore the button and layout; the toast and the
                // list reload happen only while a context is present.
                mAddressAllocationButton.setEnabled(true);
                // 未取得のエラー処理
                onChangeLayout(DisplayStatus.Normal);
                if (getContext() != null) {
                    TruckToast.show(getActivity(), R.string.user_data_my_address_receive_fault, TruckToast.Duration.LENGTH_SHORT);
                    updateListInBackground(null, null);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mAddressAllocationButton.setEnabled(true);
                // 未取得のエラー処理
                onChangeLayout(DisplayStatus.Normal);
                if (getContext() != null) {
                    TruckToast.show(getActivity(), R.string.user_data_my_address_receive_fault, TruckToast.Duration.LENGTH_SHORT);
                    updateListInBackground(null, null);
                }
            }

            @Override
            public void onCancel() {
                // Cancel only re-enables the button.
                mAddressAllocationButton.setEnabled(true);
            }
        });
        request.start(getActivity());
    }

    /**
     * Size of the list from the last getListData call.
     */
    public int getLoadedDataCount() {
        return mLoadedListData.size();
    }
}
