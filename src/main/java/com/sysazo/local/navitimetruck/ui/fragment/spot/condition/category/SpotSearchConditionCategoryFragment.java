/*
 * Lets the user pick a spot-search category by walking a category tree, one screen per level.
 * newInstance packs the callback, category code and name, and tag search type into the arguments,
 * and onViewCreated unpacks them. With no code, the screen shows the top level through
 * CategoryTopViewManager; with a code, it shows that code's children through
 * CategoryListViewManager. Picking a branch opens a new instance of this screen one level down
 * with the same callback, so every level shares one save key and one return page. A final choice
 * is stored in SpotSearchConditionManager under that key, and then the user is sent back to that
 * page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.SpotSearchConditionManager;

/**
 * スポット検索条件のカテゴリ選択画面
 *
 */
public class SpotSearchConditionCategoryFragment extends BaseFragment {

    public static final String TAG = SpotSearchConditionCategoryFragment.class.getSimpleName();

    //<editor-fold desc="ログ用タグ">
    public static final String JAPANESE_TAG = "スポット検索条件ーカテゴリ選択画面";
    //</editor-fold>

    //<editor-fold desc="Bundle Arguments">
    private static final String BUNDLE_KEY_CALLBACK = "BUNDLE_KEY_CALLBACK";
    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";
    private static final String BUNDLE_KEY_CATEGORY_NAME = "BUNDLE_KEY_CATEGORY_NAME";
    private static final String BUNDLE_KEY_TAG_SEARCH_TYPE = "BUNDLE_KEY_TAG_SEARCH_TYPE";
    //</editor-fold>

    //<editor-fold desc="Bundle Data">
    private ConditionCallback mCallback;
    private String mCategoryCode;
    private String mCategoryName;
    /**
     * The Default value holds only until initArgument runs, which replaces it with whatever type
     * was passed to newInstance, null included.
     */
    private TagSearchType mTagSearchType = TagSearchType.Default;
    //</editor-fold>

    private CategoryTopViewManager mTopViewManager;
    private CategoryListViewManager mListViewManager;

    /**
     * Bundleの展開処理
     *
     */
    private void initArgument() {
        Bundle args = getArguments();
        // The callback is handed on unchanged to each deeper level. Its conditionSaveKey and
        // pageBackStackName decide where the choice is stored and which page every level returns
        // to.
        mCallback = (ConditionCallback) args.getSerializable(BUNDLE_KEY_CALLBACK);
        mCategoryCode = args.getString(BUNDLE_KEY_CATEGORY_CODE);
        mCategoryName = args.getString(BUNDLE_KEY_CATEGORY_NAME);
        mTagSearchType = (TagSearchType) args.getSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE);
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * インスタンスの生成
     *
     */
    public static SpotSearchConditionCategoryFragment newInstance(
            ConditionCallback callback, String categoryCode, String categoryName, TagSearchType tagSearchType) {
        SpotSearchConditionCategoryFragment instance = new SpotSearchConditionCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CALLBACK, callback);
        args.putString(BUNDLE_KEY_CATEGORY_CODE, categoryCode);
        args.putString(BUNDLE_KEY_CATEGORY_NAME, categoryName);
        args.putSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE, tagSearchType);
        instance.setArguments(args);
        return instance;
    }

    /**
     * 次階層のカテゴリ選択画面へ遷移
     *
     */
    private void nextCategoryTree(String nextCategoryCode, String nextCategoryName, TagSearchType tagSearchType) {
        // Opens a further category screen instead of changing this one, passing the same callback
        // so the deeper level saves and returns the same way this one does.
        getMapActivity().getSpotActionHandler().showSearchConditionCategory(
                mCallback, nextCategoryCode, nextCategoryName, tagSearchType);
    }

    /**
     * カテゴリの選択処理
     *
     */
    private void selectedCategory(String selectedCode, String selectedName) {
        // The top screen's deselect passes a null code and name, which still build a category
        // object, so deselecting stores an empty category rather than skipping the save.
        ConditionCategoryData category = new ConditionCategoryData();
        category.setCode(selectedCode);
        category.setName(selectedName);
        SpotSearchConditionManager.setCategory(mCallback.conditionSaveKey, category, mTagSearchType);
        // Goes back to the page named by the callback rather than one step back, and only after
        // the condition is saved, so that page can read it.
        getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_search_condition_category_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be unpacked here, before the toolbar and listeners below read mCallback,
        // mCategoryCode and mCategoryName.
        initArgument();

        final ToolbarHelper toolbarHelper = setToolbar(view, false);
        toolbarHelper.initNavigation(R.drawable.toolbar_ic_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive while the fragment is already being removed, so a
                // second back navigation is not started.
                if (isRemoving()) {
                    return;
                }
                // Closing leaves without calling selectedCategory, so no condition is saved.
                getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
            }
        });
        // カテゴリ選択時画面
        if (TextUtils.isEmpty(mCategoryCode)) {
            toolbarHelper.setTitle(R.string.spot_search_condition_category_title);
            mTopViewManager = new CategoryTopViewManager(this);
            mTopViewManager.setListener(new CategoryTopViewManager.OnCategorySelectListener() {
                @Override
                public void onDeselected() {
                    selectedCategory(null, null);
                }

                @Override
                public void onSelected(String branchCode, String branchName) {
                    nextCategoryTree(branchCode, branchName, mTagSearchType);
                }
            });
            mTopViewManager.viewCreated(view);
        } else {
            toolbarHelper.setTitle(mCategoryName);
            // On the first view creation mListViewManager is still null; if this instance's view
            // is created again, the earlier manager is handed to the new one.
            mListViewManager = new CategoryListViewManager(this, mCategoryCode, mListViewManager);
            mListViewManager.setListener(new CategoryListViewManager.OnCategorySelectListener() {
                @Override
                public void onSelected(CategoryTreeData category) {
                    nextCategoryTree(category.getCode(), category.getName(), mTagSearchType);
                }

                @Override
                public void onSelectedTree() {
                    // Choosing the current level as a whole saves this screen's own code and name.
                    selectedCategory(mCategoryCode, mCategoryName);
                }

                @Override
                public void onLoadedNotFound() {
                    // If no children load for this code, the current category itself becomes the
                    // result.
                    selectedCategory(mCategoryCode, mCategoryName);
                }

                @Override
                public void onLoadedEndTree(CategoryTreeData category) {
                    // When loading reaches a leaf, the category returned by the list manager is
                    // saved instead of the current one.
                    selectedCategory(category.getCode(), category.getName());
                }

                // Nothing happens here; the list stays shown and the user's next tap decides.
                @Override
                public void onLoadedHasTree() {

                }
            });
            mListViewManager.viewCreated(view);
        }
    }
}
