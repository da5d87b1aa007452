/*
 * Shows the user's saved folders in a list, loading them from the user-data database off the main
 * thread, and opens a folder's spot list when its row is tapped. The search options arrive in the
 * arguments bundle built by newInstance, are read in onCreate and are passed along on each tap.
 * onCreateView builds the adapter, switches to the loading state and starts a loader whose
 * delivered result refills the adapter and switches to the normal state. onDestroyView cancels and
 * abandons that loader so no result reaches views that have been torn down.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.my;

import android.content.AsyncTaskLoader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;

import java.util.ArrayList;

public class MyFolderListFragment extends BaseFragment {

    public static final String TAG = "MyFolderListFragment";
    public static final String JAPANESE_TAG = "MY地点フォルダ別リスト画面";
    private static final String KEY_SEARCH_OPTION = "key_search_option";

    private ListView mListView;
    private SpotSearchOptions mOption;
    private MyFolderListAdapter mAdapter;
    private LoadingLayout mLoadingLayout;
    private AsyncTaskLoader<ArrayList<MyFolder>> mLoader;

    public static MyFolderListFragment newInstance(SpotSearchOptions option) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SEARCH_OPTION, option);
        MyFolderListFragment fragment = new MyFolderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance; without arguments getArguments()
        // returns null and this line throws.
        mOption = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_folder_list_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.my_folder_list_view);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.my_folder_loading_view);

        mAdapter = new MyFolderListAdapter(getContext());

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // extensionMyFolder is a nullable Boolean, and unboxing a null would throw, so a
                // missing value is treated as false.
                boolean extensionMyFolderFlag = false;
                if (mAdapter.getItem(position).extensionMyFolder != null) {
                    extensionMyFolderFlag = mAdapter.getItem(position).extensionMyFolder;
                }

                getMapActivity().getUserDataActionHandler().showMySpotList(
                        mOption,
                        mAdapter.getItem(position).folderId,
                        extensionMyFolderFlag,
                        mAdapter.getItem(position).folderName);
            }
        });

        // データ設定
        mAdapter.notifyDataSetChanged();
        // The list stays hidden and the loading indicator stays shown until deliverResult switches
        // back to Normal.
        onChangeLayout(DisplayStatus.Loading);

        AsyncTaskLoader<ArrayList<MyFolder>> loader = new AsyncTaskLoader<ArrayList<MyFolder>>(getContext()) {
            @Override
            public void deliverResult(ArrayList<MyFolder> myFolders) {
                // Clears before adding, so a repeated delivery leaves one copy of each folder
                // rather than appending duplicates.
                mAdapter.clear();
                mAdapter.addAll(myFolders);
                mAdapter.notifyDataSetChanged();
                onChangeLayout(DisplayStatus.Normal);
            }

            @Override
            public ArrayList<MyFolder> loadInBackground() {
                return UserDataDBAccessor.getInstance(getContext()).getMyFolders(true);
            }
        };
        mLoader = loader;
        // forceLoad runs loadInBackground directly because the loader is not registered with a
        // LoaderManager, which is why the fragment keeps it in mLoader to stop it later.
        loader.forceLoad();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (mLoader != null) {
            // cancelLoad stops a pending load, and abandon makes a late result go to onCanceled
            // instead of deliverResult, which would otherwise touch the destroyed list views.
            mLoader.cancelLoad();
            mLoader.abandon();
            mLoader = null;
        }
        super.onDestroyView();
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    protected void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Loading:
                mListView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            // The empty check queries the database again rather than using the loaded list: when
            // countFolderEntries(false) plus countMyFolderRecords() is below 1 the list stays
            // hidden with a no-result message, so 0 + 0 gives NO_RESULT while 0 + 2 shows the
            // list.
            case Normal:
                // 検索結果が無い場合
                if (UserDataDBAccessor.getInstance(getContext()).countFolderEntries(false)
                        + UserDataDBAccessor.getInstance(getContext()).countMyFolderRecords() < 1) {
                    mListView.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private enum DisplayStatus {
        Normal,
        Loading,
    }
}
