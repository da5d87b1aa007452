/*
 * Sets up the search screen for spots near a fixed latitude and longitude, opened with a close
 * icon in place of the usual back arrow. The search options, including the coordinates, are stored
 * in the fragment arguments, and every later step reads them back from there.
 * AroundSearchMapViewManager builds the menu list once the view exists. Menu taps come back
 * through onClickTopMenu, which hands the current options to the activity's spot action handler to
 * open the next screen. The history callbacks from the base class do nothing here.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.around.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.consts.CategoryResource;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.url.builder.AccountManageUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.AbsFreeWordBoxFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopMenuType;
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopViewManager;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;

import java.io.Serializable;

public class AroundSearchMapFragment extends AbsFreeWordBoxFragment implements SpotSearchTopViewManager.OnTopItemClickListener {

    public static final String TAG = AroundSearchMapFragment.class.getSimpleName();
    public static final String JAPANESE_TAG = "地図から周辺検索画面";

    private AroundSearchMapViewManager mViewManager;

    /**
     * The coordinates are ints and travel inside a SpotSearchOptions tagged AROUND_SEARCH_MAP, so
     * every screen that later receives getSearchOptions() carries the same point and flow type.
     */
    public static AroundSearchMapFragment newInstance(final int spotLatitude, final int spotLongitude) {
        AroundSearchMapFragment fragment = new AroundSearchMapFragment();

        Bundle bundle = new Bundle();

        SpotSearchOptions options = new SpotSearchOptions();
        options.resultReturnSearchData.type = ResultReturnType.AROUND_SEARCH_MAP;
        options.spotLatitude = spotLatitude;
        options.spotLongitude = spotLongitude;

        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.around_search_map_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(R.string.spot_around_search_top_title);
        // This overrides the toolbar's navigation icon after setToolbar has configured it.
        helper.getToolbar().setNavigationIcon(R.drawable.toolbar_ic_close);

        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        // The toolbar label is derived from the stored options, so it reflects the search point.
        SpotSearchUtils.setToolbarAddingLabel(helper, options);

        // The manager is created only after the view exists, because viewCreated looks up the
        // recycler inside it. This fragment is set as the listener so that menu taps return to
        // onClickTopMenu.
        mViewManager = new AroundSearchMapViewManager();
        mViewManager.setOnTopItemClickListener(this);
        mViewManager.viewCreated(this, view);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive before onViewCreated has created the manager, so the
        // call is skipped while it is still null.
        if (mViewManager != null) {
            mViewManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected SpotSearchOptions getSearchOptions() {
        // The options are read from the arguments on every call rather than cached in a field.
        return SpotSearchOptionsUtils.get(this);
    }

    @Override
    public void onQuickActionHistory(final SpotHistory checkInHistory) {
        // Nothing to do.
    }

    @Override
    public void onClickHistory(final SpotHistory spotHistory) {
        // Nothing to do.
    }

    @Override
    public void onClickTopMenu(final SpotSearchTopMenuType type, final Serializable item) {
        // A tap that arrives while the fragment is not resumed, for example during a screen
        // transition, is dropped so that it cannot open another screen.
        if (!isResumed()) {
            return;
        }

        // Only Gs, Break and Category are handled. Any other menu type passes through the switch
        // and does nothing.
        switch (type) {
            case Gs:
                // The gas-station entry skips the category tree and opens a category list
                // directly. It uses the Default tag search type, the fixed code literal as given,
                // and the gas-station name as the list title.
                getMapActivity().getSpotActionHandler().showCategorySearchList(
                        TagSearchType.Default,
                        "0801001",
                        getString(CategoryResource.GASSTATION.nameResId),
                        getSearchOptions());
                break;

            case Break:
                getMapActivity().getSpotActionHandler().showCategorySearchTop(getSearchOptions(), false);
                break;

            case Category:
                getMapActivity().getSpotActionHandler().showCategorySearchSubTop(getSearchOptions());
                break;
        }
    }

    @Override
    public void showMemberPage(final String source) {
        showMemberInfoPage();
    }

    private void showMemberInfoPage() {
        getMapActivity().getOptionActionHandler().showMemberPage(AccountManageUrlBuilder.From.AROUND_SEARCH.getName());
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
