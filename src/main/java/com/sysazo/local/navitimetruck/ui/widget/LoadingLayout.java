/*
 * Overlay that shows one of five child views over other content or hides itself entirely, as
 * chosen by changeState(). The five are a progress indicator, a connection error, an offline
 * error, a contents error and a no-result message. The progress view is inflated at construction.
 * The other four come from ViewStubs or a custom layout; each is inflated the first time its state
 * is entered and then kept in a field. Texts and the image are held in fields, so they can be set
 * before or after inflation. The show methods leave one held child visible, and both retry buttons
 * forward clicks to a single listener.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.util.OfflineUtils;

/**
 * Loading中のViewを出すLayout.
 */
public class LoadingLayout extends FrameLayout {

    /**
     * Each child stays null until its state is first entered, except mLoadingLayout, which the
     * constructor inflates when its stub exists. The show methods skip null children.
     */
    private View mLoadingLayout;
    private View mContentsErrorLayout;
    private View mConnectionErrorLayout;
    private View mOfflineErrorLayout;
    private View mNoDataLayout;

    /**
     * Both retry buttons read this at click time, so it can be set or replaced after the error
     * views are inflated.
     */
    private OnRetryButtonClickListener mListener;

    /**
     * Starts as LOADING, so a first changeState(LOADING) returns at once without touching
     * visibility.
     */
    private State mState = State.LOADING;
    private Drawable mNoDataImage = null;
    /**
     * Taken from the first LoadingLayout attribute; a null or empty value hides the progress
     * message.
     */
    private String mLoadingLayoutMassage;
    private String mNoDataMessage = null;
    private String mNoDataSubMessage = null;
    private String mContentsErrorTitle;
    private String mContentsErrorMessage;

    /**
     * Layout resource from the first NoDataLayout attribute; -1 means none was given, and the
     * default no-data stub is used instead.
     */
    private int mCustomNoDataLayoutId = -1;
    private CustomNoDataLayoutListener mCustomNoDataLayoutListener;
    
    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both arrays are read by index. LoadingLayout index 0 is the progress message;
        // NoDataLayout indexes 0 to 3 are the custom layout id, image, main message and sub
        // message. The finally block recycles both arrays even if a read throws.
        TypedArray loadingAttrs = context.obtainStyledAttributes(attrs, AppStyleables.LoadingLayout, 0, 0);
        TypedArray noDataAttrs = context.obtainStyledAttributes(attrs, AppStyleables.NoDataLayout, 0, 0);
        try {
            mLoadingLayoutMassage = loadingAttrs.getString(0);
            mCustomNoDataLayoutId = noDataAttrs.getResourceId(0, -1);
            mNoDataImage = noDataAttrs.getDrawable(1);
            mNoDataMessage = noDataAttrs.getString(2);
            mNoDataSubMessage = noDataAttrs.getString(3);
        } finally {
            loadingAttrs.recycle();
            noDataAttrs.recycle();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attached to this view so that the stubs looked up below are its descendants.
        layoutInflater.inflate(R.layout.widget_loading_layout, this, true);

        // Null when no stub with this id exists, in which case mLoadingLayout stays null.
        ViewStub progressStub = (ViewStub) findViewById(R.id.widget_loading_layout_progress_stub);
        if (progressStub != null) {
            mLoadingLayout = progressStub.inflate();

            TextView loadingMessage = (TextView) mLoadingLayout.findViewById(R.id.widget_loading_layout_progress_message);
            if (mLoadingLayoutMassage != null && !mLoadingLayoutMassage.isEmpty()) {
                loadingMessage.setText(mLoadingLayoutMassage);
                loadingMessage.setVisibility(VISIBLE);
            } else {
                loadingMessage.setVisibility(GONE);
            }
        }
    }

    /**
     * 現在のステートをもとにLayoutを変える.
     *
     * @param state ステート
     */
    public void changeState(State state) {
        // Repeating the current state is a no-op. ViewStub.inflate() removes the stub from the
        // hierarchy, so on later entries findViewById returns null and the field set on first
        // inflation is reused. GONE, the one state not handled by name, falls to the last branch.
        // Example: going from LOADING to CONNECTION_ERROR in offline mode inflates and shows the
        // offline view; going back to LOADING and then to CONNECTION_ERROR again shows the same
        // view without inflating it again.
        if (mState == state) {
            return;
        }
        mState = state;

        if (state == State.LOADING) {
            showLoadingLayer();
            return;
        }

        if (state == State.CONNECTION_ERROR) {
            // Offline mode is checked only when the context is a MapActivity; any other context
            // always gets the connection error view.
            if (getContext() instanceof MapActivity && OfflineUtils.isOfflineMode((MapActivity) getContext())) {
                ViewStub offlineErrorStub = (ViewStub) findViewById(R.id.widget_loading_layout_offline_error_stub);
                if (offlineErrorStub != null) {
                    mOfflineErrorLayout = offlineErrorStub.inflate();
                    // The listener is checked on each click, so while mListener is null the button
                    // does nothing.
                    mOfflineErrorLayout.findViewById(R.id.widget_loading_layout_retry_button).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onRetryButtonClick(v);
                            }
                        }
                    });
                }
                showOfflineErrorViews();
            } else {
                ViewStub connectionErrorStub = (ViewStub) findViewById(R.id.widget_loading_layout_connection_error_stub);
                if (connectionErrorStub != null) {
                    mConnectionErrorLayout = connectionErrorStub.inflate();
                    mConnectionErrorLayout.findViewById(R.id.widget_loading_layout_retry_button).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onRetryButtonClick(v);
                            }
                        }
                    });
                }
                showConnectionErrorViews();
            }
        } else if (state == State.CONTENTS_ERROR) {
            ViewStub contentsErrorStub = (ViewStub) findViewById(R.id.widget_loading_layout_contents_error_stub);
            if (contentsErrorStub != null) {
                mContentsErrorLayout = contentsErrorStub.inflate();
            }

            // Runs on every entry, so texts stored while another state was showing are applied
            // here.
            setContentsErrorText();
            showContentsErrorViews();
        } else if (state == State.NO_RESULT) {
            // The custom layout is inflated into this view only while mNoDataLayout is null, and
            // the default stub is used only without a custom layout. Its listener gets the custom
            // layout right after inflation, before texts and visibility are applied.
            if (mCustomNoDataLayoutId != -1 && mNoDataLayout == null) {
                // 新規作成
                mNoDataLayout = LayoutInflater.from(getContext()).inflate(mCustomNoDataLayoutId, this, false);
                // Added as the last child, so FrameLayout draws it above the views from
                // widget_loading_layout.
                addView(mNoDataLayout);
                if (mCustomNoDataLayoutListener != null) {
                    mCustomNoDataLayoutListener.onInflated(mNoDataLayout);
                }
            } else if (mCustomNoDataLayoutId == -1) {
                ViewStub noDataStub = (ViewStub) findViewById(R.id.widget_loading_layout_no_data_stub);
                if (noDataStub != null) {
                    mNoDataLayout = noDataStub.inflate();
                }
            }

            // Reapplies the image, message and sub message on every entry, not only on the first
            // inflation.
            setNoResultLayout();
            showNoResultViews();
        } else {
            // Hides only this layout; the children keep their last visibility, and the next show
            // method makes this layout visible again.
            setVisibility(GONE);
        }
    }

    /**
     * Requires mContentsErrorLayout to be inflated. A null or empty title shows
     * R.string.common_connection_error; the message is set as given, so a null message shows empty
     * text.
     */
    private void setContentsErrorText() {
        TextView contentsErrorTitle = (TextView) mContentsErrorLayout.findViewById(R.id.widget_loading_layout_contents_error_title);
        String errorTitle = TextUtils.isEmpty(mContentsErrorTitle) ?
                getResources().getString(R.string.common_connection_error) : mContentsErrorTitle;
        contentsErrorTitle.setText(errorTitle);

        TextView contentsErrorMessage = (TextView) mContentsErrorLayout.findViewById(R.id.widget_loading_layout_contents_error_message);
        contentsErrorMessage.setText(mContentsErrorMessage);
    }

    /**
     * エラー時のテキスト設定を保持する.
     *
     * @param contentsErrorTitle コンテンツエラー タイトル
     * @param contentsErrorMessage コンテンツエラー テキスト
     */
    public void setContentsErrorText(String contentsErrorTitle, String contentsErrorMessage) {
        // Stored for later and applied now only if the contents error view exists; otherwise it is
        // applied on the next entry into CONTENTS_ERROR.
        mContentsErrorTitle = contentsErrorTitle;
        mContentsErrorMessage = contentsErrorMessage;

        if (mContentsErrorLayout != null) {
            setContentsErrorText();
        }
    }

    /**
     * リトライボタンのListenerをセットする.
     */
    public void setOnRetryButtonClickListener(OnRetryButtonClickListener listener) {
        // One listener serves both the connection error and the offline error retry buttons.
        mListener = listener;
    }

    /**
     * LoadingLayout State.
     */
    public enum State {
        /**
         * Handled by the final else in changeState(), which hides this layout.
         */
        GONE,
        LOADING,
        CONNECTION_ERROR,
        CONTENTS_ERROR,
        NO_RESULT
    }

    /**
     * Retry Button Listener.
     */
    public interface OnRetryButtonClickListener {
        void onRetryButtonClick(View view);
    }

    /**
     * 結果なしのレイアウトを設定する.
     */
    private void setNoResultLayout() {
        // Requires mNoDataLayout. The image and sub message are looked up by id, so a custom
        // layout may omit them and those steps are skipped. With a sub message, the space below
        // the main message is hidden and the spaces above and below the sub message are shown.
        // Without one, the sub message and the space below it are hidden.
        ImageView noDataImageView = (ImageView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_image);
        if (noDataImageView != null) {
            if (mNoDataImage != null) {
                noDataImageView.setImageDrawable(mNoDataImage);
                noDataImageView.setVisibility(VISIBLE);
            } else {
                noDataImageView.setVisibility(GONE);
            }
        }

        // Goes through the public setter, so a null message falls back to the default no-data
        // string.
        setNoDataMessageText(mNoDataMessage);

        TextView subMessageTextView = (TextView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_sub_message);
        View messageBelowSpace = mNoDataLayout.findViewById(R.id.widget_no_data_layout_space_below_message);
        View subMessageAboveSpace = mNoDataLayout.findViewById(R.id.widget_no_data_layout_space_above_sub_message);
        View subMessageBelowSpace = mNoDataLayout.findViewById(R.id.widget_no_data_layout_space_below_sub_message);
        // The three space views are used here without a null check, so a layout that has the sub
        // message view needs all three.
        if (subMessageTextView != null) {
            if (mNoDataSubMessage != null) {
                subMessageTextView.setText(mNoDataSubMessage);
                subMessageTextView.setVisibility(VISIBLE);
                messageBelowSpace.setVisibility(GONE);
                subMessageAboveSpace.setVisibility(VISIBLE);
                subMessageBelowSpace.setVisibility(VISIBLE);
            } else {
                subMessageTextView.setVisibility(GONE);
                subMessageBelowSpace.setVisibility(GONE);
            }
        }
    }

    /**
     * 結果なしのLayoutを設定する.
     */
    public void layoutNoResultViews() {
        // Reapplies the stored no-result content and shows the no-result view without changing
        // mState; requires mNoDataLayout to be inflated already.
        setNoResultLayout();
        showNoResultViews();
    }

    /**
     * フッターのボタンを含めたスペースの表示の設定.
     *
     * @param visible trueで表示 falseで非表示
     */
    public void setNoDataFooterButtonSpaceVisibility(boolean visible) {
        // Not stored: this does nothing before the no-data view is inflated or when the view lacks
        // the space, so call it after NO_RESULT has been shown.
        if (mNoDataLayout != null) {
            View buttonSpace = mNoDataLayout.findViewById(R.id.widget_no_data_layout_footer_button_space);
            if (buttonSpace != null) {
                if (visible) {
                    buttonSpace.setVisibility(VISIBLE);
                } else {
                    buttonSpace.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 結果なしの画像をセットする.
     */
    public void setNoResultImage(int width, int height, int left, int top, int right, int bottom) {
        // Requires an inflated no-data view that contains the image and both image spaces. Width
        // and height go into the image's layout params and the four values become its padding. The
        // spaces above and below the image are hidden.
        ImageView noDataImageView = (ImageView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_image);
        ViewGroup.LayoutParams params = noDataImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        noDataImageView.setLayoutParams(params);
        noDataImageView.setPadding(left, top, right, bottom);
        mNoDataLayout.findViewById(R.id.widget_no_data_layout_space_above_image).setVisibility(GONE);
        mNoDataLayout.findViewById(R.id.widget_no_data_layout_space_below_image).setVisibility(GONE);
    }

    /**
     * 結果なし時のメッセージのスタイルを設定する
     */
    public void setNoResultMessage(Typeface typeface, float size, int colorId, float lineSpacing) {
        // Requires the no-data view. Size is in pixels, and lineSpacing is a multiplier with no
        // extra spacing added. colorId goes to setTextColor, which takes a color value. Font
        // padding is turned off and the text is centred horizontally.
        TextView mainMessageTextView = (TextView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_main_message);
        mainMessageTextView.setTypeface(typeface);
        mainMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mainMessageTextView.setTextColor(colorId);
        mainMessageTextView.setLineSpacing(0, lineSpacing);
        mainMessageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mainMessageTextView.setIncludeFontPadding(false);
    }

    /**
     * No Data Layoutのカスタム用インタフェース.
     */
    public interface CustomNoDataLayoutListener {
        void onInflated(View view);
    }

    /**
     * No Dataレイアウトに渡すListenerをセットする.
     */
    public void setCustomNoDataLayoutListener(CustomNoDataLayoutListener listener) {
        // Called only when the custom no-data layout is inflated, which happens once, so it must
        // be set before the first NO_RESULT entry to be notified.
        mCustomNoDataLayoutListener = listener;
    }

    /**
     * NO_DATAの際のメインメッセージを設定する.
     *
     * @param message 設定するメッセージ
     */
    public void setNoDataMessageText(String message) {
        // Stored even before inflation so that setNoResultLayout() can apply it later. A null
        // message shows R.string.common_no_data but, unlike a non-null one, leaves the view's
        // visibility as it was.
        mNoDataMessage = message;
        if (mNoDataLayout != null) {
            TextView mainMessageTextView = (TextView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_main_message);
            if (mainMessageTextView != null) {
                if (message != null) {
                    mainMessageTextView.setText(message);
                    mainMessageTextView.setVisibility(VISIBLE);
                } else {
                    Resources resources = getResources();
                    mainMessageTextView.setText(resources.getString(R.string.common_no_data));
                }
            }
        }
    }

    /**
     * NO_DATAの際のサブメッセージを設定する.
     *
     * @param subMessage 設定するサブメッセージ
     */
    public void setNoDataSubMessageText(String subMessage) {
        // A null value only clears the stored field; the view keeps its old text and visibility
        // until setNoResultLayout() runs and hides it.
        mNoDataSubMessage = subMessage;
        if (mNoDataLayout != null) {
            TextView subMessageTextView = (TextView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_sub_message);
            if (subMessageTextView != null) {
                if (subMessage != null) {
                    subMessageTextView.setText(subMessage);
                    subMessageTextView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * ノーデータサブメッセージのスタイルを設定する.
     * @param typeface スタイル
     * @param size メッセージテキストサイズ
     * @param colorId 文字色
     * @param drawable 背景
     */
    public void setNoDataSubMessageStyle(Typeface typeface ,float size, int colorId, Drawable drawable) {
        // Applied at once and not stored, so it does nothing before the no-data view exists and is
        // not reapplied by setNoResultLayout(). Size is in pixels. A colorId of 0 keeps the
        // current color, and a null drawable keeps the current background.
        if (mNoDataLayout != null) {
            TextView subMessageTextView = (TextView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_sub_message);
            if (subMessageTextView != null) {
                subMessageTextView.setTypeface(typeface);
                subMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                if(colorId != 0) {
                    subMessageTextView.setTextColor(colorId);
                }
                if (drawable != null) {
                    subMessageTextView.setBackground(drawable);
                }
            }
        }
    }

    /**
     * NO_DATAのサブメッセージのpaddingを設定する.
     *
     * @param l 左
     * @param t 上
     * @param r 右
     * @param b 下
     */
    public void setNoDataSubMessagePadding(int l, int t, int r, int b) {
        // Pixel padding for the sub message, applied only when the no-data view exists and not
        // stored for later.
        if (mNoDataLayout != null) {
            TextView subMessageTextView = (TextView) mNoDataLayout.findViewById(R.id.widget_no_data_layout_sub_message);
            if (subMessageTextView != null) {
                subMessageTextView.setPadding(l, t, r, b);
            }
        }
    }

    /**
     * Each show method first makes this layout visible, since the GONE state may have hidden it.
     * It then shows its own child and hides the other four, skipping children not yet inflated.
     */
    private void showLoadingLayer() {
        setVisibility(VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(VISIBLE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(GONE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(GONE);
        }
        if (mOfflineErrorLayout != null) {
            mOfflineErrorLayout.setVisibility(GONE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(GONE);
        }
    }

    private void showConnectionErrorViews() {
        setVisibility(VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(GONE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(GONE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(VISIBLE);
        }
        if (mOfflineErrorLayout != null) {
            mOfflineErrorLayout.setVisibility(GONE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(GONE);
        }
    }

    private void showContentsErrorViews() {
        setVisibility(VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(GONE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(VISIBLE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(GONE);
        }
        if (mOfflineErrorLayout != null) {
            mOfflineErrorLayout.setVisibility(GONE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(GONE);
        }
    }

    private void showNoResultViews() {
        setVisibility(VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(GONE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(GONE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(GONE);
        }
        if (mOfflineErrorLayout != null) {
            mOfflineErrorLayout.setVisibility(GONE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(VISIBLE);
        }
    }

    private void showOfflineErrorViews() {
        setVisibility(VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(GONE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(GONE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(GONE);
        }
        if (mOfflineErrorLayout != null) {
            mOfflineErrorLayout.setVisibility(VISIBLE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(GONE);
        }
    }

    /**
     * Both overrides only delegate to FrameLayout; none of this class's fields are part of the
     * saved state.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Parcelable holder for a state and a contents error title and message. writeToParcel writes
     * the super state, the state as Serializable, then the title and message. The Parcel
     * constructor reads them back in that same order, so both sides must change together.
     */
    public static class SavedState extends BaseSavedState {
        private State state;
        private String contentsErrorTitle;
        private String contentsErrorMessage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            state = (State) in.readSerializable();
            contentsErrorTitle = in.readString();
            contentsErrorMessage = in.readString();
        }

        @Override
        public String toString() {
            // A null state gives an empty string.
            if (state != null) {
                return state.name();
            }
            return "";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSerializable(state);
            dest.writeString(contentsErrorTitle);
            dest.writeString(contentsErrorMessage);
        }

        /**
         * Parcelable requires this so that the framework can rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
