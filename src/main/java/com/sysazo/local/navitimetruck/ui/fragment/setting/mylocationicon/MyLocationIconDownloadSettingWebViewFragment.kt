/*
 * Opens a web page for downloading my-location icons. Its request URL is built from the icon ids
 * already stored on the device and the currently chosen icon id. onCreateView computes the URL and
 * passes it to setUrl before the base WebViewFragment creates its view.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.mylocationicon

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mylocationicon.MyLocationIconStore
import com.sysazo.contents.url.builder.MyLocationIconDownloadUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.setting.MapSetting

class MyLocationIconDownloadSettingWebViewFragment : WebViewFragment() {

    companion object {

        private const val JAPANESE_TAG = "自車アイコンダウンロード設定画面"

        @JvmStatic
        fun newInstance(): MyLocationIconDownloadSettingWebViewFragment {
            return MyLocationIconDownloadSettingWebViewFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // マップ設定ヘルパーが見つかった場合のみ処理をする
        MapSettingsHelper.find(activity) ?: return super.onCreateView(inflater, container, savedInstanceState)
        // 取得済みのアイコンIDをカンマ区切りで連結し、末尾に"arrow"を加える
        val myData = with(StringBuilder()) {
            MyLocationIconStore.listIds(context!!)
                    .forEach {
                        append(it).append(",")
                    }
            // For stored ids "a" and "b" this gives "a,b,arrow"; with no stored ids it is just
            // "arrow".
            append("arrow").toString()
        }
        val context = requireContext()
        var myLocationIconId = MapSetting.getInstance(context).downloadMyLocationIconId
        // When no downloaded icon id is set, the id comes from the name of successMyLocationIcon
        // with "model_" removed, so "model_x" becomes "x".
        if (TextUtils.isEmpty(myLocationIconId)) {
            myLocationIconId = MapSetting.getInstance(context).successMyLocationIcon.name.replace("model_", "")
        }
        val requestUrl = MyLocationIconDownloadUrlBuilder(context, myData, myLocationIconId).buildUrl()
        // An empty URL leaves the page URL unchanged, and the base class still creates the view.
        if (!TextUtils.isEmpty(requestUrl)) {
            setUrl(requestUrl)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
