/*
 * Base of the per-transport search conditions: origin, ordered vias, destination, a specified
 * departure or arrival time, route IDs for rerouting and a caller tag. Subclasses add the
 * transport type and the priority. The via list is changed in place and handed out directly.
 * copyBase shares the spot objects, tag and Date with its source instead of cloning them.
 * NTOnlineRouteUrlBuilder writes the origin, vias, destination and time into "rsp1" items and
 * reads them back into a section.
 */
package com.sysazo.components.routesearch.search;

import java.io.Serializable;

import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 経路探索の区間（出発地・経由地・目的地と探索条件）を表す基底クラスです。
 * 交通手段ごとの条件はサブクラス（車・徒歩・自転車）が持ちます。
 */
public abstract class NTRouteSection implements Serializable {

    /**
     * コード値を持つ列挙です。
     */
    public interface ValueCode {
        int getValue();
    }

    /**
     * 指定時刻の種別（出発時刻指定・到着時刻指定）です。
     */
    public enum SpecifyType implements ValueCode {
        DEPATURE(0),
        ARRIVAL(1);

        private final int mValue;

        SpecifyType(int value) {
            mValue = value;
        }

        /**
         * Unknown codes fall back to DEPATURE, so getName(1) gives ARRIVAL and getName(5) gives
         * DEPATURE.
         */
        public static SpecifyType getName(int value) {
            for (SpecifyType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            return DEPATURE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    private NTRouteSpot mOriginSpot;
    private NTRouteSpot mDestinationSpot;
    /**
     * Final and never null. Its order gives the via numbering, so index 0 becomes "via1" in the
     * URL builder.
     */
    private final List<NTRouteSpot> mViaSpotList = new ArrayList<NTRouteSpot>();
    private boolean mWithGuidance;
    // The tag is a runtime object of the caller; it is not saved with the section.
    private transient Object mTag;
    private String mOriginalRouteId;
    /**
     * A non-null value is what makes isRerouteSection true.
     */
    private String mRouteIdForReroute;
    /**
     * Stays at DEPATURE until setSpecifyTime sets the type and the time together.
     */
    private SpecifyType mSpecifyType = SpecifyType.DEPATURE;
    /**
     * The URL builder sends specify_type and specify_time only when this is non-null, as whole
     * epoch seconds.
     */
    private Date mSpecifyTime;
    /**
     * How far (m) a search from the origin alone reaches (the section NTNavigation sends when the
     * car is on a link without a route). No URL builder sends it yet: the server's parameter for
     * it is not in the sources.
     */
    private int mSearchRange;

    protected NTRouteSection() {
    }

    /**
     * 交通手段を取得します。
     */
    public abstract NTTransportType getTransportType();

    /**
     * 探索条件のコードを取得します（複数の場合-1）。
     */
    public abstract int getPriority();

    /**
     * 探索条件をコードで設定します。
     */
    public abstract void setPriority(int priority);

    public NTRouteSpot getOriginSpot() {
        return mOriginSpot;
    }

    public void setOriginSpot(NTRouteSpot originSpot) {
        mOriginSpot = originSpot;
    }

    /**
     * 地点だけから出発地を設定します。
     */
    public void setOriginSpot(NTRouteSpotLocation location) {
        // A null location clears the origin rather than making an empty spot.
        mOriginSpot = location == null ? null : new NTRouteSpot(location);
    }

    public NTRouteSpot getDestinationSpot() {
        return mDestinationSpot;
    }

    public void setDestinationSpot(NTRouteSpot destinationSpot) {
        mDestinationSpot = destinationSpot;
    }

    public void setDestinationSpot(NTRouteSpotLocation location) {
        mDestinationSpot = location == null ? null : new NTRouteSpot(location);
    }

    /**
     * 経由地のリストを取得します。
     */
    public List<NTRouteSpot> getViaSpotList() {
        // This is the live list, not a copy, so changes made through it change this section.
        return mViaSpotList;
    }

    public int getViaSpotCount() {
        return mViaSpotList.size();
    }

    /**
     * An index out of range gives null instead of throwing. In contrast, addViaSpot(int, spot)
     * throws IndexOutOfBoundsException for an index outside 0 to getViaSpotCount().
     */
    public NTRouteSpot getViaSpot(int vianum) {
        if (vianum < 0 || vianum >= mViaSpotList.size()) {
            return null;
        }
        return mViaSpotList.get(vianum);
    }

    /**
     * A null spot is stored as it is. The URL builder skips null vias without using up a number,
     * so vias [a, null, b] are sent as via1 and via2.
     */
    public void addViaSpot(NTRouteSpot spot) {
        mViaSpotList.add(spot);
    }

    public void addViaSpot(int vianum, NTRouteSpot spot) {
        mViaSpotList.add(vianum, spot);
    }

    /**
     * 経由地を削除します。
     *
     * @return 削除した場合true
     */
    public boolean removeViaSpot(int vianum) {
        if (vianum < 0 || vianum >= mViaSpotList.size()) {
            return false;
        }
        mViaSpotList.remove(vianum);
        return true;
    }

    public void clearViaSpot() {
        mViaSpotList.clear();
    }

    public boolean isWithGuidance() {
        return mWithGuidance;
    }

    public void setWithGuidance(boolean withGuidance) {
        mWithGuidance = withGuidance;
    }

    public void setSearchRange(int searchRange) {
        mSearchRange = searchRange;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public String getOriginalRouteId() {
        return mOriginalRouteId;
    }

    public void setOriginalRouteId(String originalRouteId) {
        mOriginalRouteId = originalRouteId;
    }

    public String getRouteIdForReroute() {
        return mRouteIdForReroute;
    }

    public void setRouteIdForReroute(String routeIdForReroute) {
        mRouteIdForReroute = routeIdForReroute;
    }

    /**
     * リルート用の区間（リルート用ルートIDを持つ）かを返します。
     */
    public boolean isRerouteSection() {
        // Only the reroute ID counts here; mOriginalRouteId plays no part.
        return mRouteIdForReroute != null;
    }

    /**
     * A null time keeps the given type, but the URL builder then sends neither item.
     */
    public void setSpecifyTime(SpecifyType type, Date time) {
        mSpecifyType = type;
        mSpecifyTime = time;
    }

    public SpecifyType getSpecifyType() {
        return mSpecifyType;
    }

    public Date getSpecifyTime() {
        return mSpecifyTime;
    }

    /**
     * 区間情報をコピーします。
     */
    public void setSectionInfo(NTRouteSection section) {
        // Copies only the base fields. Subclass conditions such as priority are left alone, and a
        // source of another transport type is accepted.
        copyBase(section);
    }

    /**
     * 探索結果に持たせる区間情報をコピーします。
     */
    void setSectionInfoForResult(NTRouteSection section) {
        copyBase(section);
    }

    private void copyBase(NTRouteSection section) {
        mOriginSpot = section.mOriginSpot;
        mDestinationSpot = section.mDestinationSpot;
        mViaSpotList.clear();
        // The via list is cleared first, so the source's vias replace this section's vias instead
        // of being added after them.
        mViaSpotList.addAll(section.mViaSpotList);
        mWithGuidance = section.mWithGuidance;
        // mTag is transient, so it is copied here but lost when the section is serialized.
        mTag = section.mTag;
        mOriginalRouteId = section.mOriginalRouteId;
        mRouteIdForReroute = section.mRouteIdForReroute;
        mSpecifyType = section.mSpecifyType;
        mSpecifyTime = section.mSpecifyTime;
        mSearchRange = section.mSearchRange;
    }
}
