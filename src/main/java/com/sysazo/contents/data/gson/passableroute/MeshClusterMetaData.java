/*
 * Gson model for mesh cluster metadata: a serial plus lists of car type entries and of height,
 * length and width ranges, where the three size lists share MeshClusterValueType; absent lists
 * stay null.
 */
package com.sysazo.contents.data.gson.passableroute;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeshClusterMetaData {
    // シリアルID
    @SerializedName("serial")
    public String mSerial;

    // 車種別
    @SerializedName("carType")
    public List<MeshClusterCarType> mCarTypeList;

    // 高さ別
    @SerializedName("height")
    public List<MeshClusterValueType> mHeightList;

    // 長さ別
    @SerializedName("length")
    public List<MeshClusterValueType> mLengthList;

    // 幅別
    @SerializedName("width")
    public List<MeshClusterValueType> mWidthList;

}
