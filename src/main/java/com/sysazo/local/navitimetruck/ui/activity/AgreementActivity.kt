/*
 * Shows the terms agreement page in a portrait WebView and passes it the address of a view file in
 * common storage as a query parameter. It can also stack content fragments over that WebView on
 * request. Whether the user has already agreed is read from the app_info preferences under
 * PREF_KEY, and a key not yet stored reads as false.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.webview.WebViewLayout
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.ViewPaddingUtils

class AgreementActivity : Hilt_AgreementActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the views inflated from the
        // layout.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        setupLayout()
    }

    private fun setupLayout() {
        val agreementWebView = findViewById<View>(R.id.agreement_webview) as WebViewLayout
        agreementWebView.init(this)
        // The resulting URL has the form agreement.html?fileUrl=<common storage
        // url>/agreement_pv.webp, with the storage URL appended as it is built and not encoded.
        agreementWebView.loadUrl(AGREEMENT_PAGE_URL
                + "?" + AGREEMENT_PAGE_VIEW_FILE_URL_PARAM
                + "=" + ContentsUrl.HTML_PV_AGREEMENT.getCommonStorageUrl(this).appendPath(AGREEMENT_PAGE_VIEW_FILE_NAME).build())
        ViewPaddingUtils.applyPagePadding(agreementWebView)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Each call adds the fragment on top of the WebView container and records it on the back
     * stack, so Back or the fragment's up button removes it again.
     */
    fun showContentsPage(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.agreement_webview, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    companion object {

        const val PREF_KEY = "app_terms_agreed_5.10.3"
        private const val AGREEMENT_PAGE_URL = "file:///android_asset/agreement.html"
        private const val AGREEMENT_PAGE_VIEW_FILE_URL_PARAM = "fileUrl"
        private const val AGREEMENT_PAGE_VIEW_FILE_NAME = "agreement_pv.webp"

        /**
         * Returns false until something stores true under PREF_KEY in the app_info preferences.
         */
        fun isAlreadyAgreement(context: Context): Boolean {
            return SharedPrefsUtils.getBoolean(context, "app_info", PREF_KEY, false)
        }
    }
}
