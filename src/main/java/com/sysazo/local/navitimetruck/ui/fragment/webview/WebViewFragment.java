/*
 * Shows a web page inside a WebViewLayout with its own toolbar, set up entirely by the argument
 * Bundle that the factory methods build: a fixed title, a URL, optional HTML data, and flags for a
 * reload menu and a close-style navigation icon. onViewCreated loads either the data or the URL.
 * The toolbar title then comes either from the argument or from titles the page reports through
 * the layout's listener callbacks, filtered by checkShowTitleText. Back presses check the dismiss
 * URL first and otherwise defer to the WebView history, while the navigation icon calls the
 * activity's backPage() when goBack() reports false or the dismiss URL is showing. A "footer=none"
 * URL hides the activity footer when the view is created and shows it again when the fragment
 * stops while being removed, and driving-limit callbacks and lifecycle events are forwarded to a
 * LimitedWhileDrivingHelper.
 */
package com.sysazo.local.navitimetruck.ui.fragment.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.FragmentBackStackUtils;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent;
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimetruck.ui.dialog.general.ContentsErrorDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.LimitedWhileDrivingHelper;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.widget.webview.WebViewLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.ContentsErrorResponse;
import com.sysazo.util.ViewPaddingUtils;

/**
 * WebViewLayoutを表示するFragment。
 * HTMLデータを表示する場合は{@link FragmentBackStackUtils#setRemoved(Fragment, boolean)}を使って
 * {@link IMapActivity}のbackPage()処理で、自分を消して欲しい旨のマークをつける。
 */
public class WebViewFragment extends Fragment implements WebViewLayout.WebViewLayoutListener, OnBackPressedListener, IMapEvent.ILimitedWhileDriving {

    /**
     * Keys of the argument Bundle; the reload and close flags read as false when absent, because
     * Bundle.getBoolean defaults to false.
     */
    private static final String TITLE = "argument_title";
    private static final String URL = "URL";
    private static final String DATA = "DATA";
    private static final String TOOLBAR_BTN_RELOAD = "toolbar_btn_reload";
    private static final String TOOLBAR_BTN_CLOSE = "toolbar_btn_close";

    @Deprecated
    public WebViewFragment() {
    }

    /**
     * Title currently on the toolbar, or null until one is set; once it is non-empty,
     * onReceiveTitle stops replacing it.
     */
    private String mTitle;
    private WebViewLayout mWebviewLayout;
    /**
     * Created in onCreate, so it can be null only before that; every use is null-guarded.
     */
    private LimitedWhileDrivingHelper mLimitedWhileDrivingHelper;
    /**
     * Null until onCreateView runs, hence the check in onConfigurationChanged.
     */
    private Toolbar mToolbar;

    /**
     * 与えられたタイトルの形式をチェックし、ツールバーに表示可能か判定する。
     *
     * @param title タイトル文字列
     * @return ツールバーに表示可能な場合はtrue、表示ができない場合はfalseを返す
     */
    private boolean checkShowTitleText(String title) {
        // An empty or null title is never shown.
        if (TextUtils.isEmpty(title)) {
            return false;
        }

        // webview.loadUrlで指定された文字列がそのままtitleとして飛んで来た時は表示しない
        if (URLUtil.isHttpUrl(title) || URLUtil.isHttpsUrl(title)) {
            return false;
        } else if (title.matches(".*html.*") || title.matches(".*png.*") || title.matches(".*txt.*")) {
            return false;
        } else {
            // From here the decision rests on the URL argument rather than the title, so an
            // ordinary title such as "Help" is shown only when that argument is non-empty and
            // lacks "title".
            String args = getArguments().getString(URL);

            if (TextUtils.isEmpty(args)) {
                // getArgumentsにurl値が入ってない場合はtitle表示しない
                return false;
            }

            // urlに"title"という文字列が含まれていた場合title表示しない
            if (args.matches(".*title.*")) {
                return false;
            } else {
                // 上記以外はtitle表示する
                return true;
            }
        }
    }

    /**
     * True when the URL now loaded in the WebView contains /drive_route/input-complete; a null URL
     * counts as false. Back handling uses it to leave the fragment instead of walking the history.
     */
    private boolean isDismissUrl(){
        final String url = mWebviewLayout.getWebView().getUrl();
        return url != null && url.contains("/drive_route/input-complete");
    }

    /**
     * newInstanceをコールして、WebViewFragmentを作成する。
     *
     * @param url ロードするURLをセットする。
     * @return 新しいインスタンスを返す。
     */
    public static WebViewFragment newInstance(String url) {
        // Title and HTML data are null, so the URL is loaded and page-reported titles may fill the
        // toolbar.
        return newInstance(null, url, null);
    }

    /**
     * タイトルとロードするページとHTMLデータを与えて、WebViewFragmentを作成する。
     *
     * @param title タイトル文字列
     * @param url URL文字列
     * @param data HTMLデータ文字列
     * @return 新しいインスタンスを返す。
     */
    public static WebViewFragment newInstance(String title, String url, String data) {
        final Bundle argument = new Bundle();
        argument.putString(TITLE, title);
        argument.putString(URL, url);
        argument.putString(DATA, data);
        // Written explicitly, though absence would read the same; the back arrow is used.
        argument.putBoolean(TOOLBAR_BTN_CLOSE, false);
        return newInstance(argument);
    }

    /**
     * ツールバー上に更新ボタンを表示させるWebFragmentを作成する。
     *
     * @param url URL文字列
     * @return 作成したWebViewFragment
     */
    public static WebViewFragment newInstanceAddReloadButton(String url) {
        final Bundle argument = new Bundle();
        argument.putString(URL, url);
        // No TITLE or DATA key is stored, so both read as null: the URL is loaded and page titles
        // are allowed.
        argument.putBoolean(TOOLBAR_BTN_RELOAD, true);
        return newInstance(argument);
    }

    /**
     * ツールバーのナビゲーションアイコンを閉じるボタンにしたWebViewFragmentを作成する。
     *
     * @param url URL文字列
     * @return 作成したWebViewFragment
     */
    public static WebViewFragment newInstanceCloseNavigation(String url) {
        final Bundle argument = new Bundle();
        argument.putString(URL, url);
        // Only switches the navigation icon to a close image; the click behaviour stays the same
        // as the back arrow's.
        argument.putBoolean(TOOLBAR_BTN_CLOSE, true);
        return newInstance(argument);
    }

    /**
     * Every public factory funnels here, so the arguments are always attached through
     * setArguments.
     */
    private static WebViewFragment newInstance(Bundle argument) {
        final WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Overwrites the URL argument. It affects only later reads, such as the load and footer check
     * in onViewCreated, the title check and the footer check in onStop, and not a page already
     * loaded.
     */
    protected void setUrl(String data){
        getArguments().putString(URL, data);
    }

    /**
     * Marks this fragment in FragmentBackStackUtils so that the activity's backPage() removes it;
     * called with true when HTML data is shown.
     */
    private void setFragmentRemoved(boolean removeMark) {
        FragmentBackStackUtils.setRemoved(WebViewFragment.this, removeMark);
    }

    @Override
    public boolean onBackPressed() {
        // At the dismiss URL the press always counts as handled and the activity moves back a
        // page; outside an IMapActivity this falls through to the history.
        if (isDismissUrl() && getActivity() instanceof IMapActivity){
            ((IMapActivity)getActivity()).getActionHandler().backPage();
            return true;
        }
        // Otherwise the result of goBack() tells the caller whether the WebView history consumed
        // the press.
        return mWebviewLayout.goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mToolbar != null) {
            // The toolbar height is fetched again for the new configuration and applied to both
            // the layout height and the minimum height.
            int toolbarHeight = ToolbarHelper.getToolbarHeight(getActivity());
            mToolbar.getLayoutParams().height = toolbarHeight;
            mToolbar.setMinimumHeight(toolbarHeight);
        }
        // Page padding is recomputed for the new configuration as well.
        ViewPaddingUtils.applyPagePadding(mWebviewLayout);
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onConfigurationChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists, so the driving callbacks and lifecycle forwarding can
        // reach it while the fragment is attached.
        mLimitedWhileDrivingHelper = new LimitedWhileDrivingHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイアウトを生成し、WebViewLayoutを初期化する。
        final View view = inflater.inflate(R.layout.fragment_webview, null, false);
        mWebviewLayout = (WebViewLayout) view.findViewById(R.id.fragment_webview_webviewlayout);
        // The layout is initialised and this fragment registered as its listener before
        // onViewCreated starts loading, so title and error callbacks from the first page reach it.
        mWebviewLayout.init(getActivity());
        mWebviewLayout.setWebViewEventListener(WebViewFragment.this);

        final boolean isToolbarCloseBtn = getArguments().getBoolean(TOOLBAR_BTN_CLOSE);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // With the reload flag, the menu_web_view_reload menu is added, and a click on any of its
        // items reloads the page.
        if (getArguments().getBoolean(TOOLBAR_BTN_RELOAD)) {
            mToolbar.inflateMenu(R.menu.menu_web_view_reload);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    mWebviewLayout.reload();
                    return true;
                }
            });
        }

        // The close flag only picks the icon; the click handler below is shared.
        final int navigationIconInt = isToolbarCloseBtn ? R.drawable.toolbar_ic_close : R.drawable.abc_ic_ab_back_material;
        mToolbar.setNavigationIcon(navigationIconInt);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack() runs first on every click. backPage() follows when it returns false or
                // when the dismiss-URL check then matches; outside an IMapActivity nothing further
                // happens.
                if (!mWebviewLayout.goBack() || isDismissUrl()){
                    if (getActivity() instanceof IMapActivity){
                        ((IMapActivity)getActivity()).getActionHandler().backPage();
                    }
                }
            }
        });

        // A title argument is fixed. Storing it in mTitle makes onReceiveTitle ignore page titles,
        // and onPageFinished skips them because the argument is non-null.
        final String title = getArguments().getString(TITLE);
        if (TextUtils.isEmpty(title)) {
            // titleが存在しない場合は何もしない
        } else {
            mToolbar.setTitle(title);
            mTitle = title;
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onDestroy();
        }
    }

    @Override
    public void onDeviceAction(Context context, String data) {
        // 何もしない
    }

    @Override
    public void onDriving() {
        if (getActivity() == null) {
            // Activityが無い状態の場合は処理を行わない。
            return;
        }
        // 走行中制限ダイアログを表示する
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.showLimitedWhileDrivingDialog();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url, String title) {
        // 引数でタイトルが指定されていない場合のみ反映する
        if (getArguments().getString(TITLE) == null) {
            if (checkShowTitleText(title)) {
                mTitle = title;
                // タイトルが空でないときのみtoolbarに表示
                if (!TextUtils.isEmpty(mTitle)) {
                    mToolbar.setTitle(mTitle);
                }
            }
        }
    }

    @Override
    public void onPageLoadError() {
        // 何もしない
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, resume and destroy are forwarded so the helper follows the fragment's lifecycle.
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onPause();
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        // Only the first accepted title is taken here, because mTitle is then non-empty;
        // onPageFinished can still replace it later when no title argument was given.
        if (TextUtils.isEmpty(mTitle)) {
            if (checkShowTitleText(title)) {
                mTitle = title;
                // タイトルが空でないときのみtoolbarに表示
                if (!TextUtils.isEmpty(mTitle)) {
                    mToolbar.setTitle(mTitle);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // コンテンツエラーが通知されていて、強制終了ボタンを含む場合はダイアログを表示する
        ContentsErrorResponse response = mWebviewLayout.getContentsError();
        if (response != null) {
            ContentsErrorValue error = response.getContentsError();
            if (ContentsErrorDialogFragment.containsForceFinish(error.getButtons())) {
                ContentsErrorDialogFragment.show(getActivity(), error);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs only when the fragment is being removed, not on a plain stop, so the footer hidden
        // in onViewCreated comes back when this page goes away.
        if (isRemoving()) {
            // Fragmentが消えるタイミングでArgumentにフッターを表示しない旨の
            // パラメータがある場合、フッタを再度表示状態に変更する
            String url = null;
            if (getArguments() != null) {
                // The literal equals the URL key constant, so this reads the same argument as
                // onViewCreated, including any value set through setUrl.
                url = getArguments().getString("URL");
            }
            if (url != null && url.contains("footer=none") && getActivity() instanceof IMapActivity) {
                ((IMapActivity) getActivity()).getActionHandler().showFooterBtn();
            }
        }
    }

    @Override
    public void onStoppingDrive() {
        if (getActivity() == null) {
            // Activityが無い状態の場合は処理を行わない。
            return;
        }
        // 走行中制限ダイアログを閉じる
        if (mLimitedWhileDrivingHelper != null) {
            mLimitedWhileDrivingHelper.hideLimitedWhileDrivingDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString(URL);
        }

        // Fragmentが生成されるタイミングでArgumentにフッターを表示しない旨のパラメータがある場合、フッタを表示しない状態に変更する
        if (url != null && url.contains("footer=none") && getActivity() instanceof IMapActivity) {
            ((IMapActivity) getActivity()).getActionHandler().hideFooterBtn();
        }
        String data = null;
        if (getArguments() != null) {
            data = getArguments().getString(DATA);
        }
        // HTML data wins over the URL: when both are set, the data is shown and the URL is passed
        // along with it, and the URL is loaded alone only when the data is empty.
        if (!TextUtils.isEmpty(data)) {
            mWebviewLayout.loadData(url, data);
            // データ表示時はbackPage()で自身を消すようマーキングする
            setFragmentRemoved(true);
        } else if (!TextUtils.isEmpty(url)) {
            mWebviewLayout.loadUrl(url);
        }

        // Padding is applied after loading starts, and onConfigurationChanged reapplies it later.
        ViewPaddingUtils.applyPagePadding(mWebviewLayout);

    }
}
