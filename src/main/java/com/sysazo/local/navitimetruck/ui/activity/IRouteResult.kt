/*
 * Defines callbacks for a route search: its start, the full result list in route-policy order, a
 * silent failure, a shown error, a cancellation, and the selection of one route by its identifier.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.RouteSearchTag

/**
 * onFailureRouteSearch and onErrorRouteSearch differ only in whether the error is meant to be
 * shown to the user; neither passes any error details.
 */
interface IRouteResult {

    /**
     * ルート探索開始時に呼び出す.
     */
    fun onStartRouteSearch()

    /**
     * ルート探索の結果が全て取得出来た時点で呼び出す.
     *
     * @param tag ルート探索のタグ
     * @param resultDataList 配列順序はルート方針の順となる
     */
    fun onCompleteRouteResult(tag: RouteSearchTag, resultDataList: List<RouteResultData>)

    /**
     * ルート探索に失敗した時に呼び出す.
     *
     * エラーの内容は見せなくても良い場合
     */
    fun onFailureRouteSearch()

    /**
     * ルート探索の処理に関してエラーが発生した時に呼び出す.
     *
     * エラーの内容を見せる場合.
     */
    fun onErrorRouteSearch()

    /**
     * ルート探索のキャンセル時に呼び出す.
     */
    fun onCancelRouteSearch()

    /**
     * ルート選択時に呼び出す.
     *
     * @param identifier 選択されたルートID
     */
    fun onSelectRoute(identifier: NTRouteSummary.RouteSearchIdentifier)
}
