/*
 * Shows a web page by URL inside an AlertDialog-based dialog fragment built through
 * DialogFragmentBuilder. The factory methods store the title, URL, close-button flag and an
 * optional InductionType in the arguments. onCreate reads the close flag, onSetView inflates the
 * WebViewLayout and sizes it from that flag, and onShow loads the URL once the dialog is visible.
 * Callbacks from WebViewLayout can dismiss the dialog, and dismiss releases the layout first.
 */
package com.sysazo.local.navitimetruck.ui.fragment.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.consts.app.InductionType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimetruck.ui.widget.webview.WebViewLayout;
import com.sysazo.util.ViewPaddingUtils;

public class WebViewDialogFragment extends BaseDialogFragment implements WebViewLayout.WebViewLayoutListener, DialogInterface.OnKeyListener {

	/**
	 * Request code exposed for callers.
	 */
	public static final int REQUEST_CODE_WEB_VIEW = 1;

	private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
	private static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
	private static final String BUNDLE_KEY_HAS_CLOSE = "BUNDLE_KEY_HAS_CLOSE";
	private static final String BUNDLE_KEY_INDUCTION_TYPE = "BUNDLE_KEY_INDUCTION_TYPE";

	private static final String JAPANESE_TAG = "WebViewダイアログ";

	private WebViewLayout mWebviewLayout;

	private boolean mHasClose = false;

	/**
	 * Off by default, so a load error leaves the dialog open unless setShouldDismissDialog(true)
	 * was called.
	 */
	private boolean mShouldDismissDialog = false;

	/**
	 * The other factories write into getArguments() right after this returns, so the builder's
	 * create() must leave a non-null argument bundle.
	 */
	private static WebViewDialogFragment createDialogFragment(boolean isCancelOnTouchOutside) {
		DialogFragmentBuilder builder = new DialogFragmentBuilder() {
			@Override
			protected BaseDialogFragment createDialog() {
				return new WebViewDialogFragment();
			}
		};
		if (!isCancelOnTouchOutside) {
			builder.disableCancelOnTouchOutside();
		}
		return (WebViewDialogFragment) builder.create();
	}

	/**
	 * Webviewのコンテンツを表示するDialogFragment<br>
	 *
	 * @param url
	 */
	public static WebViewDialogFragment newInstance(String url) {
		return newInstance(url, true);
	}

	/**
	 * Webviewのコンテンツを表示するDialogFragment<br>
	 *
	 * @param url
	 * @param isCancelOnTouchOutside
	 */
	public static WebViewDialogFragment newInstance(String url, boolean isCancelOnTouchOutside) {
		return newInstance(null, url, isCancelOnTouchOutside, false);
	}

	/**
	 * Webviewのコンテンツを表示するDialogFragment<br>
	 * hasClose = trueの場合、閉じるボタンを表示する。
	 *
	 * @param url
	 * @param isCancelOnTouchOutside
	 * @param hasClose
	 */
	public static WebViewDialogFragment newInstance(String url, boolean isCancelOnTouchOutside, boolean hasClose) {
		return newInstance(null, url, isCancelOnTouchOutside, hasClose);
	}

	/**
	 * Webviewのコンテンツを表示するDialogFragment<br>
	 *
	 * @param title
	 * @param url
	 */
	public static WebViewDialogFragment newInstance(String title, String url) {
		return newInstance(title, url, true, false);
	}

	/**
	 * Webviewのコンテンツを表示するDialogFragment<br>
	 * hasClose = trueの場合、閉じるボタンを表示する。
	 *
	 * @param title
	 * @param url
	 * @param isCancelOnTouchOutside
	 * @param hasClose
	 */
	public static WebViewDialogFragment newInstance(String title, String url, boolean isCancelOnTouchOutside, boolean hasClose) {
		// A null title is simply not stored; onSetView then skips setTitle because
		// TextUtils.isEmpty treats the missing value as empty.
		WebViewDialogFragment fragment = createDialogFragment(isCancelOnTouchOutside);
		if (title != null) {
			fragment.getArguments().putString(BUNDLE_KEY_TITLE, title);
		}
		fragment.getArguments().putString(BUNDLE_KEY_URL, url);
		fragment.getArguments().putBoolean(BUNDLE_KEY_HAS_CLOSE, hasClose);
		return fragment;
	}

	/**
	 * 誘導条件別のWEBVIEWを見せるためのダイアログ
	 */
	public static WebViewDialogFragment newInstance(String url, InductionType inductionType) {
		// Starts from the single-URL factory, so the dialog cancels on outside touch and has no
		// close button.
		WebViewDialogFragment fragment = newInstance(url, true);
		fragment.getArguments().putSerializable(BUNDLE_KEY_INDUCTION_TYPE, inductionType);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here because onSetView and onConfigurationChanged both depend on it; missing
		// arguments mean no close button.
		mHasClose = getArguments() != null
				&& getArguments().getBoolean(BUNDLE_KEY_HAS_CLOSE);
	}

	@Override
	protected void onSetView(AlertDialog.Builder dialogBuilder) {
		super.onSetView(dialogBuilder);

		// WebView表示用のviewを生成。
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_webview, null);

		String title = null;
		if (getArguments() != null) {
			title = getArguments().getString(BUNDLE_KEY_TITLE);
		}

		if (!TextUtils.isEmpty(title)) {
			dialogBuilder.setTitle(title);
		}

		// WebViewの表示準備
		mWebviewLayout = (WebViewLayout) view
				.findViewById(R.id.fragment_webview_webviewlayout);
		mWebviewLayout.init(getActivity());
		mWebviewLayout.setWebViewEventListener(this);

		// Runs after init so that getWebView() in updateLayoutHeight has a view whose layout
		// params can be set.
		updateLayoutHeight(mHasClose);

		// キー入力の受け取り
		dialogBuilder.setOnKeyListener(this);

		dialogBuilder.setView(view);

		if (mHasClose) {
			// A null listener still closes the dialog, since AlertDialog buttons dismiss by
			// default.
			dialogBuilder.setPositiveButton(R.string.common_text_close, null);
		}
	}

	@Override
	protected void onShow(DialogInterface dialog) {
		super.onShow(dialog);

		// The layout is null after dismiss has released it, so a late show does nothing.
		if (mWebviewLayout == null) {
			return;
		}

		String url = null;
		if (getArguments() != null) {
			url = getArguments().getString(BUNDLE_KEY_URL);
		}

		if (!TextUtils.isEmpty(url)) {
			mWebviewLayout.loadUrl(url);
		}

		ViewPaddingUtils.applyPagePadding(mWebviewLayout);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false lets every key, Back included, take the dialog's default handling.
		return false;
	}

	@Override
	public void onPageLoadError() {
		if (!mShouldDismissDialog) return;
		dismiss();
	}

	public void setShouldDismissDialog(boolean shouldDismissDialog) {
		mShouldDismissDialog = shouldDismissDialog;
	}

	@Override
	public void onReceiveTitle(String title) {

	}

	@Override
	public void onPageFinished(WebView view, String url, String title) {

	}

	@Override
	public void onDeviceAction(Context context, String uri) {
		// Dismisses on any device action unless isInvalidityFragment() reports true.
		if (isInvalidityFragment()) {
			return;
		}
		dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void dismiss() {
		// Released before super.dismiss and nulled so a second dismiss or a late onShow does not
		// touch it again.
		if (mWebviewLayout != null) {
			mWebviewLayout.release();
			mWebviewLayout = null;
		}
		super.dismiss();
	}

	@Override
	public String getDialogFragmentTag() {
		return getClass().getSimpleName();
	}

	@Override
	public String getDialogFragmentJapaneseTag() {
		return JAPANESE_TAG;
	}

	/**
	 * Sets the WebView height from the screen height with integer division. For 1080x1920
	 * portrait: no close button gives 1920*7/8 = 1680, with close 1920*3/4 = 1440; for 1920x1080
	 * landscape with close, 1080*5/8 = 675. The close-button cases leave room for the button row.
	 */
	private void updateLayoutHeight(boolean hasClose) {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		if (!hasClose) {
			mWebviewLayout.getWebView().getLayoutParams().height = screenSize.y * 7 / 8;
		} else if (screenSize.y > screenSize.x) {
			mWebviewLayout.getWebView().getLayoutParams().height = screenSize.y * 3 / 4;
		} else {
			mWebviewLayout.getWebView().getLayoutParams().height = screenSize.y * 5 / 8;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes after a rotation, because the portrait and landscape rules differ when there is
		// a close button.
		updateLayoutHeight(mHasClose);
	}

	/**
	 * Returns null both when arguments are missing and when no InductionType was stored.
	 */
	private InductionType getInductionType() {
		if (getArguments() != null && getArguments().containsKey(BUNDLE_KEY_INDUCTION_TYPE)) {
			return (InductionType) getArguments().getSerializable(BUNDLE_KEY_INDUCTION_TYPE);
		} else {
			return null;
		}
	}
}
