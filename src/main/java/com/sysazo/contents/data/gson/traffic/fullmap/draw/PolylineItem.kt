package com.sysazo.contents.data.gson.traffic.fullmap.draw

import java.io.Serializable

/** 重なっている線*/
data class PolylineItem (val id: String,            //ID
                         val points: String         //座標
) : Serializable
