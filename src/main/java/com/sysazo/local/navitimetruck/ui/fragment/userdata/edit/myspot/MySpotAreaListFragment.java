/*
 * Lists My Spot areas at one of two levels and opens the next screen when an area is tapped.
 * newInstance packs edit mode, level, search options, address code and name into arguments that
 * onCreate reads back, and onCreateView uses them to pick the query, toolbar and click route. The
 * view starts in the loading state, a background load from UserDataDBAccessor fills the adapter,
 * and only then does the layout switch to the list or a no-result view. Once the view exists, a
 * registered listener receives the total spot count.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

import android.content.AsyncTaskLoader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MySpotAreaInfo;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;

import java.util.ArrayList;

/**
 * エリア階層
 */

public class MySpotAreaListFragment extends BaseFragment {

    /**
     * Reference taps lead to showMySpotList with the search options; any other mode, Edit
     * included, leads to showMySpotEditList.
     */
    public enum EditMode {
        Reference,
        Edit
    }

    /**
     * Province rows come from getUnregisteredAddressAreas and show no toolbar; AdminJis rows are
     * loaded for the stored address code.
     */
    public enum LevelType {
        Province,
        AdminJis
    }

    public static final String JAPANESE_TAG = "MY地点エリア別リスト画面";
    public static final String TAG = "MySpotAreaListFragment";
    /**
     * 編集モード
     */
    private EditMode mEditMode = null;
    /**
     * 階層の種類
     */
    private LevelType mLevelType = null;
    /**
     * 住所コード
     */
    private String mAddressCode = null;
    /**
     * 住所名
     */
    private String mAddressName = null;
    /**
     * 検索オプション
     */
    private SpotSearchOptions mOption = null;

    private ListView mListView;

    private MySpotAreaListAdapter mAdapter;

    private LoadingLayout mLoadingLayout;

    private static final String KEY_EDIT_MODE = "key_edit_mode";

    private static final String KEY_LEVEL_TYPE = "key_level_type";

    private static final String KEY_ADDRESS_CODE = "key_address_code";

    private static final String KEY_SEARCH_OPTION = "key_search_option";

    private static final String KEY_ADDRESS_NAME = "key_address_name";

    private enum DisplayStatus {
        Loading,
        Normal
    }

    private MySpotEditTopListener mMySpotEditTopListener;

    public static MySpotAreaListFragment newInstance(EditMode editMode, LevelType levelType, SpotSearchOptions option, String addressCode, String addressName) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_EDIT_MODE, editMode);
        args.putSerializable(KEY_LEVEL_TYPE, levelType);
        args.putSerializable(KEY_SEARCH_OPTION, option);
        args.putString(KEY_ADDRESS_CODE, addressCode);
        args.putString(KEY_ADDRESS_NAME, addressName);
        MySpotAreaListFragment fragment = new MySpotAreaListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Normal must run after the adapter is filled, because it reads the adapter count to choose
     * between the list and the no-result view.
     */
    private void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Loading:
                mListView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case Normal:
                // 読み込み後に０件ならNO_RESULTを表示する
                if (mAdapter.getCount() < 1) {
                    mListView.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when arguments were set, as newInstance does; otherwise
        // these reads throw.
        mEditMode = (EditMode) getArguments().getSerializable(KEY_EDIT_MODE);
        mLevelType = (LevelType) getArguments().getSerializable(KEY_LEVEL_TYPE);
        mOption = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTION);
        mAddressCode = getArguments().getString(KEY_ADDRESS_CODE);
        mAddressName = getArguments().getString(KEY_ADDRESS_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_spot_area_list_fragment, container, false);

        mListView = (ListView) view.findViewById(R.id.my_spot_area_list_view);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.my_spot_area_loading_view);

        mAdapter = new MySpotAreaListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mLevelType == LevelType.Province) {
                    // TextUtils.equals accepts a null code. An item matching the
                    // user_data_my_address_unregistered_province_code resource skips the AdminJis
                    // level and goes straight to a spot list with null address codes.
                    if (TextUtils.equals(mAdapter.getItem(position).code, getString(R.string.user_data_my_address_unregistered_province_code))) {
                        if (mEditMode == EditMode.Reference) {
                            getMapActivity().getUserDataActionHandler().showMySpotList(mOption, mAdapter.getItem(position).name, null, null);
                        } else {
                            getMapActivity().getUserDataActionHandler().showMySpotEditList(mAdapter.getItem(position).name, mAdapter.getItem(position).code, null);
                        }
                    } else {
                        // Any other province opens the next level as AdminJis, passing the tapped
                        // code and name in the same order newInstance takes them.
                        getMapActivity().getUserDataActionHandler().showMySpotAreaList(mEditMode, LevelType.AdminJis, mOption, mAdapter.getItem(position).code, mAdapter.getItem(position).name);
                    }
                } else {
                    if (mEditMode == EditMode.Reference) {
                        // Both codes are passed here: mAddressCode from this fragment's arguments
                        // and the tapped item's code.
                        getMapActivity().getUserDataActionHandler().showMySpotList(mOption, mAdapter.getItem(position).name, mAddressCode, mAdapter.getItem(position).code);
                    } else {
                        getMapActivity().getUserDataActionHandler().showMySpotEditList(mAdapter.getItem(position).name, mAddressCode, mAdapter.getItem(position).code);
                    }
                }
            }
        });

        onChangeLayout(DisplayStatus.Loading);
        // The loader is not registered with a LoaderManager; forceLoad starts it at once,
        // loadInBackground runs off the main thread and deliverResult runs back on it.
        new AsyncTaskLoader<ArrayList<MySpotAreaInfo>>(getContext()) {
            @Override
            public ArrayList<MySpotAreaInfo> loadInBackground() {
                if (mLevelType == LevelType.Province) {
                    return UserDataDBAccessor.getInstance(getContext()).getUnregisteredAddressAreas();
                } else {
                    return UserDataDBAccessor.getInstance(getContext()).getMySpotAreaInfos(mAddressCode);
                }
            }

            @Override
            public void deliverResult(ArrayList<MySpotAreaInfo> data) {
                // A null result leaves the adapter unchanged but still ends the loading state, so
                // an empty adapter then shows NO_RESULT; clearing before addAll makes a repeat
                // delivery replace rows instead of appending.
                if (data != null) {
                    mAdapter.clear();
                    mAdapter.addAll(data);
                }
                onChangeLayout(DisplayStatus.Normal);
            }
        }.forceLoad();

        ToolbarHelper helper = setToolbar(view);
        // At Province level the toolbar is hidden; below it the toolbar shows mAddressName plus a
        // label derived from the search options.
        if (mLevelType == LevelType.Province) {
            helper.getToolbar().setVisibility(View.GONE);
        } else {
            helper.getToolbar().setVisibility(View.VISIBLE);
            helper.setTitle(mAddressName);
            SpotSearchUtils.setToolbarAddingLabel(helper, mOption);
        }

        // The return button is set up only below the Province level, using this layout's list and
        // button ids.
        if (mLevelType != LevelType.Province) {
            SpotSearchUtils.setupSpotShareReturnButton(mOption, getMapActivity(), view, R.id.my_spot_area_list_view, R.id.my_spot_area_list_spot_share_folder_return_button);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MY地点の登録数を更新する
        if (mMySpotEditTopListener != null) {
            // The count is read from the database on the main thread, and this fragment is passed
            // along with it.
            mMySpotEditTopListener.onUpdateMySpotCount(UserDataDBAccessor.getInstance(getContext()).countAllSpots(), this);
        }
    }


    /**
     * The parameter type MySpotEditTopFragment is stored in a MySpotEditTopListener field, so that
     * fragment must implement the listener; it has to be set before onViewCreated or no count is
     * sent.
     */
    public void setOnUpdateMySpotCountListener(MySpotEditTopFragment listener) {
        mMySpotEditTopListener = listener;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }
}
