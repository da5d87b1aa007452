package com.sysazo.contents.data.gson.traffic.fullmap.draw

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** 線属性グループ*/
data class PolylineAttr (@SerializedName("stroke_width") val strokeWidth: String,
                         @SerializedName("stroke_linecap") val strokeLinecap: String,
                         @SerializedName("stroke_linejoin") val strokeLinejoin: String,
                         val fill: String,
                         val opacity: String,
                         val stroke: String
) : Serializable
