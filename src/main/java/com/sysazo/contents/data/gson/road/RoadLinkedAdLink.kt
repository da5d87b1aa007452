/*
 * Ad text link, where JSON url maps to adUrl and text maps to linkText.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoadLinkedAdLink(@SerializedName("url") val adUrl: String, @SerializedName("text") val linkText: String) : Serializable
