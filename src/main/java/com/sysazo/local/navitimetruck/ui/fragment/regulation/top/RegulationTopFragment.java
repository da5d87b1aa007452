/*
 * Shows a list of regulation entries for one prefecture or map position on one date, with a header
 * that lets the user change either. onCreate reads the prefecture code, coordinates and date from
 * saved state or the arguments. onViewCreated fills gaps from the map's last location and the
 * current time, wires the toolbar, header clicks and list adapter, then issues a request or
 * redraws a result it already holds. Each search builds a URL from the current fields, cancels any
 * request still in flight and, on success, stores the result and passes its items to the adapter.
 * Picking a prefecture or a new day updates both the field and the arguments, then searches again.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.gson.regulation.RegulationInfo;
import com.sysazo.contents.data.gson.regulation.RegulationInfoList;
import com.sysazo.contents.url.builder.ProvisionInfoUrlBuilder;
import com.sysazo.contents.url.builder.RegulationInfoUrlBuilder;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.PrefectureDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.adapter.RegulationInfoAdapter;
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.dialog.RegulationDatePickerDialog;
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.dialog.RegulationIconDialogFragment;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.DateUtils;

import java.util.Calendar;

public class RegulationTopFragment extends BaseFragment {

    /**
     * Returned as the screen name for the base class.
     */
    private static final String TAG = "RegulationTopFragment";
    private static final String JAPANESE_TAG = "取締情報トップ画面";
    private static final String PROVIDE_INFO_ANCHOR = "roadregulation";
    // ダイアログ呼び出し用ID.
    private static final int DIALOG_PREFECTURE = 100;
    // Bundle用キー.
    private static final String BUNDLE_KEY_ADDRESS_CODE = "KEY_ADDRESS_CODE";
    /**
     * These keys are written both by the factories into the arguments and by onSaveInstanceState,
     * and onCreate reads them from whichever of the two applies.
     */
    private static final String BUNDLE_KEY_LAT = "KEY_LAT";
    private static final String BUNDLE_KEY_LNG = "KEY_LNG";
    private static final String BUNDLE_KEY_DATE = "KEY_DATE";
    // 都道府県コード.
    private int mAddressCode = -1;
    // 緯度(ミリ秒).
    private int mLat = -1;
    // 経度(ミリ秒).
    private int mLng = -1;
    // 対象日時.
    private long mDate;
    // 取締情報リクエスト.
    private GsonRequest<RegulationInfoList> mRegulationRequest;
    // 取締対象ヘッダ部分.
    private TextView mPrefectureText;
    private TextView mDateText;
    // ローディングレイアウト.
    private LoadingLayout mLoadingView;
    // レギュレーション情報のResultモデル.
    private RegulationInfoList mRegulationInfoResult;

    // Adapter.
    private RegulationInfoAdapter mAdapter;
    /**
     * The list whose scrolling drives the header movement set up in onViewCreated.
     */
    private RecyclerView mRecyclerView;
    /**
     * Moved by the scroll listener as the list scrolls; onConfigurationChanged puts it back at
     * offset 0.
     */
    private View mHeaderBaseView;
    /**
     * Non-null only while a date picker is open; showDateDialog uses it to refuse a second picker,
     * and the dismiss listener and onConfigurationChanged clear it.
     */
    private RegulationDatePickerDialog mDatePickerDialog = null;

    /**
     * Stamps the current time as the date and leaves prefecture and coordinates unset, so
     * onViewCreated falls back to the map's last known location.
     */
    public static RegulationTopFragment newInstance() {
        Bundle args = setDateBundle(new Bundle());
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An addressCode of -1 means no prefecture, which again leads to the last-location fallback
     * because no coordinates are given.
     */
    public static RegulationTopFragment newInstance(int addressCode) {
        Bundle args = setDateBundle(new Bundle());
        args.putInt(BUNDLE_KEY_ADDRESS_CODE, addressCode);
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only factory that takes the date as given; the others use the current time via
     * setDateBundle.
     */
    public static RegulationTopFragment newInstance(int addressCode, long date) {
        Bundle args = new Bundle();
        args.putLong(BUNDLE_KEY_DATE, date);
        args.putInt(BUNDLE_KEY_ADDRESS_CODE, addressCode);
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The address code stays -1 here, so searchRegulation sends these coordinates instead of a
     * prefecture.
     */
    public static RegulationTopFragment newInstance(int lat, int lon) {
        Bundle args = setDateBundle(new Bundle());
        args.putInt(BUNDLE_KEY_LAT, lat);
        args.putInt(BUNDLE_KEY_LNG, lon);
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the current time in milliseconds under the date key and returns the same Bundle so
     * the factories can keep adding to it.
     */
    private static Bundle setDateBundle(Bundle args) {
        Calendar nowCalendar = Calendar.getInstance();
        args.putLong(BUNDLE_KEY_DATE, nowCalendar.getTimeInMillis());
        return args;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regulation_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView = view.findViewById(R.id.fragment_regulation_top_loading_layout);
        mPrefectureText = view.findViewById(R.id.text_prefecture);
        mDateText = view.findViewById(R.id.text_date);

        mHeaderBaseView = view.findViewById(R.id.regulation_top_search_view_base);
        View headerView = view.findViewById(R.id.regulation_top_search_view);
        mRecyclerView = view.findViewById(R.id.regulation_top_list_view);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The listener shifts the header base view as the list scrolls, which is why
        // onConfigurationChanged resets its translation.
        RecyclerHeaderScrollListener listener = new RecyclerHeaderScrollListener(mHeaderBaseView, headerView);
        mRecyclerView.addOnScrollListener(listener);

        // 都道府県も緯度経度も未指定なら最終位置を使う.
        if (mAddressCode == -1 && (mLat == -1 || mLng == -1)) {
            // Requires a MapFragmentHelper reachable from the hosting activity; its last location
            // supplies both coordinates in milliseconds.
            MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
            NTGeoLocation geo = mapFragmentHelper.getLastLocation();
            mLat = geo.getLatitudeMillSec();
            mLng = geo.getLongitudeMillSec();
        }
        Calendar nowCalendar = Calendar.getInstance();
        // A date of 0 means none was stored, since onCreate reads a missing long as 0, so today is
        // used instead.
        if (mDate == 0) {
            mDate = nowCalendar.getTimeInMillis();
        }
        nowCalendar.setTimeInMillis(mDate);
        mDateText.setText(DateUtils.formatDate(nowCalendar.getTime(), DateUtils.DateFormat.DATE_SPLIT_SLASH));

        // initViewEvent must run before the request branch below, because addListView hands items
        // to the adapter that initViewEvent creates.
        initToolBar(view);
        initViewEvent();

        // リクエスト取得.
        if (mRegulationInfoResult == null) {
            // A result kept from an earlier view of this fragment is redrawn without sending a new
            // request.
            searchRegulation();
        } else {
            addListView();
        }
        TruckAnalytics.ListingAdsAnalytics.logRegulationInfo(getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ダイアログを閉じる.
        if (mDatePickerDialog != null) {
            // Clearing the field lets showDateDialog open a fresh picker after the configuration
            // change.
            mDatePickerDialog.hide();
            mDatePickerDialog = null;
        }
        // Returns the header to its resting position, since the scroll listener may have shifted
        // it.
        mHeaderBaseView.setTranslationY(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Saved state takes precedence over the arguments, so a restored fragment keeps values
        // changed after creation; missing ints read as -1 and a missing date as 0.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        mAddressCode = args.getInt(BUNDLE_KEY_ADDRESS_CODE, -1);
        mLat = args.getInt(BUNDLE_KEY_LAT, -1);
        mLng = args.getInt(BUNDLE_KEY_LNG, -1);
        mDate = args.getLong(BUNDLE_KEY_DATE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys onCreate reads, so values filled in later, such as the
        // last-location coordinates, survive recreation.
        outState.putInt(BUNDLE_KEY_ADDRESS_CODE, mAddressCode);
        outState.putInt(BUNDLE_KEY_LAT, mLat);
        outState.putInt(BUNDLE_KEY_LNG, mLng);
        outState.putLong(BUNDLE_KEY_DATE, mDate);
    }

    /**
     * 取締情報リクエスト.
     */
    private void searchRegulation() {
        final RegulationInfoUrlBuilder regInfoBuilder = new RegulationInfoUrlBuilder(getActivity());
        // 都道府県コードか緯度経度のどちらかをセット.
        if (mAddressCode != -1) {
            // A prefecture code takes precedence over the coordinates and is zero-padded to two
            // digits: 5 is sent as "05" and 13 as "13".
            regInfoBuilder.setAddress(String.format("%02d", mAddressCode));
        } else {
            regInfoBuilder.setCoordX(mLat);
            regInfoBuilder.setCoordY(mLng);
        }
        // 日付をセット.
        regInfoBuilder.setDate(mDate);

        // Cancelling first means only the newest search's callbacks update the list.
        if (mRegulationRequest != null) {
            cancelRegulationRequest();
        }

        String request = regInfoBuilder.buildUrl();
        mRegulationRequest = GsonRequest.createGetInstance(getActivity(), request, RegulationInfoList.class);
        mRegulationRequest.setRequestListener(new GsonRequest.GsonListener<RegulationInfoList>() {
            @Override
            public void onStartRequest() {
                mLoadingView.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(RegulationInfoList response) {
                // Clearing the field afterwards marks that no request is in flight, so
                // onRemoveView and the next search have nothing to cancel.
                mRegulationInfoResult = response;
                addListView();
                mRegulationRequest = null;
            }

            @Override
            public void onCancel() {
                // mRegulationRequest is not cleared here because cancelRegulationRequest already
                // does that itself.
                mLoadingView.changeState(LoadingLayout.State.GONE);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                // HTTP and content failures show different error states; the layout's retry button
                // calls searchRegulation again with the same fields.
                mLoadingView.changeState(LoadingLayout.State.CONNECTION_ERROR);
                mRegulationRequest = null;
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mLoadingView.changeState(LoadingLayout.State.CONTENTS_ERROR);
                mRegulationRequest = null;
            }
        });
        mRegulationRequest.start(getActivity());
    }

    /**
     * Expects mRegulationInfoResult and mAdapter to be set; an empty item list shows the no-result
     * state and does not touch the adapter's current items.
     */
    private void addListView() {
        setPrefectureText();
        if (mRegulationInfoResult.getItems().size() == 0) {
            mLoadingView.changeState(LoadingLayout.State.NO_RESULT);
        } else {
            mLoadingView.changeState(LoadingLayout.State.GONE);
            mAdapter.setInfo(mRegulationInfoResult.getItems());
        }
    }

    /**
     * Called only when mRegulationRequest is non-null; nulling it stops a later search or
     * onRemoveView from cancelling the same request twice.
     */
    private void cancelRegulationRequest() {
        mRegulationRequest.cancel();
        mRegulationRequest = null;
    }

    private void initToolBar(View view) {
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.regulation_top_toolbar_title);
        toolbarHelper.getToolbar().inflateMenu(R.menu.menu_regulation_top);
        toolbarHelper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A menu click can arrive when getActivity() returns null; it is then reported as
                // unhandled.
                if (getActivity() == null) {
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.webview_road_regulation:
                        // Opens the page built by ProvisionInfoUrlBuilder in the map activity's
                        // web view.
                        getMapActivity().getActionHandler().showWebViewPage((new ProvisionInfoUrlBuilder(getContext()).buildUrl()).toString());
                        return true;
                    default:
                        return false;
                }
            }
        });
        toolbarHelper.getToolbar().setSaveEnabled(false);
    }

    private void initViewEvent() {
        // リトライ時.
        mLoadingView.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                // Retry reuses the current prefecture, coordinates and date, so it repeats the
                // last search.
                searchRegulation();
            }
        });
        // 都道府県クリック時.
        mPrefectureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialogFragment prefectureDialog = PrefectureDialogFragment.newInstance(mAddressCode);
                // The dialog reports back through onClickDialogFragment with DIALOG_PREFECTURE; it
                // opens on mAddressCode, which setPrefectureText may have set from the last
                // response.
                prefectureDialog.setCallbackFragment(RegulationTopFragment.this, DIALOG_PREFECTURE);
                prefectureDialog.show(getActivity());
            }
        });
        // 対象日付クリック時.
        mDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        // Created once per view and reused by every later addListView call.
        mAdapter = new RegulationInfoAdapter(new RegulationInfoAdapter.RegulationInfoListener() {
            @Override
            public void onSelectInfo(RegulationInfo item) {
                String title = RegulationUtils.createTitle(item);
                // Falls back to a fixed title when createTitle returns an empty string, which
                // happens for entries without addresses.
                RegulationIconDialogFragment.newInstance(title.length() > 0 ? title : getResources().getString(R.string.regulation_top_dialog_icon_title),
                        item.getTypes()).show(getActivity());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 日付変更.
     */
    private void showDateDialog() {
        // Ignores taps while a picker is already open.
        if (mDatePickerDialog != null) {
            return;
        }

        // init keeps the date the picker opened with, so a pick of that same day can be detected.
        final Calendar init = Calendar.getInstance();
        init.setTimeInMillis(mDate);

        mDatePickerDialog = RegulationDatePickerDialog.newInstance(getActivity(), init);
        mDatePickerDialog.showDialog(new RegulationDatePickerDialog.RegulationDateSetListener() {
            @Override
            public void onDateSet(Calendar calendar) {
                // Picking the same calendar day as the one shown does nothing, and no request is
                // sent; the time of day is not compared.
                if (isSameDate(calendar, init)) {
                    return;
                }
                mDate = calendar.getTimeInMillis();
                // Also writing the date into the arguments keeps it if the fragment is later
                // recreated from its arguments without saved state.
                getArguments().putLong(BUNDLE_KEY_DATE, mDate);
                mDateText.setText(DateUtils.formatDate(calendar.getTime(), DateUtils.DateFormat.DATE_SPLIT_SLASH));
                searchRegulation();
            }
        });
        mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss lets showDateDialog open a picker again.
                mDatePickerDialog = null;
            }
        });
    }

    /**
     * Compares year, month and day of month only, so 10:00 and 23:59 on the same day count as the
     * same date.
     */
    private boolean isSameDate(Calendar a, Calendar b) {
        if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) {
            return false;
        }
        if (a.get(Calendar.MONTH) != b.get(Calendar.MONTH)) {
            return false;
        }
        return a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        // リクエストのキャンセル.
        if (mRegulationRequest != null) {
            // Stops any request in flight when the view is removed, so its callbacks do not update
            // views that are gone.
            cancelRegulationRequest();
        }
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {

    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {

    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int which) {
        // which carries the chosen prefecture code; a negative value means nothing was chosen and
        // is ignored.
        if (requestCode == DIALOG_PREFECTURE && which > -1) {
            getArguments().putInt(BUNDLE_KEY_ADDRESS_CODE, which);
            mAddressCode = which;
            Prefecture prefecture = Prefecture.get(mAddressCode);
            String prefectureName = prefecture.getName(getResources());
            if (prefectureName != null) {
                mPrefectureText.setText(prefectureName);
            }
            // The header text is set here before the search, then set again from the response by
            // setPrefectureText.
            searchRegulation();
        }
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {

    }

    private void setPrefectureText() {
        int cityCode = mAddressCode;
        // cityCodeより都道府県が取得できる場合は取得しておく.
        if (mRegulationInfoResult != null && mRegulationInfoResult.getCityCode() != -1) {
            cityCode = mRegulationInfoResult.getCityCode();
        }

        final Prefecture prefecture = Prefecture.get(cityCode);
        // A code with no matching prefecture leaves the header text unchanged.
        if (prefecture == null) {
            return;
        }
        mPrefectureText.setText(prefecture.getName(getResources()));
        // 都道府県が変わったらダイアログの表示内容も変える.
        if (cityCode != mAddressCode) {
            // Storing it makes the prefecture dialog open on this prefecture, and later searches
            // then send this code instead of the coordinates.
            mAddressCode = cityCode;
        }
    }
}
