package com.sysazo.contents.data.gson.traffic.fullmap.draw

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** 重なり部分の情報*/
data class SapaInfoItem (@SerializedName("sapa_id") val sapaId: String, //内部ID
                         val direction: String                                  //方向
) : Serializable
