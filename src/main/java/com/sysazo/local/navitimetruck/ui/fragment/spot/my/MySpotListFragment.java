/*
 * Shows the user's saved spots (MySpot) in a list, filtered one of three ways, and passes the
 * chosen spot on to route planning, route search or spot sharing. Each newInstance factory picks
 * the filter mode and its parameters and stores them in the argument Bundle. onCreate copies them
 * into fields, and loadMySpotList reads those fields plus the stored sort type on a loader thread.
 * The list is reloaded when the sort dialog returns a choice and when a sync-complete broadcast
 * arrives; that receiver is registered in onViewCreated and unregistered in onRemoveView. A tapped
 * spot may first go through a coordinate check or an address search, each behind a progress
 * dialog, before showNextPage decides where the point goes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.my;

import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.action.userdata.MySpotAddressSearch;
import com.sysazo.contents.action.userdata.SpotCheck;
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.MySpotConsts;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener;
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotSortSelectDialogFragment;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.FriendsManagePrefs;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.MySpotSortUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * My地点一覧を表示するFragment.
 */
public class MySpotListFragment extends BaseFragment {

    /**
     * Argument Bundle keys written by the newInstance factories and read back in onCreate. A key
     * that a factory does not set is read with its default: "0" for the folder id, false for the
     * flag, and null for the strings.
     */
    private static final String KEY_SEARCH_OPTION = "key_search_option";
    private static final String KEY_FOLDER_ID = "key_folder_id";
    private static final String KEY_IS_EXTENSION_MY_FOLDER = "key_is_extension_my_folder";
    private static final String KEY_FOLDER_NAME = "key_folder_name";
    private static final String KEY_AREA_TITLE = "key_area_title";
    private static final String KEY_PROVINCE_CODE = "key_province_code";
    private static final String KEY_ADMIN_JIS_CODE = "key_admin_jis_code";
    private static final String KEY_FILTER_TYPE = "key_filter_type";

    /**
     * Returned by getScreenName and also used as the fragment tag when the progress dialogs are
     * shown.
     */
    public static final String TAG = "MySpotListFragment";

    /**
     * 日本語の画面名.
     */
    public static final String JAPANESE_TAG = "MY地点リスト画面";

    /**
     * Passed to showDialogFragment with the sort dialog and compared in onClickDialogFragment to
     * tell the sort dialog's answer apart from other dialogs.
     */
    private static final int REQ_CODE_SORT_DIALOG = 2016070815;

    /**
     * リストに表示するRecyclerViewアダプタ.
     */
    private MySpotListAdapter mAdapter;

    /**
     * 一覧対象の内容を絞り込む方法.
     */
    private MySpotConsts.FilterType mFilterType;

    /**
     * スポット検索オプション.
     */
    private SpotSearchOptions mOption = null;
    /**
     * Only FOLDER mode uses the folder id and extension flag in its query.
     */
    private String mFolderId = null;
    private boolean mIsExtensionMyFolder = false;
    /**
     * The folder name and area title become the toolbar title. Either one being non-empty also
     * makes onViewCreated set up the spot-share return button.
     */
    private String mFolderName = null;
    private String mAreaTitle = null;
    /**
     * Only PROVINCE mode passes these two codes to the address query.
     */
    private String mProvinceCode = null;
    private String mAdminJisCode = null;

    /**
     * ソート種別.
     */
    private MySpotConsts.SortType mSortType;

    /**
     * ソート選択ダイアログ.
     */
    private MySpotSortSelectDialogFragment mSortDialog;

    /**
     * スポット共有リクエストのヘルパ.
     */
    private SpotShareRequestFragmentHelper mSpotShareRequestFragmentHelper = new SpotShareRequestFragmentHelper(this, null);

    /**
     * リストのUIを構成する.
     */
    private RecyclerView mRecyclerView;

    /**
     * リストが表示されない場合のViewを構成する.
     */
    private LoadingLayout mLoadingLayout;

    /**
     * プログレスダイアログ.
     */
    private ProgressDialogFragment mProgressDialog;

    /**
     * ユーザーの同期リクエストによる更新か否か.
     */
    private boolean mRequestSynchronizeByUser = false;

    /**
     * Hidden while loading and shown again in Normal state by onChangeLayout. It is also given to
     * the scroll listener together with the header.
     */
    private View mMySpotSortButton;

    /**
     * Shows the label of the current sort type. onCreateView sets it from the stored preference
     * and onClickDialogFragment updates it.
     */
    private TextView mSortButtonText;

    /**
     * ユーザーデータ同期イベントを受け取るReceiver.
     */
    private final BroadcastReceiver mSyncCompleteMsgReceiver = new UserDataAllSyncCompleteEventReceiver() {

        @Override
        protected void onSyncComplete(final boolean isUpdateData) {
            // Reloads the data manager's user data only. The list itself is refreshed later, in
            // onAllSyncComplete.
            getMapActivity().getDataManager().reloadUserData();
        }

        @Override
        protected void onSyncFailed() {
            // The failure toast appears only for a sync the user started from the menu. The flag
            // is not cleared here, so a later onAllSyncFailed still sees it.
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onAllSyncComplete(final boolean isUpdateData) {
            // リクエストフラグを解除
            mRequestSynchronizeByUser = false;
            // Order after a full sync: clear the user flag, reload user data, mark it updated,
            // refresh favorite icons, then reload the list from the database. The reload switches
            // back to Loading until the loader delivers.
            getMapActivity().getDataManager().reloadUserData();
            getMapActivity().getDataManager().setUserDataUpdated(true);
            getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
            onChangeLayout(DisplayStatus.Normal);
            updateListInBackground();
        }

        @Override
        protected void onAllSyncFailed() {
            // On total failure the current list is kept as it is. Only the loading display is
            // switched off.
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            // リクエストフラグを解除
            mRequestSynchronizeByUser = false;
            // 再ロードはせず、表示処理のみ行う
            onChangeLayout(DisplayStatus.Normal);
        }

    };

    /**
     * 表示状態.
     */
    private enum DisplayStatus {
        /**
         * Loading hides the list and the sort button. Normal shows the sort button and either the
         * list or a no-result state.
         */
        Loading,// ローディング
        Normal,// 通常表示
    }

    /**
     * 指定された検索条件ですべてのMy地点を表示するフラグメントを構成する.
     * @param option 指定されたスポット及び検索条件.
     * @return 指定されたスポット及び検索条件で表示するフラグメント.
     */
    public static MySpotListFragment newInstance(final SpotSearchOptions option) {
        // FilterType NONE makes loadMySpotList call getAllMySpots with no folder or area
        // restriction.
        Bundle args = new Bundle();
        // My地点のうち、すべて表示するように
        args.putSerializable(KEY_FILTER_TYPE, MySpotConsts.FilterType.NONE);
        args.putSerializable(KEY_SEARCH_OPTION, option);

        MySpotListFragment fragment = new MySpotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 指定されたスポット及び検索条件のMYフォルダを表示するフラグメントを構成する.スポットを選択した場合のコールバックで何をするかはオプション次第.
     * @param option 指定されたスポット及び検索条件.
     * @param folderId MYフォルダID.
     * @param isMyFolder MYフォルダ拡張属性のとき、true.
     * @param labelName フォルダ名.
     * @return 指定されたスポット及び検索条件のMYフォルダを表示するフラグメント.
     */
    public static MySpotListFragment newInstance(final SpotSearchOptions option, final String folderId, final boolean isMyFolder, final String labelName) {
        Bundle args = new Bundle();
        // FilterType FOLDER makes loadMySpotList query by folder id and the extension flag.
        args.putSerializable(KEY_FILTER_TYPE, MySpotConsts.FilterType.FOLDER);
        args.putSerializable(KEY_SEARCH_OPTION, option);
        args.putString(KEY_FOLDER_ID, folderId);
        args.putBoolean(KEY_IS_EXTENSION_MY_FOLDER, isMyFolder);
        args.putString(KEY_FOLDER_NAME, labelName);

        MySpotListFragment fragment = new MySpotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 指定されたスポット及び検索条件の地域別地点一覧を表示するフラグメントを構成する.
     * 地点を選択した場合のコールバックで何をするかはオプション次第.
     * @param option 指定されたスポット及び検索条件.
     * @param areaTitle 地域の表示名称.
     * @param provinceCode 都道府県コード.
     * @param mapCode 行政区JISコード.
     * @return 指定されたスポット及び検索条件の地域別地点を表示するフラグメント.
     */
    public static MySpotListFragment newInstance(final SpotSearchOptions option, final String areaTitle, final String provinceCode, final String mapCode) {
        Bundle args = new Bundle();
        // FilterType PROVINCE makes loadMySpotList query by province code and JIS code. mapCode is
        // stored under the admin JIS key.
        args.putSerializable(KEY_FILTER_TYPE, MySpotConsts.FilterType.PROVINCE);
        args.putSerializable(KEY_SEARCH_OPTION, option);
        args.putString(KEY_AREA_TITLE, areaTitle);
        args.putString(KEY_PROVINCE_CODE, provinceCode);
        args.putString(KEY_ADMIN_JIS_CODE, mapCode);

        MySpotListFragment fragment = new MySpotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFilterType = (MySpotConsts.FilterType) getArguments().getSerializable(KEY_FILTER_TYPE);
            mOption = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTION);
            // The share helper is given the options right after they are read, before any list
            // load or selection uses mOption.
            mSpotShareRequestFragmentHelper.updateOptionsFromSpotShareCache(mOption);
            // The non-folder factories never set this key, so they get "0". Only FOLDER mode
            // passes it to a query.
            mFolderId = getArguments().getString(KEY_FOLDER_ID, "0");
            mIsExtensionMyFolder = getArguments().getBoolean(KEY_IS_EXTENSION_MY_FOLDER, false);
            mFolderName = getArguments().getString(KEY_FOLDER_NAME);
            mAreaTitle = getArguments().getString(KEY_AREA_TITLE);
            mProvinceCode = getArguments().getString(KEY_PROVINCE_CODE);
            mAdminJisCode = getArguments().getString(KEY_ADMIN_JIS_CODE);
        }

        // ソート取得
        if (getContext() != null) {
            // With no context, mSortType stays null and loadMySpotList passes null to the database
            // accessor.
            mSortType = MySpotSortUtils.getSortType(getContext());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.my_spot_list_fragment, container, false);

        final View headerView = baseView.findViewById(R.id.my_spot_list_header);
        mSortButtonText = baseView.findViewById(R.id.my_spot_sort_header_text);
        if (getContext() != null) {
            // The label is read from the stored preference, not from mSortType, so it matches what
            // the sort dialog will preselect.
            mSortButtonText.setText(MySpotSortUtils.getSortType(getContext()).getResId());
        }

        // ソートボタン
        mMySpotSortButton = baseView.findViewById(R.id.my_spot_sort_header_btn);
        mMySpotSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getContext() == null) {
                    return;
                }

                // Labels are built in SortType.values() order, so the dialog's item index equals
                // the enum ordinal. onClickDialogFragment depends on this: picking the third item
                // gives whichButton 2, and values()[2] is the matching sort type.
                ArrayList<String> sortItems = new ArrayList<>();
                for (MySpotConsts.SortType sortType : MySpotConsts.SortType.values()) {
                    sortItems.add(getContext().getString(sortType.getResId()));
                }

                int selectSortTypeIndex = MySpotSortUtils.getSortType(getContext()).ordinal();

                // The dialog opens with the current stored ordinal preselected and receives the
                // Truck Pro Plus membership flag.
                mSortDialog = MySpotSortSelectDialogFragment.newInstance(getContext(), selectSortTypeIndex, MemberUtils.isTruckProPlus(getContext()));

                showDialogFragment(mSortDialog, MySpotListFragment.REQ_CODE_SORT_DIALOG);
            }
        });

        mRecyclerView = (RecyclerView) baseView.findViewById(R.id.my_spot_list_view);
        // Fixed size is set because the item count changes only when a new adapter is installed.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The divider uses the orientation of a fresh LinearLayoutManager, which is vertical and
        // so matches the list's layout manager.
        DividerItemDecoration itemDivider =
                new DividerItemDecoration(getContext(), new LinearLayoutManager(getContext()).getOrientation());
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.gray_divider);
        // The divider is added only if the drawable resolves; otherwise the list has no
        // separators.
        if (drawable != null) {
            itemDivider.setDrawable(drawable);
            mRecyclerView.addItemDecoration(itemDivider);
        }

        // リストをスクロールした際、ヘッダーを隠す処理
        mRecyclerView.addOnScrollListener(new RecyclerHeaderScrollListener(headerView, mMySpotSortButton));

        // The loading layout must be set before updateListInBackground runs, because
        // onChangeLayout uses it right away.
        mLoadingLayout = (LoadingLayout) baseView.findViewById(R.id.my_spot_loading_view);

        // My地点のロード
        updateListInBackground();

        // When the view is rebuilt without a sort dialog reference, as after state restore, any
        // dialog left under that tag is removed.
        if (mSortDialog == null && getActivity() != null) {
            // ダイアログフラグメント復元時に削除する
            BaseDialogFragment.removeDialogFragment(getActivity().getSupportFragmentManager(), "ListDialogFragment_single_choice");
        }
        return baseView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels share-helper requests still pending when the fragment leaves the foreground.
        mSpotShareRequestFragmentHelper.cancel();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // ユーザーデータ同期イベントのReceiverを設定
            IntentFilter myDataChangeIntentFilter = new IntentFilter("action_my_data_event_intent");
            // Listens only for the app's user-data event action and is not exported. onRemoveView
            // is where it is unregistered.
            ContextCompat.registerReceiver(getActivity(), mSyncCompleteMsgReceiver, myDataChangeIntentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // The return button appears only when a folder name or area title was supplied, that is in
        // FOLDER or PROVINCE mode.
        if (!TextUtils.isEmpty(mFolderName) || !TextUtils.isEmpty(mAreaTitle)) {
            SpotSearchUtils.setupSpotShareReturnButton(mOption, getMapActivity(), view, R.id.my_spot_list_view, R.id.my_spot_list_spot_share_folder_return_button);
        }
        // ツールバー
        ToolbarHelper helper = setToolbar(view);
        helper.getToolbar().setVisibility(View.VISIBLE);

        // The title follows the filter mode. In NONE mode the toolbar is hidden, but the menu
        // below is still inflated into it.
        if (mFilterType == MySpotConsts.FilterType.FOLDER) {
            helper.setTitle(mFolderName);
        } else if (mFilterType == MySpotConsts.FilterType.PROVINCE) {
            helper.setTitle(mAreaTitle);
        } else {
            helper.getToolbar().setVisibility(View.GONE);
        }
        helper.getToolbar().inflateMenu(R.menu.menu_my_spot_list);
        // Toolbar menu clicks are sent to onOptionsItemSelected, which handles the sync item.
        helper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        SpotSearchUtils.setToolbarAddingLabel(helper, mOption);

        // 同期リクエスト初期化
        mRequestSynchronizeByUser = false;
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment baseDialogFragment, final int requestCode, final int whichButton) {
        super.onClickDialogFragment(baseDialogFragment, requestCode, whichButton);

        // A negative whichButton means no item was chosen. A non-negative one is used directly as
        // a SortType ordinal.
        if (requestCode == REQ_CODE_SORT_DIALOG && whichButton > -1) {
            mSortType = MySpotConsts.SortType.values()[whichButton];

            if (mSortButtonText != null) {
                mSortButtonText.setText(mSortType.getResId());
            }

            // ソート保存
            if (getContext() != null) {
                // Saving the choice lets later instances and the sort button label read the same
                // sort type.
                MySpotSortUtils.setSortType(getContext(), mSortType);
            }

            // Reloads the list with the new mSortType.
            updateListInBackground();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The base class gets the first chance to consume the item.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        // Marks the sync as user-requested so a failure shows a toast. It queues the spot and
        // folder syncs and shows loading until the receiver reports back.
        if (item.getItemId() == R.id.user_data_action_my_synchronize) {
            // My地点同期リクエスト
            mRequestSynchronizeByUser = true;
            // 同期処理の呼び出し
            UserDataSynchronizedService.enqueueTypes(getActivity(), UserDataSearchType.MY_SPOT, UserDataSearchType.MY_FOLDER);
            // ローディング表示
            onChangeLayout(DisplayStatus.Loading);
            return true;
        }
        // Any other menu item is left unhandled.
        return false;
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        if (getActivity() != null) {
            // receiverの解除処理.
            getActivity().unregisterReceiver(mSyncCompleteMsgReceiver);
        }
        // Clears the flag so a sync result arriving after removal is not treated as
        // user-requested.
        mRequestSynchronizeByUser = false;
    }

    /**
     * この画面での日本語タグを取得する.
     * @return 日本語タグ.
     */
    @Override
    protected String getJapaneseScreenName() {
        return MySpotListFragment.JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return MySpotListFragment.TAG;
    }

    /**
     * 各ViewのUIを構成し直す.
     * @param list MY地点のリスト.
     */
    private void updateLayout(final ArrayList<MySpot> list) {
        // A new adapter and listener are built on every load instead of updating the old adapter.
        // This also reapplies the current mOption.
        mAdapter = new MySpotListAdapter(createMySpotListListener());
        mAdapter.setSpots(list);
        mAdapter.setOption(mOption);
        mRecyclerView.setAdapter(mAdapter);
        // Makes the list visible before onChangeLayout, which hides it again if the list is empty.
        mRecyclerView.setVisibility(View.VISIBLE);

        // プログレスバーを非表示に
        onChangeLayout(DisplayStatus.Normal);
    }

    /**
     * My地点結果をバックグラウンドで更新する.
     */
    private void updateListInBackground() {

        // Loading stays on screen until updateLayout sets Normal after delivery.
        onChangeLayout(DisplayStatus.Loading);

        // DBアクセスが発生するので、非同期で処理をする
        new AsyncTaskLoader<ArrayList<MySpot>>(getActivity()) {
            @Override
            public void deliverResult(final ArrayList<MySpot> cachedMySpots) {
                // LayoutやAdapterの更新を行う
                updateLayout(cachedMySpots);
            }

            @Override
            public ArrayList<MySpot> loadInBackground() {
                return loadMySpotList();
            }
        }.forceLoad();
    }

    /**
     * リストの状態によって画面構成をかえる.
     * @param status リストの状態.
     */
    protected void onChangeLayout(DisplayStatus status) {
        // Example: if a sync fails before the first load delivers, mAdapter is still null, so
        // Normal shows NO_RESULT with the list hidden.
        switch (status) {

            case Normal:
                mMySpotSortButton.setVisibility(View.VISIBLE);
                // A missing adapter and an empty adapter both count as no result.
                if (mAdapter == null || mAdapter.getItemCount() < 1) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                break;

            case Loading:
                mRecyclerView.setVisibility(View.GONE);
                mMySpotSortButton.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            default:
                // DO NOTHING
                break;
        }
    }

    /**
     * リストアダプターへのリスナーオブジェクトを生成する.
     * @return リスナーオブジェクト.
     */
    private MySpotListAdapter.MySpotListListener createMySpotListListener() {
        // Each load recreates this listener. Both callbacks log the tap with the current filter
        // type.
        return new MySpotListAdapter.MySpotListListener() {
            @Override
            public void onSelectListBtn(final MySpot spot, final SpotActionResponseListener action) {

                // スポットIDとプロバイダIDが取得できているなら座標チェックを行う.
                if (!TextUtils.isEmpty(spot.spotId) && !TextUtils.isEmpty(spot.provId)) {
                    // 非同期処理のため、コピーしたスポットを渡す
                    final MySpot copiedSpot = spot.copyData();
                    SpotCheck.checkSpot(getContext(), spot, createMySpotCoordCheckListener(copiedSpot, action));
                    // NodeIDが無く住所がある場合、住所検索を行う
                } else if (TextUtils.isEmpty(spot.nodeId) && !TextUtils.isEmpty(spot.address)) {
                    MySpotAddressSearch.searchAddress(getContext(), spot, createMySpotAddressSearchListener(spot, action));
                    // それ以外の場合
                } else {
                    // そのまま次の画面へ
                    IRoutePoint selectPoint = RoutePointCreator.create(spot);
                    showNextPage(selectPoint, spot, action);
                }

                // Logged once per tap, whichever branch ran.
                TruckAnalytics.trackMySpotTab(mFilterType);
            }

            @Override
            public void onSelectSpot(final MySpot spot) {
                // A plain tap opens spot detail with the same options, so the detail screen can
                // continue the same flow.
                getMapActivity().getSpotActionHandler().showDetail(spot, mOption);

                TruckAnalytics.trackMySpotTab(mFilterType);
            }
        };
    }

    private MySpotAddressSearch.AddressSearchListener createMySpotAddressSearchListener(final MySpot selectSpot, final SpotActionResponseListener action) {
        return new MySpotAddressSearch.AddressSearchListener() {

            @Override
            public void onStart() {
                // Shown synchronously with showNow. Both onSearchResult and onSearchFail dismiss
                // it.
                mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.user_data_my_spot_setting_to_route_plan));
                mProgressDialog.showNow(getChildFragmentManager(), TAG);
            }

            @Override
            public void onSearchResult(final Address result, final MySpot spot) {
                // The dialog is dismissed before the resume check, so it goes away even if
                // navigation is skipped.
                mProgressDialog.dismiss();

                // If the fragment is no longer resumed, the result is dropped and no navigation
                // happens.
                if (isResumed()) {
                    final IRoutePoint selectPoint;
                    // With a result, the address code is added to the route point. Otherwise the
                    // point is built from the spot alone, as in the direct branch.
                    if (result != null) {
                        selectPoint = RoutePointCreator.create(spot, result.getCode());
                    } else {
                        selectPoint = RoutePointCreator.create(spot);
                    }
                    showNextPage(selectPoint, spot, action);
                }
            }

            @Override
            public void onSearchFail() {
                mProgressDialog.dismiss();

                if (isResumed()) {
                    // On failure the originally tapped spot is used, built the same way as without
                    // an address search.
                    IRoutePoint selectPoint = RoutePointCreator.create(selectSpot);
                    showNextPage(selectPoint, selectSpot, action);
                }
            }

        };
    }

    /**
     * 選択したスポットに関するアクション.スポット座標チェック機能を利用する.
     * @param selectSpot 選択したスポット.
     * @return 座標チェック実装先.
     */
    private SpotCheck.CheckListener createMySpotCoordCheckListener(final MySpot selectSpot, final SpotActionResponseListener action) {
        return new SpotCheck.CheckListener() {

            @Override
            public void onStart() {

                // The progress dialog is created only while resumed.
                if (!isResumed()) {
                    return;
                }
                mProgressDialog = ProgressDialogFragment.newInstance(getString(R.string.user_data_my_spot_setting_to_route_plan));
                mProgressDialog.showNow(getChildFragmentManager(), TAG);
            }

            @Override
            public void onCheckResult(final Spot spot, final boolean isValid) {
                mProgressDialog.dismiss();
                if (isResumed()) {
                    final IRoutePoint selectPoint;
                    // An invalid check clears the spot and provider ids on the copy. The route
                    // point is then built without them.
                    if (isValid) {
                        selectPoint = RoutePointCreator.create(selectSpot);
                    } else {
                        selectSpot.provId = null;
                        selectSpot.spotId = null;
                        selectPoint = RoutePointCreator.create(selectSpot);
                    }
                    showNextPage(selectPoint, selectSpot, action);
                }
            }

            @Override
            public void onCheckFail() {
                mProgressDialog.dismiss();
                if (isResumed()) {
                    // A failed check is handled like an invalid one: ids cleared, then navigation
                    // with the rest of the spot's data.
                    selectSpot.provId = null;
                    selectSpot.spotId = null;
                    IRoutePoint selectPoint = RoutePointCreator.create(selectSpot);
                    showNextPage(selectPoint, selectSpot, action);
                }
            }

        };
    }

    /**
     * 選択ポイントから次のページに遷移する.<br>
     * スポット共有への追加では非同期で処理し、完了時に action へ通知する.
     * @param routePoint 選択ポイント.
     */
    private void showNextPage(final IRoutePoint routePoint, final MySpot selectSpot, final SpotActionResponseListener action) {
        // スポット共有検索リクエストからのフローはそれ用の処理で分離
        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(mOption)) {
            // Spot-share addition needs a target group id. Without one the method returns with no
            // request and action is never notified.
            final Integer labelId = SpotSearchUtils.getSpotShareAddToGroupId(mOption);
            if (labelId == null) {
                return;
            }
            final String errorMessage = getString(R.string.spot_share_edit_spot_add_fault_message);
            // Two steps: resolve an address at the spot's coordinates, then send an add request
            // with that address code, the group id and the display name. action.onSuccess is
            // called only when the add request reports back.
            mSpotShareRequestFragmentHelper.requestAddressByLocation(selectSpot.lat, selectSpot.lon, errorMessage, null,
                    new Function1<Address, Unit>() {
                        @Override
                        public Unit invoke(Address address) {
                            // Stops before the add request if the fragment has lost its context
                            // while the address was being resolved.
                            if (getContext() == null) {
                                return null;
                            }
                            mSpotShareRequestFragmentHelper.requestSpotAdd(
                                    SpotShareSpotData.Companion.create(
                                            selectSpot,
                                            labelId,
                                            address.getCode(),
                                            FriendsManagePrefs.INSTANCE.getFriendManageDisplayName(getContext())),
                                    getResources().getString(R.string.spot_search_spot_share_spot_adding_progress_message),
                                    new Function1<ArrayList<SpotShareSpotData>, Unit>() {
                                        @Override
                                        public Unit invoke(ArrayList<SpotShareSpotData> foldersDataArrayList) {
                                            // Only the success callback notifies the list item's
                                            // action. This method shows no failure path reaching
                                            // it.
                                            action.onSuccess();
                                            return null;
                                        }
                                    }
                            );
                            return null;
                        }
                    });
        } else {
            // ルートプラン編集からのポイント選択の場合
            if (mOption != null && mOption.routePointSearchType != null
                    && mOption.resultReturnSearchData != null && mOption.resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN) {
                // ルートプラン出発地点・目的地点を選択
                getMapActivity().getUserDataActionHandler().showMyRoutePlanEdit(mOption, routePoint);
                // 履歴に追加
                UserDataDBAccessor.getInstance(getActivity()).saveMySpotAsHistory(selectSpot);
                // Route-plan edit always records the spot in history and updates its timestamp,
                // with no success check.
                UserDataDBAccessor.getInstance(getActivity()).updateRecordTimestamp(selectSpot.id);
            } else if (mOption != null && mOption.routePointSearchType != null) {
                // ルート検索のポイント選択の場合
                RoutePointParameter dataManager = getMapActivity().getDataManager().getRoutePoint();

                // A pass-through point is wrapped in MasterViaPoint. History is recorded and route
                // top is shown only if setRoutePoint returns true.
                if (dataManager.setRoutePoint(getContext(), mOption.routePointSearchType, mOption.isPassingRoutePoint ? new MasterViaPoint(routePoint, true) : routePoint, mOption.routePointViaIndex, mOption.isInsert)) {
                    // ルート検索トップへ.
                    getMapActivity().getRouteActionHandler().showTop(true);
                    // 履歴に追加
                    UserDataDBAccessor.getInstance(getActivity()).saveMySpotAsHistory(selectSpot);
                    UserDataDBAccessor.getInstance(getActivity()).updateRecordTimestamp(selectSpot.id);
                }

            } else {
                // ルート検索結果一覧表示.
                boolean b = getMapActivity().getRouteActionHandler().showRouteSearchResultList(routePoint, mOption != null && mOption.isSide, (mOption != null) ? mOption.stayTime : 0, true);
                // History is recorded only when the result list was shown. With no options, isSide
                // is false and stayTime is 0.
                if (b) {
                    // 履歴に追加
                    UserDataDBAccessor.getInstance(getActivity()).saveMySpotAsHistory(selectSpot);
                    UserDataDBAccessor.getInstance(getActivity()).updateRecordTimestamp(selectSpot.id);
                }
            }
        }
    }

    /**
     * My地点一覧を読み込む.
     * @return 読み込んだリスト
     */
    private ArrayList<MySpot> loadMySpotList() {

        // 距離順ソートの場合は現在位置を取得
        NTGeoLocation ntGeoLocation = null;
        // The current location is fetched only for distance sorting. It stays null if no map
        // helper or last location is available.
        if (mSortType == MySpotConsts.SortType.DISTANCE) {
            MapFragmentHelper helper = MapFragmentHelper.find(getActivity());
            if (helper != null) {
                ntGeoLocation = helper.getLastLocation();
            }
        }

        ArrayList<MySpot> spots = null;
        // A null filter type, like NONE, falls through to the query for all spots.
        if (mFilterType == MySpotConsts.FilterType.FOLDER) {
            spots = UserDataDBAccessor.getInstance(getActivity()).queryMySpotsByFolder(mFolderId, mIsExtensionMyFolder, mSortType, ntGeoLocation);
        } else if (mFilterType == MySpotConsts.FilterType.PROVINCE) {
            spots = UserDataDBAccessor.getInstance(getActivity()).queryMySpotsByAddress(mProvinceCode, mAdminJisCode, mSortType, ntGeoLocation);
        } else {
            spots = UserDataDBAccessor.getInstance(getActivity()).getAllMySpots(mSortType, ntGeoLocation);
        }
        // Returns the accessor's list unchanged. updateLayout and the adapter receive it as is.
        return spots;
    }

}
