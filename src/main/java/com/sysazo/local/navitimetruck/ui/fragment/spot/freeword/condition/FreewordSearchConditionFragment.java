/*
 * Shows and edits the area and category conditions for a freeword spot search. newInstance stores
 * the caller's callback, word, area and category in the arguments. initArgument then lets any area
 * or category saved in SpotSearchConditionManager under this screen's own keys replace them.
 * Tapping area or category opens a picker whose callback carries one of those keys, so the
 * picker's result is found the next time the view is created. The search button saves the current
 * area and category under the caller's key and returns to the caller's page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.condition;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.ConditionCategoryData;
import com.sysazo.contents.data.internal.spot.ConditionFreewordData;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.SpotSearchConditionManager;

import java.io.Serializable;

public class FreewordSearchConditionFragment extends BaseFragment {

    public static final String TAG = FreewordSearchConditionFragment.class.getSimpleName();

    //<editor-fold desc="ログ用タグ">
    public static final String JAPANESE_TAG = "フリーワード検索の条件設定画面";
    //</editor-fold>

    //<editor-fold desc="Bundle Arguments">
    private static final String BUNDLE_CALLBACK = "BUNDLE_CALLBACK";
    private static final String BUNDLE_SEARCH_WORD = "BUNDLE_SEARCH_WORD";
    private static final String BUNDLE_SEARCH_AREA = "BUNDLE_SEARCH_AREA";
    private static final String BUNDLE_SEARCH_CATEGORY = "BUNDLE_SEARCH_CATEGORY";
    private static final String BUNDLE_KEY_TAG_SEARCH_TYPE = "BUNDLE_KEY_TAG_SEARCH_TYPE";
    //</editor-fold>

    //<editor-fold desc="Save Condition Key">
    private static final String CONDITION_SAVE_KEY_AREA = "FreewordSearchConditionFragment_AREA";
    /**
     * These two keys go to the pickers and are read back in initArgument; because they differ, an
     * area result and a category result never overwrite each other.
     */
    private static final String CONDITION_SAVE_KEY_CATEGORY = "FreewordSearchConditionFragment_CATEGORY";
    //</editor-fold>

    //<editor-fold desc="Bundle Data">
    private ConditionCallback mCallback;
    private String mSearchWord;
    private ConditionAreaData mSearchArea;
    private ConditionCategoryData mSearchCategory;
    /**
     * newInstance stores no tag search type, so this stays null until a saved area or category
     * supplies one.
     */
    private TagSearchType mTagSearchType;
    //</editor-fold>

    /**
     * Bundleの展開処理
     *
     */
    private void initArgument() {
        Bundle args = getArguments();

        // A saved area is written into the arguments Bundle itself, not only into the field, so
        // later reads of the same arguments keep it even if nothing new is saved.
        Pair areaPair = SpotSearchConditionManager.getArea(CONDITION_SAVE_KEY_AREA);
        if (areaPair.first != null) {
            args.putSerializable(BUNDLE_SEARCH_AREA, (Serializable) areaPair.first);
            args.putSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE, (Serializable) areaPair.second);
        }

        Pair categoryPair = SpotSearchConditionManager.getCategory(CONDITION_SAVE_KEY_CATEGORY);
        if (categoryPair.first != null) {
            args.putSerializable(BUNDLE_SEARCH_CATEGORY, (Serializable) categoryPair.first);
            // Written after the area's type, so when both are saved the category's tag search type
            // is the one kept.
            args.putSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE, (Serializable) categoryPair.second);
        }

        // Fields are read only after the saved values are merged in, so they show the latest
        // picker results.
        mCallback = (ConditionCallback) args.getSerializable(BUNDLE_CALLBACK);
        mSearchWord = args.getString(BUNDLE_SEARCH_WORD);
        mSearchArea = (ConditionAreaData) args.getSerializable(BUNDLE_SEARCH_AREA);
        mSearchCategory = (ConditionCategoryData) args.getSerializable(BUNDLE_SEARCH_CATEGORY);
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
    public static FreewordSearchConditionFragment newInstance(
            ConditionCallback callback,
            String searchWord,
            ConditionAreaData searchArea,
            ConditionCategoryData searchCategory) {

        FreewordSearchConditionFragment instance = new FreewordSearchConditionFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_CALLBACK, callback);
        args.putString(BUNDLE_SEARCH_WORD, searchWord);
        args.putSerializable(BUNDLE_SEARCH_AREA, searchArea);
        args.putSerializable(BUNDLE_SEARCH_CATEGORY, searchCategory);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_freeword_search_condition_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the views below, which display mSearchArea and mSearchCategory.
        initArgument();

        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.spot_freeword_search_condition_title);
        toolbarHelper.getToolbar().setNavigationIcon(R.drawable.toolbar_ic_close);

        // エリア選択
        view.findViewById(R.id.freeword_search_condition_type_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback carries this screen's area key, so the picker's result is stored
                // where initArgument looks for it.
                ConditionCallback callback = new ConditionCallback(CONDITION_SAVE_KEY_AREA, FreewordSearchConditionFragment.this);
                getMapActivity().getSpotActionHandler().showSearchConditionAreaForWord(callback, null, mSearchWord);
            }
        });
        TextView searchAreaNameView = (TextView) view.findViewById(R.id.freeword_search_condition_type_area_name);
        // An area flagged isCurrent shows the fixed current label whatever its name; otherwise a
        // non-empty area shows its name, and a null or empty area shows the none label.
        if (mSearchArea != null && mSearchArea.isCurrent()) {
            searchAreaNameView.setText(R.string.spot_search_condition_area_current);
        } else if (mSearchArea != null && !mSearchArea.isEmpty()) {
            searchAreaNameView.setText(mSearchArea.getName());
        } else {
            searchAreaNameView.setText(R.string.spot_search_condition_area_none);
        }

        // カテゴリ選択
        view.findViewById(R.id.freeword_search_condition_type_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConditionCallback callback = new ConditionCallback(CONDITION_SAVE_KEY_CATEGORY, FreewordSearchConditionFragment.this);
                // A null code and name make the category screen start at its top level, where the
                // user can also deselect.
                getMapActivity().getSpotActionHandler().showSearchConditionCategory(callback, null, null, mTagSearchType);
            }
        });
        TextView searchCategoryNameView = (TextView) view.findViewById(R.id.freeword_search_condition_type_category_name);
        // A null category and an empty one both show the none label.
        if (mSearchCategory == null || mSearchCategory.isEmpty()) {
            searchCategoryNameView.setText(R.string.spot_search_condition_category_none);
        } else {
            searchCategoryNameView.setText(mSearchCategory.getName());
        }

        // 検索ボタン
        view.findViewById(R.id.freeword_search_condition_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The freeword data is built from the area and category alone.
                ConditionFreewordData freeword = new ConditionFreewordData();
                freeword.setArea(mSearchArea);
                freeword.setCategory(mSearchCategory);
                SpotSearchConditionManager.setFreeword(mCallback.conditionSaveKey, freeword);
                // Saving happens before going back, so the caller's page can read the result under
                // mCallback.conditionSaveKey.
                getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
            }
        });
    }
}
