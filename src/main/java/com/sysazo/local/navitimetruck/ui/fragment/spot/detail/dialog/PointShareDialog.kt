/*
 * Shows a dialog that asks a server for a short URL for one spot and, if that succeeds, sends the
 * body text followed by the short URL through an ACTION_SEND intent and then closes. newInstance
 * puts the body text and the request URL into the fragment arguments. onSetView reads them back
 * and inflates the loading and error views. onActivityCreated starts the request and onDestroyView
 * cancels it. The request field marks a request in flight, and each listener callback clears it. A
 * failure changes the title and shows the error view, but the dialog stays open.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.sysazo.contents.data.gson.other.ShortUrlInfo
import com.sysazo.contents.url.builder.CreateShortUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * 地点共有ダイアログ.
 */
class PointShareDialog : BaseDialogFragment() {

    override fun getDialogFragmentTag(): String = this.javaClass.simpleName
    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    /**
     * While this is non-null a request is running, and searchStart returns early, so only one
     * request runs at a time.
     */
    private var request: GsonRequest<ShortUrlInfo>? = null

    private var body: String? = null
    private var url: String? = null

    private var loading: View? = null
    private var error: View? = null

    /**
     * Also called from onDestroyView, so a pending request does not outlive the dialog's view.
     */
    fun searchCancel() {
        request?.cancel()
        request = null
    }

    private fun searchStart() {
        if (request != null) {
            return
        }

        showLoading()

        // url is read from the arguments in onSetView, so onSetView must run before this method.
        request = GsonRequest.createGetInstance(activity, url, ShortUrlInfo::class.java)
        request?.setRequestListener(object : GsonRequest.GsonListener<ShortUrlInfo> {
            override fun onStartRequest() {
                // NO OP.
            }

            override fun onComplete(shortUrlInfo: ShortUrlInfo?) {
                request = null

                // Anything other than a status of exactly "success" with a non-empty shortUrl
                // counts as failure. For example, status "success" with an empty shortUrl still
                // shows the error view.
                if (shortUrlInfo == null
                    || shortUrlInfo.items == null
                    || shortUrlInfo.items?.status != "success"
                    || TextUtils.isEmpty(shortUrlInfo.items?.shortUrl)
                ) {
                    showError()
                    return
                }

                // body ends with two newlines, so the short URL sits on its own line after a blank
                // line.
                val sendStr = body + shortUrlInfo.items!!.shortUrl
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, sendStr)
                }
                startActivity(sendIntent)
                dismiss()
            }

            override fun onContentsFail(contentsErrorValue: ContentsErrorValue?) {
                request = null
                showError()
            }

            override fun onHttpFail(httpErrorStatus: HttpErrorStatus?) {
                request = null
                showError()
            }

            // A cancel only clears the field and leaves the loading or error view as it is.
            override fun onCancel() {
                request = null
            }
        })

        request?.start(activity)
    }

    private fun showLoading() {
        dialog?.setTitle(R.string.spot_detail_dialog_point_share_loading_title)
        // The error view is made INVISIBLE and so keeps its space while loading. showError makes
        // the loading view GONE, so it collapses.
        error?.visibility = View.INVISIBLE
        loading?.visibility = View.VISIBLE
    }

    private fun showError() {
        dialog?.setTitle(R.string.spot_detail_dialog_point_share_error_title)
        error?.visibility = View.VISIBLE
        loading?.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        searchStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        searchCancel()
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        // Both values come from the arguments set in newInstance. If the arguments are null, both
        // stay null.
        body = arguments?.getString(BUNDLE_BODY)
        url = arguments?.getString(BUNDLE_URL)

        val view = View.inflate(activity, R.layout.spot_detail_dialog_point_share, null)
        error = view.findViewById(R.id.spot_detail_dialog_point_share_error)
        loading = view.findViewById(R.id.spot_detail_dialog_point_share_loading)
        builder.setView(view)
    }

    companion object {
        private const val BUNDLE_BODY = "BUNDLE_BODY"
        private const val BUNDLE_URL = "BUNDLE_URL"

        // ----- ローカル -----

        private const val JAPANESE_TAG = "地点詳細地点情報共有ダイアログ"
        private const val TRUCK_SPOT_REFERRER = "TRUCK_SPOT"

        fun newInstance(context: Context, name: String, code: String, lat: Int, lon: Int): PointShareDialog {

            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment = PointShareDialog()
            }
            // The dialog is not dismissed by a tap outside it.
            builder.disableCancelOnTouchOutside()
            // The cast holds only because createDialog above returns a PointShareDialog.
            val dialog = builder.create() as PointShareDialog

            // If the arguments are null, the safe-call puts below are skipped.
            val arg = dialog.arguments

            val body = "ROADGUIDE-${name}の地図\n\n"
            arg?.putString(BUNDLE_BODY, body)

            // Builds the long URL that the request sends, from the spot code, the latitude and
            // longitude, and the referrer constant.
            val url = CreateShortUrlBuilder()
                .setSpotIdFromCode(code)
                .setLatLon(lat, lon)
                .setReferrer(TRUCK_SPOT_REFERRER)
                .buildUrl(context)
            arg?.putString(BUNDLE_URL, url)

            return dialog
        }
    }
}
