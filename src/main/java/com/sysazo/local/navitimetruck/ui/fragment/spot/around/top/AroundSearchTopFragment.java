/*
 * Sets up the around-search top screen by reusing the category search top screen. Unlike the map
 * variant, the caller supplies the search options, which are stored in the arguments unchanged.
 * The view setup adds an around-search title and a label built from those options.
 * getSearchOptions is overridden so that the inherited logic reads this screen's own arguments.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.around.top;

import android.os.Bundle;
import android.view.View;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.category.top.CategorySearchTopFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;

public class AroundSearchTopFragment extends CategorySearchTopFragment {

    public static final String TAG = AroundSearchTopFragment.class.getSimpleName();
    public static final String JAPANESE_TAG = "指定緯度経度による周辺検索トップ画面";

    public static AroundSearchTopFragment newInstance(final SpotSearchOptions options) {
        AroundSearchTopFragment fragment = new AroundSearchTopFragment();

        Bundle bundle = new Bundle();
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The title and label are set after super.onViewCreated, so they are applied after the
        // parent has finished its setup.
        super.onViewCreated(view, savedInstanceState);
        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(R.string.spot_around_search_top_title);

        SpotSearchOptions options = getSearchOptions();
        SpotSearchUtils.setToolbarAddingLabel(helper, options);
    }

    @Override
    protected SpotSearchOptions getSearchOptions() {
        // The inherited code calls this method to get its options, so it receives the ones passed
        // to newInstance.
        return SpotSearchOptionsUtils.get(this);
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
