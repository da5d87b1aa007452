/*
 * Shows the user's saved spots in a tabbed pager, with a toolbar action that starts a sync of spot
 * and folder data. Search options arrive as a serialized argument, are read in onCreate, and in
 * onViewCreated are passed to the pager adapter and the toolbar helpers. A receiver registered in
 * onViewCreated and unregistered in onRemoveView listens for sync events, reloads spot data in the
 * map activity and refreshes the pager. onChangeLayout switches between a loading state and a
 * normal state, and in the normal state members who are not paid see a no-result view instead of
 * the tabs.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.my;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.util.MemberUtils;

public class MySpotTopFragment extends BaseFragment {

    /**
     * The screen name returned by getScreenName, with the Japanese screen name below it returned
     * by getJapaneseScreenName.
     */
    public static final String TAG = "MySpotTopFragment";
    public static final String JAPANESE_TAG = "My地点トップ画面";

    private static final String KEY_SEARCH_OPTION = "key_search_option";

    private MySpotListPagerAdapter mPageAdapter;

    private ViewPager mViewPager;
    private TabLayout mTab;

    private LoadingLayout mLoadingLayout;

    /**
     * Set to true only when the user taps the sync menu item, and it decides whether a sync
     * failure shows a toast. It is cleared on view creation, on view removal, and when the whole
     * sync completes or fails.
     */
    private boolean mRequestSynchronizeByUser = false;

    private SpotSearchOptions mOptions;

    /**
     * Stores the options as a Serializable argument, which onCreate reads back into mOptions.
     */
    public static MySpotTopFragment newInstance(SpotSearchOptions option) {
        final Bundle argument = new Bundle();
        argument.putSerializable(KEY_SEARCH_OPTION, option);
        final MySpotTopFragment fragment = new MySpotTopFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mOptions stays null and is passed on as null to the adapter and the
        // toolbar helpers.
        if (getArguments() != null) {
            mOptions = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_spot_edit_top_fragment, container, false);
        final View footer = view.findViewById(R.id.my_edit_top_footer);
        mTab = view.findViewById(R.id.sliding_tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        mLoadingLayout = view.findViewById(R.id.my_spot_loading_view);
        // The footer from the shared layout is always hidden on this screen.
        footer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // The receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps
            // do not reach it. Like the unregister call in onRemoveView, registration is skipped
            // when the fragment has no activity.
            final IntentFilter intentFilter = new IntentFilter("action_my_data_event_intent");
            ContextCompat.registerReceiver(getActivity(), mSyncCompleteMsgReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        SpotSearchUtils.setupSpotShareReturnButton(mOptions, getMapActivity(), view, R.id.viewpager, R.id.my_spot_search_spot_share_folder_return_button);

        final ToolbarHelper helper = setToolbar(view);
        helper.setTitle(R.string.spot_my_spot_title);
        helper.getToolbar().inflateMenu(R.menu.menu_my_spot_list);
        // Routes toolbar menu clicks to onOptionsItemSelected, where the sync item is handled.
        helper.getToolbar().setOnMenuItemClickListener(item -> this.onOptionsItemSelected(item));

        SpotSearchUtils.setToolbarAddingLabel(helper, mOptions);

        mPageAdapter = new MySpotListPagerAdapter(getContext(), getChildFragmentManager(), mOptions);
        mViewPager.setAdapter(mPageAdapter);
        // The tab hookup is posted, so it runs from the UI thread's queue after this method
        // returns, rather than at once.
        mTab.post(new Runnable() {
            @Override
            public void run() {
                mTab.setupWithViewPager(mViewPager);
            }
        });
        // The first layout is the normal one, so the paid-member check decides at once whether the
        // tabs appear.
        onChangeLayout(DisplayStatus.Normal);
        mRequestSynchronizeByUser = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the superclass consumes the item, no sync is started.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.user_data_action_my_synchronize) {
            mRequestSynchronizeByUser = true;
            // Queues sync for both spots and folders, then shows the loading state until the
            // receiver reports a result.
            UserDataSynchronizedService.enqueueTypes(getActivity(), UserDataSearchType.MY_SPOT, UserDataSearchType.MY_FOLDER);
            onChangeLayout(DisplayStatus.Loading);
            return false;
        }
        return false;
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
    public void onRemoveView() {
        super.onRemoveView();
        if (getActivity() != null) {
            // Balances the registration in onViewCreated, and uses the same check for a null
            // activity.
            getActivity().unregisterReceiver(mSyncCompleteMsgReceiver);
        }
        mRequestSynchronizeByUser = false;
    }

    /**
     * マイリストの全データ同期完了通知をもらうBroadcastReceiver.
     */
    private final BroadcastReceiver mSyncCompleteMsgReceiver = new UserDataAllSyncCompleteEventReceiver() {

        @Override
        protected void onAllSyncComplete(boolean getDataSuccess) {
            mRequestSynchronizeByUser = false;
            getMapActivity().getDataManager().reloadMySpots();
            getMapActivity().getDataManager().setMySpotUpdated(true);
            getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
            mPageAdapter.notifyDataSetChanged();
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncComplete(boolean success) {
            getMapActivity().getDataManager().reloadMySpots();
        }

        @Override
        protected void onSyncFailed() {
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onAllSyncFailed() {
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            mRequestSynchronizeByUser = false;
            onChangeLayout(DisplayStatus.Normal);
        }
    };

    /**
     * In the Normal state a non-paid member gets the tabs and pager hidden and a NO_RESULT view,
     * while a paid member sees the tabs and the pager. For example, if a non-paid member taps
     * sync, Loading hides everything, and on completion Normal shows NO_RESULT rather than the
     * list.
     */
    protected void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Normal:
                if (!MemberUtils.isPaidMember(getActivity())) {
                    mTab.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mTab.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                }
                break;
            case Loading:
                mTab.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            default:
                break;
        }
    }

    /**
     * Loading hides the content behind a spinner, and Normal shows either the content or the
     * no-result view, depending on membership.
     */
    private enum DisplayStatus {
        Loading,
        Normal
    }

}
