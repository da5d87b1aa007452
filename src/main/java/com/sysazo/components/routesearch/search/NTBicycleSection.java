/*
 * Holds the bicycle search settings on top of the base section: an ordered priority list, a speed,
 * a set of cycling space types, car traffic avoidance priorities with a level, and a restore route
 * id with its direction. The copy constructor, setSectionInfo and setSectionInfoForResult all
 * funnel through setBicycleInfo. That method copies the source's collection contents into this
 * object's own final list and set, so later changes to the source's collections do not reach the
 * copy. getPriority folds the list into one code for callers that take a single value.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 自転車経路の探索区間です.
 * <p>
 * Priorities, speed, cycling spaces not to use, car traffic avoidance and the restore route are
 * the settings BicycleRouteUrlBuilder and BicycleUrlParamBuilder send. The default speed is not in
 * the sources: 15 km/h is taken as a bicycle's usual speed (the walk section starts at 5 km/h).
 */
public class NTBicycleSection extends NTRouteSection {

    /**
     * Starting value of mSpeed; setSpeed stores any int without a range check.
     */
    private static final int DEFAULT_SPEED = 15;

    /**
     * Keeps the order the priorities were set in. Empty until set, so the builder sends DEFAULT.
     */
    private final List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> mPriorityList = new ArrayList<>();

    private int mSpeed = DEFAULT_SPEED;

    /**
     * Final and only refilled by setUnrecognizedCyclingSpaceTypes, so an outside set is never
     * held; the getter hands out a copy.
     */
    private final EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> mUnrecognizedCyclingSpaceTypes =
            EnumSet.noneOf(NTBicycleRouteSearchParam.NTCyclingSpaceType.class);

    /**
     * Unlike the space types, getCarTrafficAvoidancePriorities returns this list itself, so
     * callers can change it in place.
     */
    private final List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> mCarTrafficAvoidancePriorities = new ArrayList<>();

    private int mCarTrafficAvoidanceLevel;

    /**
     * Null until setRestoreRouteShapePoints receives a non-empty id, or until it is copied from
     * another section.
     */
    private String mShapePointsId;

    private NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir mShapePointsRestoreRouteDir =
            NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir.NONE;

    public NTBicycleSection() {
    }

    /**
     * 引数に指定した自転車経路設定オブジェクトをもとにインスタンスを生成する.
     */
    public NTBicycleSection(NTBicycleSection section) {
        // Goes through setSectionInfo, so both the base fields and the bicycle fields are copied
        // from section.
        setSectionInfo(section);
    }

    @Override
    public NTTransportType getTransportType() {
        return NTTransportType.BICYCLE;
    }

    /**
     * 設定した優先条件を返します. 複数設定されている場合は -1, 未設定の場合はDEFAULT.
     */
    @Override
    public int getPriority() {
        // E.g. [FLAT] gives 5, [DISTANCE, FLAT] gives -1, and an empty list gives DEFAULT's 0.
        if (mPriorityList.size() == 1) {
            return mPriorityList.get(0).getValue();
        } else if (mPriorityList.size() > 1) {
            return -1;
        }
        return NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DEFAULT.getValue();
    }

    /**
     * 優先条件をコードで1つだけ設定します.
     */
    @Override
    public void setPriority(int priority) {
        mPriorityList.clear();
        // getName maps an unknown code to DEFAULT, so e.g. setPriority(99) stores DEFAULT and
        // getPriority then returns 0.
        mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.getName(priority));
    }

    public List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> getPriorityList() {
        // Returns the live list, so changes made through it alter what getPriority and
        // isEnabledPriority report.
        return mPriorityList;
    }

    public void setPriorityList(List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> priorityList) {
        // Clearing first leaves exactly the given priorities in their given order; duplicates are
        // kept, and two equal entries make getPriority return -1.
        mPriorityList.clear();
        mPriorityList.addAll(priorityList);
    }

    public boolean isEnabledPriority(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority priority) {
        return mPriorityList.contains(priority);
    }

    /**
     * 航行速度(km/h)を取得します.
     */
    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    /**
     * 経路で認識しない（通らないものとする）自転車用施設を取得します.
     */
    public EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> getUnrecognizedCyclingSpaceTypes() {
        return EnumSet.copyOf(mUnrecognizedCyclingSpaceTypes);
    }

    public void setUnrecognizedCyclingSpaceTypes(EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> types) {
        mUnrecognizedCyclingSpaceTypes.clear();
        mUnrecognizedCyclingSpaceTypes.addAll(types);
    }

    /**
     * 車交通量回避のレベルを取得します. 0以下は回避しない.
     */
    public int getCarTrafficAvoidanceLevel() {
        return mCarTrafficAvoidanceLevel;
    }

    /**
     * 車交通量回避を適用する優先条件を取得します.
     */
    public List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> getCarTrafficAvoidancePriorities() {
        return mCarTrafficAvoidancePriorities;
    }

    /**
     * 車交通量回避を適用する優先条件とレベルを設定します.
     */
    public void setCarTrafficAvoidance(List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> priorities, int level) {
        mCarTrafficAvoidancePriorities.clear();
        mCarTrafficAvoidancePriorities.addAll(priorities);
        mCarTrafficAvoidanceLevel = level;
    }

    public String getShapePointsId() {
        return mShapePointsId;
    }

    public NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir getShapePointsRestoreRouteDir() {
        return mShapePointsRestoreRouteDir;
    }

    /**
     * 復元するルートのIDと探索方向を設定します. NTCarSection と同じく, IDが空の場合は何もしません.
     */
    public void setRestoreRouteShapePoints(String shapePointsId,
                                           NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir restoreRouteDir) {
        // A null or empty id is ignored, keeping the earlier id and direction; a non-empty id
        // stores the given direction as it is, even null.
        if (TextUtils.isEmpty(shapePointsId)) {
            return;
        }
        mShapePointsId = shapePointsId;
        mShapePointsRestoreRouteDir = restoreRouteDir;
    }

    @Override
    public void setSectionInfo(NTRouteSection section) {
        super.setSectionInfo(section);
        // The cast throws ClassCastException for any other kind of section, after the base fields
        // have already been copied.
        setBicycleInfo((NTBicycleSection) section);
    }

    @Override
    void setSectionInfoForResult(NTRouteSection section) {
        super.setSectionInfoForResult(section);
        setBicycleInfo((NTBicycleSection) section);
    }

    private void setBicycleInfo(NTBicycleSection section) {
        // The collections go through their setters so this section keeps its own list and set. The
        // scalars and the id are assigned directly, which skips the empty-id check in
        // setRestoreRouteShapePoints.
        setPriorityList(section.mPriorityList);
        mSpeed = section.mSpeed;
        setUnrecognizedCyclingSpaceTypes(section.mUnrecognizedCyclingSpaceTypes);
        setCarTrafficAvoidance(section.mCarTrafficAvoidancePriorities, section.mCarTrafficAvoidanceLevel);
        mShapePointsId = section.mShapePointsId;
        mShapePointsRestoreRouteDir = section.mShapePointsRestoreRouteDir;
    }
}
