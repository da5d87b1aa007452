/*
 * Gson model for a friend connection reply: a success flag, an error code, a message and a
 * PersonalData result, each read from its named key.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FriendConnectionResult(
    @SerializedName("isSuccess") val isSuccess: Boolean,
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("message") val message: String,
    @SerializedName("result") val result: PersonalData
) : Serializable
