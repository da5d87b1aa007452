/*
 * Shows one web page, such as the privacy policy or the terms, over the agreement screen, with a
 * toolbar whose up button pops it off the back stack. The title resource id and the URL live in
 * companion fields that newInstance sets. onCreateView copies them back from saved state after
 * recreation, onSaveInstanceState writes them out, and onViewCreated loads the URL into a
 * WebViewLayout.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.webview.WebViewLayout
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.ViewPaddingUtils

/**
 * 利用許諾画面のコンテンツ画面
 */
class AgreementWebViewFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // After the process is recreated, the companion fields are back at -1 and empty, so
        // restoring them from the saved bundle keeps the title and the page. On a fresh create,
        // the values set by newInstance are used.
        if (savedInstanceState != null) {
            title = savedInstanceState.getInt(BUNDLE_KEY_CONTENT_NAME)
            url = savedInstanceState.getString(BUNDLE_KEY_CONTENT_URL, "")
        }

        val view = inflater.inflate(R.layout.agreement_content_web_view, container, false)
        setupToolbar(view)

        return view
    }

    private fun setupToolbar(view: View) {

        // The framework Toolbar from the layout becomes the activity's action bar, and its home
        // button is shown as up.
        val toolbar = view.findViewById<View>(R.id.agreement_contents_toolbar) as Toolbar?
        activity?.setActionBar(toolbar)

        activity?.actionBar?.run {
            setTitle(AgreementWebViewFragment.title)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Pops the top back stack entry, which is this fragment when it was added through
            // AgreementActivity.showContentsPage.
            fragmentManager!!.popBackStack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(BUNDLE_KEY_CONTENT_NAME, title)
        outState.putString(BUNDLE_KEY_CONTENT_URL, url)
        AnyBundleSink.accept(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val agreementWebView = view.findViewById<WebViewLayout>(R.id.agreement_content_web_view)
        agreementWebView.init(activity)
        agreementWebView.loadUrl(url)
        ViewPaddingUtils.applyPagePadding(agreementWebView)
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String {
        return TAG
    }

    companion object {
        private const val TAG = "AgreementWebViewFragment"
        private const val JAPANESE_TAG = "利用許諾ウェブビュー画面"
        private const val BUNDLE_KEY_CONTENT_NAME = "bundle_key_content_name"
        private const val BUNDLE_KEY_CONTENT_URL = "bundle_key_content_url"

        /**
         * These fields are shared by every instance, so the latest newInstance call or restore
         * decides the title and URL that any instance shows.
         */
        private var title: Int = -1
        private var url: String = ""

        fun newInstance(title: Int, contentUrl: String): AgreementWebViewFragment {
            // The shared fields are set first, so the bundle below stores contentUrl by way of
            // url.
            AgreementWebViewFragment.title = title
            AgreementWebViewFragment.url = contentUrl

            val fragment = AgreementWebViewFragment()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_KEY_CONTENT_NAME, title)
            bundle.putString(BUNDLE_KEY_CONTENT_URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
