/*
 * Holds a Gson-parsed SVG drawing response, where each shape kind pairs one shared attribute group
 * with its list of items, plus image width and height kept as strings.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.draw

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keys with underscores map through SerializedName, and the other fields match JSON keys by name;
 * serializing this object also requires every referenced attribute and item type to be
 * Serializable.
 */
data class ResponseDraw (@SerializedName("circle_attr") val circleAttr: CircleAttr,     //円属性グループ
                         val circle: List<CircleItem>,                                  //ワイド画面I/C割り込み発生箇所
                         @SerializedName("line_attr") val lineAttr: LineAttr,           //線属性グループ
                         val line: List<LineItem>,                                      //道路IDのみ集合
                         @SerializedName("polyline_attr") val polylineAttr: PolylineAttr,   //線属性グループ
                         val polyline: List<PolylineItem>,                              //重なっている線
                         val width: String, //SVG画像の横幅
                         val height: String //SVG画像の縦幅
) : Serializable
