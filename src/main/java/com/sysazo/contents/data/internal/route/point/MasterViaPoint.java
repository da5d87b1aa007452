/*
 * Holds one via point of a route plan: an IRoutePoint plus per-point settings (passing or
 * stopping, target, side road, interchange selection, stay time, interchange id and an optional
 * per-section search priority). The constructors adapt other point records into it.
 * convertToParameter flattens a list into SavedViaPoint and SavedRoutePoint objects and writes
 * them as JSON with Gson, and convertToMasterViaPointList(String) reads that JSON back. The round
 * trip keeps the field values, but every point comes back as a SavedRoutePoint and
 * individualSearchPriority is dropped, because SavedViaPoint has no field for it.
 */
package com.sysazo.contents.data.internal.route.point;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType;
import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterViaPoint implements java.io.Serializable {

    // 通過/立ち寄り設定値
    public boolean isPassing = false;

    //到着/経由設定値
    public boolean isTarget = true;

    //側道・本線設定値
    public boolean isSide = false;

    //IC選択情報
    public InterchangeSettingType settingType = InterchangeSettingType.NO_SETTING;

    // 滞在時間
    public int stayTime = 0;

    // IC ID
    public String icId = "";

    // 座標情報
    public IRoutePoint point;

    /**
     * 区間優先種別(個別) [non Parcelable]
     */
    public NTCarRouteSearchParam.NTCarRouteSearchPriority individualSearchPriority;

    // コンストラクタ
    public MasterViaPoint() {
        // Re-sets the values the field initializers already give. settingType stays NO_SETTING,
        // icId keeps its initial value, and point and individualSearchPriority stay null until the
        // caller fills them.
        isPassing = false;
        isTarget = true;
        isSide = false;
        stayTime = 0;
    }

    public MasterViaPoint(ViaPoint2 original) {
        // The point object is shared with the source, not copied, so later changes to it show in
        // both. This constructor does not set settingType or icId.
        this.point = original.point;

        this.isPassing = original.isPassing;
        this.isTarget = original.isTarget;
        this.isSide = original.isSide;

        this.stayTime = original.stayTime;
    }

    public MasterViaPoint(SavedViaPoint original) {
        // Restores a via point from its saved form and uses the SavedRoutePoint directly as the
        // point. individualSearchPriority stays null because the saved form has none.
        this.point = original.point;

        this.isPassing = original.isPassing;
        this.isTarget = original.isTarget;
        this.isSide = original.isSide;

        this.settingType = original.settingType;
        this.stayTime = original.stayTime;
        this.icId = original.icId;
    }

    /**
     * コンストラクタ
     */
    public MasterViaPoint(IRoutePoint point) {
        // isSide and stayTime keep their initial values, false and 0.
        this.point = point;
        this.isPassing = false;
        this.isTarget = true;
    }

    /**
     * コンストラクタ
     */
    public MasterViaPoint(IRoutePoint point, boolean isPassing) {
        this.point = point;
        this.isPassing = isPassing;
        this.isTarget = true;
    }

    /**
     * コンストラクタ
     */
    public MasterViaPoint(IRoutePoint point, boolean isPassing, boolean isSide, int stayTime) {
        this.point = point;
        this.isPassing = isPassing;
        this.isSide = isSide;
        this.stayTime = stayTime;
        this.isTarget = true;
    }


    /**
     * コンストラクタ
     */
    public MasterViaPoint(RouteInterchangeData point, InterchangeSettingType settingType) {
        // The interchange's own id becomes icId, which links this via point to the chosen
        // interchange; isSide stays false and stayTime stays 0.
        this.point = point;
        this.isPassing = false;
        this.settingType = settingType;
        this.icId = point.id;
        this.isTarget = true;
    }


    /**
     * コンストラクタ
     */
    public MasterViaPoint(MyRoutePlanSpot spot) {
        // The spot itself becomes the point, so MyRoutePlanSpot must be an IRoutePoint. Its stored
        // setting is turned into an InterchangeSettingType through InterchangeSettingType.getName.
        this.point = spot;
        this.isPassing = spot.isPassing();
        this.isTarget = true;
        this.isSide = spot.isSide();
        this.settingType = InterchangeSettingType.getName(spot.getSettingType());
        // Only this constructor sets a priority, and it is always EXPRESS whatever the spot holds.
        individualSearchPriority = NTCarRouteSearchParam.NTCarRouteSearchPriority.EXPRESS;
        this.stayTime = spot.getStayTime();
        this.icId = spot.icId;
    }


    /**
     * Parses JSON written by convertToParameter into SavedViaPoint objects and wraps each one in a
     * new MasterViaPoint, keeping the order. target must hold a JSON array (for no points, "[]"),
     * because Gson gives null for null or empty input and size() is then called on that result.
     */
    public static ArrayList<MasterViaPoint> convertToMasterViaPointList(String target) {
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
        // builds SavedViaPoint objects rather than generic maps.
        ArrayList<SavedViaPoint> savedViaPoints = gson.fromJson(target, new TypeToken<ArrayList<SavedViaPoint>>() {
        }.getType());

        ArrayList<MasterViaPoint> masterViawPoints = new ArrayList<MasterViaPoint>();

        for (int i = 0; i < savedViaPoints.size(); i++) {
            masterViawPoints.add(new MasterViaPoint(savedViaPoints.get(i)));
        }

        return masterViawPoints;
    }

    /**
     * Serializes the list to a JSON array string, converting each entry with
     * convertToSavedViaPoint. Each entry's point must be non-null because its getters are read.
     */
    public static String convertToParameter(ArrayList<MasterViaPoint> target) {
        Gson gson = new Gson();

        ArrayList<SavedViaPoint> savedViaPoints = new ArrayList<SavedViaPoint>();

        for (int i = 0; i < target.size(); i++) {
            savedViaPoints.add(convertToSavedViaPoint(target.get(i)));
        }

        return gson.toJson(savedViaPoints, new TypeToken<ArrayList<SavedViaPoint>>() {
        }.getType());
    }

    /**
     * Builds one MasterViaPoint for each ViaPoint2, in order; the points are shared with the
     * originals, not copied.
     */
    public static ArrayList<MasterViaPoint> convertToMasterViaPointList(ArrayList<ViaPoint2> original) {
        ArrayList<MasterViaPoint> copyItems = new ArrayList<MasterViaPoint>();
        for (int i = 0; i < original.size(); i++) {
            copyItems.add(new MasterViaPoint(original.get(i)));
        }
        return copyItems;
    }

    /**
     * Gson-friendly saved form of a MasterViaPoint with public fields only. The point is a
     * concrete SavedRoutePoint, so the JSON can be read back without knowing which IRoutePoint
     * type it came from.
     */
    static public class SavedViaPoint implements Serializable {

        /**
         * Allocated up front so convertToSavedViaPoint can write the point's fields directly.
         */
        public SavedRoutePoint point = new SavedRoutePoint();

        // 通過/立ち寄り設定値
        public boolean isPassing = false;

        //到着/経由設定値
        public boolean isTarget = true;

        //側道・本線設定値
        public boolean isSide = false;

        //IC選択情報
        public InterchangeSettingType settingType = InterchangeSettingType.NO_SETTING;

        // 滞在時間
        public int stayTime = 0;

        // IC ID
        public String icId = "";
    }

    /**
     * Plain-field IRoutePoint that holds every value of the interface and is the saved and
     * restored form of any point type. Its getters return the fields as convertToSavedViaPoint or
     * Gson wrote them.
     */
    static public class SavedRoutePoint implements IRoutePoint {
        public String name;
        public int lat;
        public int lon;
        public NTCarRoadCategory category;
        public boolean isMyLocation;
        public String spotCode;
        public String spotId;
        public String providerId;
        public String nodeId;
        public String addressCode;


        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getLatitude() {
            return lat;
        }

        @Override
        public int getLongitude() {
            return lon;
        }

        @Override
        public NTCarRoadCategory getRoadCategory() {
            return category;
        }

        @Override
        public String getSpotId() {
            return spotId;
        }

        @Override
        public String getSpotCode() {
            return spotCode;
        }

        @Override
        public String getNodeId() {
            return nodeId;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getAddressCode() {
            return addressCode;
        }

        @Override
        public boolean isMyLocation() {
            return isMyLocation;
        }

        @Override
        public IRoutePoint copy() {
            // Copies every field into a new instance; the strings and the category are shared
            // references.
            SavedRoutePoint newCopy = new SavedRoutePoint();

            newCopy.name = name;
            newCopy.lat = lat;
            newCopy.lon = lon;
            newCopy.category = category;
            newCopy.isMyLocation = isMyLocation;
            newCopy.spotCode = spotCode;
            newCopy.spotId = spotId;
            newCopy.providerId = providerId;
            newCopy.nodeId = nodeId;
            newCopy.addressCode = addressCode;

            return newCopy;
        }
    }

    /**
     * Copies the settings and reads every IRoutePoint getter into the SavedRoutePoint, so a
     * RouteInterchangeData point, for example, is saved only as its name, coordinates and ids.
     * individualSearchPriority is not carried over.
     */
    public static SavedViaPoint convertToSavedViaPoint(MasterViaPoint original) {
        SavedViaPoint copy = new SavedViaPoint();

        copy.isPassing = original.isPassing;
        copy.isTarget = original.isTarget;
        copy.isSide = original.isSide;

        copy.settingType = original.settingType;
        copy.stayTime = original.stayTime;
        copy.icId = original.icId;

        copy.point.name = original.point.getName();
        copy.point.lat = original.point.getLatitude();
        copy.point.lon = original.point.getLongitude();
        copy.point.category = original.point.getRoadCategory();
        copy.point.isMyLocation = original.point.isMyLocation();
        copy.point.spotCode = original.point.getSpotCode();
        copy.point.spotId = original.point.getSpotId();
        copy.point.providerId = original.point.getProviderId();
        copy.point.nodeId = original.point.getNodeId();
        copy.point.addressCode = original.point.getAddressCode();

        return copy;
    }

    /**
     * Deep-copies each entry through copy(). A null list gives null and an empty list gives a new
     * empty list.
     */
    static public ArrayList<MasterViaPoint> copyList(ArrayList<MasterViaPoint> original) {
        if (original == null) {
            return null;
        }

        ArrayList<MasterViaPoint> copyList = new ArrayList<MasterViaPoint>();
        for (MasterViaPoint via : original) {
            copyList.add(via.copy());
        }
        return copyList;
    }

    public MasterViaPoint copy() {
        MasterViaPoint copy = new MasterViaPoint();
        // The point is copied through its own copy(), so editing the copy's point does not affect
        // this one. point must be non-null.
        copy.point = this.point.copy();

        copy.isPassing = this.isPassing;
        copy.isTarget = this.isTarget;
        copy.isSide = this.isSide;

        copy.settingType = this.settingType;
        // Unlike the JSON round trip, copy keeps the individual search priority.
        copy.individualSearchPriority = this.individualSearchPriority;
        copy.stayTime = this.stayTime;
        copy.icId = this.icId;

        return copy;
    }

    public void setIndividualSearchPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority individualSearchPriority) {
        this.individualSearchPriority = individualSearchPriority;
    }
}
