/*
 * Hosts a tabbed editor for saved spots, showing a spot list, a folder list and a province-level
 * area list in a swipeable pager, with one shared footer of sort, secondary and primary buttons
 * and a spot counter. Each page reports back through MySpotEditTopListener (checked-item changes
 * and spot counts). The host then recomputes toolbar menu items, footer button labels and enabled
 * states, and tab locking in updateMyEditWidget. A broadcast receiver registered in onViewCreated
 * and unregistered in onRemoveView switches between the loading and normal layouts as user-data
 * sync runs. Footer and menu actions that change data are refused with a toast while the sync
 * manager or the updater is busy.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.action.userdata.UserDataSyncManager;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.contents.action.userdata.UserDataUpdater;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.AbstractUserDataEditListFragment;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.SwipeableViewPager;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.util.AnyBundleSink;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.MySpotSortUtils;

import java.util.ArrayList;

public class MySpotEditTopFragment extends BaseFragment implements MySpotEditTopListener {

    public static final String TAG = "MySpotEditTopFragment";

    /**
     * Japanese screen name returned by getJapaneseScreenName, alongside TAG for getScreenName.
     */
    private static final String JAPANESE_TAG = "My\u5730\u70b9\u7de8\u96c6\u30c8\u30c3\u30d7\u753b\u9762";

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentPageIndex; onCreateView reads it
     * back and defaults to page 0.
     */
    private static final String KEY_SAVED_CURRENT_PAGE_INDEX = "key_saved_current_page_index";

    /**
     * Loading hides the tabs and pager behind the loading spinner; Normal shows either the pages
     * or the no-result state, depending on membership.
     */
    private enum DisplayStatus {
        Loading,
        Normal
    }

    /**
     * Pages in tab order: index 0 is the spot list, 1 the folder list, and 2 the area list opened
     * at province level in edit mode. Index 1 is hard-coded elsewhere (driving restriction,
     * initial folder-create menu visibility), so reordering this array changes those checks. The
     * array is built at field initialisation, so each instance of this fragment gets its own three
     * pages.
     */
    private final BaseFragment[] mFragments = {
            MySpotEditListFragment.newInstance(),
            MyFolderEditListFragment.newInstance(),
            MySpotAreaListFragment.newInstance(MySpotAreaListFragment.EditMode.Edit, MySpotAreaListFragment.LevelType.Province, null, null, null)
    };

    /**
     * Assigned in onViewCreated; every callback and click handler that reads it assumes the view
     * has already been created.
     */
    private MySpotEditPagerAdapter mPageAdapter;

    private SwipeableViewPager mViewPager;
    private LoadingLayout mLoadingLayout;

    // footer
    private View mMyEditFooter;
    /**
     * Row holding the sort, secondary and primary buttons; shown only for the spot and folder list
     * pages, while mMyEditFooter as a whole is hidden when there are no spots to show.
     */
    private View mMyEditWidget;
    private View mSortButton;
    private TextView mSecondaryButton;
    private TextView mPrimaryActionButton;
    private TabLayout mTab;
    private TextView mMySpotCounter;

    ToolbarHelper mToolbarHelper;

    /**
     * Updated only when a page swipe or tab change settles to idle, and restored from saved state.
     * Callbacks use it to ignore events from pages that are not on screen.
     */
    private int mCurrentPageIndex = 0;

    /**
     * List page that was last on screen. Its contextual action bar is finished when the user moves
     * to another page or the view is removed. It is null while the area page is shown.
     */
    private AbstractUserDataEditListFragment mLastUserDataEditListFragment = null;

    /** ユーザーが同期ボタンを押して同期をリクエストしたか否か */
    private boolean mRequestSynchronizeByUser = false;

    /**
     * Sync events arrive on the action registered in onViewCreated. The "all" callbacks end a sync
     * and return to the Normal layout. Per-type callbacks only reload spots or report a failure.
     */
    private final BroadcastReceiver mSyncCompleteMsgReceiver
            = new UserDataAllSyncCompleteEventReceiver() {

        @Override
        protected void onAllSyncComplete(boolean isSucceeded) {
            // A completed full sync refreshes spots, the favourite icon and every page, whether or
            // not isSucceeded is true.
            mRequestSynchronizeByUser = false;
            getMapActivity().getDataManager().reloadMySpots();
            getMapActivity().getDataManager().setMySpotUpdated(true);
            getMapActivity().getUserDataActionHandler().reloadFavoriteIcon();
            mPageAdapter.notifyDataSetChanged();
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onAllSyncFailed() {
            // A failure toast appears only for syncs started from the toolbar sync item, not for
            // background syncs.
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            mRequestSynchronizeByUser = false;
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncComplete(boolean isSucceeded) {
            getMapActivity().getDataManager().reloadMySpots();
        }

        @Override
        protected void onSyncFailed() {
            // Unlike onAllSyncFailed, the user-request flag is left set here, so a later failure
            // in the same sync can toast again.
            if (mRequestSynchronizeByUser) {
                TruckToast.show(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, TruckToast.Duration.LENGTH_SHORT);
            }
            onChangeLayout(DisplayStatus.Normal);
        }

    };

    public MySpotEditTopFragment() {
        // Default Constructor.
    }

    /**
     * Arguments are an empty bundle; all page state comes from mCurrentPageIndex and the
     * saved-state bundle.
     */
    public static MySpotEditTopFragment newInstance() {
        final Bundle args = new Bundle();
        final MySpotEditTopFragment fragment = new MySpotEditTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * タブ切り替えUIのON/OFF
     *
     * @param enable true:タブ切り替え可能 / false:タブ切り替え不可能
     */
    private void setTabLayoutEnabled(boolean enable) {
        // Called from updateMyEditWidget, which may run before onCreateView has assigned mTab.
        if (mTab == null) {
            return;
        }

        // The tab strip is the TabLayout's first child, and each of its children is one tab view.
        // Making them unclickable and turning off pager swiping together locks the current page,
        // as folder swap mode requires.
        final LinearLayout tabLayout = (LinearLayout) mTab.getChildAt(0);
        final int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tabLayout.getChildAt(i).setClickable(enable);
        }
        mViewPager.setSwipeEnabled(enable);
    }

    private void showNewFolderCreateDialog() {
        // Folder creation waits until the data manager is ready; otherwise a toast asks the user
        // to sync first.
        if (getMapActivity().getDataManager().isReady()) {
            final Fragment currentPage = mPageAdapter.getCurrentPage(mViewPager);
            if (currentPage instanceof MyFolderEditListFragment) {
                // Because && binds tighter than ||, Pro Plus members skip the 20-folder limit
                // entirely. Other members can create one only while the count is below 20. For
                // example, with 20 folders and no Pro Plus, the limit toast with 20 is shown
                // instead.
                if (getContext() != null && UserDataDBAccessor.getInstance(getActivity()).countFolderEntries(true) < 20
                        || MemberUtils.isTruckProPlus(getContext())) {
                    final BaseDialogFragment dialog = MyFolderModifyDialogFragment.newInstance(getContext(), ((MyFolderEditListFragment) currentPage).getAllItemCount());
                    // Request code 2 comes back through onClickDialogFragment, which forwards it
                    // to the folder page.
                    dialog.setRequestCode(2);
                    showDialogFragment(dialog, 2);
                } else {
                    TruckToast.show(getActivity(), getString(R.string.user_data_my_folder_limit_message, 20), TruckToast.Duration.LENGTH_SHORT);
                }
            }
        } else {
            TruckToast.show(getActivity(), getString(R.string.user_data_my_folder_no_sync_message), TruckToast.Duration.LENGTH_SHORT);
        }
    }

    /**
     * 表示しているリストフラグメントの状態を更新する。
     *
     * @param currentPage     表示しているフラグメント
     * @param useFolderList   リストの位置を保持したままリストを更新するか否か
     * @param runnable        リストフラグメントの状態更新後に呼ばれる
     */
    private void updateLastListFragmentStatus(final Fragment currentPage, final boolean useFolderList
            , final Runnable runnable) {
        // List pages become the new last page. When useFolderList is true they reload with the
        // scroll position kept, and the runnable runs after that reload. When it is false the
        // runnable is not invoked by this method.
        if (currentPage instanceof AbstractUserDataEditListFragment) {
            mLastUserDataEditListFragment = (AbstractUserDataEditListFragment) currentPage;
            if (useFolderList) {
                mLastUserDataEditListFragment.updateListWithListPositionSaved(runnable);
            }
        } else {
            // Non-list pages have no contextual action bar to finish later. The area page does not
            // report its own spot count, so the total is read from the database and pushed to the
            // footer here. The runnable then runs immediately.
            mLastUserDataEditListFragment = null;
            // エリア指定画面の場合、登録済みスポット数を更新する
            if (currentPage instanceof MySpotAreaListFragment) {
                final long dataCount = UserDataDBAccessor.getInstance(getContext()).countAllSpots();
                onUpdateMySpotCount(dataCount, currentPage);
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Only the folder list page (index 1) is restricted while driving.
        return mViewPager != null && mViewPager.getCurrentItem() == 1;
    }

    @Override
    public void notifyCheckedIconChangeEvent(Fragment fragment, int checkedItemCount) {
        // Pages are compared by identity with the adapter's item at mCurrentPageIndex, so a
        // background page's checkbox change cannot overwrite the footer.
        if (mPageAdapter.getItem(mCurrentPageIndex) != fragment) {
            return;
        }
        updateMyEditWidget(fragment, checkedItemCount);
    }

    /**
     * 画面レイアウトの切り替え
     */
    protected void onChangeLayout(final DisplayStatus status) {
        switch (status) {
            case Normal:
                // Members without Pro get the no-result state instead of the pages, even when the
                // sync succeeded.
                if (!MemberUtils.isTruckPro(getActivity())) {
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

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int resultCode) {
        super.onClickDialogFragment(dialog, requestCode, resultCode);
        // Dialog results are forwarded only when the folder list is on screen, since that is where
        // the folder-create dialog (request code 2) is handled.
        final Fragment currentPage = mPageAdapter.getCurrentPage(mViewPager);
        if (currentPage instanceof MyFolderEditListFragment) {
            final MyFolderEditListFragment listFragment = (MyFolderEditListFragment) currentPage;
            listFragment.onClickDialogFragment(dialog, requestCode, resultCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before the views are built, so onViewCreated can set the folder-create menu
        // item and the first footer state for the right page.
        if (savedInstanceState != null) {
            mCurrentPageIndex = savedInstanceState.getInt(KEY_SAVED_CURRENT_PAGE_INDEX, 0);
        }

        final View v = inflater.inflate(R.layout.my_spot_edit_top_fragment, container, false);
        mTab = v.findViewById(R.id.sliding_tabs);
        mViewPager = v.findViewById(R.id.viewpager);
        mLoadingLayout = v.findViewById(R.id.my_spot_loading_view);
        mMyEditFooter = v.findViewById(R.id.my_edit_top_footer);
        mMyEditWidget = v.findViewById(R.id.my_edit_footer_widget);
        mSortButton = v.findViewById(R.id.my_edit_sort_button);
        mSecondaryButton = v.findViewById(R.id.my_edit_secondary_button);
        mPrimaryActionButton = v.findViewById(R.id.my_edit_primary_button);
        mMySpotCounter = v.findViewById(R.id.my_footer_item_count);
        final TextView mySpotCounterMax = v.findViewById(R.id.my_footer_item_count_max);
        // Non-Pro-Plus members see a registrable maximum of 500 next to the counter; Pro Plus
        // members see only the count.
        if (MemberUtils.isTruckProPlus(getContext())) {
            mySpotCounterMax.setVisibility(View.GONE);
        } else {
            mySpotCounterMax.setVisibility(View.VISIBLE);
            mySpotCounterMax.setText(getString(R.string.user_data_registrable_total_count, 500));
        }

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_my_folder_create:
                // Folder creation is blocked while a sync or an update is running, so a new folder
                // cannot race the data being rewritten.
                if (!UserDataSyncManager.getInstance(getContext()).isUpdating()
                        && !UserDataUpdater.getInstance(getContext()).isRunning()) {
                    showNewFolderCreateDialog();
                } else {
                    TruckToast.show(requireActivity(), R.string.user_data_during_synchronization, TruckToast.Duration.LENGTH_SHORT);
                }
                return true;

            case R.id.action_my_spot_search:
                getMapActivity().getSpotActionHandler().showMySpotFreewordSearch();
                TruckAnalytics.MySpotEditLogger.logFreeWordSearch();
                return true;

            case R.id.user_data_action_my_synchronize:
                // The flag is set before the work is enqueued so that failure callbacks know to
                // toast. The Loading layout stays until the receiver calls onChangeLayout(Normal).
                mRequestSynchronizeByUser = true;
                UserDataSynchronizedService.enqueueTypes(getActivity(), UserDataSearchType.MY_SPOT, UserDataSearchType.MY_FOLDER);
                onChangeLayout(DisplayStatus.Loading);
                TruckAnalytics.MySpotEditLogger.logReload();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // Pairs with the registration in onViewCreated; without it the receiver would keep calling
        // into this fragment after its views are gone.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mSyncCompleteMsgReceiver);
        }
        if (mLastUserDataEditListFragment != null) {
            mLastUserDataEditListFragment.finishCABMenu();
        }
        mRequestSynchronizeByUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // プレミアムプラス向けのチュートリアルを初回のみ表示する
        if (MemberUtils.isTruckProPlus(getContext()) && MySpotSortUtils.isFirstShowPremiumPlusEdit(getContext())) {
            getMapActivity().getUserDataActionHandler().showPremiumPlusMySpotTutorial();
            MySpotSortUtils.setFirstShowPremiumPlusEdit(getContext(), false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SAVED_CURRENT_PAGE_INDEX, mCurrentPageIndex);
        // Besides the page index, the whole fragment and the bundle are handed to AnyBundleSink.
        AnyBundleSink.INSTANCE.accept(this, outState);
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
    public void onUpdateMySpotCount(final long count, final Fragment calledFragment) {
        // The cast requires every adapter item to be a BaseFragment. Counts reported by a page
        // that is not current are ignored.
        final Fragment currentPage = (BaseFragment) mPageAdapter.getItem(mCurrentPageIndex);
        if (!currentPage.equals(calledFragment)) {
            return;
        }
        if (count < 1) {
            // MySpotが登録されていない場合
            mMyEditFooter.setVisibility(View.GONE);
        } else {
            // MySpotが登録されているが、現在のfragmentでMySpotが表示されていない場合
            if (currentPage instanceof MySpotEditListFragment && ((MySpotEditListFragment)currentPage).getLoadedDataCount() < 1) {
                mMyEditFooter.setVisibility(View.GONE);
                return;
            }
            // MySpotが登録されており、現在のfragmentでもMySpotが表示されている場合
            if (MemberUtils.isTruckProPlus(getContext())) {
                // Pro Plus shows the count inside the registered-counter format, for example 3
                // becomes that string with "3". Others show the bare number beside the maximum
                // label.
                mMySpotCounter.setText(String.format(getContext().getString(R.string.user_data_registered_counter), String.valueOf(count)));
            } else {
                mMySpotCounter.setText(String.valueOf(count));
            }
            mMyEditFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The receiver is registered non-exported, so only broadcasts from this app's own package
        // reach it.
        final IntentFilter intentFilter = new IntentFilter("action_my_data_event_intent");
        if (getActivity() != null) {
            ContextCompat.registerReceiver(getActivity(), mSyncCompleteMsgReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        mToolbarHelper = setToolbar(view);
        mToolbarHelper.setTitle(R.string.user_data_my_spot_manage);
        mToolbarHelper.getToolbar().inflateMenu(R.menu.menu_my_spot_edit_top);
        // Only the restored index decides the folder-create item here; later page changes go
        // through updateMenuIconVisible.
        mToolbarHelper.getToolbar().getMenu().findItem(R.id.action_my_folder_create).setVisible(mCurrentPageIndex == 1);

        // Toolbar item taps share the same handling as options-menu taps.
        mToolbarHelper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        mPageAdapter = new MySpotEditPagerAdapter(getContext(), getChildFragmentManager(), mFragments, this);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // All page-change work waits for the idle state, so it runs once after a swipe or
                // tab tap settles rather than on every intermediate position.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mCurrentPageIndex = mViewPager.getCurrentItem();
                    final Fragment currentPage = mPageAdapter.getCurrentPage(mViewPager);

                    // 前回のFragmentのCAB破棄
                    if (mLastUserDataEditListFragment != null && mLastUserDataEditListFragment != currentPage) {
                        mLastUserDataEditListFragment.finishCABMenu();
                    }

                    // The list reloads with its position kept. The folder page is then put in edit
                    // mode, which also leaves any swap mode, and the footer is reset with zero
                    // checked items.
                    updateLastListFragmentStatus(currentPage, true, new Runnable() {
                        @Override
                        public void run() {
                            if (currentPage instanceof MyFolderEditListFragment) {
                                ((MyFolderEditListFragment) currentPage).changeToEditMode();
                            }
                            updateMyEditWidget(mPageAdapter.getItem(mCurrentPageIndex), 0);
                        }
                    });
                }
            }
        });

        // Posting defers the TabLayout-to-pager link until after this method returns and the views
        // are attached.
        mTab.post(new Runnable() {
            @Override
            public void run() {
                mTab.setupWithViewPager(mViewPager);
            }
        });
        onChangeLayout(DisplayStatus.Normal);
        // Initial status records the starting list page without reloading it; there is no runnable
        // to run.
        updateLastListFragmentStatus(mPageAdapter.getItem(mViewPager.getCurrentItem()), false, null);

        // Sort button: switches the folder list to swap mode.
        mSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is refused while syncing. Otherwise the refreshed widget in swap mode
                // shows cancel and submit, hides the sort button and locks the tabs.
                if (!UserDataSyncManager.getInstance(getContext()).isUpdating()
                        && !UserDataUpdater.getInstance(getContext()).isRunning()) {
                    final Fragment fragment = mPageAdapter.getCurrentPage(mViewPager);
                    if (fragment instanceof MyFolderEditListFragment) {
                        final MyFolderEditListFragment folderEditListFragment = (MyFolderEditListFragment) fragment;
                        folderEditListFragment.changeToSwapMode();
                        updateMyEditWidget(mPageAdapter.getItem(mCurrentPageIndex), 0);
                    }
                } else {
                    TruckToast.show(requireActivity(), R.string.user_data_during_synchronization, TruckToast.Duration.LENGTH_SHORT);
                }
            }
        });

        mSecondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserDataSyncManager.getInstance(getContext()).isUpdating()
                        && !UserDataUpdater.getInstance(getContext()).isRunning()) {
                    final Fragment fragment = mPageAdapter.getCurrentPage(mViewPager);
                    // On the spot page this button deletes the checked spots.
                    if (fragment instanceof MySpotEditListFragment) {
                        final MySpotEditListFragment spotEditListFragment = (MySpotEditListFragment) fragment;
                        spotEditListFragment.showSpotDeleteDialog();
                    } else if (fragment instanceof MyFolderEditListFragment) {
                        final MyFolderEditListFragment folderEditListFragment = (MyFolderEditListFragment) fragment;
                        // On the folder page it deletes in edit mode. In swap mode it acts as
                        // cancel: the list reloads with its position kept and returns to edit mode
                        // without storing the new order.
                        if (folderEditListFragment.getDisplayStatus() == MyFolderEditListFragment.DisplayStatus.EDIT) {
                            folderEditListFragment.showFolderDeleteDialog();
                        } else {
                            updateLastListFragmentStatus(fragment, true, new Runnable() {
                                @Override
                                public void run() {
                                    ((MyFolderEditListFragment) fragment).changeToEditMode();
                                    updateMyEditWidget(fragment, 0);
                                }
                            });
                        }
                    }
                } else {
                    TruckToast.show(requireActivity(), R.string.user_data_during_synchronization, TruckToast.Duration.LENGTH_SHORT);
                }
            }
        });

        mPrimaryActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserDataSyncManager.getInstance(getContext()).isUpdating()
                        && !UserDataUpdater.getInstance(getContext()).isRunning()) {
                    final Fragment fragment = mPageAdapter.getCurrentPage(mViewPager);
                    // On the spot page this button moves the checked spots to a chosen folder.
                    if (fragment instanceof MySpotEditListFragment) {
                        ((MySpotEditListFragment) fragment).showFolderSelectDialog();
                    } else if (fragment instanceof MyFolderEditListFragment) {
                        final MyFolderEditListFragment folderEditListFragment = (MyFolderEditListFragment) fragment;
                        if (folderEditListFragment.getDisplayStatus() == MyFolderEditListFragment.DisplayStatus.EDIT) {
                            // Renaming needs exactly one checked folder, matching the enabled rule
                            // in updateMyFolderEditButton.
                            if (folderEditListFragment.getCheckedItemCount() == 1) {
                                folderEditListFragment.showFolderNameEditDialog();
                            }
                        } else {
                            // In swap mode this is submit: the displayed order is written to the
                            // database, user data is synced, and the list returns to edit mode
                            // before the footer is refreshed.
                            updateMyFolderDispList(folderEditListFragment.getCurrentOrderList());
                            folderEditListFragment.syncUserData(false);
                            folderEditListFragment.changeToEditMode();
                            updateMyEditWidget(fragment, 0);
                        }
                    }
                } else {
                    TruckToast.show(requireActivity(), R.string.user_data_during_synchronization, TruckToast.Duration.LENGTH_SHORT);
                }
            }
        });
        // Sets the first footer, menu and tab-lock state for the starting page, with no items
        // checked.
        updateMyEditWidget(mPageAdapter.getItem(mCurrentPageIndex), 0);
        mRequestSynchronizeByUser = false;
    }

    private void updateMenuIconVisible(Fragment fragment) {
        MenuItem folderMenuItem = mToolbarHelper.getToolbar().getMenu().findItem(R.id.action_my_folder_create);
        MenuItem searchMenuItem = mToolbarHelper.getToolbar().getMenu().findItem(R.id.action_my_spot_search);
        MenuItem syncMenuItem = mToolbarHelper.getToolbar().getMenu().findItem(R.id.user_data_action_my_synchronize);

        // Swap mode hides create, search and sync so the order cannot be changed underneath it.
        // Other folder modes show all three, and non-folder pages hide only create.
        if (fragment instanceof MyFolderEditListFragment) {
            final MyFolderEditListFragment folderEditListFragment = (MyFolderEditListFragment) fragment;
            if (folderEditListFragment.getDisplayStatus() == MyFolderEditListFragment.DisplayStatus.FOLDER_SWAP) {
                folderMenuItem.setVisible(false);
                searchMenuItem.setVisible(false);
                syncMenuItem.setVisible(false);
            } else {
                folderMenuItem.setVisible(true);
                searchMenuItem.setVisible(true);
                syncMenuItem.setVisible(true);
            }
        } else {
            folderMenuItem.setVisible(false);
            searchMenuItem.setVisible(true);
            syncMenuItem.setVisible(true);
        }
    }

    private void updateMyEditButton(Fragment fragment, int checkedItemCount) {
        //各タブで表示を切り替える
        if (fragment instanceof MySpotEditListFragment) {
            updateMySpotEditButton(checkedItemCount);
        } else if (fragment instanceof MyFolderEditListFragment) {
            updateMyFolderEditButton((MyFolderEditListFragment) fragment, checkedItemCount);
        }
    }

    /**
     * Updates the menu first, then the buttons, the button-row visibility and tab locking. The
     * swap check below reads the folder page's status after updateMyFolderEditButton, which may
     * already have moved it to edit mode.
     */
    private void updateMyEditWidget(final Fragment fragment, final int checkedItemCount) {
        updateMenuIconVisible(fragment);
        updateMyEditButton(fragment, checkedItemCount);
        if (fragment instanceof MySpotEditListFragment || fragment instanceof MyFolderEditListFragment) {
            mMyEditWidget.setVisibility(View.VISIBLE);
        } else {
            mMyEditWidget.setVisibility(View.GONE);
        }

        if (fragment instanceof MyFolderEditListFragment
                && ((MyFolderEditListFragment) fragment).getDisplayStatus() == MyFolderEditListFragment.DisplayStatus.FOLDER_SWAP) {
            setTabLayoutEnabled(false);
        } else {
            setTabLayoutEnabled(true);
        }
    }

    private void updateMyFolderDispList(final ArrayList<MyFolder> newOrderList) {
        // A new Handler posts to the looper of the calling thread, so the database writes run
        // after the current click handling finishes. They are skipped if the fragment has lost its
        // context by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final Context context = getContext();
                if (context == null) {
                    return;
                }
                final UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(context);
                // Positions start at 1 and advance only for folders written. The folder whose id
                // is "0" is skipped and takes no position. For example, ["0", A, B] passes A with
                // 1 and B with 2.
                int sortIndex = 1;
                for (final MyFolder folder : newOrderList) {
                    if (folder.folderId.equals("0")) {
                        continue;
                    }
                    dbAccessor.countSpotsByIds(folder.recordId, sortIndex);
                    sortIndex++;
                }
            }
        });
    }

    private void updateMyFolderEditButton(MyFolderEditListFragment fragment, int checkedItemCount) {
        switch (fragment.getDisplayStatus()) {
            case EDIT:
                // Only Pro Plus members see the sort button, which is enabled only when nothing is
                // checked. For other members its visibility is left as it was. Delete needs at
                // least one checked folder, and rename exactly one.
                if (MemberUtils.isTruckProPlus(getContext())) {
                    mSortButton.setVisibility(View.VISIBLE);
                    mSortButton.setEnabled(checkedItemCount == 0);
                }
                mSecondaryButton.setEnabled(checkedItemCount > 0);
                mPrimaryActionButton.setEnabled(checkedItemCount == 1);
                mSecondaryButton.setText(R.string.common_text_deletion);
                mPrimaryActionButton.setText(R.string.user_data_my_folder_name_edit);
                break;
            case FOLDER_SWAP:
                mSortButton.setVisibility(View.GONE);
                // With nothing checked, swap mode relabels the two buttons as cancel and submit,
                // both enabled. Checking an item ends swap mode and returns the list to edit mode.
                if (checkedItemCount <= 0) {
                    mSecondaryButton.setEnabled(true);
                    mPrimaryActionButton.setEnabled(true);
                    mSecondaryButton.setText(R.string.common_text_cancel);
                    mPrimaryActionButton.setText(R.string.common_submit);
                } else {
                    fragment.changeToEditMode();
                }
                break;
            default:
                break;
        }
    }

    private void updateMySpotEditButton(int checkedItemCount) {
        // Spot pages cannot be reordered, so the sort button is hidden. Delete and move-to-folder
        // both need at least one checked spot.
        mSortButton.setVisibility(View.GONE);
        mSecondaryButton.setEnabled(checkedItemCount > 0);
        mPrimaryActionButton.setEnabled(checkedItemCount > 0);
        mSecondaryButton.setText(R.string.common_text_deletion);
        mPrimaryActionButton.setText(R.string.user_data_my_spot_folder_select);
    }
}
