/*
 * Carries the state of one spot search started for a route point: which point type is searched,
 * where in the via list the result goes, whether it is inserted or replaces a point, and flags
 * telling which screen or flow started it. The class is Serializable so it can be passed between
 * screens, and copy() builds a separate instance field by field. Latitude and longitude start at
 * Integer.MIN_VALUE, and the via index and delete amount start at -1, to mean unset.
 */
package com.sysazo.contents.data.internal.spot

import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import java.io.Serializable

/**
 * スポット検索の対象となるCondition.
 *
 */
class SpotSearchOptions : Serializable {

    /**
     * 現在のスポット検索のタイプ(自宅やコンビニなど)
     */
    @JvmField
    var routePointSearchType: RoutePointType? = null
    /** 検索時に辿る遷移データ */
    @JvmField
    var resultReturnSearchData: ResultReturnData = ResultReturnData()
    /**
     * 経由地の順序(出発地からの順序)<br></br>
     * デフォルトは-1.
     */
    @JvmField
    var routePointViaIndex = -1
    /**
     * スポット検索時にスポットを差し替えでなく挿入するか.
     */
    @JvmField
    var isInsert: Boolean = false
    /**
     * 目的地設定時に選択する場合はその選択値を保存しておく.
     */
    @JvmField
    var isSide: Boolean = false
    /**
     * 外部アプリからスポット検索を起動する場合.
     */
    @JvmField
    var isIntentLaunch: Boolean = false
    /**
     * 選択したスポットの緯度.
     */
    @JvmField
    var spotLatitude = Integer.MIN_VALUE
    /**
     * 選択したスポットの経度.
     */
    @JvmField
    var spotLongitude = Integer.MIN_VALUE
    /**
     * 経路周辺検索かどうか.
     */
    @JvmField
    var isRouteSideSpotSearch: Boolean = false
    /**
     * 経路周辺検索から来た場合のフラグ.
     */
    var isFromRouteSideSpotSearch: Boolean = false
    /**
     * 設定フラグ<br></br>
     * 経路結果画面での設定時はtype情報とdeleteAmount情報をクリアする必要があるのでここでフラグを持つ.
     */
    var isIcInsertionFromRouteResult = false
    /**
     * スポット検索を経路案内から呼び出した場合true<br></br>
     * ドライブプラン用.
     */
    @JvmField
    var fromRoutePlan: Boolean = false
    /**
     * ドライブルートでの閲覧のためのスポット検索<br></br>
     * （代表点のクリア処理を行わない）
     */
    @JvmField
    var isForViewing: Boolean = false
    /** 途中のスポットを削除する量 */
    var routePointViaDeleteAmount = -1
    /**
     * スポット検索で経由以降のスポットが選択されたかどうか<br></br>
     * false:出発地・経由地を選択 true:経由以降を選択
     */
    @JvmField
    var isPassingRoutePoint: Boolean = false
    /**
     * ICインターチェンジ設定タイプ
     */
    @JvmField
    var settingType: InterchangeSettingType = InterchangeSettingType.NO_SETTING
    /**
     * 設定されたIC（保存値）のID
     */
    @JvmField
    var icId = ""
    /**
     * 設定したスポット滞在時間（秒数）.
     */
    @JvmField
    var stayTime: Int = 0

    /**
     * Copies all eighteen fields onto a fresh instance. resultReturnSearchData gets whatever its
     * own copy() returns rather than the same reference, while the other fields are assigned as
     * they are. A field added to the class must also be added here, or copies will fall back to
     * its default.
     */
    fun copy(): SpotSearchOptions {
        val copiedOptions = SpotSearchOptions()
        copiedOptions.routePointSearchType = this.routePointSearchType
        if (this.resultReturnSearchData != null) {
            copiedOptions.resultReturnSearchData = this.resultReturnSearchData!!.copy()
        }
        copiedOptions.routePointViaIndex = this.routePointViaIndex
        copiedOptions.isInsert = this.isInsert
        copiedOptions.isSide = this.isSide
        copiedOptions.spotLatitude = this.spotLatitude
        copiedOptions.spotLongitude = this.spotLongitude
        copiedOptions.isRouteSideSpotSearch = this.isRouteSideSpotSearch
        copiedOptions.isFromRouteSideSpotSearch = this.isFromRouteSideSpotSearch
        copiedOptions.isIcInsertionFromRouteResult = this.isIcInsertionFromRouteResult
        copiedOptions.fromRoutePlan = this.fromRoutePlan
        copiedOptions.isForViewing = this.isForViewing
        copiedOptions.routePointViaDeleteAmount = this.routePointViaDeleteAmount
        copiedOptions.isPassingRoutePoint = this.isPassingRoutePoint
        copiedOptions.isIntentLaunch = this.isIntentLaunch
        copiedOptions.icId = this.icId
        copiedOptions.settingType = this.settingType
        copiedOptions.stayTime = this.stayTime
        return copiedOptions
    }

    /**
     * A fixed serialVersionUID keeps options serialized earlier readable after compatible field
     * changes, instead of letting Java serialization derive a version from the class shape.
     */
    companion object {
        private const val serialVersionUID = 1L
    }
}
