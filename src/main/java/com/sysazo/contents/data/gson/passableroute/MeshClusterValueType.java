/*
 * Gson model for a named min-max range; when "max" is absent the initializer leaves
 * Integer.MAX_VALUE, and a missing "min" reads 0.
 */
package com.sysazo.contents.data.gson.passableroute;

import com.google.gson.annotations.SerializedName;

public class MeshClusterValueType {
    // 種別
    @SerializedName("type")
    public String mType;

    // 最小値
    @SerializedName("min")
    public int mMin;

    // 最大値
    @SerializedName("max")
    public int mMax = Integer.MAX_VALUE;

}
