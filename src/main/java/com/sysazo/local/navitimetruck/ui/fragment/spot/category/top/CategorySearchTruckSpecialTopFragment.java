/*
 * Provides the truck category top screen: nine categories, all with the TagsSpecified type, taken
 * from a fresh list on each call. The last one is OTHER with a null code, which the base class
 * sends to the sub-top screen. Everything else, including binding and click routing, comes from
 * the base class, and only the toolbar title is replaced after the base sets up the view.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.category.top;

import android.os.Bundle;
import android.view.View;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;

import java.util.ArrayList;

/**
 * カテゴリ検索TOP画面(トラック提供情報版)のフラグメント
 */
public class CategorySearchTruckSpecialTopFragment extends AbsCategorySearchTopFragment {

    /** トラック提供情報版トップ画面タグ */
    public static final String TAG = "CategorySearchTruckSpecialTopFragment";

    /** 日本語投影版トラック提供情報版トップ画面タグ */
    public static final String JAPANESE_TAG = "トラックカテゴリ検索トップ画面";

    /**
     * インスタンスを生成する.
     */
    public static CategorySearchTruckSpecialTopFragment newInstance(final SpotSearchOptions searchOptions) {
        // The options travel in the arguments, where getSearchOptions reads them.
        CategorySearchTruckSpecialTopFragment fragment = new CategorySearchTruckSpecialTopFragment();
        Bundle args = new Bundle();
        SpotSearchOptionsUtils.set(args, searchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ArrayList<CategoryConst> getCategoryList() {
        // A new list is built on each call, so each rebuild gets fresh entries. Nothing else
        // changes their types.
        ArrayList<CategoryConst> categoryList = new ArrayList<>();
        TagSearchType tagSearchType = TagSearchType.TagsSpecified;

        categoryList.add(new CategoryConst(CategoryResource.SHOWER, "000045", tagSearchType));
        categoryList.add(new CategoryConst(CategoryResource.SLEEP, "000039", tagSearchType));
        categoryList.add(new CategoryConst(CategoryResource.ADBLUE, "000047", tagSearchType));
        categoryList.add(new CategoryConst(CategoryResource.EAT, "000048", tagSearchType));
        categoryList.add(new CategoryConst(CategoryResource.ROADSTATION, "000043", tagSearchType));
        categoryList.add(new CategoryConst(CategoryResource.SAPA2, "000044", tagSearchType));
        categoryList.add(new CategoryConst(CategoryResource.CONVENI, "000049", tagSearchType));
        categoryList.add(new CategoryConst(CategoryResource.TRUCK_STATION, "000042", tagSearchType));
        // The null code is never read, because onClick sends OTHER to the sub-top screen with only
        // the search options.
        categoryList.add(new CategoryConst(CategoryResource.OTHER, null, tagSearchType));
        return categoryList;
    }

    @Override
    protected SpotSearchOptions getSearchOptions() {
        return SpotSearchOptionsUtils.get(getArguments());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated has already set the general title, so the title set
        // here replaces it.
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.spot_category_search_truck_special_top_title);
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
