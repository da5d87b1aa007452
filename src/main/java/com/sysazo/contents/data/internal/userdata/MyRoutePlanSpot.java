/*
 * Stores one route spot in a form Gson can turn into the JSON kept in a route plan's
 * routeParameter, and returns it through the IRoutePoint interface. create builds a spot from any
 * IRoutePoint plus per-spot options: passing, side, stay time, IC code and interchange setting.
 * The getters read the stored fields back, and getRoadCategory converts the road category from its
 * stored int.
 */
package com.sysazo.contents.data.internal.userdata;

import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;

import java.io.Serializable;

/**
 * マイルートスポットクラス。
 *
 */
public class MyRoutePlanSpot implements IRoutePoint, Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int lat;
    public int lon;
    /**
     * The road category is stored as the int value of NTCarRoadCategory, so the spot serializes as
     * a plain number, and getRoadCategory maps it back.
     */
    public int roadCategory;
    public boolean isMyLocation;
    public String spotId;
    public String provId;
    public String nodeId;

    /** 住所コード */
    public String addressCode;
    /** 通過指定。 */
    public boolean isPassing;
    /** サイドが指定されているか。 */
    public boolean isSide;
    /** 経由地滞在時間 */
    public int stayTime;
    /** ICコード */
    public String icId;
    /** IC設定種類 */
    public int settingType = InterchangeSettingType.NO_SETTING.getValue();

    /**
     * IRoutePointからDB登録用のスポットクラスを生成する。
     * 
     * @param point 地点
     * @param isPassing 通過指定
     * @param isSide サイド指定
     * @param interchangeSettingType IC設定種類。nullの場合は設定なし
     * @param stayTime 経由地滞在時間
     * @param icId ICコード
     * @return 生成したスポット
     */
    public static MyRoutePlanSpot create(IRoutePoint point, final boolean isPassing, final boolean isSide, final InterchangeSettingType interchangeSettingType, int stayTime, String icId) {
        // point and its road category must be non-null, because both are dereferenced here.
        MyRoutePlanSpot spotInfo = new MyRoutePlanSpot();
        spotInfo.name = point.getName();
        spotInfo.lat = point.getLatitude();
        spotInfo.lon = point.getLongitude();
        spotInfo.roadCategory = point.getRoadCategory().getValue();
        spotInfo.isMyLocation = point.isMyLocation();
        spotInfo.spotId = point.getSpotId();
        spotInfo.provId = point.getProviderId();
        spotInfo.nodeId = point.getNodeId();
        spotInfo.addressCode = point.getAddressCode();
        spotInfo.isPassing = isPassing;
        spotInfo.isSide = isSide;

        // A null setting type is stored as the value of NO_SETTING, the same value as the field
        // default.
        if (interchangeSettingType == null) {
            spotInfo.settingType = InterchangeSettingType.NO_SETTING.getValue();
        } else {
            spotInfo.settingType = interchangeSettingType.getValue();
        }

        spotInfo.stayTime = stayTime;
        spotInfo.icId = icId;

        return spotInfo;
    }

    @Override
    public IRoutePoint copy() {
        // Every field is a String or a primitive, so this field-by-field copy is independent of
        // the source.
        MyRoutePlanSpot dest = new MyRoutePlanSpot();
        dest.name = this.name;
        dest.lat = this.lat;
        dest.lon = this.lon;
        dest.roadCategory = this.roadCategory;
        dest.isMyLocation = this.isMyLocation;
        dest.spotId = this.spotId;
        dest.provId = this.provId;
        dest.nodeId = this.nodeId;
        dest.addressCode = this.addressCode;
        dest.isPassing = this.isPassing;
        dest.isSide = this.isSide;
        dest.stayTime = this.stayTime;
        dest.icId = this.icId;
        dest.settingType = this.settingType;
        return dest;
    }

    @Override
    public String getAddressCode() {
        return this.addressCode;
    }

    /**
     * ICコードを取得する。
     * 
     * @return ICコード
     */
    public String getIcId() {
        return this.icId;
    }

    @Override
    public int getLatitude() {
        return this.lat;
    }

    @Override
    public int getLongitude() {
        return this.lon;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNodeId() {
        return this.nodeId;
    }

    @Override
    public String getProviderId() {
        return this.provId;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        // Reverses the getValue conversion done in create, turning the stored int back into an
        // NTCarRoadCategory.
        return NTCarRoadCategory.getName(this.roadCategory);
    }

    /**
     * IC設定種類を取得する。
     * 
     * @return IC設定種類
     */
    public int getSettingType() {
        // Returns the raw int, so compare it with the getValue results of InterchangeSettingType.
        return this.settingType;
    }

    @Override
    public String getSpotCode() {
        // The code is built only when both ids are non-empty. For example, provId "P1" and spotId
        // "42" give "P1-42", while a null or empty provId gives null.
        if (!TextUtils.isEmpty(this.provId) && !TextUtils.isEmpty(this.spotId)) {
            return this.provId + "-" + this.spotId;
        } else {
            return null;
        }
    }

    @Override
    public String getSpotId() {
        return this.spotId;
    }

    /**
     * 経由地滞在時間を取得する。
     * 
     * @return 経由地滞在時間
     */
    public int getStayTime() {
        return this.stayTime;
    }

    @Override
    public boolean isMyLocation() {
        return this.isMyLocation;
    }

    /**
     * 通過指定かどうかを判定する。
     * 
     * @return 選択しているスポットが通過指定ならtrue
     */
    public boolean isPassing() {
        return this.isPassing;
    }

    /**
     * サイド指定されているか。
     *
     * @return サイド指定されているならtrue
     */
    public boolean isSide() {
        return this.isSide;
    }

}
