/*
 * Describes one search spot (origin, via or destination) for route search: an ordered list of
 * candidate coordinates, with the first one as the representative point, plus names, IDs, an
 * address code, the alongside option, and voice-guidance and rest-stop flags. Spots are filled in
 * through setters or copied whole with set(NTRouteSpot). The class is Serializable and also serves
 * as the SearchSpot interface, whose getName returns the spot name.
 */
package com.sysazo.components.routesearch.route;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.search.SearchSpot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 経路探索の地点（出発地・経由地・目的地）です。一つの地点に複数の候補座標を持てます。
 */
public class NTRouteSpot implements Serializable, SearchSpot {

    /**
     * 道路の沿い側指定（到着側を寄せる強さ）
     */
    public enum AlongsideOption {
        /**
         * getValue gives the numeric code of each option, 0 for NONE and 1 for WEAK.
         */
        NONE(0),
        WEAK(1);

        private final int mValue;

        AlongsideOption(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Never replaced, only cleared and refilled, so the list returned by getLocationList stays the
     * live list.
     */
    private final ArrayList<NTRouteSpotLocation> mLocationList = new ArrayList<NTRouteSpotLocation>();
    private String mSpotName;
    private String mGuidanceSpotName;
    private String mGuidanceDescription;
    private String mSpotID;
    private String mProvID;
    private String mAddressCode;
    private AlongsideOption mAlongsideOption = AlongsideOption.NONE;
    /**
     * Voice guidance is on by default; rest spot is off.
     */
    private boolean mVoiceGuide = true;
    private boolean mRestSpot;

    public NTRouteSpot() {
    }

    public NTRouteSpot(NTRouteSpotLocation location) {
        if (location != null) {
            mLocationList.add(location);
        }
    }

    /**
     * 座標だけから地点を作ります。null のときは地点情報なし.
     */
    public NTRouteSpot(NTGeoLocation location) {
        // The conditional has the type NTRouteSpotLocation, so a null coordinate calls the
        // NTRouteSpotLocation constructor, which skips null and leaves the candidate list empty.
        this(location == null ? null : new NTRouteSpotLocation(location));
    }

    /**
     * 内容をすべてコピーします。
     */
    public void set(NTRouteSpot spot) {
        mLocationList.clear();
        // Copies the element references, so both spots share the same NTRouteSpotLocation objects;
        // changing one location changes it in both.
        mLocationList.addAll(spot.mLocationList);
        mSpotName = spot.mSpotName;
        mGuidanceSpotName = spot.mGuidanceSpotName;
        mGuidanceDescription = spot.mGuidanceDescription;
        mSpotID = spot.mSpotID;
        mProvID = spot.mProvID;
        mAddressCode = spot.mAddressCode;
        mAlongsideOption = spot.mAlongsideOption;
        mVoiceGuide = spot.mVoiceGuide;
        mRestSpot = spot.mRestSpot;
    }

    /**
     * 代表地点（候補座標の先頭）を取得します。候補がない場合null。
     */
    public NTRouteSpotLocation getSpotLocation() {
        return mLocationList.isEmpty() ? null : mLocationList.get(0);
    }

    public ArrayList<NTRouteSpotLocation> getLocationList() {
        // Returns the internal list itself, so callers can add or remove candidates directly.
        return mLocationList;
    }

    public void setLocation(List<NTRouteSpotLocation> locationList) {
        // Without this check, passing the list from getLocationList would be cleared before addAll
        // and the spot would lose all its candidates.
        if (locationList == mLocationList) {
            return;
        }
        mLocationList.clear();
        if (locationList != null) {
            mLocationList.addAll(locationList);
        }
    }

    public String getSpotName() {
        return mSpotName;
    }

    @Override
    public String getName() {
        return mSpotName;
    }

    public void setSpotName(String spotName) {
        mSpotName = spotName;
    }

    public String getGuidanceSpotName() {
        return mGuidanceSpotName;
    }

    public void setGuidanceSpotName(String guidanceSpotName) {
        mGuidanceSpotName = guidanceSpotName;
    }

    public String getGuidanceDescription() {
        return mGuidanceDescription;
    }

    public void setGuidanceDescription(String guidanceDescription) {
        mGuidanceDescription = guidanceDescription;
    }

    public String getSpotID() {
        return mSpotID;
    }

    public void setSpotID(String spotID) {
        mSpotID = spotID;
    }

    public String getProvID() {
        return mProvID;
    }

    public void setProvID(String provID) {
        mProvID = provID;
    }

    public String getAddressCode() {
        return mAddressCode;
    }

    public void setAddressCode(String addressCode) {
        mAddressCode = addressCode;
    }

    public AlongsideOption getAlongsideOption() {
        return mAlongsideOption;
    }

    public void setAlongsideOption(AlongsideOption alongsideOption) {
        mAlongsideOption = alongsideOption;
    }

    public boolean hasVoiceGuide() {
        return mVoiceGuide;
    }

    public void setVoiceGuide(boolean voiceGuide) {
        mVoiceGuide = voiceGuide;
    }

    public boolean isRestSpot() {
        return mRestSpot;
    }

    public void setRestSpot(boolean restSpot) {
        mRestSpot = restSpot;
    }
}
