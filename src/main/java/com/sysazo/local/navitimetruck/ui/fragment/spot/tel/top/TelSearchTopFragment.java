/*
 * Phone number entry screen that uses a grid of on-screen number keys instead of the system
 * keyboard. initializeView scans the LinearLayout rows for key cells and pairs each cell by
 * position with a string from the tel_number array resource; cells whose string is empty are
 * disabled. Key taps append text through editNumber up to 12 characters. The delete button removes
 * the last character, or clears everything on a long press, and the search button opens the result
 * screen with the typed number and the same search options. The typed number is written into the
 * arguments on pause and restored in onViewCreated.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.tel.top;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.util.ArrayList;

/**
 * 電話番号検索画面クラス.
 */
public class TelSearchTopFragment extends BaseFragment implements View.OnClickListener {
    @NonNull
    public static final String TAG = "TelSearchTopFragment";

    private static final String NUMBER_KEY = "NUMBER";
    /**
     * Limit on the input length; editNumber refuses to append once the text has reached 12
     * characters.
     */
    private final int MAX_NUMBER_LENGTH = 12;

    private static final String JAPANESE_TAG = "電話番号検索トップ画面";
    private ImageView mDeleteButton;
    private EditText mTextTelNumber;
    private ViewGroup mContentsView;

    @NonNull
    @Override
    protected String getScreenName() {
        return TAG;
    }

    @NonNull
    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    private void initializeView(final View view) {
        // Cells and strings are matched by index, so the array needs at least as many entries as
        // there are cells, or get(i) throws.
        final ArrayList<View> widgetArray = getItemViewList((ViewGroup) view);
        final ArrayList<String> numberArray = getNumberList();

        for (int i = 0, size = widgetArray.size(); i < size; i++) {
            final View layout = widgetArray.get(i);
            final String number = numberArray.get(i);
            final View numberLayout = layout.findViewById(R.id.tel_search_top_item);
            // The tag stores the key's string, which onClick reads back to decide what to append.
            numberLayout.setTag(number);
            // An empty entry becomes a disabled blank key with a greyed card and gets no click
            // listener.
            if (TextUtils.isEmpty(number)) {
                numberLayout.setEnabled(false);
                CardView cardView = layout.findViewById(R.id.tel_search_top_item_card);
                cardView.setCardBackgroundColor(getResources().getColor(R.color.btn_transparent_disabled));
                continue;
            }
            numberLayout.setOnClickListener(this);
            final TextView telNumberText = layout.findViewById(R.id.tel_search_top_item_number);
            telNumberText.setText(number);
        }
    }

    /**
     * リストを取得.
     *
     * @param itemLayout 番号ボタンを並べたレイアウト
     * @return リスト
     */
    @NonNull
    private ArrayList<View> getItemViewList(@NonNull ViewGroup itemLayout) {
        final ArrayList<View> viewData = new ArrayList<>();
        int rowCount = itemLayout.getChildCount();

        for (int i = 0; i < rowCount; i++) {
            final View view = itemLayout.getChildAt(i);
            // Children that are not rows are skipped, and the cells of each row are added in
            // reading order; with rows of 3, the first cell of the second row has index 3.
            if (!(view instanceof LinearLayout)) {
                continue;
            }
            final LinearLayout rowLayout = (LinearLayout) view;
            int columnCount = rowLayout.getChildCount();
            for (int j = 0; j < columnCount; j++) {
                viewData.add(rowLayout.getChildAt(j));
            }
        }

        return viewData;
    }

    /**
     * 画面に配置する電話番号リストを取得.
     *
     * @return 電話番号リスト
     */
    private ArrayList<String> getNumberList() {
        final String[] numberArray = getResources().getStringArray(R.array.tel_number);
        final ArrayList<String> list = new ArrayList<>();
        for (String number : numberArray) {
            list.add(number);
        }
        return list;
    }

    /**
     * 末尾の数字を編集する.
     *
     * @param isDel          true:一字消去, false:一字挿入
     * @param insertedNumber 挿入する文字
     */
    private void editNumber(final boolean isDel, final String insertedNumber) {
        String number = mTextTelNumber.getText().toString();

        if (isDel) {
            if (!TextUtils.isEmpty(number)) {
                // Removes only the last character, for example "0312" becomes "031".
                number = number.substring(0, number.length() - 1);
                mTextTelNumber.setText(number);
            }
        } else {
            // Once the text has 12 characters, further key taps return here without changing the
            // text or the delete button.
            if (MAX_NUMBER_LENGTH <= number.length()) {
                return;
            }
            number = number.concat(insertedNumber);
            mTextTelNumber.setText(number);
        }
        // The delete button is visible only while some text remains.
        if (null != mDeleteButton) {
            mDeleteButton.setVisibility(number.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * インスタンスを生成.
     *
     * @param searchOptions スポット検索オプション
     * @return このクラスのインスタンス
     */
    @NonNull
    public static TelSearchTopFragment newInstance(@Nullable final SpotSearchOptions searchOptions) {
        TelSearchTopFragment fragment = new TelSearchTopFragment();
        final Bundle args = new Bundle();
        SpotSearchOptionsUtils.set(args, searchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_tel_search_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.tel_search_top_title);

        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, SpotSearchOptionsUtils.get(this));

        mTextTelNumber = view.findViewById(R.id.tel_number_text);
        mDeleteButton = view.findViewById(R.id.tel_search_delete);

        // OSのキーボードを非表示にする
        mTextTelNumber.setFocusable(false);

        // Restores the number saved in onPause; the first time there is none, because newInstance
        // does not set this key.
        final String number = getArguments().getString(NUMBER_KEY);
        if (null != number && !TextUtils.isEmpty(number)) {
            mTextTelNumber.setText(number);
            mDeleteButton.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.tel_search_number_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNumber(true, null);
            }
        });

        // Returning true consumes the long press, so the click handler does not also delete a
        // single character.
        view.findViewById(R.id.tel_search_number_delete).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTextTelNumber.setText("");
                mDeleteButton.setVisibility(View.GONE);
                return true;
            }
        });

        view.findViewById(R.id.tel_search_top_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = mTextTelNumber.getText().toString();
                // Empty input shows a toast and does not open the result screen.
                if (TextUtils.isEmpty(number)) {
                    TruckToast.show(getActivity(), R.string.tel_search_top_search_caution, TruckToast.Duration.LENGTH_SHORT);
                } else {
                    getMapActivity().getSpotActionHandler().showTelSearchResult(mTextTelNumber.getText().toString(), SpotSearchOptionsUtils.get(TelSearchTopFragment.this));
                }
            }
        });

        mContentsView = view.findViewById(R.id.tel_search_top_contents_view);
        initializeView(mContentsView);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The current number, even when empty, is written back to the arguments.
        if (mTextTelNumber == null || mTextTelNumber.getText() == null) {
            return;
        }
        // The arguments bundle stays with the fragment instance, so onViewCreated can show this
        // number again when the view is recreated.
        getArguments().putString(NUMBER_KEY, mTextTelNumber.getText().toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onViewCreated there are no keys to rebuild.
        if (null == mContentsView) {
            return;
        }
        // The keys are inflated again from the item layout, and the new cells are looked up under
        // the item container; the typed number in the text field is left unchanged.
        mContentsView.removeAllViews();
        View.inflate(getActivity(), R.layout.spot_tel_search_top_item_layout, mContentsView);
        initializeView(mContentsView.findViewById(R.id.tel_search_top_item_container));
    }

    @Override
    public void onClick(final View view) {
        // Only LinearLayout key cells with a non-empty tag append text; the cast relies on the
        // String tags set in initializeView.
        if (!(view instanceof LinearLayout) || TextUtils.isEmpty((String) view.getTag())) {
            return;
        }
        editNumber(false, (String) view.getTag());
    }
}
