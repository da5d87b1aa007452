/*
 * Gson model for one car type entry; the implicit no-arg constructor runs the initializers, so
 * absent keys leave carType at -1 and isAllTruck false.
 */
package com.sysazo.contents.data.gson.passableroute;

import com.google.gson.annotations.SerializedName;

public class MeshClusterCarType {
    // 種別
    @SerializedName("type")
    public String mType;

    // 車種
    @SerializedName("carType")
    public int mCarType = -1;

    // 全てトラック車種か
    @SerializedName("isAllTruck")
    public boolean mIsAllTruck = false;

    // 車種文字列
    @SerializedName("carTypeString")
    public String mCarTypeString;

}
