/*
 * Renders the "more info" action row of a spot detail page: around-search, weather, traffic
 * accident map and street view. onUpdate stops if the page has no data. Otherwise it passes the
 * data to one update method per action, and each binds a click listener that captures that data.
 * The weather method also switches between a loading indicator and an icon chosen from the weather
 * result. The street view tap shows progressDialog, stores it in a field, and dismisses it from
 * the helper's result callback.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.ResultReturnType
import com.sysazo.consts.WeatherConst
import com.sysazo.contents.data.gson.weather.WeatherInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.consts.WeatherConst.WeatherType

class MoreInfoViewHolder(page: SpotDetailBasePage<*>, itemView: View) :
    SpotDetailViewHolder(page, itemView) {

    private val actionAroundSearch = itemView.findViewById<View>(R.id.spot_detail_more_info_action_around_search)
    private val actionWeather = itemView.findViewById<View>(R.id.spot_detail_more_info_action_weather)
    private val actionWeatherIcon = itemView.findViewById<View>(R.id.spot_detail_more_info_action_weather_icon) as ImageView
    private val actionWeatherLoading = itemView.findViewById<View>(R.id.spot_detail_more_info_action_weather_loading)
    private val actionTrafficAccidentSpotMap = itemView.findViewById<View>(R.id.spot_detail_more_info_action_traffic_accident_spot_map)
    private val actionStreetView = itemView.findViewById<View>(R.id.spot_detail_more_info_action_street_view)
    val actionStreetViewNewLabel = itemView.findViewById<View>(R.id.spot_detail_more_info_action_street_view_new_icon)
    var progressDialog: ProgressDialogFragment? = null
    /**
     * The helper is built once, with whatever activity the fragment has when the holder is
     * constructed, which may be null.
     */
    private val streetViewIntentHelper = StreetViewIntentHelper(spotPage.spotDetailContext.fragment?.activity)

    init {
        // Until weather data arrives, the row starts with the loading indicator showing in place
        // of the icon.
        actionWeatherIcon.visibility = View.GONE
        actionWeatherLoading.visibility = View.VISIBLE
    }

    private fun findWeatherType(info: WeatherInfo?): WeatherType {
        // Only the first forecast of the first item picks the icon. A null or an empty list
        // anywhere in the chain falls back to the fixed code below.
        val code = info?.items?.firstOrNull()?.forecasts?.firstOrNull()?.code
        // The first type of the matched pattern decides the icon. A null pattern or a null type
        // list gives WeatherType.NONE.
        return WeatherConst.getPattern(code ?: "255")?.types?.get(0) ?: WeatherType.NONE
    }

    private fun updateActionAroundSearch(data: IAdditionalData) {
        val spotDetailContext = spotPage.spotDetailContext
        // The options are copied so the edits below don't change the shared search options. With
        // no options the method returns before any listener is set.
        val searchOption = spotDetailContext.spotSearchOptions?.copy() ?: return
        searchOption.spotLatitude = data.latitude
        searchOption.spotLongitude = data.longitude

        // スポット投稿フロー以外のとき、戻り値の種類を周辺検索リストに上書きする
        if (!SpotSearchUtils.isSpotShareSpotAdditionFlow(searchOption)
            && !SpotSearchUtils.isCommunitySpotAdditionFlow(searchOption)
        ) {
            searchOption.resultReturnSearchData.type = ResultReturnType.AROUND_SEARCH_LIST
        }

        // 経路周辺フラグをfalseに戻す
        if (searchOption.isRouteSideSpotSearch) {
            // The flags are flipped on the copy, so a route-side search never runs as a route-side
            // around search. For example, isRouteSideSpotSearch true becomes false with
            // isFromRouteSideSpotSearch true, and the tap below then only shows the toast.
            searchOption.isRouteSideSpotSearch = false
            searchOption.isFromRouteSideSpotSearch = true
        }

        actionAroundSearch.setOnClickListener {
            // This check also catches a copy whose options already had isFromRouteSideSpotSearch
            // set. In that case no analytics event is logged.
            if (searchOption.isFromRouteSideSpotSearch) {
                TruckToast.show(context, R.string.route_side_search_disable_around_search_message,
                    TruckToast.Duration.LENGTH_SHORT)
                return@setOnClickListener
            }

            spotDetailContext.fragment?.mapActivity?.spotActionHandler?.showAroundSearchTop(searchOption)

            TruckAnalytics.SpotDetailAnalytics.instance.logAroundSearch(data.name)
        }
    }

    private fun updateActionSTrafficAccidentSpotMap(data: IAdditionalData) {
        actionTrafficAccidentSpotMap.setOnClickListener {
            val fragment = spotPage.spotDetailContext.fragment
            fragment?.mapActivity?.actionHandler?.showTrafficAccidentSpotMap(
                NTGeoLocation(data.latitude, data.longitude)
            )
            TruckAnalytics.SpotDetailAnalytics.instance.logTrafficAccidentSpotMap(data.name)
        }
    }

    private fun updateActionStreetView(data: IAdditionalData) {
        val latitude = data.latitude
        val longitude = data.longitude

        actionStreetView.setOnClickListener {
            // The dialog is kept in the field so the asynchronous callback below can dismiss it.
            progressDialog = ProgressDialogFragment.newInstance(spotPage.spotDetailContext.fragment?.getString(R.string.common_is_requesting)).also {
                it.show(spotPage.spotDetailContext.fragment?.activity)
            }
            // The dialog is dismissed on both outcomes. Only a success hides the "new" label, and
            // a failure shows a connection error toast.
            streetViewIntentHelper.requestSpotEntranceView(latitude, longitude) { isSuccess ->
                progressDialog?.dismiss()
                if (!isSuccess) {
                    TruckToast.show(spotPage.spotDetailContext.fragment?.activity, R.string.common_connection_error,
                        TruckToast.Duration.LENGTH_SHORT)
                } else {
                    actionStreetViewNewLabel.visibility = View.GONE
                }
            }

            // The event is logged at tap time, whatever the street view request later returns.
            TruckAnalytics.SpotDetailAnalytics.instance.logStreetView(data.name)
        }
    }

    private fun updateActionWeather(data: IAdditionalData) {
        val weather = data.weather

        actionWeather.setOnClickListener {
            val spotDetailContext = spotPage.spotDetailContext
            // The state is read at tap time. A tap while loading, after an error or with no result
            // shows the failure toast instead of the detail screen, but the analytics event is
            // still logged.
            if (weather.state == AdditionalDataState.SUCCESS) {
                val lat = data.latitude
                val lon = data.longitude
                spotDetailContext.fragment?.mapActivity?.spotActionHandler?.showWeatherDetail(lat, lon)
            } else {
                TruckToast.show(spotDetailContext.fragment?.activity, R.string.spot_detail_toast_weather_failure,
                    TruckToast.Duration.LENGTH_SHORT)
            }

            TruckAnalytics.SpotDetailAnalytics.instance.logWeather(data.name)
        }

        // UNKNOWN goes back to the loading indicator. Error and no-result show the NONE icon, and
        // states not listed leave both views as they were.
        when (weather.state) {
            AdditionalDataState.UNKNOWN -> {
                actionWeatherIcon.visibility = View.GONE
                actionWeatherLoading.visibility = View.VISIBLE
            }
            AdditionalDataState.SEARCH_ERROR, AdditionalDataState.SEARCH_NONE -> {
                actionWeatherIcon.setImageResource(WeatherType.NONE.resId)
                actionWeatherIcon.visibility = View.VISIBLE
                actionWeatherLoading.visibility = View.GONE
            }
            AdditionalDataState.SUCCESS -> {
                val type = findWeatherType(weather.data)
                actionWeatherIcon.setImageResource(type.resId)
                actionWeatherIcon.visibility = View.VISIBLE
                actionWeatherLoading.visibility = View.GONE
            }
            else -> {}
        }
    }

    // ----- SpotDetailViewHolder -----

    override fun onUpdate() {
        // The four actions are bound independently. Around-search may skip setting its listener,
        // but the other three are always bound when data exists.
        val data = spotPage.data ?: return
        updateActionAroundSearch(data)
        updateActionWeather(data)
        updateActionSTrafficAccidentSpotMap(data)
        updateActionStreetView(data)
    }

    companion object {

        /* constructor */

        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, group: ViewGroup): MoreInfoViewHolder {
            return MoreInfoViewHolder(page, inflater.inflate(R.layout.spot_detail_vh_more_info, group, false))
        }
    }
}
