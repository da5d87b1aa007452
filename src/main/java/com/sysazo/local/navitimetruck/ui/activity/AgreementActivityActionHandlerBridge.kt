/*
 * Answers the actions raised from the agreement screen. Agreeing moves on to initialization or the
 * map and closes the screen, while the privacy policy and terms actions open their pages as
 * stacked AgreementWebViewFragment instances through showContentsPage. Every other action declared
 * by the base class is overridden to return true without doing anything, so none of the map,
 * search, navigation or settings actions act from this screen. The bridge keeps the activity it
 * was built for and calls its methods directly.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.content.Context
import android.content.Intent
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.url.builder.HelpTermsUrlBuilder
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder
import com.sysazo.contents.url.builder.PrivacyPolicyUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.initialize.InitializeActivity
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.top.LiveCameraAreaPage

/**
 * Passes null as the second base-class argument and keeps the agreement activity separately, so
 * that its screen methods can be called.
 */
class AgreementActivityActionHandlerBridge(context: Context, private val agreementActivity: AgreementActivity) : AbstractActionHandlerBridge(context, null) {

    /**
     * Returns true with no other effect, like the stub overrides further down.
     */
    override fun breakSpotMapAction(): Boolean {
        return true
    }

    fun execAgreement(): Boolean {
        // When the base class has no context, the method returns true at once, so no analytics
        // event is logged and the agreement screen stays open.
        val context = context ?: return true
        TruckAnalytics.ListingAdsAnalytics.logAppEulaAgree(context)

        // Picks the next screen: InitializeActivity when InitializeActivity.isHiddenInitialize
        // reports true, otherwise MapActivity.
        val initializeActivity: Class<*>
        if (InitializeActivity.isHiddenInitialize(context)) {
            initializeActivity = InitializeActivity::class.java
        } else {
            initializeActivity = MapActivity::class.java
        }
        agreementActivity.startActivity(Intent(agreementActivity, initializeActivity))
        // Passing 0 for both animations switches screens without a transition, and finish then
        // removes the agreement screen so that Back does not return to it.
        agreementActivity.overridePendingTransition(0, 0)
        agreementActivity.finish()
        return true
    }

    fun execPrivacyPolicy(): Boolean {
        // The builder gets the base-class context as it is. The page title comes from a string
        // resource, and the URL reaches the fragment as a string.
        val privacyPolicyUrl = PrivacyPolicyUrlBuilder(context).buildUrl()
        agreementActivity.showContentsPage(AgreementWebViewFragment.newInstance(R.string.agreement_privacy_policy_title, privacyPolicyUrl.toString()))
        return true
    }

    fun execTermsOfService(): Boolean {
        // Follows the same flow as execPrivacyPolicy, but the URL comes from
        // HelpTermsUrlBuilder.getUrl and the title from the terms of service string.
        val helpTermsUrl = HelpTermsUrlBuilder(context).getUrl()
        agreementActivity.showContentsPage(AgreementWebViewFragment.newInstance(R.string.agreement_terms_of_service_title, helpTermsUrl.toString()))
        return true
    }

    /**
     * From here to the end of the class, each override ignores its arguments and returns true. To
     * give one of these actions behavior on the agreement screen, replace its body here.
     */
    override fun execAroundSearchAction(): Boolean {
        return true
    }

    override fun execAroundSearchGSAction(): Boolean {
        return true
    }

    override fun execAroundSearchParkingAction(): Boolean {
        return true
    }

    override fun execRouteSearchAction(parameter: RouteSearchParameter?): Boolean {
        return true
    }

    override fun execRouteSearchAction(beginPoint: IRoutePoint?, list: List<IRoutePoint>?, endPoint: IRoutePoint?, option: Int, dateAndTimeString: String?): Boolean {
        return true
    }

    override fun execMyLocationIconAction(origin: String?, destination: String?): Boolean {
        return true
    }

    override fun execSettingAction(): Boolean {
        return true
    }

    override fun execVehicleManageAction(): Boolean {
        return true
    }

    override fun execRegulationInfoAction(isChecked: Boolean): Boolean {
        return true
    }

    override fun execRegulationInfoWithAddressAction(address: String?, cursorBase: String?, time: Long): Boolean {
        return true
    }

    override fun execShowTrafficFullMap(url: String?): Boolean {
        return true
    }

    override fun execHelpAction(): Boolean {
        return true
    }

    override fun execInfoNewsAction(): Boolean {
        return true
    }

    override fun execOpinionAction(): Boolean {
        return true
    }

    override fun execContactAction(): Boolean {
        return true
    }

    override fun execExitAction(): Boolean {
        return true
    }

    /**
     * Starting navigation is ignored as well, so a route parameter that reaches this screen is
     * dropped.
     */
    override fun execStartNavigationAction(option: RouteSearchParameter?): Boolean {
        return true
    }

    override fun execSettingMapIconAction(): Boolean {
        return true
    }

    override fun execFreeWordSearchAction(freeWord: String?): Boolean {
        return true
    }

    override fun execFreewordSearchAction(freeWord: String?, options: SpotSearchOptions): Boolean {
        return true
    }

    override fun execScenicDetailAction(scenicId: String?): Boolean {
        return true
    }

    override fun execBackPageAction(): Boolean {
        return true
    }

    override fun execSearchRouteTopAction(): Boolean {
        return true
    }

    override fun execTopMenuAction(): Boolean {
        return true
    }

    override fun execMemberAction(from: String): Boolean {
        return true
    }

    override fun execLiveCameraSpotListWithLocationAction(address: String?, count: Int, registDate: Int): Boolean {
        return true
    }

    override fun execLiveCameraSpotListWithAreaAction(areaCode: String?, areaName: String?, searchType: LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType?): Boolean {
        return true
    }

    override fun execShowLiveCamera(): Boolean {
        return true
    }

    override fun execLiveCameraAreaListAction(liveCameraAreaPageType: LiveCameraAreaPage.LiveCameraAreaPageType?): Boolean {
        return true
    }

    override fun execWebViewAction(title: String?, url: String?): Boolean {
        return true
    }

    override fun execTrafficInfoAction(url: String?): Boolean {
        return true
    }

    override fun execPinpointPassableRouteMap(isOn: Boolean): Boolean {
        return true
    }

    override fun execShowWebViewDialog(url: String?, allowsCellularAccess: Boolean, isCanceledOnTouchOutside: Boolean): Boolean {
        return true
    }

    override fun execShowMapAction(geoLocation: NTGeoLocation?, isCancel: Boolean): Boolean {
        return true
    }

    override fun execShareLocationAction(shareMode: Int): Boolean {
        return true
    }

    override fun execMileageAction(isMemberService: Boolean, phrase: String): Boolean {
        return true
    }

    override fun execSetupTimer(mills: Int, targets: String, isAllowsCellularAccess: Boolean, deviceActionUri: String): Boolean {
        return true
    }

    override fun execCancelTimer(): Boolean {
        return true
    }

    override fun execSaveImageAction(url: String?): Boolean {
        return true
    }

    /**
     * No activity is closed by class here; execAgreement is the only method that finishes the
     * agreement screen.
     */
    override fun execCloseByClassAction(clazz: Class<*>?): Boolean {
        return true
    }

    override fun execIcSearchAction(word: String, type: InterchangeSettingType, options: SpotSearchOptions): Boolean {
        return true
    }

    override fun execSpotDetailAction(spotId: String?, spotName: String?, categoryCode: String?, lat: Int, lon: Int): Boolean {
        return true
    }

    override fun execOpinionReportAction(): Boolean {
        return true
    }

    /**
     * The break-spot posting hooks also return true without using the class they receive.
     */
    override fun postBreakSpotAction(clazz: Class<*>): Boolean {
        return true
    }

    override fun backScreenBeforePostBreakSpotAction(clazz: Class<*>?): Boolean {
        return true
    }

    /**
     * Connection requests are ignored too, and nothing is kept from the unit info or the Bluetooth
     * address passed in.
     */
    override fun execTruckConnectAction(unitInfo: String?, isConnect: Boolean, pairedOldBluetoothAddress: String?): Boolean {
        return true
    }

    override fun execSpotHistorySettingAction(): Boolean {
        return true
    }

    override fun execMySpotSettingAction(): Boolean {
        return true
    }

    override fun execGoTopAction(): Boolean {
        return true
    }

    /**
     * This is the last of the stubs, so member info is not shown from the agreement screen.
     */
    override fun execMemberInfoAction(): Boolean {
        return true
    }
}
