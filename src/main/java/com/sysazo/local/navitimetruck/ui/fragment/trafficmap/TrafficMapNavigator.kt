package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import androidx.annotation.StringRes
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import java.util.Date

/**
 * These are callbacks from the traffic map logic to its view for snack bars, dialogs and the
 * traffic text panel. showTrafficTextInfo gets the whole list plus the index to show.
 */
interface TrafficMapNavigator {

    /**
     * SnackBarを表示
     *
     * @param messageId メッセージのID
     */
    fun showSnackBar(@StringRes messageId: Int)

    /**
     * 選択範囲のダイアログを表示
     */
    fun showSelectAreaDialog()

    /**
     * ダイアログを表示
     *
     * @param baseDate 基準時刻
     */
    fun showChangeBaseDateDialog(baseDate: Date)

    /**
     * 交通情報の凡例ダイアログを表示
     */
    fun showLegendDialog()

    /**
     * 機能紹介ダイアログ表示
     */
    fun showFunctionIntroductionDialog()

    /**
     * 交通情報テキストの表示
     *
     * @param trafficTextInfoList テキストに表示させる交通情報のリスト
     * @param showTextIndex 表示するテキストのインデックス
     */
    fun showTrafficTextInfo(trafficTextInfoList: List<TrafficInfo>, showTextIndex: Int)

    /**
     * 交通情報テキストの非表示
     */
    fun hideTrafficTextInfo()

    /**
     * TrafficMapのポリゴンなどの選択表現を解除
     */
    fun clearHighLightTrafficTextInfo()

    /**
     * 交通情報を初めて表示した場合のチュートリアルを表示する
     */
    fun showTrafficInfoTutorialIfNeed()
}
