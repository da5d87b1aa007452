/*
 * Panel for the passable-route layer. It shows a loading, error or no-data state at the top, one
 * of three bottom views (explanation, zoom too low, closed), the selected truck's name and car
 * type, and a footer and example that depend on the term type. init must run first to bind the
 * views and button handlers; after that, every change goes through update, which reads
 * PassableRouteManager and rewrites visibility. The close and re-show buttons flip the manager's
 * hidden-explain flag and then call update, and the truck button opens a selection dialog.
 * mDisplayName and mCarType hold the last text written so that setText runs only when the value
 * differs.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysazo.contents.action.startup.StartupWebManager;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.manager.PassableRouteManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.util.DateUtils;

/**
 * 通過実績レイアウト
 */
public class PassableRouteLayout extends FrameLayout {

    /**
     * Chooses which single bottom view is visible. updateDisplayType sets it from the manager
     * state, and updateBottomLayout applies it.
     */
    private enum DisplayType {
        EXPLAIN, INVALID_ZOOM, CLOSED,
    }

    protected MapPartsViewer mMapPartsViewer;
    private PassableRouteManager mPassableManager;

    private View mNotificationLayout;
    private View mLoadingLayout;
    private View mErrorLayout;
    private LoadingLayout mNoDataLayout;

    private View mExplainLayout;
    private View mInvalidZoomLayout;
    private View mCloseLayout;
    private TextView mDisplayNameLayout;
    private TextView mCarTypeTextView;
    private TextView mNoDataSubTextView;
    private TextView mAllTruckTextView;
    private TextView mNoDataTextView;

    /**
     * Last text written to the name and car type views. They start empty, so the first different
     * non-empty value is written.
     */
    private String mDisplayName;
    private String mCarType;
    private DisplayType mDisplayType;

    public PassableRouteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayName = "";
        mCarType = "";
        // Until the first update, the bottom part counts as showing the explanation.
        mDisplayType = DisplayType.EXPLAIN;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 初期化
     */
    public void init(final MapPartsViewer mapPartsRootView) {
        mMapPartsViewer = mapPartsRootView;
        // Taken once here. update reads all its state from this manager, so update must not run
        // before init.
        mPassableManager = mMapPartsViewer.getPassableRouteManager();

        mNotificationLayout = findViewById(R.id.map_parts_passable_route_notification_layout);

        // ロード中レイアウト
        mLoadingLayout = findViewById(R.id.map_subparts_passable_route_loading);

        // エラーレイアウト
        mErrorLayout = findViewById(R.id.map_subparts_passable_route_failure);

        // データなしレイアウト
        mNoDataLayout = findViewById(R.id.map_parts_passable_no_data_layout);

        // The top starts in the loading state, with the spinner visible and the error and no-data
        // views hidden until update decides otherwise.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mNoDataLayout.changeState(LoadingLayout.State.GONE);

        // 通過実績の説明レイアウト
        mExplainLayout = findViewById(R.id.map_subparts_passable_explain_layout);

        // ズームレベルが足りない時に表示するレイアウト
        mInvalidZoomLayout = findViewById(R.id.map_subparts_passable_route_invalid_layout);

        // 通過実績レイヤの非表示に表示するレイアウト
        mCloseLayout = findViewById(R.id.map_subparts_passable_route_hidden_example_layout);

        // 通過実績の表示名テキスト
        mDisplayNameLayout = findViewById(R.id.map_subparts_passable_route_display_name_text);

        // トラックを選択してくださいテキスト
        mAllTruckTextView = findViewById(R.id.map_passable_route_truck_not_selected_title);

        //トラックを選択してください(データなし)テキスト
        mNoDataTextView = findViewById(R.id.map_passable_route_truck_no_data_title);

        // 車種テキスト
        mCarTypeTextView = findViewById(R.id.map_subparts_passable_route_car_type_text);

        mNoDataSubTextView = findViewById(R.id.map_passable_route_error_message);

        // 閉じるボタン押下時
        findViewById(R.id.map_subparts_passable_route_close_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the explanation hidden, the next update moves the bottom to CLOSED,
                        // unless a condition is set and the zoom is invalid, which gives
                        // INVALID_ZOOM instead.
                        mMapPartsViewer.getPassableRouteManager().setIsHiddenExplain(true);
                        update();
                    }
                });

        // 説明再表示ボタン押下時
        findViewById(R.id.map_subparts_passable_route_hidden_example_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag brings back EXPLAIN on the next update, under the same
                        // zoom exception.
                        mMapPartsViewer.getPassableRouteManager().setIsHiddenExplain(false);
                        update();
                    }
                });

        // トラック選択ボタン押下時
        findViewById(R.id.map_subparts_passable_route_switch_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapPartsRootView.getDialogManager()
                                .showDialog(MapDialogType.PASSABLE_ROUTE_TRUCK_SELECT);
                    }
                });
    }

    protected void showParts(final View view) {
        // Any animation on the view is cancelled before the visibility change.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
    }

    protected void hideParts(final View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /**
     * Loads the passable_parts_out_to_top animation and starts it on the view after a 1000 ms
     * start offset. The listener is attached only when one is given.
     */
    protected void startEnterFromBottomAnimation(final View partsLayout, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(partsLayout.getContext(), R.anim.passable_parts_out_to_top);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setStartOffset(1000);
        partsLayout.startAnimation(animation);
    }

    /**
     * ステータス更新処理
     */
    public void update() {
        // 更新中のステータス表示処理
        boolean isValidZoom = mPassableManager.isZoomValid();
        // Zoom validity is read once and passed to both the top and the bottom update, so the two
        // always agree within one call.
        updateTopLayout(isValidZoom, mPassableManager.isRequestSuccessed(), mPassableManager.getProgress());

        // ボトムレイアウトの表示切替
        boolean hasCondition = mPassableManager.hasCondition();
        // The display type has to be set before updateBottomLayout, which only reads mDisplayType.
        updateDisplayType(hasCondition, isValidZoom, mPassableManager.isHiddenExplain());
        updateBottomLayout();

        // フッターの表示切替、テキスト設定
        View normalFooterParts = mExplainLayout.findViewById(R.id.map_parts_passable_route_normal_footer_parts);
        View shortTermFooterParts = mExplainLayout.findViewById(R.id.map_parts_passable_route_short_term_footer_parts);

        // 例の表示切替、画像の設定
        View normalExample = mExplainLayout.findViewById(R.id.map_subparts_passable_route_normal_example);
        View shortTermExample = mExplainLayout.findViewById(R.id.map_subparts_passable_route_short_term_example);

        // SHORT_TERM returns early, so in short-term mode the truck name and car type are not
        // refreshed by this call. NORMAL falls through to them, and a value matching neither case
        // changes no footer or example and goes on to them.
        switch (mPassableManager.termType) {
            case SHORT_TERM:
                normalFooterParts.setVisibility(View.GONE);
                shortTermFooterParts.setVisibility(View.VISIBLE);

                TextView shortTermRangeText = shortTermFooterParts.findViewById(R.id.map_parts_passable_route_short_term_text);
                // Shows either a single date or a start–end range; createShortTermRangeText
                // decides which.
                shortTermRangeText.setText(createShortTermRangeText());

                normalExample.setVisibility(View.GONE);
                shortTermExample.setVisibility(View.VISIBLE);
                return;
            case NORMAL:
                normalFooterParts.setVisibility(View.VISIBLE);
                shortTermFooterParts.setVisibility(View.GONE);

                normalExample.setVisibility(View.VISIBLE);
                shortTermExample.setVisibility(View.GONE);
        }

        // 表示中の車の名前を更新
        MyTruck truck = mPassableManager.getSelectedTruck();
        // Both the name and car type updates use the same hasCondition read above.
        updateDisplayName(truck, hasCondition);

        // 表示中の車種を更新
        updateCarType(mPassableManager.hasMetaData(), hasCondition, mPassableManager.getCarTypeString());
    }

    /**
     * 通過実績 トップ部分の表示更新を行う
     *
     * @param isValidZoom        ズームレベルが規定レベル以上かどうか
     * @param isRequestSuccessed リクエストに成功したかどうか
     * @param progress           進捗
     */
    private void updateTopLayout(boolean isValidZoom, boolean isRequestSuccessed, float progress) {
        // ズームレベル表示とそれ以外の表示排他
        if (!isValidZoom) {
            // Below the valid zoom, the whole top notification area is hidden and the loading,
            // error and no-data views keep whatever state they had.
            mNotificationLayout.setVisibility(View.GONE);
            return;
        }
        mNotificationLayout.setVisibility(View.VISIBLE);

        // 通信ステータスに応じてレイアウトを表示切替
        if (isRequestSuccessed) {
            // Only a progress of exactly 1.0f counts as finished. For example, 0.5f keeps the
            // spinner shown and the error and no-data views hidden.
            if (progress == 1.0f) {
                // Visibility is checked first so that hideParts and showParts, which clear
                // animations, run only when the state actually changes.
                if (mLoadingLayout.getVisibility() != View.GONE) {
                    hideParts(mLoadingLayout);
                }
                if (mErrorLayout.getVisibility() != View.GONE) {
                    hideParts(mErrorLayout);
                }
                mNoDataLayout.changeState(LoadingLayout.State.GONE);
            } else {
                if (mLoadingLayout.getVisibility() != View.VISIBLE) {
                    showParts(mLoadingLayout);
                }
                if (mErrorLayout.getVisibility() != View.GONE) {
                    hideParts(mErrorLayout);
                }
                mNoDataLayout.changeState(LoadingLayout.State.GONE);
            }

            // 短期の場合は通信に成功しかつデータがないというときにエラーを出す
            if (!mPassableManager.hasMetaData() && mPassableManager.isShortTermNoData()) {
                if (mLoadingLayout.getVisibility() != View.GONE) {
                    hideParts(mLoadingLayout);
                }
                if (mErrorLayout.getVisibility() != View.VISIBLE) {
                    showParts(mErrorLayout);
                }
                mNoDataLayout.changeState(LoadingLayout.State.NO_RESULT);
            }

        } else {
            // A failed request shows the error view and hides the loading and no-data views,
            // whatever the progress.
            if (mLoadingLayout.getVisibility() != View.GONE) {
                hideParts(mLoadingLayout);
            }
            if (mErrorLayout.getVisibility() != View.VISIBLE) {
                showParts(mErrorLayout);
            }
            mNoDataLayout.changeState(LoadingLayout.State.GONE);
        }
    }

    /**
     * 通過実績の表示条件を元に表示状態を指定する
     */
    private void updateDisplayType(boolean hasCondition, boolean isValidZoom, boolean isHiddenLayout) {
        // INVALID_ZOOM is chosen only when a condition is set and the zoom is invalid; in every
        // other case the hidden flag picks CLOSED or EXPLAIN. For example, no condition, invalid
        // zoom and not hidden gives EXPLAIN.
        if (!hasCondition || isValidZoom) {
            if (isHiddenLayout) {
                mDisplayType = DisplayType.CLOSED;
            } else {
                mDisplayType = DisplayType.EXPLAIN;
            }
        } else {
            mDisplayType = DisplayType.INVALID_ZOOM;
        }
    }

    /**
     * 通過実績 ボトム部分の表示更新を行う
     */
    private void updateBottomLayout() {
        // Each case leaves exactly one of the three bottom views visible.
        switch (mDisplayType) {
            case EXPLAIN:
                mExplainLayout.setVisibility(View.VISIBLE);
                mInvalidZoomLayout.setVisibility(View.GONE);
                mCloseLayout.setVisibility(View.GONE);
                break;

            case INVALID_ZOOM:
                mExplainLayout.setVisibility(View.GONE);
                mInvalidZoomLayout.setVisibility(View.VISIBLE);
                mCloseLayout.setVisibility(View.GONE);
                break;

            case CLOSED:
                mExplainLayout.setVisibility(View.GONE);
                mInvalidZoomLayout.setVisibility(View.GONE);
                mCloseLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 表示車両名の表示更新を行う
     */
    private void updateDisplayName(MyTruck truck, boolean hasCondition) {
        // No truck selected shows the select-a-truck prompt. A truck with a condition shows its
        // name. A truck without a condition shows the no-data prompt instead.
        if (truck == null) {
            mDisplayNameLayout.setVisibility(View.GONE);
            mAllTruckTextView.setVisibility(View.VISIBLE);
            mNoDataTextView.setVisibility(View.GONE);
        } else if (hasCondition) {
            mDisplayNameLayout.setVisibility(View.VISIBLE);
            mAllTruckTextView.setVisibility(View.GONE);
            mNoDataTextView.setVisibility(View.GONE);

            String displayName = truck.displayName;
            // The text is written only when it differs from the cached name; the visibility above
            // is still set on every call.
            if (!mDisplayName.equals(displayName)) {
                mDisplayName = displayName;
                mDisplayNameLayout.setText(displayName);
            }
        } else {
            mDisplayNameLayout.setVisibility(View.GONE);
            mAllTruckTextView.setVisibility(View.GONE);
            mNoDataTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 車種更新を行う
     */
    private void updateCarType(boolean hasMetaData, boolean hasCondition, String carType) {
        // An empty car type returns before any change, so both text views keep their previous
        // visibility and text.
        if (carType.isEmpty()) {
            return;
        }

        // Without metadata, both views are hidden. With metadata but no condition, only the
        // no-data message shows. With both, the car type text shows and is written only if it
        // differs from the cache.
        if (!hasMetaData) {
            mCarTypeTextView.setVisibility(GONE);
            mNoDataSubTextView.setVisibility(GONE);
        } else {
            if (!hasCondition) {
                mCarTypeTextView.setVisibility(GONE);
                mNoDataSubTextView.setVisibility(VISIBLE);
            } else {
                mCarTypeTextView.setVisibility(VISIBLE);
                mNoDataSubTextView.setVisibility(GONE);

                if (!mCarType.equals(carType)) {
                    mCarType = carType;
                    mCarTypeTextView.setText(carType);
                }
            }
        }
    }

    private String createShortTermRangeText() {
        // Converts the start and end dates from the hyphen format to the slash format, with a
        // failed (null) conversion turned into an empty string. If both give the same string, that
        // string alone is returned; otherwise the range resource is filled with the start and then
        // the end.
        String startDate = StartupWebManager.getShortTermRouteStartDate();

        String startDateStr = DateUtils.convertDateFormat(startDate,
                DateUtils.DateFormat.DATE_SPLIT_HYPHEN.getFormatStr(),
                DateUtils.DateFormat.DATE_SPLIT_SLASH);

        // A null first conversion maps to an empty string, so the equals call in the return line
        // never receives a null receiver.
        String startDateStr2 = startDateStr != null ? DateUtils.convertDateFormat(StartupWebManager.getShortTermRouteStartDate(),
                DateUtils.DateFormat.DATE_SPLIT_HYPHEN.getFormatStr(),
                DateUtils.DateFormat.DATE_SPLIT_SLASH) : "";

        String endDateStr = DateUtils.convertDateFormat(StartupWebManager.getShortTermRouteEndDate(),
                DateUtils.DateFormat.DATE_SPLIT_HYPHEN.getFormatStr(),
                DateUtils.DateFormat.DATE_SPLIT_SLASH);

        String endDateStr2 = endDateStr != null ? DateUtils.convertDateFormat(StartupWebManager.getShortTermRouteEndDate(),
                DateUtils.DateFormat.DATE_SPLIT_HYPHEN.getFormatStr(),
                DateUtils.DateFormat.DATE_SPLIT_SLASH) : "";

        return startDateStr2.equals(endDateStr2) ? startDateStr2 : getContext().getString(R.string.passable_route_short_term_range_text, startDateStr2, endDateStr2);
    }
}
