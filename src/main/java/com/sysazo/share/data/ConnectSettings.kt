/*
 * Holds connection settings as two nullable values: a ShareLocation and friendCntSetting.
 */
package com.sysazo.share.data

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.help.ShareLocation
import java.io.Serializable

data class ConnectSettings(
    @field:SerializedName("shareLocationInfo")
    val shareLocationInfo: ShareLocation?,
    @field:SerializedName("friendCntSetting")
    val friendCntSetting: Int?
) : Serializable
