/*
 * Shows an area picker for spot search conditions at one of two levels, chosen by whether an area
 * was passed in the arguments. With no area it lists prefectures. Choosing one either saves it at
 * once or opens another instance of this screen scoped to that prefecture, keeping the category or
 * word mode. With an area it lists the addresses inside it, fetched by a GET request whose URL
 * combines the area code with the category code or tag and the search word, and the request
 * callbacks drive the loading, error and data states of the address view. Picking an area saves it
 * through SpotSearchConditionManager under the caller's save key and navigates back to the
 * caller's page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition.area;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.spot.SpotCountAddressInfo;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.contents.url.builder.SpotCountAddressUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.ConditionCallback;
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.SpotSearchConditionManager;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import java.util.ArrayList;

/**
 * スポット検索条件のエリア選択画面.
 */
public class SpotSearchConditionAreaFragment extends BaseFragment {

    public static final String TAG = "SpotSearchConditionAreaFragment";

    public static final String JAPANESE_TAG = "スポット検索条件ーエリア選択画面";

    /**
     * Argument keys written by createBaseArgument and read back by initArgument; both factories
     * store the callback, area and tag search type under these.
     */
    private static final String BUNDLE_KEY_CALLBACK = "BUNDLE_KEY_CALLBACK";

    private static final String BUNDLE_KEY_AREA = "BUNDLE_KEY_AREA";

    private static final String BUNDLE_KEY_TAG_SEARCH_TYPE = "BUNDLE_KEY_TAG_SEARCH_TYPE";

    /**
     * 検索モード.
     */
    private static enum SearchMode {
        /**
         * Category mode fills BUNDLE_KEY_CATEGORY_CODE and Word mode fills BUNDLE_KEY_WORD; the
         * key the mode does not set is absent, so getString returns null for it in initArgument.
         */
        Category, Word,
    }

    private static final String BUNDLE_KEY_SEARCH_MODE = "BUNDLE_KEY_SEARCH_MODE";
    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";
    private static final String BUNDLE_KEY_WORD = "BUNDLE_KEY_WORD";

    /**
     * Kept so that onRemoveView can cancel the request and searchInfo can refuse to start a second
     * one while this one is still requesting.
     */
    private GsonRequest<SpotCountAddressInfo> mRequest;

    private AreaPrefectureViewManager mPrefectureViewManager;
    private AreaAddressViewManager mAddressViewManager;

    private SearchMode mSearchMode;
    private ConditionCallback mCallback;
    /**
     * Area whose child addresses are listed; its code becomes the address parameter of the request
     * URL.
     */
    private ConditionAreaData mArea;
    private String mCategoryCode;
    private String mWord;
    /**
     * The Default initial value is overwritten in initArgument by the stored value, which can be
     * null because the factories accept a nullable tag search type.
     */
    private TagSearchType mTagSearchType = TagSearchType.Default;

    private SpotCountAddressInfo mInfo;

    /**
     * Builds the bundle shared by both factories; the callback, area and tag search type go in
     * through putSerializable, so each must be Serializable to be stored.
     */
    private static Bundle createBaseArgument(
            @NonNull ConditionCallback callback,
            @Nullable ConditionAreaData area,
            @Nullable TagSearchType tagSearchType) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CALLBACK, callback);
        args.putSerializable(BUNDLE_KEY_AREA, area);
        args.putSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE, tagSearchType);
        return args;
    }

    /**
     * エリア選択画面のインスタンスを取得する.
     *
     * @param callback     呼び出し元の情報
     * @param area         エリア
     * @param categoryCode カテゴリーコード
     * @return エリア選択画面
     */
    public static SpotSearchConditionAreaFragment newInstanceForCategory(
            @NonNull ConditionCallback callback,
            @Nullable ConditionAreaData area,
            @NonNull String categoryCode,
            @Nullable TagSearchType tagSearchType) {
        // Category-mode factory; searchInfo later sends the category code either as a tag or as a
        // category, depending on the tag search type.
        SpotSearchConditionAreaFragment fragment = new SpotSearchConditionAreaFragment();
        Bundle args = createBaseArgument(callback, area, tagSearchType);
        args.putSerializable(BUNDLE_KEY_SEARCH_MODE, SearchMode.Category);
        args.putString(BUNDLE_KEY_CATEGORY_CODE, categoryCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * エリア選択画面のインスタンスを取得する.
     *
     * @param callback 呼び出し元の情報
     * @param area     エリア
     * @param word     単語
     * @return エリア選択画面
     */
    public static SpotSearchConditionAreaFragment newInstanceForWord(
            @NonNull ConditionCallback callback,
            @Nullable ConditionAreaData area,
            @NonNull String word,
            @Nullable TagSearchType tagSearchType) {
        // Word-mode factory; searchInfo later sends the word as the search word of the address
        // request.
        SpotSearchConditionAreaFragment fragment = new SpotSearchConditionAreaFragment();
        Bundle args = createBaseArgument(callback, area, tagSearchType);
        args.putSerializable(BUNDLE_KEY_SEARCH_MODE, SearchMode.Word);
        args.putString(BUNDLE_KEY_WORD, word);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores every field from the factory arguments; getArguments must not be null, so the
     * fragment has to be created through newInstanceForCategory or newInstanceForWord.
     */
    private void initArgument() {
        Bundle args = getArguments();
        mSearchMode = (SearchMode) args.getSerializable(BUNDLE_KEY_SEARCH_MODE);
        mCallback = (ConditionCallback) args.getSerializable(BUNDLE_KEY_CALLBACK);
        mArea = (ConditionAreaData) args.getSerializable(BUNDLE_KEY_AREA);
        mCategoryCode = args.getString(BUNDLE_KEY_CATEGORY_CODE);
        mWord = args.getString(BUNDLE_KEY_WORD);
        mTagSearchType = (TagSearchType) args.getSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE);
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
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_search_condition_area_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read before any view manager is built, because mArea and mSearchMode
        // decide which list is shown and what a selection does.
        initArgument();

        ToolbarHelper helper = setToolbar(view, false);
        helper.setTitle(R.string.spot_search_condition_area_title);
        helper.initNavigation(R.drawable.toolbar_ic_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the fragment is already being removed are ignored, so back navigation
                // is not started during removal.
                if (isRemoving()) {
                    return;
                }
                getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
            }
        });

        // The presence of an area picks the level: null shows the prefecture list, non-null shows
        // the address list of that area.
        if (mArea == null) {
            // 都道府県リスト.
            mPrefectureViewManager = new AreaPrefectureViewManager(this);
            mPrefectureViewManager.viewCreated(view);
            mPrefectureViewManager.setListener(new AreaPrefectureViewManager.OnAreaSelectListener() {
                @Override
                public void onAreaSelected(ConditionAreaData area, Boolean showChild) {
                    // showChild false means the chosen prefecture is final and is saved at once;
                    // true opens a nested instance of this screen for that prefecture.
                    if (!showChild) {
                        selectedArea(area);
                        return;
                    }
                    // The nested screen keeps the current mode; only the Category call passes
                    // mTagSearchType along, while the Word call passes the callback, area and
                    // word.
                    switch (mSearchMode) {
                        case Category:
                            getMapActivity().getSpotActionHandler().showSearchConditionAreaForCategory(mCallback, area, mCategoryCode, mTagSearchType);
                            break;
                        case Word:
                            getMapActivity().getSpotActionHandler().showSearchConditionAreaForWord(mCallback, area, mWord);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // 市区町村リスト.
            mAddressViewManager = new AreaAddressViewManager(this);
            mAddressViewManager.viewCreated(view);
            mAddressViewManager.setListener(new AreaAddressViewManager.OnAreaSelectListener() {
                @Override
                public void onRetrySearch() {
                    // A retry runs the same request again with the unchanged fields.
                    searchInfo();
                }

                @Override
                public void onSelectedArea(ConditionAreaData area) {
                    selectedArea(area);
                }
            });

            // 情報検索.
            if (mInfo == null || mInfo.isEmpty()) {
                searchInfo();
            } else {
                mAddressViewManager.setData(mInfo);
            }
        }
    }

    private void searchInfo() {
        // Only the address level fetches data, and this guard also ensures mArea is non-null for
        // getCode below, since mAddressViewManager is built only in the non-null branch.
        if (mAddressViewManager == null) {
            return;
        }
        // A request that is still running blocks a new one, so repeated retries do not start
        // parallel fetches.
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }
        final Context context = getActivity();
        final SpotCountAddressUrlBuilder builder = new SpotCountAddressUrlBuilder(context);
        // The category code is sent as a tag for TagsSpecified and otherwise as a one-element
        // category list; for example, with Default a code becomes the list [code].
        if (!TextUtils.isEmpty(mCategoryCode)) {
            if (mTagSearchType == TagSearchType.TagsSpecified) {
                builder.setTag(mCategoryCode);
            } else {
                ArrayList<String> categories = new ArrayList<String>(1);
                categories.add(mCategoryCode);
                builder.setCategories(categories);
            }

            // For LargeVehicleOnly the category list above is sent and a fixed tag is added too;
            // this applies only when a category code is present.
            if (mTagSearchType == TagSearchType.LargeVehicleOnly) {
                builder.setTag("000050");
            }
        }
        // In Word mode mCategoryCode is null, so only this branch adds a filter; if both values
        // were set, both would be sent.
        if (!TextUtils.isEmpty(mWord)) {
            builder.setWord(mWord);
        }
        String url = builder.setAddress(mArea.getCode())
                .buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity(), url, SpotCountAddressInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<SpotCountAddressInfo>() {

            // Each callback forwards one request state to the address view: loading at start, an
            // HTTP or contents error, or the parsed result; a cancellation changes nothing on
            // screen.
            @Override
            public void onStartRequest() {
                getAddressViewManager().startLoading();
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                getAddressViewManager().setConnectionError(errorStatus);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsError) {
                getAddressViewManager().setContentsError(contentsError);
            }

            @Override
            public void onComplete(SpotCountAddressInfo result) {
                getAddressViewManager().setData(result);
            }

            @Override
            public void onCancel() {
            }
        });
        mRequest.start(context);
    }

    private AreaAddressViewManager getAddressViewManager() {
        return mAddressViewManager;
    }

    /**
     * Saves the chosen area with the tag search type under the caller's save key, then navigates
     * back to the page named by the callback.
     */
    private void selectedArea(ConditionAreaData area) {
        SpotSearchConditionManager.setArea(mCallback.conditionSaveKey, area, mTagSearchType);
        getMapActivity().getActionHandler().backPage(mCallback.pageBackStackName);
    }
}
