/*
 * Holds the car-specific route search conditions for one route section, on top of the generic
 * section data it extends. It covers tolls, road preferences, vehicle dimensions, EV consumption,
 * rerouting and per-via-point priorities. Callers set it up through setters and add/remove
 * methods. Most collection fields are final and changed in place, so several getters return the
 * live container. Copying goes through setSectionInfo or setSectionInfoForResult: the base class
 * copies its part first, then setCarInfo copies the car fields, including a per-via-point priority
 * list kept parallel to the via spots. The nested enums map integer codes to constants, and
 * CarSpecBuilder produces NTCarSpec copies.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTRouteSpot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 車ルート指定条件
 */
public class NTCarSection extends NTRouteSection {

    /**
     * 高速道路料金割引設定（個人・会社）
     */
    public enum PersonalRoad implements ValueCode {
        /**
         * 個人・会社単位の無料区間設定を行わない。
         */
        UNUSED(0),

        /**
         * 個人・会社単位の無料区間設定を行う。
         */
        NORMAL(1),

        /**
         * 個人・会社単位の無料区間設定をすべて有効にする。
         */
        MUCH(2);
        /**
         * Integer code returned by getValue and matched by getName.
         */
        private final int mValue;

        private PersonalRoad(int value) {
            mValue = value;
        }

        /**
         * Scans values() in declaration order and returns the constant whose code equals val, for
         * example 2 gives MUCH; any code without a match, such as 3 or -1, gives null, so callers
         * must check the result.
         */
        public static PersonalRoad getName(int val) {
            for (PersonalRoad personalRoad : PersonalRoad.values()) {
                if (val == personalRoad.mValue) {
                    return personalRoad;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * 広域優先割合
     */
    public enum WidePriority implements ValueCode {
        /**
         * 広域優先割合を受け付けない。
         */
        NONE(0),

        /**
         * Normal
         */
        STANDARD(1),

        /**
         * Active
         */
        ACTIVELY(2);

        /**
         * Integer code returned by getValue and matched by getName.
         */
        private final int mValue;

        private WidePriority(int value) {
            mValue = value;
        }

        /**
         * Linear lookup over values(); 1 gives STANDARD, while an unmatched code returns null
         * rather than a default constant.
         */
        public static WidePriority getName(int val) {
            for (WidePriority widePriority : WidePriority.values()) {
                if (val == widePriority.mValue) {
                    return widePriority;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * 幅員（一般道のみ）優先割合
     */
    public enum UnwarrantedRoadRestriction implements ValueCode {

        /**
         * Strong(デフォルト)
         */
        STRONG(0),

        /**
         * Weak
         */
        WEAK(1),

        /**
         * None : 幅員（一般道のみ）を考慮しない
         */
        NONE(2);

        /**
         * Code for this restriction level; here STRONG, the first constant, carries 0.
         */
        private final int mValue;

        private UnwarrantedRoadRestriction(int value) {
            mValue = value;
        }

        /**
         * Returns the constant whose code equals val, or null when none matches; for example 2
         * gives NONE, 5 gives null.
         */
        public static UnwarrantedRoadRestriction getName(int val) {
            for (UnwarrantedRoadRestriction unwarrantedRoadRestriction : UnwarrantedRoadRestriction.values()) {
                if (val == unwarrantedRoadRestriction.mValue) {
                    return unwarrantedRoadRestriction;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * 鉄道踏切考慮設定
     */
    public enum RailCrossingConsideration implements ValueCode {

        /**
         * 設定なし（デフォルト）
         */
        NONE(0),

        /**
         * 踏切の所要時間を考慮する
         */
        REQUIRED_TIME(1),

        /**
         * 踏切を回避する
         */
        AVOIDANCE(2);

        /**
         * Code for this crossing setting, matched by getName.
         */
        private final int mValue;

        private RailCrossingConsideration(int value) {
            mValue = value;
        }

        /**
         * コードからオブジェクトを取得します。
         *
         * @param val コード
         * @return オブジェクト
         */
        public static RailCrossingConsideration getName(int val) {
            // Unlike the sibling enums' getName, an unmatched code does not give null here: the
            // loop falls through and NONE is returned, so getName(9) yields NONE.
            for (RailCrossingConsideration railCrossingConsideration : RailCrossingConsideration.values()) {
                if (val == railCrossingConsideration.mValue) {
                    return railCrossingConsideration;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * 30km/h規制考慮区間
     */
    public enum Zone30Restriction implements ValueCode {

        /**
         * 30km/h規制を考慮しない（デフォルト）
         */
        NONE(0),

        /**
         * 30km/h規制考慮がNORMALの場合
         */
        STANDARD(1),


        /**
         * 30km/h規制考慮がAGGRESSIVELYの場合
         */
        ACTIVELY(2);

        /**
         * Code for this zone-30 setting, matched by getName.
         */
        private final int mValue;

        private Zone30Restriction(int value) {
            mValue = value;
        }

        /**
         * Returns the constant with code val, or null for an unmatched code; 1 gives STANDARD.
         */
        public static Zone30Restriction getName(int val) {
            for (Zone30Restriction zone30Restriction : Zone30Restriction.values()) {
                if (val == zone30Restriction.mValue) {
                    return zone30Restriction;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return this.mValue;
        }
    }

    //--- 変数宣言 ---------------------------------------------------------------------------------

    private static final String TAG = NTCarSection.class.getSimpleName();
    /**
     * Defaults to DEFAULT; setRerouteSearchIdentifier overwrites it only when the identifier's
     * code maps to a constant.
     */
    private JamAvoidance mJamAvoidance = JamAvoidance.DEFAULT;
    /**
     * Personal/company toll setting, UNUSED until setAlways is called.
     */
    private PersonalRoad mAlways = PersonalRoad.UNUSED;
    private boolean mSmartIC;
    private boolean mETC;
    private boolean mFerry;
    private boolean mTandem;
    /**
     * Plain integer passed through unchanged by getter and setter; starts at 0.
     */
    private int mForceStraight = 0;
    private int mFuel = 0;
    /**
     * Both toll IDs start at -1 and are written only together by setTollID.
     */
    private int mTollGateID = -1;
    private int mTollRoadID = -1;
    /**
     * Stored and returned as the same Date object, without a copy.
     */
    private Date mTrafficTime;      //経由道路規制判断基準時刻
    /**
     * Only written by updateMainNetTime, which clones mCurrentMainNetTime into it.
     */
    private Date mMainNetTime;      // 主ネット時刻
    /**
     * Written by setCurrentMainNetTime; its value reaches mMainNetTime only when updateMainNetTime
     * is called.
     */
    private Date mCurrentMainNetTime;   // 主ネット時刻(API利用者向け)
    /**
     * Vehicle class used for the search; STANDARD until setCarType is called.
     */
    private NTCarRouteSearchParam.CarType mCarType = NTCarRouteSearchParam.CarType.STANDARD;
    private NTCarRouteSearchParam.TollSegment mTollSegment = NTCarRouteSearchParam.TollSegment.STANDARD;
    /**
     * Null means no vehicle specification; CarSpecBuilder.build also returns null when no size,
     * weight or displacement is set.
     */
    private NTCarSpec mCarSpec;
    /**
     * Ordered list of enabled search priorities; setEnabledPriority keeps entries unique, but
     * setPriorityList copies whatever it is given, duplicates included.
     */
    private final List<NTCarRouteSearchParam.NTCarRouteSearchPriority> mPriorityList = new ArrayList<NTCarRouteSearchParam.NTCarRouteSearchPriority>();
    /**
     * Search depth; written directly by setRerouteSearchIdentifier.
     */
    private int mDepth = 0;
    /**
     * Byway setting; also written directly by setRerouteSearchIdentifier.
     */
    private int mEnableByway = 0;
    private WidePriority mWidePriority = WidePriority.NONE;
    private UnwarrantedRoadRestriction mUnwarrantedRoadRestriction = UnwarrantedRoadRestriction.STRONG;
    private Zone30Restriction mZone30Restriction = Zone30Restriction.NONE;
    /**
     * Road IDs to prefer; as a set, adding the same ID twice keeps one entry.
     */
    private final Set<Integer> mUsedRoadIdSet = new HashSet<Integer>();
    /**
     * Road IDs to avoid, handled the same way as the preferred set.
     */
    private final Set<Integer> mUnusedRoadIdSet = new HashSet<Integer>();
    /**
     * EnumSet starts empty and cannot hold null, so the add and remove methods skip null
     * arguments.
     */
    private final EnumSet<NTCarRouteSearchParam.NTCarRouteAdditionalInfo> mCarRouteAdditionalInfo = EnumSet.noneOf(NTCarRouteSearchParam.NTCarRouteAdditionalInfo.class);
    private NTCarRouteSearchParam.RestSpan mRestSpan = NTCarRouteSearchParam.RestSpan.NONE;
    /**
     * Null means no individual priority for the destination.
     */
    private NTCarRouteSearchParam.NTCarRouteSearchPriority mDestIndividualPriority;
    /**
     * One slot per via spot, in via-spot order; null marks a via point with no individual
     * priority. The via-spot overrides below keep its size equal to the via-spot count.
     */
    private final List<NTCarRouteSearchParam.NTCarRouteSearchPriority> mViaIndividualPriorities = new LinkedList<NTCarRouteSearchParam.NTCarRouteSearchPriority>();
    private boolean mIsBeginnerModeEnable;
    private int mExpressMaxSpeed;
    private int mOrdinaryMaxSpeed;
    /**
     * -1 until setVehicleSpeed stores a value; no range check is applied.
     */
    private int mVehicleSpeed = -1;
    private NTCarRoadAlert mRoadAlert;
    private String mShapePointsId;
    /**
     * NONE whenever no shape-points ID is set; cleared together with mShapePointsId.
     */
    private NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir mShapePointsRestoreRouteDir = NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.NONE;
    private RailCrossingConsideration mRailCrossingConsideration = RailCrossingConsideration.NONE;
    private NTCarRouteSearchParam.RouteVariationMode mRouteVariationMode = NTCarRouteSearchParam.RouteVariationMode.DEFAULT;
    private final EnumSet<NTCarRouteSearchParam.RouteVariationCustomize> mRouteVariationCustomizes = EnumSet.noneOf(NTCarRouteSearchParam.RouteVariationCustomize.class);
    /**
     * Starts at 100; setRerouteReproducibility ignores negative values, so the field never goes
     * below 0 through the setter.
     */
    protected int mRerouteReproducibility = 100;
    /**
     * Extra data keyed by search priority; storing a key again replaces its previous value.
     */
    private final Map<NTCarRouteSearchParam.NTCarRouteSearchPriority, NTCarRouteSearchPriorityAddInfo> mPriorityAddInfoMap = new HashMap<NTCarRouteSearchParam.NTCarRouteSearchPriority, NTCarRouteSearchPriorityAddInfo>();
    private NTCarRouteSearchParam.StreetParkingAvoidance mStreetParkingAvoidance = NTCarRouteSearchParam.StreetParkingAvoidance.NONE;
    private boolean mETCOnlyTollgateAvoidance;
    /**
     * EV consumption per WLTC mode; only non-negative values are stored, and an absent mode is
     * reported as -1.
     */
    private final Map<NTCarRouteSearchParam.ElectricityConsumptionWltcMode, Integer> mElectricityConsumptions = new HashMap<NTCarRouteSearchParam.ElectricityConsumptionWltcMode, Integer>();
    /**
     * Trace links in insertion order; duplicates and nulls are kept as given.
     */
    private final List<NTRouteTraceLink> mRouteTraceLinks = new ArrayList<NTRouteTraceLink>();
    private boolean mIsIncludeUnwarrantedRoadsInOriginalRoute;
    private NTCarRouteSearchParam.TireType mTireType = NTCarRouteSearchParam.TireType.NONE;
    private NTCarRouteSearchParam.TireChainStatus mTireChainStatus = NTCarRouteSearchParam.TireChainStatus.NONE;
    /**
     * Plain flag with no other logic in this class; copied by setCarInfo.
     */
    private boolean mIsBywayRouteSection = false;
    /**
     * Congestion values in insertion order, each within 0 to 100 because
     * setCongestionAvoidanceValues filters the input.
     */
    private final List<Integer> mCongestionAvoidanceValues = new ArrayList<Integer>();
    private boolean mIsFloodingRiskPointAvoidance;

    //--- メソッド ---------------------------------------------------------------------------------

    public NTCarSection() {
    }

    /**
     * Copy constructor: delegates to setSectionInfo, so the base fields and then the car fields
     * are taken from src.
     */
    public NTCarSection(NTCarSection src) {
        setSectionInfo(src);
    }

    /**
     * Copies every car field from src. Collections are cleared and refilled so this instance keeps
     * its own containers, and mCarSpec is deep-copied. Dates, the road alert, trace links and
     * add-info values are shared references. It is called only after the base section copy,
     * because the via-priority copy reads getViaSpotCount on both sections.
     */
    private void setCarInfo(NTCarSection src) {
        mJamAvoidance = src.mJamAvoidance;
        mAlways = src.mAlways;
        mSmartIC = src.mSmartIC;
        mETC = src.mETC;
        mFerry = src.mFerry;
        mTandem = src.mTandem;
        mForceStraight = src.mForceStraight;
        mFuel = src.mFuel;
        mTollGateID = src.mTollGateID;
        mTollRoadID = src.mTollRoadID;
        mTrafficTime = src.mTrafficTime;
        mCarType = src.mCarType;
        mTollSegment = src.mTollSegment;
        mMainNetTime = src.mMainNetTime;
        mCurrentMainNetTime = src.mCurrentMainNetTime;
        // Clearing before addAll replaces the list contents instead of appending to old
        // priorities.
        mPriorityList.clear();
        mPriorityList.addAll(src.mPriorityList);
        // A fresh NTCarSpec is made so changes through the copy do not reach src's spec; null
        // stays null.
        if (src.mCarSpec != null) {
            mCarSpec = new NTCarSpec(src.mCarSpec);
        } else {
            mCarSpec = null;
        }
        mWidePriority = src.mWidePriority;
        mUnwarrantedRoadRestriction = src.mUnwarrantedRoadRestriction;
        mZone30Restriction = src.mZone30Restriction;
        mUsedRoadIdSet.clear();
        mUsedRoadIdSet.addAll(src.mUsedRoadIdSet);
        mUnusedRoadIdSet.clear();
        mUnusedRoadIdSet.addAll(src.mUnusedRoadIdSet);
        mCarRouteAdditionalInfo.clear();
        mCarRouteAdditionalInfo.addAll(src.mCarRouteAdditionalInfo);
        mRestSpan = src.mRestSpan;
        mDestIndividualPriority = src.mDestIndividualPriority;
        // Cleared first so the copied slots line up from index 0 with this section's via spots.
        mViaIndividualPriorities.clear();
        // Copies the last getViaSpotCount() entries of src's list, offset by the difference in via
        // counts. Example: src has 3 via spots and this section 2, so blank is 1 and src indices 1
        // and 2 are copied to 0 and 1. With equal counts blank is 0 and every slot is copied.
        final int blank = src.getViaSpotCount() - getViaSpotCount();
        for (int i = 0; i < getViaSpotCount(); i++) {
            mViaIndividualPriorities.add(src.mViaIndividualPriorities.get(blank + i));
        }
        mDepth = src.mDepth;
        mEnableByway = src.mEnableByway;
        mIsBeginnerModeEnable = src.mIsBeginnerModeEnable;
        mExpressMaxSpeed = src.mExpressMaxSpeed;
        mOrdinaryMaxSpeed = src.mOrdinaryMaxSpeed;
        mVehicleSpeed = src.mVehicleSpeed;
        mRoadAlert = src.mRoadAlert;
        mShapePointsId = src.mShapePointsId;
        mShapePointsRestoreRouteDir = src.mShapePointsRestoreRouteDir;
        mRailCrossingConsideration = src.mRailCrossingConsideration;
        mRouteVariationMode = src.mRouteVariationMode;
        mRouteVariationCustomizes.clear();
        mRouteVariationCustomizes.addAll(src.mRouteVariationCustomizes);
        mRerouteReproducibility = src.mRerouteReproducibility;
        mPriorityAddInfoMap.clear();
        // putAll copies the mappings, but the add-info objects themselves are shared with src.
        mPriorityAddInfoMap.putAll(src.mPriorityAddInfoMap);
        mStreetParkingAvoidance = src.mStreetParkingAvoidance;
        mElectricityConsumptions.clear();
        mElectricityConsumptions.putAll(src.mElectricityConsumptions);
        mETCOnlyTollgateAvoidance = src.mETCOnlyTollgateAvoidance;
        mRouteTraceLinks.clear();
        mRouteTraceLinks.addAll(src.mRouteTraceLinks);
        mIsIncludeUnwarrantedRoadsInOriginalRoute = src.mIsIncludeUnwarrantedRoadsInOriginalRoute;
        mTireType = src.mTireType;
        mTireChainStatus = src.mTireChainStatus;
        mIsBywayRouteSection = src.mIsBywayRouteSection;
        mCongestionAvoidanceValues.clear();
        mCongestionAvoidanceValues.addAll(src.mCongestionAvoidanceValues);
        mIsFloodingRiskPointAvoidance = src.mIsFloodingRiskPointAvoidance;
    }

    /**
     * 車のルート追加情報を追加します。
     *
     * @param infos ルート追加情報
     */
    public void addEnabledRouteAdditionalInfo(final NTCarRouteSearchParam.NTCarRouteAdditionalInfo... infos) {
        // Null entries are skipped because an EnumSet cannot hold null; an element already present
        // leaves the set unchanged.
        for (final NTCarRouteSearchParam.NTCarRouteAdditionalInfo info : infos) {
            if (info == null) {
                continue;
            }
            mCarRouteAdditionalInfo.add(info);
        }
    }

    /**
     * 探索種別を追加します。
     *
     * @param routeVariationCustomizes 探索種別
     */
    public void addRouteVariationCustomize(
            NTCarRouteSearchParam.RouteVariationCustomize... routeVariationCustomizes) {
        // Null customizes are skipped; the set ignores repeats, so adding a value twice keeps one
        // entry.
        for (NTCarRouteSearchParam.RouteVariationCustomize customize : routeVariationCustomizes) {
            if (customize != null) {
                mRouteVariationCustomizes.add(customize);
            }
        }
    }

    /**
     * ルートトレースリンクを追加
     *
     * @param routeTraceLinks ルートトレースリンク
     */
    public void addRouteTraceLink(NTRouteTraceLink... routeTraceLinks) {
        // Appends every given link in order, without filtering nulls or repeats.
        Collections.addAll(mRouteTraceLinks, routeTraceLinks);
    }

    /**
     * 経由地を非推奨リンクリストへ追加
     *
     * @param usedRoadIdSet 非推奨道路IDのリスト
     */
    public void addUnusedRoadIdSet(int... usedRoadIdSet) {
        // Each int is boxed into the avoided-road set; IDs already present are ignored.
        for (int element : usedRoadIdSet) {
            mUnusedRoadIdSet.add(element);
        }
    }

    /**
     * 経由地を推奨リンクリストへ追加
     *
     * @param usedRoadIdSet 推奨道路IDのリスト
     */
    public void addUsedRoadIdSet(int... usedRoadIdSet) {
        // Each int is boxed into the preferred-road set; IDs already present are ignored.
        for (int element : usedRoadIdSet) {
            mUsedRoadIdSet.add(element);
        }
    }

    @Override
    public void addViaSpot(NTRouteSpot spot) {
        // After the base class adds the spot, a null slot is appended so the via priority list
        // gains one entry per via spot, with no individual priority.
        super.addViaSpot(spot);
        mViaIndividualPriorities.add(null);
    }

    @Override
    public void addViaSpot(int vianum, NTRouteSpot spot) {
        // Inserts a null slot at the same index vianum, shifting later priorities up by one so
        // each stays with its via point. Example: slots [A, B] with vianum 1 become [A, null, B].
        super.addViaSpot(vianum, spot);
        mViaIndividualPriorities.add(vianum, null);
    }

    /**
     * 全EV車種の電費を削除します。
     */
    public void clearAllElectricityConsumption() {
        // Removes all modes; getElectricityConsumption then returns -1 for every mode.
        mElectricityConsumptions.clear();
    }

    /**
     * 全ての経路探索条件付加情報を削除します。
     */
    public void clearAllRouteSearchPriorityAddInfo() {
        mPriorityAddInfoMap.clear();
    }

    /**
     * 通過点の指定優先条件を全解除(自動に)します。
     */
    public void clearAllViaIndividualPriorities() {
        // Sets each slot to null instead of clearing the list, so the list still has one slot per
        // via spot and later setViaIndividualPriority calls keep working.
        for (int i = 0, size = mViaIndividualPriorities.size(); i < size; i++) {
            mViaIndividualPriorities.set(i, null);
        }
    }

    /**
     * 渋滞回避の渋滞のひどさを表す数値をリセットします。
     */
    public void clearCongestionAvoidanceValues() {
        // After this the list is empty, as when setCongestionAvoidanceValues is called with no
        // arguments.
        mCongestionAvoidanceValues.clear();
    }

    /**
     * EV車種の電費を削除します。
     *
     * @param wltcMode WLTCモード
     */
    public void clearElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode wltcMode) {
        // Removing a mode that has no value is a no-op; afterwards the getter returns -1 for it.
        mElectricityConsumptions.remove(wltcMode);
    }

    /**
     * 有効とする車のルート追加情報を削除します。
     */
    public void clearEnabledRouteAdditionalInfo() {
        mCarRouteAdditionalInfo.clear();
    }

    /**
     * オリジナルルートのIDと復元ルートの探索方向を削除します。
     */
    public void clearRestoreRouteShapePoints() {
        // Resets both the ID and the direction to their unset state; setRestoreRouteShapePoints
        // cannot do this because it ignores empty IDs.
        mShapePointsId = null;
        mShapePointsRestoreRouteDir = NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.NONE;
    }

    /**
     * ルートトレース方向指定を削除します。ルートトレースリンクも削除されます。
     */
    public void clearRouteTraceLinks() {
        // Clears all trace links; getRouteTraceLinks then returns an empty list.
        mRouteTraceLinks.clear();
    }

    /**
     * 探索種別を削除します。
     */
    public void clearRouteVariationCustomizes() {
        mRouteVariationCustomizes.clear();
    }

    /**
     * 経由地を非推奨リンクリストから全て削除
     */
    public void clearUnusedRoadIdSet() {
        mUnusedRoadIdSet.clear();
    }

    /**
     * 経由地を推奨リンクリストから全て削除
     */
    public void clearUsedRoadIdSet() {
        mUsedRoadIdSet.clear();
    }

    @Override
    public void clearViaSpot() {
        // Base spots are cleared first, then every priority slot is dropped so the two stay the
        // same length.
        super.clearViaSpot();
        mViaIndividualPriorities.clear();
    }

    /**
     * 高速道路料金割引設定（個人・会社）を取得します。
     *
     * @return 高速道路料金割引設定（個人・会社）
     */
    public PersonalRoad getAlways() {
        return mAlways;
    }

    /**
     * 車種仕様を取得します。
     *
     * @return 車種仕様
     */
    public NTCarSpec getCarSpec() {
        return mCarSpec;
    }

    /**
     * 車種を取得します。
     *
     * @return 車種
     */
    public NTCarRouteSearchParam.CarType getCarType() {
        return mCarType;
    }

    /**
     * 渋滞回避の渋滞のひどさを表す数値リストを返します。
     *
     * @return 渋滞回避の渋滞のひどさを表す数値リスト
     */
    public List<Integer> getCongestionAvoidanceValues() {
        // Read-only view backed by the live list, so later calls to setCongestionAvoidanceValues
        // show through it.
        return Collections.unmodifiableList(mCongestionAvoidanceValues);
    }

    /**
     * Package-private; returns the stored reference, which may be null until setCurrentMainNetTime
     * is called.
     */
    Date getCurrentMainNetTime() {
        return mCurrentMainNetTime;
    }

    /**
     * 探索深度を取得します。
     *
     * @return 探索深度
     */
    public int getDepth() {
        // Depth as stored by the caller or by setRerouteSearchIdentifier.
        return mDepth;
    }

    /**
     * 目的地に設定された個別探索条件を取得します。
     *
     * @return 目的地の個別探索条件
     */
    public NTCarRouteSearchParam.NTCarRouteSearchPriority getDestinationIndividualPriority() {
        // Returns null when no destination priority is set or after
        // removeDestinationIndividualPriority.
        return mDestIndividualPriority;
    }

    /**
     * ETCカードを取得します。
     *
     * @return ETCカード(true:ETCカードあり、false:ETCカードなし)
     */
    public boolean getETC() {
        return mETC;
    }

    /**
     * EV車種の電費を取得します。
     *
     * @param wltcMode WLTCモード
     * @return 電費
     */
    public int getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode wltcMode) {
        // containsKey is checked first because get on a missing mode returns null, and unboxing
        // that to int would throw; a missing mode returns -1. Since the setter rejects negatives,
        // -1 always means unset.
        if (mElectricityConsumptions.containsKey(wltcMode)) {
            return mElectricityConsumptions.get(wltcMode);
        } else {
            return -1;
        }
    }

    /**
     * 有効とするバイウェイ路線集合IDを取得します。
     *
     * @return 有効とするバイウェイ路線集合ID
     */
    public int getEnableByway() {
        // Byway value as stored, also set by setRerouteSearchIdentifier.
        return mEnableByway;
    }

    /**
     * 有効とする車のルート追加情報を取得します。
     *
     * @return 有効とする車のルート追加情報
     */
    public EnumSet<NTCarRouteSearchParam.NTCarRouteAdditionalInfo> getEnabledRouteAdditionalInfo() {
        // Returns the live EnumSet, so a caller's changes to it change this section directly.
        return mCarRouteAdditionalInfo;
    }

    /**
     * 誘導車速(高速道路)を取得します。
     *
     * @return 誘導車速(高速道路)
     */
    public int getExpressMaxSpeed() {
        // Returned unchanged; the setter applies no range check.
        return mExpressMaxSpeed;
    }

    /**
     * フェリーの利用を取得します。
     *
     * @return フェリーの利用(true:フェリー利用あり、false:フェリー利用なし)
     */
    public boolean getFerry() {
        return mFerry;
    }

    /**
     * 直進優先度を取得します。
     *
     * @return 直進優先度
     */
    public int getForceStraight() {
        // Plain value with no validation in either direction.
        return mForceStraight;
    }

    /**
     * 車種別燃費を取得します。
     *
     * @return 車種別燃費
     */
    public int getFuel() {
        return mFuel;
    }

    /**
     * 渋滞によるコスト変動を取得します。
     *
     * @return 渋滞によるコスト変動
     */
    public JamAvoidance getJamAvoidance() {
        // Never null after setRerouteSearchIdentifier, which only writes a mapped constant, but
        // setJamAvoidance stores whatever it receives.
        return mJamAvoidance;
    }

    /**
     * Package-private; null until updateMainNetTime has copied a non-null current time.
     */
    Date getMainNetTime() {
        return mMainNetTime;
    }

    /**
     * 誘導車速(一般道路)を取得します。
     *
     * @return 誘導車速(一般道路)
     */
    public int getOrdinaryMaxSpeed() {
        // Returned unchanged; the setter applies no range check.
        return mOrdinaryMaxSpeed;
    }

    /**
     * 速度優先割合を取得します。
     *
     * @return 速度優先割合
     * @deprecated
     * @see #getPriorityList()
     */
    @Override
    @Deprecated
    public int getPriority() {
        // Collapses the priority list into one legacy code. Any list containing VARIATION_ROUTE
        // gives -1; a single entry gives that entry's code; several entries give -1; an empty list
        // gives DEFAULT's code. For example [EXPRESS] returns EXPRESS's code, while the three
        // entries from setPriority(-1) return -1.
        if (mPriorityList.contains(NTCarRouteSearchParam.NTCarRouteSearchPriority.VARIATION_ROUTE)) {
            return -1;
        }
        final int size = mPriorityList.size();
        if (size == 1) {
            return mPriorityList.get(0).getValue();
        } else if (size > 1) {
            return -1;
        }
        return NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT.getValue();
    }

    /**
     * 経路探索で使用する探索種別を取得します。
     *
     * @return 経路探索で使用する探索種別
     */
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getPriorityList() {
        // Returns the live list, so callers can change the enabled priorities without using the
        // setters.
        return mPriorityList;
    }

    /**
     * 鉄道踏切考慮設定を取得します。
     *
     * @return 鉄道踏切考慮設定
     */
    public RailCrossingConsideration getRailCrossingConsideration() {
        return mRailCrossingConsideration;
    }

    /**
     * リルートで適用されるルート再現度を取得します。
     *
     * @return リルートで適用されるルート再現度. 0以上.
     */
    public int getRerouteReproducibility() {
        // Always 0 or more when set through setRerouteReproducibility; defaults to 100.
        return mRerouteReproducibility;
    }

    /**
     * 休憩スパンを取得します。
     *
     * @return 休憩スパン
     */
    public NTCarRouteSearchParam.RestSpan getRestSpan() {
        return mRestSpan;
    }

    /**
     * 道路アラート設定を取得します。
     *
     * @return 道路アラート設定
     */
    public NTCarRoadAlert getRoadAlert() {
        // May be null, meaning no alert; setRoadAlert never stores an invalid non-null alert.
        return mRoadAlert;
    }

    /**
     * 経路探索条件付加情報を取得します。
     *
     * @param key この付加情報を保持する経路探索条件
     * @return 付加情報
     */
    public NTCarRouteSearchPriorityAddInfo getRouteSearchPriorityAddInfo(NTCarRouteSearchParam.NTCarRouteSearchPriority key) {
        // Returns null both when the key has no entry and when null was stored for it.
        return mPriorityAddInfoMap.get(key);
    }

    /**
     * ルートトレース方向指定リストを取得します。
     *
     * @return ルートトレース方向指定リスト
     */
    public List<NTRouteTraceLink> getRouteTraceLinks() {
        // Read-only view of the live list; changes must go through the add, set or clear methods.
        return Collections.unmodifiableList(mRouteTraceLinks);
    }

    /**
     * 有効とする探索種別の設定を取得します。
     *
     * @return 有効とする探索種別
     */
    public EnumSet<NTCarRouteSearchParam.RouteVariationCustomize> getRouteVariationCustomizes() {
        // Returns the live EnumSet, so changes by the caller alter this section.
        return mRouteVariationCustomizes;
    }

    /**
     * 探索種別を取得します。
     *
     * @return 探索種別
     */
    public NTCarRouteSearchParam.RouteVariationMode getRouteVariationMode() {
        return mRouteVariationMode;
    }

    /**
     * オリジナルルートのIDを取得します。
     *
     * @return オリジナルルートのID
     */
    public String getShapePointsId() {
        // Null after construction or clearRestoreRouteShapePoints; never set to an empty string by
        // the setter.
        return mShapePointsId;
    }

    /**
     * 復元ルートの探索方向を取得します。
     *
     * @return 復元ルートの探索方向
     */
    public NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir getShapePointsRestoreRouteDir() {
        // NONE whenever no shape-points ID has been stored.
        return mShapePointsRestoreRouteDir;
    }

    /**
     * スマートインターチェンジの利用を取得します。
     *
     * @return スマートインターチェンジの利用(true:スマートインターチェンジ利用あり、false:スマートインターチェンジ利用なし)
     */
    public boolean getSmartIC() {
        return mSmartIC;
    }

    /**
     * 路上駐車回避設定を取得します。
     *
     * @return 路上駐車回避設定
     */
    public NTCarRouteSearchParam.StreetParkingAvoidance getStreetParkingAvoidance() {
        return mStreetParkingAvoidance;
    }

    /**
     * タンデムの有無を取得します。
     *
     * @return タンデムの有無(true:タンデムあり、false:タンデムなし)
     */
    public boolean getTandem() {
        return mTandem;
    }

    /**
     * タイヤチェーン設定を取得します。
     *
     * @return タイヤチェーン設定
     */
    public NTCarRouteSearchParam.TireChainStatus getTireChainStatus() {
        // Returns the stored status; NONE by default.
        return mTireChainStatus;
    }

    /**
     * タイヤ種類設定を取得します。
     *
     * @return タイヤ種類設定
     */
    public NTCarRouteSearchParam.TireType getTireType() {
        return mTireType;
    }

    /**
     * 有料道路出入り口IDを取得します。
     *
     * @return 出入り口
     */
    public int getTollGateID() {
        // -1 until setTollID is called.
        return mTollGateID;
    }

    /**
     * 有料道路IDを取得します。
     *
     * @return 有料道路ID
     */
    public int getTollRoadID() {
        // -1 until setTollID is called, and always written together with the gate ID.
        return mTollRoadID;
    }

    /**
     * 有料道路適用区間を取得します。
     *
     * @return 有料道路適用区間
     */
    public NTCarRouteSearchParam.TollSegment getTollSegment() {
        return mTollSegment;
    }

    /**
     * 規制判定時刻を取得します。
     *
     * @return 規制判定時刻
     */
    public Date getTrafficTime() {
        // Returns the same Date object that was set, so changing it outside changes this value.
        return mTrafficTime;
    }

    @Override
    public NTTransportType getTransportType() {
        return NTTransportType.CAR;
    }

    /**
     * 経由地を非推奨リンクリストを取得
     *
     * @return usedRoadIdSet 非推奨道路IDのリスト
     */
    public Set<Integer> getUnusedRoadIdSet() {
        // Returns the live set of avoided road IDs, not a copy.
        return mUnusedRoadIdSet;
    }

    /**
     * 幅員優先割合を取得します。
     *
     * @return 幅員優先割合（UnwarrantedRoadRestriction）
     */
    public UnwarrantedRoadRestriction getUnwarrantedRoadRestriction() {
        return mUnwarrantedRoadRestriction;
    }

    /**
     * 経由地を推奨リンクリストを取得
     *
     * @return usedRoadIdSet 推奨道路IDのリスト
     */
    public Set<Integer> getUsedRoadIdSet() {
        // Returns the live set of preferred road IDs, not a copy.
        return mUsedRoadIdSet;
    }

    /**
     * 車速を取得します。
     *
     * @return 車速
     */
    public int getVehicleSpeed() {
        // -1 until a speed is set.
        return mVehicleSpeed;
    }

    /**
     * 当該経由地の個別探索条件を取得します。
     *
     * @param vianum 経由番号
     * @return 個別探索条件。未設定または範囲外の場合null
     */
    public NTCarRouteSearchParam.NTCarRouteSearchPriority getViaIndividualPriority(int vianum) {
        // Indexes past the last slot give null instead of throwing, the same result as a via point
        // whose slot holds no priority.
        return mViaIndividualPriorities.size() <= vianum ? null : mViaIndividualPriorities.get(vianum);
    }

    /**
     * 広域優先割合を取得します。
     *
     * @return 広域優先割合（WidePriority）
     */
    public WidePriority getWidePriority() {
        return mWidePriority;
    }

    /**
     * 30km/h規制考慮区間を取得します。
     *
     * @return 30km/h規制考慮区間（Zone30Restriction）
     */
    public Zone30Restriction getZone30Restriction() {
        return mZone30Restriction;
    }

    /**
     * 初級者モードの有効無効設定。
     *
     * @return 初級者モードの有効無効
     */
    public boolean isBeginnerModeEnable() {
        return mIsBeginnerModeEnable;
    }

    public boolean isBywayRouteSection() {
        return mIsBywayRouteSection;
    }

    public boolean isETCOnlyTollgateAvoidance() {
        return mETCOnlyTollgateAvoidance;
    }

    /**
     * 探索種別が有効かどうかを取得します。
     *
     * @param priority 探索種別
     * @return 有効な場合true
     */
    public boolean isEnabledPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        // Uses List.contains, so the answer follows the current list whether it was built by
        // setEnabledPriority, setPriorityList or setPriority.
        return mPriorityList.contains(priority);
    }

    /**
     * 水没注意箇所について回避するかどうかを取得します。
     * @return true: 考慮する、　false: 考慮しない。
     */
    public boolean isFloodingRiskPointAvoidance() {
        return mIsFloodingRiskPointAvoidance;
    }

    /**
     * オリジナルルートを幅員（一般道）考慮しない設定で探索するかどうかを取得します。
     * @return true: 実施する、false: 実施しない。
     */
    public boolean isIncludeUnwarrantedRoadsInOriginalRoute() {
        return mIsIncludeUnwarrantedRoadsInOriginalRoute;
    }

    /**
     * 目的地に設定された個別探索条件を削除します。
     */
    public void removeDestinationIndividualPriority() {
        // Sets the destination priority back to null, the unset state.
        mDestIndividualPriority = null;
    }

    /**
     * 車のルート追加情報を削除します。
     *
     * @param infos ルート追加情報
     */
    public void removeEnabledRouteAdditionalInfo(final NTCarRouteSearchParam.NTCarRouteAdditionalInfo... infos) {
        // Nulls are skipped; removing a value that is not in the set has no effect.
        for (final NTCarRouteSearchParam.NTCarRouteAdditionalInfo info : infos) {
            if (info == null) {
                continue;
            }
            mCarRouteAdditionalInfo.remove(info);
        }
    }

    /**
     * 経路探索条件付加情報を削除します。
     *
     * @param key この付加情報を保持する経路探索条件
     * @return この経路探索条件に付加情報が設定されている場合true、設定されていない場合false
     */
    public boolean removeRouteSearchPriorityAddInfo(NTCarRouteSearchParam.NTCarRouteSearchPriority key) {
        // Returns true only when a non-null value was removed; a key mapped to null is removed too
        // but reports false.
        NTCarRouteSearchPriorityAddInfo oldAddInfo = mPriorityAddInfoMap.remove(key);
        return oldAddInfo != null;
    }

    /**
     * 探索種別を削除します。
     *
     * @param routeVariationCustomizes 探索種別
     */
    public void removeRouteVariationCustomize(
            NTCarRouteSearchParam.RouteVariationCustomize... routeVariationCustomizes) {
        // Null entries are skipped; absent values are ignored by the set.
        for (NTCarRouteSearchParam.RouteVariationCustomize customize : routeVariationCustomizes) {
            if (customize != null) {
                mRouteVariationCustomizes.remove(customize);
            }
        }
    }

    /**
     * 非推奨リンクを削除
     *
     * @param usedRoadIdSet 非推奨道路IDのリスト
     */
    public void removeUnusedRoadIdSet(int... usedRoadIdSet) {
        for (int element : usedRoadIdSet) {
            // The int is boxed, so Set.remove(Object) removes by value; unknown IDs are ignored.
            mUnusedRoadIdSet.remove(element);
        }
    }

    /**
     * 推奨リンクを削除
     *
     * @param usedRoadIdSet 推奨道路IDのリスト
     */
    public void removeUsedRoadIdSet(int... usedRoadIdSet) {
        for (int element : usedRoadIdSet) {
            // Same value-based removal as the avoided set; IDs not present are ignored.
            mUsedRoadIdSet.remove(element);
        }
    }

    /**
     * 当該経由地の個別探索条件を削除します。
     * 当該経由地は削除されません。
     *
     * @param vianum 経由番号
     * @return 削除成功時true
     */
    public boolean removeViaIndividualPriority(int vianum) {
        // An index at or past the last slot returns false and leaves the list unchanged.
        if (mViaIndividualPriorities.size() <= vianum) {
            return false;
        }
        // The slot is set to null rather than removed, so the via spot and later slots keep their
        // indexes.
        mViaIndividualPriorities.set(vianum, null);
        return true;
    }

    @Override
    public boolean removeViaSpot(int vianum) {
        // The priority slot is removed only when the base class reports success, keeping the two
        // lists the same length. With an int argument List.remove removes by index, shifting later
        // priorities down by one.
        if (super.removeViaSpot(vianum)) {
            mViaIndividualPriorities.remove(vianum);
            return true;
        }
        return false;
    }

    /**
     * 高速道路料金割引設定（個人・会社）を設定します。
     *
     * @param always 高速道路料金割引設定（個人・会社）
     */
    public void setAlways(PersonalRoad always) {
        this.mAlways = always;
    }

    /**
     * 初級者モードを設定します。
     *
     * @param isBeginnerModeEnable 初級者モード有効無効
     */
    public void setBeginnerModeEnable(boolean isBeginnerModeEnable) {
        this.mIsBeginnerModeEnable = isBeginnerModeEnable;
    }

    public void setBywayRouteSection(boolean isBywayRouteSection) {
        this.mIsBywayRouteSection = isBywayRouteSection;
    }

    /**
     * 車種仕様を設定します。
     *
     * @param carSpec 車種仕様
     */
    public void setCarSpec(NTCarSpec carSpec) {
        // Stores the given object itself; only setCarInfo makes a deep copy.
        this.mCarSpec = carSpec;
    }

    /**
     * 車種を設定します。
     *
     * @param carType 車種
     */
    public void setCarType(NTCarRouteSearchParam.CarType carType) {
        this.mCarType = carType;
    }

    /**
     * 渋滞回避の渋滞のひどさを表す数値を設定します。0以上100以下の数値のみ設定されます。
     *
     * @param congestionAvoidanceValues 渋滞回避の渋滞のひどさを表す数値パターン
     */
    public void setCongestionAvoidanceValues(int... congestionAvoidanceValues) {
        // The old values are cleared first, so each call replaces the list. Values outside 0 to
        // 100 are dropped silently: (50, 120, -1) leaves [50], and an empty call leaves the list
        // empty.
        mCongestionAvoidanceValues.clear();
        for (int congestionAvoidanceValue : congestionAvoidanceValues) {
            if (congestionAvoidanceValue >= 0 && congestionAvoidanceValue <= 100) {
                mCongestionAvoidanceValues.add(congestionAvoidanceValue);
            }
        }
    }

    /**
     * Package-private; the Date is stored as given, and updateMainNetTime later clones it into
     * mMainNetTime.
     */
    void setCurrentMainNetTime(Date mainNetTime) {
        mCurrentMainNetTime = mainNetTime;
    }

    /**
     * 目的地に個別探索条件を設定します。
     *
     * @param priority 個別探索条件
     */
    public void setDestinationIndividualPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        // Null clears the destination priority, like removeDestinationIndividualPriority.
        this.mDestIndividualPriority = priority;
    }

    /**
     * ETCカードを設定します。
     *
     * @param etc ETCカード(true:ETCカードあり、false:ETCカードなし)
     */
    public void setETC(boolean etc) {
        this.mETC = etc;
    }

    public void setETCOnlyTollgateAvoidance(boolean etcOnlyTollgateAvoidance) {
        mETCOnlyTollgateAvoidance = etcOnlyTollgateAvoidance;
    }

    /**
     * EV車種の電費を設定します。
     *
     * @param wltcMode WLTCモード
     * @param consumption 電費
     */
    public void setElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode wltcMode, int consumption) {
        // Negative values are ignored and any earlier value for the mode is kept; 0 and above
        // replace it.
        if (consumption >= 0) {
            mElectricityConsumptions.put(wltcMode, consumption);
        }
    }

    /**
     * 探索種別の有効無効を設定します。
     *
     * @param priority 探索種別
     * @param enabled 有効にする場合true
     */
    public void setEnabledPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority priority, boolean enabled) {
        // Enabling appends the priority at the end only if absent, so the list gains no
        // duplicates; disabling removes one occurrence by equality.
        if (enabled) {
            if (!mPriorityList.contains(priority)) {
                mPriorityList.add(priority);
            }
        } else {
            mPriorityList.remove(priority);
        }
    }

    /**
     * 有効とする車のルート追加情報を設定します。
     *
     * @param enableRouteAdditionalInfo 有効とする車のルート追加情報
     */
    public void setEnabledRouteAdditionalInfo(EnumSet<NTCarRouteSearchParam.NTCarRouteAdditionalInfo> enableRouteAdditionalInfo) {
        // Replaces the set's contents with a copy of the argument; the argument object itself is
        // not kept.
        clearEnabledRouteAdditionalInfo();
        mCarRouteAdditionalInfo.addAll(enableRouteAdditionalInfo);
    }

    /**
     * 誘導車速(高速道路)を設定します。
     *
     * @param expressMaxSpeed 誘導車速(高速道路)
     */
    public void setExpressMaxSpeed(int expressMaxSpeed) {
        this.mExpressMaxSpeed = expressMaxSpeed;
    }

    /**
     * フェリーの利用を設定します。
     *
     * @param ferry フェリーの利用(true:フェリー利用あり、false:フェリー利用なし)
     */
    public void setFerry(boolean ferry) {
        this.mFerry = ferry;
    }

    public void setFloodingRiskPointAvoidance(boolean isFloodingRiskPointAvoidance) {
        mIsFloodingRiskPointAvoidance = isFloodingRiskPointAvoidance;
    }

    /**
     * 直進優先度を設定します。
     *
     * @param forceStraight 直進優先度
     */
    public void setForceStraight(int forceStraight) {
        this.mForceStraight = forceStraight;
    }

    /**
     * 車種別燃費を設定します。
     *
     * @param fuel 車種別燃費
     */
    public void setFuel(int fuel) {
        this.mFuel = fuel;
    }

    /**
     * オリジナルルートを幅員（一般道）優先割合適用外で探索するかどうかを設定します。
     * @param isIncludeUnwarrantedRoadsInOriginalRoute true: 実施する、false: 実施しない。デフォルトはfalse。
     */
    public void setIncludeUnwarrantedRoadsInOriginalRoute(boolean isIncludeUnwarrantedRoadsInOriginalRoute) {
        mIsIncludeUnwarrantedRoadsInOriginalRoute = isIncludeUnwarrantedRoadsInOriginalRoute;
    }

    /**
     * 渋滞によるコスト変動を設定します。
     *
     * @param jamAvoidance 渋滞によるコスト変動(0:通常,1:なし,2:大)
     */
    public void setJamAvoidance(JamAvoidance jamAvoidance) {
        this.mJamAvoidance = jamAvoidance;
    }

    /**
     * 誘導車速(一般道路)を設定します。
     *
     * @param ordinaryMaxSpeed 誘導車速(一般道路)
     */
    public void setOrdinaryMaxSpeed(int ordinaryMaxSpeed) {
        this.mOrdinaryMaxSpeed = ordinaryMaxSpeed;
    }

    /**
     * 速度優先割合を設定します。
     * -1 を指定した場合、DEFAULT・EXPRESS・FREEの探索種別を設定します。
     *
     * @param priority 速度優先割合
     * @deprecated
     * @see #setPriorityList(List)
     */
    @Deprecated
    @Override
    public void setPriority(int priority) {
        // The list is cleared first, so the legacy code replaces every enabled priority.
        mPriorityList.clear();
        // -1 is the legacy code for several priorities and expands to DEFAULT, EXPRESS and FREE in
        // that order; getPriority then returns -1 again for this list.
        if (priority == -1) {
            mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT);
            mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.EXPRESS);
            mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.FREE);
            return;
        }
        // Any other code is converted through NTCarRouteSearchPriority.getName and stored as the
        // only entry.
        mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(priority));
    }

    /**
     * 経路探索で使用する探索種別を設定します。
     *
     * @param priorityList 経路探索で使用する探索種別
     */
    public void setPriorityList(List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList) {
        // Elements are copied into the owned list, so later changes to the caller's list have no
        // effect here.
        mPriorityList.clear();
        mPriorityList.addAll(priorityList);
    }

    /**
     * 鉄道踏切考慮設定を設定します。
     *
     * @param railCrossingConsideration 鉄道踏切考慮設定
     */
    public void setRailCrossingConsideration(RailCrossingConsideration railCrossingConsideration) {
        mRailCrossingConsideration = railCrossingConsideration;
    }

    /**
     * リルートで適用されるルート再現度を設定します。
     *
     * @param reproducibility 0以上
     */
    public void setRerouteReproducibility(int reproducibility) {
        // Negative values are ignored and the previous value stays; 0 and above are stored.
        if (reproducibility >= 0) {
            mRerouteReproducibility = reproducibility;
        }
    }

    /**
     * 再探索用探索識別を設定します
     *
     * @param searchIdentifier 再探索用探索識別
     */
    public void setRerouteSearchIdentifier(NTCarRouteSummary.CarSearchIdentifier searchIdentifier) {
        // 探索種別を変更
        mPriorityList.clear();
        // Replaces every enabled priority with the single one named by the identifier's code, as
        // setPriority does for a non-negative code.
        mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(searchIdentifier.getPriority()));
        // 検索深度を変更
        mDepth = searchIdentifier.getDepth();
        // 渋滞考慮を変更
        JamAvoidance jamAvoidance = JamAvoidance.getName(searchIdentifier.getJamAvoidance());
        // An unmapped jam code leaves the current setting unchanged instead of storing null.
        if (jamAvoidance != null) {
            setJamAvoidance(jamAvoidance);
        }
        // バイウェイ路線IDを変更
        mEnableByway = searchIdentifier.getEnableByway();
        // 渋滞回避の数値を変更
        setCongestionAvoidanceValues((int) (searchIdentifier.getCongestionAvoidance() * 100.0));
    }

    /**
     * 休憩スパンを設定します。
     *
     * @param restSpan 休憩スパン
     */
    public void setRestSpan(NTCarRouteSearchParam.RestSpan restSpan) {
        this.mRestSpan = restSpan;
    }

    /**
     * オリジナルルートのIDを設定します。
     *
     * @param shapePointsId           オリジナルルートのID
     * @param shapePointsRestoreRoute 復元ルートの探索方向
     */
    public void setRestoreRouteShapePoints(String shapePointsId,
                                           NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir shapePointsRestoreRoute) {
        // A null or empty ID leaves both the ID and the direction unchanged, so the direction is
        // stored only with a usable ID.
        if (TextUtils.isEmpty(shapePointsId)) {
            return;
        }

        mShapePointsId = shapePointsId;
        mShapePointsRestoreRouteDir = shapePointsRestoreRoute;
    }

    /**
     * 道路アラート設定を設定します。
     *
     * @param roadAlert 道路アラート設定
     */
    public void setRoadAlert(NTCarRoadAlert roadAlert) {
        // Null is accepted and clears the alert; a non-null alert that fails isValid is ignored
        // and the previous alert stays.
        if (roadAlert != null && roadAlert.isValid() == false) {
            return;
        }

        this.mRoadAlert = roadAlert;
    }

    /**
     * 経路探索条件付加情報を設定します。
     *
     * @param key 経路探索条件
     * @param addInfo 付加情報
     */
    public void setRouteSearchPriorityAddInfo(NTCarRouteSearchParam.NTCarRouteSearchPriority key, NTCarRouteSearchPriorityAddInfo addInfo) {
        // Replaces any earlier info for the key; a null addInfo is stored as a mapping to null.
        mPriorityAddInfoMap.put(key, addInfo);
    }

    /**
     * ルートトレース方向指定リストを設定します。
     *
     * @param routeTraceLinks ルートトレース方向指定リスト
     */
    public void setRouteTraceLinks(List<NTRouteTraceLink> routeTraceLinks) {
        // Copies the links into the owned list, replacing the old contents.
        mRouteTraceLinks.clear();
        mRouteTraceLinks.addAll(routeTraceLinks);
    }

    /**
     * 有効とする探索種別の設定をします。
     *
     * @param routeVariationCustomizes 有効とする探索種別
     */
    public void setRouteVariationCustomizes(EnumSet<NTCarRouteSearchParam.RouteVariationCustomize> routeVariationCustomizes) {
        // Clears first, then routes the values through addRouteVariationCustomize, so the same
        // null-skipping applies.
        clearRouteVariationCustomizes();
        NTCarRouteSearchParam.RouteVariationCustomize[] customizes = routeVariationCustomizes.toArray(
                new NTCarRouteSearchParam.RouteVariationCustomize[]{});
        addRouteVariationCustomize(customizes);
    }

    /**
     * 探索種別を設定します。
     *
     * @param routeVariationMode 探索種別
     */
    public void setRouteVariationMode(NTCarRouteSearchParam.RouteVariationMode routeVariationMode) {
        mRouteVariationMode = routeVariationMode;
    }

    @Override
    public void setSectionInfo(NTRouteSection section) {
        // The base section is copied before the car fields because setCarInfo uses the via-spot
        // count that copy produces. The argument must be an NTCarSection, or the cast throws after
        // the base part has already been copied.
        super.setSectionInfo(section);
        setCarInfo((NTCarSection) section);
    }

    @Override
    void setSectionInfoForResult(NTRouteSection section) {
        // Package-private counterpart for results, with the same order: the base copy runs first,
        // then the car fields are copied through the same cast.
        super.setSectionInfoForResult(section);
        setCarInfo((NTCarSection) section);
    }

    /**
     * スマートインターチェンジの利用を設定します。
     *
     * @param smartIC スマートインターチェンジの利用(true:スマートインターチェンジ利用あり、false:スマートインターチェンジ利用なし)
     */
    public void setSmartIC(boolean smartIC) {
        this.mSmartIC = smartIC;
    }

    /**
     * 路上駐車回避設定を設定します。
     *
     * @param streetParkingAvoidance 路上駐車回避設定
     */
    public void setStreetParkingAvoidance(NTCarRouteSearchParam.StreetParkingAvoidance streetParkingAvoidance) {
        mStreetParkingAvoidance = streetParkingAvoidance;
    }

    /**
     * タンデムの有無を設定します。
     *
     * @param tandem タンデムの有無(true:タンデムあり、false:タンデムなし)
     */
    public void setTandem(boolean tandem) {
        this.mTandem = tandem;
    }

    /**
     * タイヤチェーン設定を設定します。
     *
     * @param tireChainStatus　タイヤチェーン設定
     */
    public void setTireChainStatus(NTCarRouteSearchParam.TireChainStatus tireChainStatus) {
        mTireChainStatus = tireChainStatus;
    }

    /**
     * タイヤ種類設定を設定します。
     *
     * @param tireType タイヤ種類設定
     */
    public void setTireType(NTCarRouteSearchParam.TireType tireType) {
        mTireType = tireType;
    }

    /**
     * 有料道路出入り口IDを設定します。
     *
     * @param tollGateID 出入り口ID
     * @param tollRoadID 出入り口に対する有料道路ID
     */
    public void setTollID(int tollGateID, int tollRoadID) {
        // Gate and road IDs are always set together, so they cannot be changed one at a time.
        this.mTollGateID = tollGateID;
        this.mTollRoadID = tollRoadID;
    }

    /**
     * 有料道路適用区間を設定します。
     *
     * @param tollSegment 有料道路適用区間
     */
    public void setTollSegment(NTCarRouteSearchParam.TollSegment tollSegment) {
        this.mTollSegment = tollSegment;
    }

    /**
     * 規制判定時刻を設定します。
     *
     * @param trafficTime 規制判定時刻
     */
    public void setTrafficTime(Date trafficTime) {
        // The reference is stored without a copy, so later changes to the Date are seen here.
        this.mTrafficTime = trafficTime;
    }

    /**
     * 非推奨リンクを設定
     *
     * @param unusedRoadIdSet 非推奨道路IDのリスト
     */
    public void setUnusedRoadIdSet(Collection<Integer> unusedRoadIdSet) {
        // Replaces the avoided-road IDs with a copy of the collection; repeated IDs collapse into
        // one entry.
        clearUnusedRoadIdSet();
        mUnusedRoadIdSet.addAll(unusedRoadIdSet);
    }

    public void setUnwarrantedRoadRestriction(
            UnwarrantedRoadRestriction unwarrantedRoadRestriction) {
        // Stored as given, with no null check.
        this.mUnwarrantedRoadRestriction = unwarrantedRoadRestriction;
    }

    /**
     * 推奨リンクを設定
     *
     * @param usedRoadIdSet 推奨道路IDのリスト
     */
    public void setUsedRoadIdSet(Collection<Integer> usedRoadIdSet) {
        // Replaces the preferred-road IDs with a copy of the collection; repeated IDs collapse
        // into one entry.
        clearUsedRoadIdSet();
        mUsedRoadIdSet.addAll(usedRoadIdSet);
    }

    /**
     * 車速を設定します。
     *
     * @param vehicleSpeed 車速
     */
    public void setVehicleSpeed(int vehicleSpeed) {
        // No range check; -1 is the value before any call.
        this.mVehicleSpeed = vehicleSpeed;
    }

    /**
     * 当該経由地に個別探索条件を設定します。
     *
     * @param priority 個別探索条件
     * @param vianum 経由番号
     * @return 設定成功時true
     */
    public boolean setViaIndividualPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority priority, int vianum) {
        // Only an existing slot can be set, so the via spot must be added first; an index at or
        // past the last slot returns false.
        if (mViaIndividualPriorities.size() <= vianum) {
            return false;
        }
        mViaIndividualPriorities.set(vianum, priority);
        return true;
    }

    /**
     * 広域優先の適用幅を設定します。
     *
     * @param widePriority 広域優先割合
     */
    public void setWidePriority(WidePriority widePriority) {
        this.mWidePriority = widePriority;
    }

    /**
     * 30km/h規制考慮区間を設定します。
     *
     * @param zone30Rectriction 30km/h規制考慮区間
     */
    public void setZone30Restriction(Zone30Restriction zone30Rectriction) {
        // Stored as given; a null argument is kept as null.
        mZone30Restriction = zone30Rectriction;
    }

    void updateMainNetTime() {
        // A null current time leaves the old main-net time in place. Otherwise the Date is cloned,
        // so later changes to the object held in mCurrentMainNetTime do not reach mMainNetTime.
        if (mCurrentMainNetTime != null) {
            mMainNetTime = (Date) mCurrentMainNetTime.clone();
        }
    }

    /**
     * <p>
     * 車の渋滞による追加コストを表す列挙です。
     * </p>
     */
    public enum JamAvoidance implements ValueCode {
        /**
         * 渋滞考慮設定初期値。
         */
        DEFAULT(0),
        /**
         * 渋滞は考慮せず探索する。
         */
        NONE(1),
        /**
         * 多めの所要時間で渋滞を回避して探索する。
         */
        MUCH(2);

        /**
         * Code used in the lookup and returned by getValue; for example MUCH carries 2.
         */
        private final int mValue;

        /**
         * コンストラクタ。
         *
         * @param value 値
         */
        private JamAvoidance(int value) {
            mValue = value;
        }

        /**
         * コードから渋滞考慮設定を取得します。
         *
         * @param value コード
         * @return 渋滞考慮設定
         */
        public static JamAvoidance getName(int value) {
            // Returns the constant whose code equals value, or null when none matches;
            // setRerouteSearchIdentifier relies on the null to keep the current setting.
            for (JamAvoidance jamAvoidance : JamAvoidance.values()) {
                if (value == jamAvoidance.mValue) {
                    return jamAvoidance;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 車種仕様を生成するビルダーです。
     */
    public static final class CarSpecBuilder {
        /**
         * The one spec that all setters change; build copies it, so later builder calls do not
         * change a spec already returned.
         */
        private final NTCarSpec spec = new NTCarSpec();

        /**
         * 車種仕様を生成します。寸法・重量・排気量がすべて無効な場合はnullを返します。
         *
         * @return 車種仕様
         */
        public NTCarSpec build() {
            // Returns null when all six numeric fields are at or below INVALID_VALUE. The
            // dangerous-goods flag is not checked, so a builder given only
            // setHasDangerousGoods(true) still yields null, while setting width alone to 250
            // yields a spec.
            if (spec.mHeight <= NTCarSpec.INVALID_VALUE
                    && spec.mWeight <= NTCarSpec.INVALID_VALUE
                    && spec.mWidth <= NTCarSpec.INVALID_VALUE
                    && spec.mMaxLoad <= NTCarSpec.INVALID_VALUE
                    && spec.mLength <= NTCarSpec.INVALID_VALUE
                    && spec.mDisplacement <= NTCarSpec.INVALID_VALUE) {
                return null;
            }
            // Returns a copy so the builder can keep being used without changing the result.
            return new NTCarSpec(spec);
        }

        /**
         * 危険物の有無を設定します。
         *
         * @param hasDangerousGoods 危険物の有無
         */
        public CarSpecBuilder setHasDangerousGoods(boolean hasDangerousGoods) {
            // Stored as given; on its own it does not make build return a spec.
            spec.mHasDangerousGoods = hasDangerousGoods;
            return this;
        }

        /**
         * 排気量を cc 単位で設定します。
         *
         * @param displacement 排気量
         */
        public CarSpecBuilder setDisplacement(int displacement) {
            // Only values from 1 to 10000 are stored; anything else, such as 0 or 12000, is
            // ignored and the previous displacement stays.
            if (1 <= displacement && displacement <= 10000) {
                spec.mDisplacement = displacement;
            }
            return this;
        }

        /**
         * 車高を cm 単位で設定します。
         *
         * @param height 車高
         */
        public CarSpecBuilder setHeight(int height) {
            // Stored without a range check; a value of -1 or less counts as unset in build.
            spec.mHeight = height;
            return this;
        }

        /**
         * 全長を cm 単位で設定します。
         *
         * @param length 全長
         */
        public CarSpecBuilder setLength(int length) {
            // Stored without a range check; -1 or less counts as unset.
            spec.mLength = length;
            return this;
        }

        /**
         * 最大積載量を kg 単位で設定します。
         *
         * @param maxLoad 最大積載量
         */
        public CarSpecBuilder setMaxLoad(int maxLoad) {
            // Stored without a range check; -1 or less counts as unset.
            spec.mMaxLoad = maxLoad;
            return this;
        }

        /**
         * 車重を kg 単位で設定します。
         *
         * @param weight 車重
         */
        public CarSpecBuilder setWeight(int weight) {
            // Stored without a range check; -1 or less counts as unset.
            spec.mWeight = weight;
            return this;
        }

        /**
         * 車幅を cm 単位で設定します。
         *
         * @param width 車幅
         */
        public CarSpecBuilder setWidth(int width) {
            // Stored without a range check; -1 or less counts as unset.
            spec.mWidth = width;
            return this;
        }
    }

    /**
     * 車種の仕様クラスです。
     */
    public static class NTCarSpec implements Serializable {
        /**
         * 数値が無効な場合の定数です。
         */
        public static final int INVALID_VALUE = -1;

        /**
         * Package-private, so outside code gets specs through CarSpecBuilder.build or a getter.
         */
        NTCarSpec() {
        }

        /**
         * Every numeric field starts at INVALID_VALUE, which build treats as not set.
         */
        private int mHeight = INVALID_VALUE;
        private int mWeight = INVALID_VALUE;
        private int mWidth = INVALID_VALUE;
        private int mMaxLoad = INVALID_VALUE;
        private int mLength = INVALID_VALUE;
        private int mDisplacement = INVALID_VALUE;
        /**
         * False by default and not part of build's all-invalid check.
         */
        private boolean mHasDangerousGoods;

        /**
         * Returns -1 when no displacement within 1 to 10000 was set.
         */
        public int getDisplacement() {
            return mDisplacement;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getLength() {
            return mLength;
        }

        public int getMaxLoad() {
            return mMaxLoad;
        }

        public int getWeight() {
            return mWeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public boolean hasDangerousGoods() {
            return mHasDangerousGoods;
        }

        /**
         * Copies all seven fields one by one; used by build and by setCarInfo to give each owner
         * its own spec.
         */
        NTCarSpec(NTCarSpec spec) {
            mHeight = spec.mHeight;
            mWeight = spec.mWeight;
            mWidth = spec.mWidth;
            mMaxLoad = spec.mMaxLoad;
            mLength = spec.mLength;
            mDisplacement = spec.mDisplacement;
            mHasDangerousGoods = spec.mHasDangerousGoods;
        }
    }
}
