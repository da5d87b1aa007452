/*
 * Holds the vehicle settings used in searches made during guidance, along with an enabled flag.
 * The getters and setters store and return fields without checks or copies. The flag alone drives
 * isUnwarrantedRoadAllowed.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTCarRoadAlert;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;

/**
 * 案内中の探索（オンリンク探索・リルート）に使う車両の設定です。
 * 有効な間は車種・車両諸元・道路注意喚起を区間に渡し、細街路を探索の起点にしません。
 */
public class CarSpecSettings {

    /**
     * Car type defaults to STANDARD. carSpec and roadAlert stay null until set, so readers must
     * handle null.
     */
    private NTCarRouteSearchParam.CarType carType = NTCarRouteSearchParam.CarType.STANDARD;
    private NTCarSection.NTCarSpec carSpec;
    private NTCarRoadAlert roadAlert;
    private boolean enabled;

    public NTCarRouteSearchParam.CarType getCarType() {
        return carType;
    }

    public void setCarType(NTCarRouteSearchParam.CarType carType) {
        this.carType = carType;
    }

    public NTCarSection.NTCarSpec getCarSpec() {
        return carSpec;
    }

    public void setCarSpec(NTCarSection.NTCarSpec carSpec) {
        this.carSpec = carSpec;
    }

    public NTCarRoadAlert getRoadAlert() {
        return roadAlert;
    }

    public void setRoadAlert(NTCarRoadAlert roadAlert) {
        this.roadAlert = roadAlert;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 細街路上の地点から探索してよいか。車両の設定が有効な間は不可です。
     */
    public boolean isUnwarrantedRoadAllowed() {
        // Only the enabled flag counts here. With enabled false, which is the default, this
        // returns true whatever type or spec is stored.
        return !enabled;
    }
}
