/*
 * Lets the user choose a point on the map for a map-related report, in two phases driven by one
 * footer button. On view creation the shared map is put into the opinion display mode and centred,
 * and the first press asks the address service about the current map centre. A successful reply
 * stores the name and a WGS-converted coordinate, draws a pin, and shows the semi-modal and the
 * reselect button. A second press, while the pin exists, opens the report web page with those
 * values. mapPinMarker serves as the phase flag, and addressRequest is kept so an unfinished
 * lookup can be cancelled when the view is removed.
 */
package com.sysazo.local.navitimetruck.ui.fragment.opinion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.AboutMapOpSelectLocationBinding
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.contents.url.builder.OpinionMapPointUrlBuilder
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.compose.AboutMapOpinionSemiModalView
import com.sysazo.local.navitimetruck.ui.widget.compose.ComponentRoundedCornersButton
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.AnyBundleSink

/**
 * 地図に関する指摘画面。
 */
class AboutMapOpinionFragment : BaseFragment() {

    /** ViewBinding。 */
    private lateinit var binding: AboutMapOpSelectLocationBinding

    /** Fragment組み込み用のMapHelper。 */
    private var mapFragmentHelper: MapFragmentHelper? = null

    /** Map上のマーカー描画のヘルパークラス。 */
    private var mapMarkerHelper: MapMarkerHelper? = null

    /** 地点指摘で指定されたピンのマーカー。 */
    private var mapPinMarker: MapSpotPinData? = null

    /** 選択中地点の緯度経度。 */
    private var location: NTGeoLocation = NTGeoLocation()

    /** 選択中地点の住所名。 */
    private var addressName: String? = null

    /** 住所取得リクエスト。 */
    private var addressRequest: GsonRequest<AddressInfo>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AboutMapOpSelectLocationBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The pin lives on the activity's map, not in this fragment's layout, so it must be removed
     * here or it would stay on the map after this screen is gone. The request is cancelled only
     * while it is still running.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        addressRequest?.takeIf { it.isRequesting }?.cancel()
        mapPinMarker?.let {
            mapMarkerHelper?.removeSpotPinMarker(it)
            mapPinMarker = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ヘルパーの取得
        mapFragmentHelper = MapFragmentHelper.find(activity)
        mapMarkerHelper = MapMarkerHelper.find(activity)

        // 入力ボタンリスナー
        binding.aboutMapOpSelectLocationButton.setOnClickListener { onClickEnterButton() }

        // 地図の指摘モードの開始と中心位置の設定
        mapFragmentHelper?.apply {
            setMapDisplayMode(MapDisplayMode.CONTENTS_ABOUT_MAP_OPINION)
            setMapCenterLocation(lastLocation, false)
        }

        // 初期設定
        val helper = setToolbar(view) ?: return
        helper.setTitle(getString(R.string.about_map_op_title))

        // ガイダンス文章を表示
        TruckToast.show(activity, R.string.about_map_op_setting_guidance, TruckToast.Duration.LENGTH_LONG)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AnyBundleSink.accept(this, outState)
    }

    /** 選択決定ボタン押下時。 */
    private fun onClickEnterButton() {
        // Without the map helper the press is ignored in both phases.
        val mapHelper = mapFragmentHelper ?: return

        // A pin exists only after a successful lookup. So for the same point, the first press
        // searches the address and the second press opens the web page. The page receives an empty
        // name if none is stored, and nothing happens if the context is null.
        if (mapPinMarker != null) {
            // WebViewに飛ばす
            val urlBuilder = OpinionMapPointUrlBuilder(
                context ?: return,
                addressName ?: "",
                location.latitudeMillSec.toString(),
                location.longitudeMillSec.toString()
            )
            mapActivity?.actionHandler?.showWebViewPage(
                getString(R.string.about_map_op_title),
                urlBuilder.buildUrl()
            )
        } else {
            // 選択されている地点の住所を取得
            searchAddress(mapHelper.mapCenterLocation)
        }
    }

    /** 「選択をやり直す」ボタン押下時。 */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun onClickReselectionButton() {
        // セミモーダルおよびピンの消去
        binding.aboutMapOpReselectionButton.visibility = View.GONE
        binding.aboutMapOpSemiModal.visibility = View.GONE
        binding.aboutMapOpSelectLocationButton.text = getText(R.string.about_map_op_select_location_footer_button_text)
        mapPinMarker?.let {
            mapMarkerHelper?.removeSpotPinMarker(it)
            mapPinMarker = null
        }
    }

    /** 「ストリートビューで確認」ボタンの押下時。 */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun onClickStreetViewButton(latitudeMillSec: Int, longitudeMillSec: Int) {
        // The Street View request uses the coordinates as searched, not the WGS-converted ones. A
        // false result is reported as a connection error.
        val intent = StreetViewIntentHelper(activity)
        intent.requestSpotEntranceView(latitudeMillSec, longitudeMillSec) { result ->
            if (!result) {
                TruckToast.show(activity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
            }
        }
    }

    /** 住所取得時の検索エラー時。 */
    private fun onAddressSearchError() {
        TruckToast.show(activity, getString(R.string.about_map_op_failed_get_address), TruckToast.Duration.LENGTH_SHORT)
    }

    /** 住所取得時の該当無しエラー時。 */
    private fun onNoAddressError() {
        TruckToast.show(activity, getString(R.string.about_map_op_failed_no_address), TruckToast.Duration.LENGTH_SHORT)
    }

    /** 住所取得時の正常時。該当する場合は画面上にセミモーダルで表示。 */
    private fun onAddressSearchSuccess(name: String, locationLatitude: Int, locationLongitude: Int) {
        // The stored location is converted to WGS for the report URL, while the pin below is drawn
        // from the unconverted coordinates that were searched.
        addressName = name
        location = NTLocationUtil.changedLocationWGS(
            NTGeoLocation(locationLatitude, locationLongitude)
        )

        // 指定した箇所にピンを描く
        setupPin(NTGeoLocation(locationLatitude, locationLongitude))

        // セミモーダルを表示させる
        binding.aboutMapOpSemiModal.setContent { AboutMapOpinionSemiModalView(addressName ?: "") { onClickStreetViewButton(locationLatitude, locationLongitude) } }
        // The Compose content is set again on each success, so the semi-modal always shows the
        // newest name and the Street View coordinates.
        binding.aboutMapOpReselectionButton.setContent {
            ComponentRoundedCornersButton(
                R.drawable.ic_close,
                getString(R.string.about_map_op_select_location_semi_modal_reselection_text)
            ) { onClickReselectionButton() }
        }
        binding.aboutMapOpReselectionButton.visibility = View.VISIBLE
        binding.aboutMapOpSemiModal.visibility = View.VISIBLE
        binding.aboutMapOpSelectLocationButton.text = getText(R.string.about_map_op_select_location_footer_button_text_decision)
    }

    /**
     * アドレスが選択されたときのアドレス取得処理。
     * @param searchLocation 選択中地点の位置情報
     */
    private fun searchAddress(searchLocation: NTGeoLocation) {
        // Uses the map centre captured when the button was pressed, and the reply is matched
        // against that same coordinate.
        val builder = AddressSearchUrlBuilder(activity).apply {
            setCoord(searchLocation.latitudeMillSec, searchLocation.longitudeMillSec)
        }

        // The reference is replaced on each search. The button is disabled while a request runs,
        // so overlapping searches from this button cannot start.
        addressRequest = GsonRequest.createGetInstance(activity, builder.buildUrl(), AddressInfo::class.java)
        addressRequest?.setRequestListener(object : GsonRequest.GsonListener<AddressInfo> {

            override fun onStartRequest() {
                // 通信中の表示を開始させる
                binding.myspotMapAddressLoadingProgress.visibility = View.VISIBLE
                binding.aboutMapOpSelectLocationButton.isEnabled = false
            }

            override fun onComplete(info: AddressInfo?) {
                // 通信のリクエストをnullにする
                addressRequest = null

                // 通信中の表示を終了させる
                binding.myspotMapAddressLoadingProgress.visibility = View.GONE

                // A null reply, null items, or an empty list count as "no address" and draw no
                // pin. Otherwise only the first item's name is used.
                if (info?.items == null || info.items.size < 1) {
                    onNoAddressError()
                    binding.aboutMapOpSelectLocationButton.isEnabled = true
                    return
                }
                binding.aboutMapOpSelectLocationButton.isEnabled = true
                onAddressSearchSuccess(info.items[0].name, searchLocation.latitudeMillSec, searchLocation.longitudeMillSec)
            }

            // Every terminal callback hides the progress, clears addressRequest and re-enables the
            // button, so the screen can always retry.
            override fun onContentsFail(value: ContentsErrorValue?) {
                binding.myspotMapAddressLoadingProgress.visibility = View.GONE
                addressRequest = null
                binding.aboutMapOpSelectLocationButton.isEnabled = true
                onAddressSearchError()
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                binding.myspotMapAddressLoadingProgress.visibility = View.GONE
                addressRequest = null
                binding.aboutMapOpSelectLocationButton.isEnabled = true
                onAddressSearchError()
            }

            // A cancellation shows no toast, unlike the failure paths.
            override fun onCancel() {
                binding.myspotMapAddressLoadingProgress.visibility = View.GONE
                binding.aboutMapOpSelectLocationButton.isEnabled = true
                addressRequest = null
            }
        })

        addressRequest?.start(activity)
    }

    /** 「ピンを描く」。 */
    private fun setupPin(location: NTGeoLocation) {
        val data = MapSpotPinData(location, R.drawable.map_spot_pin, null)
        // The pin is kept in a field so that reselection or view removal can take it off the map.
        mapPinMarker = data
        mapMarkerHelper?.addSpotPinMarker(data, false)
    }

    /**
     * Both screen names are fixed constants from the companion object.
     */
    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    companion object {

        private const val TAG = "AboutMapOpinionFragment"
        private const val JAPANESE_TAG = "地図に関する指摘"

        /**
         * No arguments are passed; all state starts empty and is built up by the two-phase flow.
         */
        fun newInstance(): AboutMapOpinionFragment = AboutMapOpinionFragment()
    }
}
