/*
 * Holds the walking route search settings: rain, stairs, elevator and escalator levels, speed with
 * its unit, an ordered list of enabled priorities, pedestrian type, indoor use, round route data
 * and per-priority shade route parameters. Each nested enum maps its constants to int codes and
 * back through getName, which returns null for an unknown code. The priority list is the central
 * state, rewritten in place by the deprecated single-priority accessors, the enable toggles and
 * setRerouteSearchIdentifier. setWalkInfo copies every walk field from another section, and it
 * backs the copy constructor and both setSectionInfo overrides.
 */
package com.sysazo.components.routesearch.search;

import com.sysazo.components.routesearch.route.NTWalkRouteSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 徒歩経路を設定するための経路セクション情報.<br>
 */
public class NTWalkSection extends NTRouteSection {

    private static final String TAG = NTWalkSection.class.getSimpleName();

    /**
     * 徒歩経路検索の雨回避種類.
     */
    public enum RainAvoidance implements NTRouteSection.ValueCode {
        /**
         * 多め
         */
        MUCH(0),
        /**
         * 標準
         */
        STANDARD(1),
        ;

        private final int mValue;

        RainAvoidance(int value) {
            mValue = value;
        }

        /**
         * 雨回避種類を取得する.
         * @param value 値.
         * @return 雨回避種類.
         */
        public static RainAvoidance getName(int value) {
            // Linear search over values(); a code with no constant, such as 2, gives null, so
            // callers must handle null.
            for (RainAvoidance priority : RainAvoidance.values()) {
                if (value == priority.mValue) {
                    return priority;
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
     * 徒歩経路検索の階段回避種類.
     */
    public enum StairsAvoidance implements NTRouteSection.ValueCode {
        /**
         * 使わない
         */
        PROHIBITION(0),
        /**
         * 多め
         */
        MUCH(1),
        /**
         * 標準
         */
        STANDARD(2),
        /**
         * 優先
         */
        PRIORITY(3),
        ;

        /**
         * Codes here run from PROHIBITION 0 to PRIORITY 3. ElevatorPriority and EscalatorPriority
         * instead put MUCH at 0 and PROHIBITION at 3, so a code cannot be carried over between
         * these enums.
         */
        private final int mValue;

        StairsAvoidance(int value) {
            mValue = value;
        }

        /**
         * 階段回避種類を取得する.
         * @param value 値.
         * @return 階段回避種類.
         */
        public static StairsAvoidance getName(int value) {
            for (StairsAvoidance priority : StairsAvoidance.values()) {
                if (value == priority.mValue) {
                    return priority;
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
     * 徒歩経路検索のエレベーター利用.
     */
    public enum ElevatorPriority implements NTRouteSection.ValueCode {
        /**
         * 多め
         */
        MUCH(0),
        /**
         * 標準
         */
        STANDARD(1),
        /**
         * 顕著
         */
        PRIORITY(2),
        /**
         * 使わない
         */
        PROHIBITION(3),
        ;

        private final int mValue;

        ElevatorPriority(int value) {
            mValue = value;
        }

        /**
         * エレベータ利用を取得する.
         * @param value 値.
         * @return エレベータ利用.
         */
        public static ElevatorPriority getName(int value) {
            for (ElevatorPriority priority : ElevatorPriority.values()) {
                if (value == priority.mValue) {
                    return priority;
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
     * 徒歩経路検索のエスカレータ利用.
     */
    public enum EscalatorPriority implements NTRouteSection.ValueCode {
        /**
         * 多め
         */
        MUCH(0),
        /**
         * 標準
         */
        STANDARD(1),
        /**
         * 顕著
         */
        PRIORITY(2),
        /**
         * 使わない
         */
        PROHIBITION(3),
        ;

        private final int mValue;

        EscalatorPriority(int value) {
            mValue = value;
        }

        /**
         * エスカレータ利用を取得する.
         * @param value 値.
         * @return エスカレータ利用.
         */
        public static EscalatorPriority getName(int value) {
            for (EscalatorPriority priority : EscalatorPriority.values()) {
                if (value == priority.mValue) {
                    return priority;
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
     * 航行速度の単位.
     */
    public enum SpeedUnit implements NTRouteSection.ValueCode {
        /**
         * キロメートル
         */
        KILOMETER(0),
        /**
         * メートル
         */
        METER(1),
        ;

        /**
         * Paired with the speed value by setSpeed; getName(1) gives METER and getName(2) gives
         * null.
         */
        private final int mValue;

        SpeedUnit(int value) {
            mValue = value;
        }

        /**
         * 値から速度単位を取得する.
         *
         * @param value 値.
         * @return 速度単位.
         */
        public static SpeedUnit getName(int value) {
            for (SpeedUnit priority : SpeedUnit.values()) {
                if (value == priority.mValue) {
                    return priority;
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
     * 徒歩経路検索で歩行者種類.
     */
    public enum PedestrianType implements NTRouteSection.ValueCode {
        /**
         * 通常
         */
        NORMAL(0),
        /**
         * 手動車いす
         */
        MANUAL_WHEELCHAIR(1),
        /**
         * 電動車いす
         */
        ELECTRIC_WHEELCHAIR(2),
        /**
         * ロービジョン
         */
        WEAK_SIGHT(3),
        /**
         * 視覚障がい者
         */
        BLIND(4),
        /**
         * ベビーカー
         */
        STROLLER(5),
        /**
         * 高齢者
         */
        ELDERLY(6),
        ;

        /**
         * Codes are 0 through 6 in declaration order, so getName(7) returns null.
         */
        private final int mValue;

        PedestrianType(int value) {
            mValue = value;
        }

        /**
         * 値から歩行者種類を取得する.
         *
         * @param value 値.
         * @return 歩行者種類.
         */
        public static PedestrianType getName(int value) {
            for (PedestrianType priority : PedestrianType.values()) {
                if (value == priority.mValue) {
                    return priority;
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
     * Defaults: each level enum starts at STANDARD, speed is 5 in KILOMETER, pedestrian type is
     * NORMAL, and there are no priorities and no shade params.
     */
    private RainAvoidance mRainAvoidance = RainAvoidance.STANDARD;

    private StairsAvoidance mStairsAvoidance = StairsAvoidance.STANDARD;

    private ElevatorPriority mElevator = ElevatorPriority.STANDARD;

    private EscalatorPriority mEscalator = EscalatorPriority.STANDARD;

    /**
     * Null until setRoundRoute or a copy sets it; a copied section shares the same object.
     */
    private NTWalkRoundRouteParam mRoundRoute;

    private int mSpeed = 5;

    private SpeedUnit mSpeedUnit = SpeedUnit.KILOMETER;

    /**
     * Ordered, and setEnabledPriority keeps it free of duplicates. getPriorityList hands out this
     * same list, so changes made through it change the section.
     */
    private final List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> mPriorityList =
            new ArrayList<>();

    private boolean mIndoorEnable;

    private PedestrianType mPedestrianType = PedestrianType.NORMAL;

    /**
     * Holds at most one shade param per priority, and entries may exist for priorities that are
     * not in mPriorityList.
     */
    private final Map<NTWalkRouteSearchParam.NTWalkRouteSearchPriority, NTShadeRouteParam> mShadeRouteParamMap = new HashMap<>();

    private boolean mIsOutputShadeRate = false;

    /**
     * インスタンスを生成する.
     */
    public NTWalkSection() {
    }

    /**
     * 引数に指定した徒歩経路設定オブジェクトをもとにインスタンスを生成する.
     *
     * @param section 徒歩経路設定オブジェクト.
     */
    public NTWalkSection(NTWalkSection section) {
        // Field initializers run before this body, so the list and map already exist when
        // setWalkInfo fills them.
        setSectionInfo(section);
    }

    /**
     * 雨回避種類を取得します.
     * @return 回避する種類.
     */
    public RainAvoidance getRainAvoidance() {
        return mRainAvoidance;
    }

    /**
     * 回避する種類と状態を設定します.
     * @param rainAvoidance 回避する種類.
     */
    public void setRainAvoidance(RainAvoidance rainAvoidance) {
        mRainAvoidance = rainAvoidance;
    }

    /**
     * 階段回避種類を取得します.
     * @return 回避する種類.
     */
    public StairsAvoidance getStairsAvoidance() {
        return mStairsAvoidance;
    }

    /**
     * 回避する種類と状態を設定します.
     * @param stairsAvoidance 回避する種類.
     */
    public void setStairsAvoidance(StairsAvoidance stairsAvoidance) {
        mStairsAvoidance = stairsAvoidance;
    }

    /**
     * エレベーターの利用設定を取得します.
     * @return リフトの回避状態.
     */
    public ElevatorPriority getElevator() {
        return mElevator;
    }

    /**
     * リフトの回避状態を設定します.
     * @param elevator リフト回避状態.
     */
    public void setElevator(ElevatorPriority elevator) {
        mElevator = elevator;
    }

    /**
     * エスカレーターの回避状態を取得します.
     * @return エスカレーターの回避状態.
     */
    public EscalatorPriority getEscalator() {
        return mEscalator;
    }

    /**
     * エスカレーターの回避状態を設定します.
     * @param escalator エスカレーターの回避状態.
     */
    public void setEscalator(EscalatorPriority escalator) {
        mEscalator = escalator;
    }

    /**
     * 設定した優先条件が検索に有効かを返します.
     * @param checkPriority 検索対象の優先条件.
     * @return 設定した優先条件が有効か否か.
     */
    public boolean isEnabledPriority(NTWalkRouteSearchParam.NTWalkRouteSearchPriority checkPriority) {
        // Uses List.contains, so this is a linear scan of the enabled priorities.
        return mPriorityList.contains(checkPriority);
    }

    /**
     * Set priority on / off.
     * @param checkPriority Priority of search target.
     * @param isEnable Priority on / off.
     */
    public void setEnabledPriority(NTWalkRouteSearchParam.NTWalkRouteSearchPriority checkPriority, boolean isEnable) {
        // Checks for presence before adding, so each priority appears once and keeps the position
        // where it was first enabled; disabling removes that single entry.
        if(isEnable) {
            if(!mPriorityList.contains(checkPriority)) {
                mPriorityList.add(checkPriority);
            }
        } else {
            mPriorityList.remove(checkPriority);
        }
    }

    /**
     * Accepts any enum but casts it, so a constant of another enum type throws ClassCastException.
     */
    public boolean isEnabledPriority(Enum checkPriority) {
        return isEnabledPriority((NTWalkRouteSearchParam.NTWalkRouteSearchPriority) checkPriority);
    }

    public void setEnabledPriority(Enum checkPriority, boolean isEnable) {
        setEnabledPriority((NTWalkRouteSearchParam.NTWalkRouteSearchPriority) checkPriority, isEnable);
    }

    /**
     * 徒歩経路検索に設定した優先条件を返します.
     *
     * @return 設定した優先条件.複数設定されている場合は -1.
     * @deprecated {@link NTWalkSection#getPriorityList()} を代わりに使用してください。
     */
    @Deprecated
    @Override
    public int getPriority() {
        // For example, [DISTANCE] returns DISTANCE's code and [RECOMMEND, DISTANCE] returns -1. An
        // empty list also reports DISTANCE's code, even though nothing is enabled.
        if (mPriorityList.size() == 1) {
            return mPriorityList.get(0).getValue();
        } else if (mPriorityList.size() > 1) {
            return -1;
        } else {
            return NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE.getValue();
        }
    }

    /**
     * 徒歩経路検索に設定した優先条件を返します.
     *
     * @return 設定した優先条件.
     */
    public List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> getPriorityList() {
        // Returns the live list, not a copy.
        return mPriorityList;
    }

    /**
     * 徒歩経路検索の優先条件を設定します.
     *
     * @param priority 優先条件種別.
     * @deprecated {@link NTWalkSection#setPriorityList(List)} を代わりに使用してください。
     */
    @Deprecated
    @Override
    public void setPriority(int priority) {
        // -1 mirrors getPriority's multi-priority result, so setPriority(-1) followed by
        // getPriority() returns -1.
        mPriorityList.clear();
        if(priority == -1) {
            // デフォルトの設定ではおすすめと距離を追加する
            mPriorityList.add(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.RECOMMEND);
            mPriorityList.add(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE);
        } else {
            mPriorityList.add(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.getName(priority));
        }
    }

    /**
     * 徒歩経路検索の優先条件を複数設定します.
     *
     * @param priorityList 優先条件種別リスト.
     */
    public void setPriorityList(List<NTWalkRouteSearchParam.NTWalkRouteSearchPriority> priorityList) {
        // Copies the entries, so later edits to the argument do not reach the section. Passing the
        // list returned by getPriorityList leaves it empty, because clear runs before addAll.
        mPriorityList.clear();
        mPriorityList.addAll(priorityList);
    }

    /**
     * 室内経路を考慮するかどうかを取得します.
     *
     * @return 室内経路を考慮するかどうか.
     */
    public boolean isIndoorEnable() {
        return mIndoorEnable;
    }

    /**
     * 室内経路を考慮するかどうかを設定します.
     *
     * @param indoorEnable 室内経路を考慮するかどうか.
     */
    public void setIndoorEnable(boolean indoorEnable) {
        mIndoorEnable = indoorEnable;
    }

    /**
     * 歩行者の種類を取得します.
     * @return 歩行者の種類.
     */
    public PedestrianType getPedestrianType() {
        return mPedestrianType;
    }

    /**
     * 歩行者の種類を設定します.
     * @param pedestrianType 歩行者の種類.
     */
    public void setPedestrianType(PedestrianType pedestrianType) {
        mPedestrianType = pedestrianType;
    }

    /**
     * 指定された優先条件の日陰ルートパラメータを取得します.
     *
     * @param priority 優先条件種別.
     * @return 設定された日陰ルートパラメータ.未設定の場合nullを返します.
     */
    public NTShadeRouteParam getShadeRouteParam(NTWalkRouteSearchParam.NTWalkRouteSearchPriority priority) {
        // Null when no param has been set for the priority.
        return mShadeRouteParamMap.get(priority);
    }

    /**
     * 指定された優先条件の日陰ルートパラメータを設定します.
     *
     * @param priority         優先条件種別.
     * @param shadeRouteParam 日陰ルートパラメータ.
     */
    public void setShadeRouteParam(NTWalkRouteSearchParam.NTWalkRouteSearchPriority priority, NTShadeRouteParam shadeRouteParam) {
        // Replaces any param already stored for this priority, and does not check whether the
        // priority is enabled.
        mShadeRouteParamMap.put(priority, shadeRouteParam);
    }

    /**
     * 指定された優先条件の日陰ルートパラメータを削除します.
     *
     * @param priority 優先条件種別.
     * @return 削除されたらtrue,削除されなかったらfalseを返します.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean removeShadeRouteParam(NTWalkRouteSearchParam.NTWalkRouteSearchPriority priority) {
        // True only when a non-null param was mapped; for an absent priority the map is unchanged
        // and the result is false.
        return mShadeRouteParamMap.remove(priority) != null;
    }

    /**
     * 設定された日陰ルートパラメータをクリアします.
     */
    public void clearShadeRouteParam() {
        mShadeRouteParamMap.clear();
    }

    /**
     * 日陰率を返すか設定します.
     * @param outputShadeRate 日陰率を返すならtrue,返さないならfalse.
     */
    public void setOutputShadeRate(boolean outputShadeRate) {
        mIsOutputShadeRate = outputShadeRate;
    }

    /**
     * 日陰率を返すかどうかを返します.
     * @return 日陰率を返すならtrue,返さないならfalse.
     */
    public boolean isOutputShadeRate() {
        return mIsOutputShadeRate;
    }

    /**
     * 経路再検索用識別子から再検索に必要なパラメータのみを設定します.
     *
     * @param identifier 再検索用識別子.
     */
    public void setRerouteSearchIdentifier(NTWalkRouteSummary.WalkSearchIdentifier identifier) {
        // Replaces all priorities with the identifier's single priority; shade params stored for
        // other priorities stay in the map.
        NTWalkRouteSearchParam.NTWalkRouteSearchPriority priority = NTWalkRouteSearchParam.NTWalkRouteSearchPriority.getName(identifier.getPriority());
        mPriorityList.clear();
        mPriorityList.add(priority);

        NTWalkRouteSummary.ShadeRoute shadeRoute = identifier.getShadeRoute();
        // With shade data, a new param built from its shade priority and indoor flag replaces any
        // stored one. Without it, any stale param for this priority is removed so it does not
        // carry into the reroute.
        if (shadeRoute != null) {
            NTShadeRouteParam shadeRouteParam = new com.sysazo.components.routesearch.search.NTShadeRouteParam(
                    shadeRoute.getShadePriority()
                    , shadeRoute.isShadeConsiderIndoor()
            );
            setShadeRouteParam(priority, shadeRouteParam);
        } else {
            removeShadeRouteParam(priority);
        }
    }

    /**
     * 徒歩周遊経路検索パラメータを取得します.
     *
     * @return 徒歩周遊経路検索パラメータ.
     */
    @Deprecated
    public NTWalkRoundRouteParam getRoundRoute() {
        return mRoundRoute;
    }

    /**
     * 徒歩周遊経路検索パラメータを設定します.
     *
     * @param roundRoute 徒歩周遊経路検索パラメータ.
     */
    @Deprecated
    public void setRoundRoute(NTWalkRoundRouteParam roundRoute) {
        mRoundRoute = roundRoute;
    }

    @Override
    public NTTransportType getTransportType() {
        return NTTransportType.WALK;
    }

    /**
     * 航行速度取得.
     * @return 航行速度.
     */
    public int getSpeed() {
        return mSpeed;
    }

    /**
     * 航行速度の単位を取得する.
     * @return 航行速度の単位(km/m)
     */
    public SpeedUnit getSpeedUnit() {
        return mSpeedUnit;
    }

    /**
     * 航行速度と、その速度単位を設定する.
     * @param speedUnit 航行速度の単位
     * @param speed 速度.
     */
    public void setSpeed(int speed, SpeedUnit speedUnit) {
        // Stores the number and its unit together so the number is always read with its unit.
        mSpeed = speed;
        mSpeedUnit = speedUnit;
    }

    /**
     * 航行速度(km/h)を設定する.
     * @param speed 速度.
     */
    public void setSpeed(int speed) {
        // Always uses KILOMETER; for example, setSpeed(4) stores 4 in kilometers and replaces a
        // METER unit set earlier.
        setSpeed(speed, SpeedUnit.KILOMETER);
    }

    @Override
    void setSectionInfoForResult(NTRouteSection info) {
        // Both overrides cast info to NTWalkSection after the superclass copy has run, so a
        // section of another transport type throws ClassCastException partway through the copy.
        super.setSectionInfoForResult(info);

        setWalkInfo((NTWalkSection) info);
    }

    @Override
    public void setSectionInfo(NTRouteSection info) {
        super.setSectionInfo(info);

        setWalkInfo((NTWalkSection) info);
    }

    /**
     * Enums and numbers are copied by value. The priority list and shade map are copied by
     * contents into this section's own containers, so later edits to the source's list or map do
     * not reach this one; the shade param objects and mRoundRoute are shared references.
     */
    private void setWalkInfo(NTWalkSection section) {
        mRainAvoidance = section.mRainAvoidance;
        mStairsAvoidance = section.mStairsAvoidance;
        mElevator = section.mElevator;
        mEscalator = section.mEscalator;
        mSpeed = section.mSpeed;
        mSpeedUnit = section.mSpeedUnit;
        if(mPriorityList != null) {
            mPriorityList.clear();
            mPriorityList.addAll(section.mPriorityList);
        }
        mIndoorEnable = section.mIndoorEnable;
        mPedestrianType = section.mPedestrianType;

        mRoundRoute = section.mRoundRoute;

        // Clearing first means entries this section had but the source lacks are dropped rather
        // than merged.
        mShadeRouteParamMap.clear();
        mShadeRouteParamMap.putAll(section.mShadeRouteParamMap);

        mIsOutputShadeRate = section.mIsOutputShadeRate;
    }
}
