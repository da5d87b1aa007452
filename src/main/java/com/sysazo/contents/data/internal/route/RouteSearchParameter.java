/*
 * Collects the inputs for one truck route search: start, goal and via points, the search time and
 * its basis, the priority list, the registered truck, and road options such as traffic, smart IC,
 * ETC, ferry and maximum speeds. Instances are made only by Builder.build(Context). It picks a
 * search mode from membership and ad-related keys, and it takes each option from an explicit
 * builder value or from RouteSettings. It then logs the final road options to TruckAnalytics. The
 * outer class has only getters. From the stored MyTruck it derives the car spec, car type, toll
 * segment and wide-road priority, and it falls back to large-truck values when no truck is set.
 * Builder(RouteSearchParameter) loads a built parameter back into a builder so that a search can
 * be rebuilt with changes.
 */
package com.sysazo.contents.data.internal.route;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.application.NaviApplication;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.consts.route.Zone30RestrictionValue;
import com.sysazo.consts.vehicle.CarRegisterValuesSample;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.RouteSpotData;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.map.helper.type.RouteSearchTag;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.TimeConverter;

import route.settings.RouteSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 探索パラメータ.
 */
public class RouteSearchParameter implements Serializable {

    /**
     * build() picks MEMBER for truck-pro members. For other users it picks FREE_AD only when there
     * is a search key (an ad id on the goal spot, a dadv id or a pt code) and the via list is
     * null. Every other case gets FREE.
     */
    public enum RouteSearchMode {
        MEMBER, FREE_AD, FREE,
    }

    private static final long serialVersionUID = 1L;

    /**
     * Sentinel value that mFuel starts with to mean that no fuel value was chosen. Compare
     * getFuel() with this constant, not with zero.
     */
    public static final int UNDEFINE_FUEL = Integer.MIN_VALUE;

    // 探索モード
    private RouteSearchMode mRouteSearchMode;

    /**
     * 出発地点.
     */
    private IRoutePoint mStartRoutePoint = null;

    /**
     * 目的地点.
     */
    private IRoutePoint mGoalRoutePoint = null;

    /**
     * 経由地点.
     */
    private List<MasterViaPoint> mViaRoutePoints = null;

    /**
     * 探索時間.
     */
    private Date mTime;

    /**
     * 基点
     */
    private TimeBasis mBasis;

    /**
     * true:予報探索
     */
    private boolean mIsForecast = false;

    /**
     * 探索優先度リスト
     */
    private List<NTCarRouteSearchParam.NTCarRouteSearchPriority> mRouteSearchPriority;

    /**
     * 車種登録
     */
    private MyTruck mMyTruck = null;

    /**
     * 燃費の選択値.
     */
    private int mFuel = UNDEFINE_FUEL;

    /**
     * 渋滞考慮を使用するか.
     */
    private boolean mTrafficInfoEnabed = false;

    /**
     * スマートICを使用するか.
     */
    private boolean mSmartIcEnabled = false;

    /**
     * ETCを使用するか.
     */
    private boolean mEtcEnabled = false;

    /**
     * フェリーを使用するか.
     */
    private boolean mFerryEnabled = false;

    /**
     * 時間優先の設定値.
     */
    private Zone30RestrictionValue mZone30Restriction = Zone30RestrictionValue.STANDARD;

    /**
     * 最大速度(一般道).
     */
    private int mOrdinaryMaxSpeed = -1;

    /**
     * 最大速度(高速道).
     */
    private int mExpressMaxSpeed = -1;

    /**
     * 最大速度の検索パラメータ フィルタリングの有無.
     */
    private boolean isFilteredMaxSpeed = false;

    /**
     * 高速・有料PAスマートIC（長いす型）選択.
     */
    private boolean mSelectInterchange = false;

    /**
     * ルートから東京2020関連規制除外を行うか
     */
    private boolean mIsAvoidOlympicRegulationRouteEnabled = false;

    private boolean mIsStartNavigation;

    /**
     * When this value, mPtCd or the goal spot's ad id is non-empty, a non-member search becomes
     * FREE_AD, provided there is no via list.
     */
    private String mDadvId = null;

    private String mPtCd = null;

    /**
     * When this is non-empty, build() ignores both the interchange selection and any caller
     * priorities and uses the default priorities from RouteSettings.
     */
    private String mLogRoutePath = "";

    /**
     * Created for each instance and never copied by Builder(RouteSearchParameter), so every
     * rebuilt parameter starts with a fresh tag.
     */
    private final RouteSearchTag mRouteSearchTag = new RouteSearchTag();

    /**
     * Each setter returns the builder for chaining. Each build(Context) call creates a new
     * parameter that shares the point objects and the via list with this builder.
     */
    public static final class Builder {

        /**
         * 出発地点.
         */
        private IRoutePoint mStartRoutePoint = null;

        /**
         * 目的地点.
         */
        private IRoutePoint mGoalRoutePoint = null;

        /**
         * 経由地点.
         */
        private List<MasterViaPoint> mViaRoutePoints = null;

        /**
         * 探索時間.
         */
        private Date mTime = null;

        /**
         * 基準値 探索時に基準とする時間.
         */
        private TimeBasis mBasis = TimeBasis.DEPARTURE;

        /**
         * 車種登録
         */
        private MyTruck mMyTruck;

        /**
         * 探索優先度リスト
         */
        private List<NTCarRouteSearchParam.NTCarRouteSearchPriority> mRouteSearchPriority = null;

        /**
         * 渋滞考慮を使用するか.
         */
        private boolean mTrafficInfoEnabed = false;
        /**
         * Records that setTrafficInfoEnabed was called, so an explicit false is kept instead of
         * being replaced by the RouteSettings value. The smart IC, ETC and ferry flags below
         * follow the same pattern.
         */
        private boolean mIsSetTrafficInfo;

        /**
         * スマートICを使用するか.
         */
        private boolean mSmartIcEnabled = false;
        private boolean mIsSetSmartIc;

        /**
         * ETCを使用するか.
         */
        private boolean mEtcEnabled = false;
        private boolean mIsSetEtc;

        /**
         * フェリーを使用するか.
         */
        private boolean mFerryEnabled = false;
        private boolean mIsSetFerry;

        /**
         * 時間優先の設定値.
         */
        private Zone30RestrictionValue mZone30Restriction = Zone30RestrictionValue.STANDARD;

        /**
         * 高速・有料PAスマートIC（長いす型）選択
         */
        private boolean mSelectInterchange = false;

        /**
         * ルートから東京2020関連規制除外を行うか
         */
        private boolean mIsAvoidOlympicRegulationRouteEnabled = false;

        private boolean mIsStartNavigation = false;

        private String mDadvId = null;

        private String mPtCd = null;

        /**
         * Defaults to "" rather than null because build() calls isEmpty() on it. Passing null to
         * setLogRoutePath makes build() throw NullPointerException.
         */
        private String mLogRoutePath = "";

        public Builder() {
        }

        /**
         * Each setter used here marks its option as set, so on rebuild traffic, smart IC, ETC and
         * ferry keep the copied values instead of rereading RouteSettings. The truck is copied
         * through MyTruck.copy().
         */
        public Builder(RouteSearchParameter param) {
            setStartRoutePoint(param.getStartRoutePoint());
            setGoalRoutePoint(param.getGoalRoutePoint());
            // The via list is passed by reference, so the new builder and the source parameter
            // share one list.
            setViaRoutePoint(param.getViaRoutePoint());
            setTime(param.getTime());
            setBasis(param.getBasis());
            // The source's getter already returns a copy and the setter copies it again, so the
            // builder's list is independent of the source.
            setRouteSearchPriorityList(param.getRouteSearchPriorityList());
            setMyTruck(param.getMyTruck());
            setTrafficInfoEnabed(param.isTrafficInfoEnabled());
            setSmartIcEnabled(param.isSmartIcEnabled());
            setEtcEnabled(param.isEtcEnabled());
            setFerryEnabled(param.isFerryEnabled());
            setZone30Restriction(param.getZone30Restriction());
            setSelectInterchange(param.isSelectInterchangeEnabled());
            setIsAvoidOlympicRegulationRouteEnabled(param.isAvoidOlympicRegulationRouteEnabled());
            setIsStartNavigation(param.isStartNavigation());
            setDadvId(param.getDadvId());
            setPtCd(param.getPtCd());
            setLogRoutePath(param.getLogRoutePath());
        }

        /**
         * The steps run in a fixed order. The mode is decided first because it later forces
         * traffic off, and analytics are logged last so they record the final values. Each call
         * reads the current clock, so building the same builder twice can give different forecast
         * flags.
         */
        public RouteSearchParameter build(Context context) {
            boolean isTruckPro = MemberUtils.isTruckPro(context);

            String adId = null;
            // Only a RouteSpotData goal can supply an ad id. This reads the mGoalRoutePoint field,
            // not getGoalRoutePoint(), so the last via point is never checked for an ad.
            if (mGoalRoutePoint instanceof RouteSpotData) {
                final Spot spot = ((RouteSpotData) mGoalRoutePoint).getSpot();
                if (spot != null
                        && spot.getAd() != null) {
                    adId = spot.getAd().getId();
                }
            }

            // TextUtils.isEmpty treats null and "" alike, so any one of the three values being
            // non-empty counts as a key.
            boolean hasSearchKey = !TextUtils.isEmpty(adId)
                    || !TextUtils.isEmpty(mDadvId)
                    || !TextUtils.isEmpty(mPtCd);

            RouteSearchMode routeSearchMode;
            if (isTruckPro) {
                routeSearchMode = RouteSearchMode.MEMBER;
            } else {
                // Example: a non-member whose goal spot has an ad and whose mViaRoutePoints is
                // null gets FREE_AD. The same user with an empty via list gets FREE, because only
                // null is tested here, unlike hasViaRoutePoint().
                if (hasSearchKey) {
                    if (mViaRoutePoints == null) {
                        routeSearchMode = RouteSearchMode.FREE_AD;
                    } else {
                        routeSearchMode = RouteSearchMode.FREE;
                    }
                } else {
                    routeSearchMode = RouteSearchMode.FREE;
                }
            }
            RouteSearchParameter param = new RouteSearchParameter();

            param.mRouteSearchMode = routeSearchMode;

            param.mStartRoutePoint = mStartRoutePoint;
            param.mGoalRoutePoint = mGoalRoutePoint;
            // The via list is not copied here, so the built parameter shares it with the builder
            // and with whoever passed it in.
            param.mViaRoutePoints = mViaRoutePoints;
            param.mTime = mTime;
            param.mBasis = mBasis;
            // The forecast flag is evaluated once and stored. It does not change later as the
            // stored time moves into the past.
            param.mIsForecast = isForecast();
            // The first matching branch wins: a log route path, then interchange selection (which
            // replaces any caller list with the single SELECT_INTERCHANGE entry), then a non-empty
            // caller list, and finally the user's saved priorities.
            if (!mLogRoutePath.isEmpty()) {
                // ログルートパス指定時は既定の優先度リストを使用する
                param.mRouteSearchPriority = RouteSettings.INSTANCE.getDefaultSearchPriorities();
            } else if(mSelectInterchange) {
                // インターチェンジ選択時には優先条件を狭める
                List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priority = new ArrayList<>();
                priority.add(RouteSearchPriority.SELECT_INTERCHANGE.PRIORITY);
                param.mRouteSearchPriority = priority;
            } else if (mRouteSearchPriority != null && !mRouteSearchPriority.isEmpty()) {
                param.mRouteSearchPriority = mRouteSearchPriority;
            } else {
                // The application context must be a NaviApplication, or this cast throws
                // ClassCastException. The result is copied so this parameter does not share the
                // list returned by RouteSettings.
                param.mRouteSearchPriority =
                        new ArrayList<>(RouteSettings.INSTANCE.getSearchPriorities((NaviApplication) context.getApplicationContext()));
            }

            param.mMyTruck = mMyTruck;

            if (mIsSetTrafficInfo) {
                param.mTrafficInfoEnabed = mTrafficInfoEnabed;
            } else {
                RouteSettings settings = RouteSettings.INSTANCE;
                param.mTrafficInfoEnabed = settings.isUseTrafficInfo(context);
            }

            // Traffic consideration survives only in MEMBER mode. For example, a FREE user who
            // called setTrafficInfoEnabed(true) still ends up with false, and false is what gets
            // logged.
            if (routeSearchMode == RouteSearchMode.FREE_AD
                    || routeSearchMode == RouteSearchMode.FREE) {
                param.mTrafficInfoEnabed = false;
            }

            if (mIsSetSmartIc) {
                param.mSmartIcEnabled = mSmartIcEnabled;
            } else {
                param.mSmartIcEnabled = RouteSettings.INSTANCE.isUseSmartIc(context);
            }

            if (mIsSetEtc) {
                param.mEtcEnabled = mEtcEnabled;
            } else {
                param.mEtcEnabled = RouteSettings.INSTANCE.isUseEtc(context);
            }

            if (mIsSetFerry) {
                param.mFerryEnabled = mFerryEnabled;
            } else {
                param.mFerryEnabled = RouteSettings.INSTANCE.isUseFerry(context);
            }

            // The Zone30 value and both maximum speeds always come from RouteSettings here,
            // whatever was set on the builder.
            RouteSettings settings = RouteSettings.INSTANCE;
            param.mZone30Restriction = settings.getZone30Restriction(context);
            param.mOrdinaryMaxSpeed = settings.getOrdinaryMaxSpeed(context);
            param.mExpressMaxSpeed = settings.getExpressMaxSpeed(context);
            // getSectionCarType() reads mMyTruck, so the truck must be assigned before this point.
            // With no truck it returns LARGE_TRUCK, so the cap applies then too. Example: a saved
            // express speed of 100 with a default of 80 becomes 80 and sets isFilteredMaxSpeed; a
            // saved 70 stays 70 and the flag stays false. The ordinary speed is never capped.
            if (isOverSpecialTruck(param.getSectionCarType())) {
                // 登録車両が指定車種より大きい場合は指定車種の高速最高速度より大きくならないように変更する
                if (param.mExpressMaxSpeed > settings.getDefaultExpressSpeed()) {
                    param.isFilteredMaxSpeed = true;
                    param.mExpressMaxSpeed = settings.getDefaultExpressSpeed();
                }
            }

            // 高速・有料PAスマートIC（長いす型）選択
            param.mSelectInterchange = mSelectInterchange;

            // ルートから東京2020関連規制除外
            param.mIsAvoidOlympicRegulationRouteEnabled = mIsAvoidOlympicRegulationRouteEnabled;
            param.isAvoidOlympicRegulationRouteEnabled();

            param.mIsStartNavigation = mIsStartNavigation;

            param.mDadvId = mDadvId;

            param.mPtCd = mPtCd;

            param.mLogRoutePath = mLogRoutePath;

            loggingRouteSearchSetting(param);

            return param;
        }

        /**
         * 指定車種か。
         * @param carType 車種
         */
        private boolean isOverSpecialTruck(NTCarRouteSearchParam.CarType carType) {
            // These are the same three types that getSectionWidePriority maps to ACTIVELY. Any
            // other type, including null, returns false.
            if (carType == NTCarRouteSearchParam.CarType.SPECIAL_TRUCK) {
                return true;
            }
            if (carType == NTCarRouteSearchParam.CarType.LARGE_TRUCK) {
                return true;
            }
            if (carType == NTCarRouteSearchParam.CarType.LARGE_SPECIAL) {
                return true;
            }
            return false;
        }

        /**
         * Sends only the road options. Points, mode, priorities and truck data are not logged.
         */
        private void loggingRouteSearchSetting(RouteSearchParameter param) {
            TruckAnalytics.RouteSearchParameterAnalytics.logTraffic(param.isTrafficInfoEnabled());
            TruckAnalytics.RouteSearchParameterAnalytics.logSmartIc(param.isSmartIcEnabled());
            TruckAnalytics.RouteSearchParameterAnalytics.logEtc(param.isEtcEnabled());
            TruckAnalytics.RouteSearchParameterAnalytics.logFerry(param.isFerryEnabled());
            TruckAnalytics.RouteSearchParameterAnalytics.logZone30(param.getZone30Restriction());
            TruckAnalytics.RouteSearchParameterAnalytics.logMaxSpeedNormal(param.getOrdinaryMaxSpeed());
            TruckAnalytics.RouteSearchParameterAnalytics.logMaxSpeedHighway(param.getExpressMaxSpeed());
            TruckAnalytics.RouteSearchParameterAnalytics.logIcSelect(param.isSelectInterchangeEnabled());
        }

        /**
         * Returns the point of the last via entry, which callers add as the goal, or
         * mGoalRoutePoint when there are no via points.
         */
        public IRoutePoint getGoalRoutePoint() {
            if(mViaRoutePoints != null && !mViaRoutePoints.isEmpty()) {
                return mViaRoutePoints.get(mViaRoutePoints.size() - 1).point;
            }

            return mGoalRoutePoint;
        }

        public IRoutePoint getStartRoutePoint() {
            return mStartRoutePoint;
        }

        public List<MasterViaPoint> getViaRoutePoint() {
            return mViaRoutePoints;
        }

        public Builder setGoalRoutePoint(IRoutePoint point) {
            mGoalRoutePoint = point;
            return this;
        }

        public Builder setSmartIcEnabled(boolean smartIcEnabled) {
            mIsSetSmartIc = true;
            mSmartIcEnabled = smartIcEnabled;
            return this;
        }

        /**
         * Stores a copy, so later changes to the caller's MyTruck do not reach the built
         * parameter. A null argument keeps any truck set earlier instead of clearing it.
         */
        public Builder setMyTruck(MyTruck myTruck) {
            if(myTruck != null) {
                mMyTruck = myTruck.copy();
            }

            return this;
        }

        /**
         * Copies the list so later edits by the caller have no effect. A null argument throws
         * NullPointerException from the ArrayList constructor. An empty list is accepted, but
         * build() then falls back to the saved priorities.
         */
        public Builder setRouteSearchPriorityList(List<NTCarRouteSearchParam.NTCarRouteSearchPriority>
                                                          routeSearchPriorityList) {
            mRouteSearchPriority = new ArrayList<>(routeSearchPriorityList);
            return this;
        }

        public Builder setStartRoutePoint(IRoutePoint point) {
            mStartRoutePoint = point;
            return this;
        }

        /**
         * Stored by reference. build() can pick FREE_AD only when this list is null; an empty list
         * is not enough.
         */
        public Builder setViaRoutePoint(List<MasterViaPoint> viaRoutePoint) {
            mViaRoutePoints = viaRoutePoint;
            return this;
        }

        public Builder setTime(Date date) {
            mTime = date;
            return this;
        }

        /**
         * A null argument is ignored, so the basis stays DEPARTURE or whatever was set earlier.
         */
        public Builder setBasis(TimeBasis basis) {
            if(basis != null) {
                mBasis = basis;
            }

            return this;
        }

        public Builder setTrafficInfoEnabed(boolean trafficInfoEnabed) {
            mIsSetTrafficInfo = true;
            mTrafficInfoEnabed = trafficInfoEnabed;
            return this;
        }

        public Builder setEtcEnabled(boolean etcEnabled) {
            mIsSetEtc = true;
            mEtcEnabled = etcEnabled;
            return this;
        }

        public Builder setFerryEnabled(boolean ferryEnabled) {
            mIsSetFerry = true;
            mFerryEnabled = ferryEnabled;
            return this;
        }

        public Builder setZone30Restriction(Zone30RestrictionValue zone30Restriction) {
            mZone30Restriction = zone30Restriction;
            return this;
        }

        public Builder setSelectInterchange(boolean selectInterchange) {
            mSelectInterchange = selectInterchange;
            return this;
        }

        public Builder setIsAvoidOlympicRegulationRouteEnabled(boolean isAvoidOlympicRegulationRouteEnabled) {
            mIsAvoidOlympicRegulationRouteEnabled = isAvoidOlympicRegulationRouteEnabled;
            return this;
        }

        /**
         * 予報探索かどうか判定します.
         *
         * @return 予報探索の場合に {@code true}
         */
        public boolean isForecast() {

            // 現在時刻
            Date current = Calendar.getInstance().getTime();

            // 現在時刻より未来の場合は予報探索
            return mTime != null && mTime.after(current);
        }

        public Builder setIsStartNavigation(boolean isStartNavigation) {
            mIsStartNavigation = isStartNavigation;
            return this;
        }

        public Builder setDadvId(String dadvId) {
            mDadvId = dadvId;
            return this;
        }

        public Builder setPtCd(String ptCd) {
            mPtCd = ptCd;
            return this;
        }

        public Builder setLogRoutePath(String logRoutePath) {
            mLogRoutePath = logRoutePath;
            return this;
        }
    }

    private RouteSearchParameter() {
        // Constructor for only Inner class (Build)
    }

    /**
     * 基点指定を取得します.
     *
     * @return 基点指定オプション
     */
    public TimeBasis getBasis() {
        return mBasis;
    }

    /**
     * 車両情報を取得します.
     * @return 車両情報
     */
    public NTCarSection.NTCarSpec getCarSpec(Context context) {
        // Height, width and length pass through TimeConverter.ceilDiv10, while weight and max load
        // are used as stored. The sample branch applies the same treatment, so both branches feed
        // the spec builder alike.
        if (mMyTruck != null) {
            NTCarSection.NTCarSpec carSpec = new NTCarSection.CarSpecBuilder()
                    .setHeight(TimeConverter.ceilDiv10(mMyTruck.height))
                    .setWeight(mMyTruck.weight)
                    .setWidth(TimeConverter.ceilDiv10(mMyTruck.width))
                    .setLength(TimeConverter.ceilDiv10(mMyTruck.length))
                    .setMaxLoad(mMyTruck.maxCapacity)
                    .setHasDangerousGoods(mMyTruck.carryingDangerousGoods)
                    .build();
            return carSpec;
        } else {
            // Without a registered truck, the LARGE sample dimensions are used and dangerous goods
            // is always false. The context argument is not read in either branch.
            CarRegisterValuesSample sample = CarRegisterValuesSample.LARGE;
            int length = sample.getLength();
            int width = sample.getWidth();
            int height = sample.getHeight();
            int maxCapacity = sample.getMaxCapacity();
            int weight = sample.getWeight();

            NTCarSection.NTCarSpec carSpec = new NTCarSection.CarSpecBuilder()
                    .setHeight(TimeConverter.ceilDiv10(height))
                    .setWidth(TimeConverter.ceilDiv10(width))
                    .setLength(TimeConverter.ceilDiv10(length))
                    .setWeight(weight)
                    .setMaxLoad(maxCapacity)
                    .setHasDangerousGoods(false)
                    .build();
            return carSpec;
        }
    }

    public String getDadvId() {
        return mDadvId;
    }

    /**
     * 高いの最大速度を取得します.
     *
     * @return 高速最大速度
     */
    public int getExpressMaxSpeed() {
        return mExpressMaxSpeed;
    }

    /**
     * 燃費を取得します.
     *
     * @return 燃費
     */
    public int getFuel() {
        return mFuel;
    }

    /** @return 目的地点 */
    public IRoutePoint getGoalRoutePoint() {
        return mGoalRoutePoint;
    }

    public String getLogRoutePath() {
        return mLogRoutePath;
    }

    /**
     * 車種登録を取得します.
     *
     * @return 車種登録
     */
    public MyTruck getMyTruck() {
        return mMyTruck;
    }

    /**
     * 一般最大速度を取得します.
     *
     * @return 一般道最大速度
     */
    public int getOrdinaryMaxSpeed() {
        return mOrdinaryMaxSpeed;
    }

    public String getPtCd() {
        return mPtCd;
    }

    public RouteSearchMode getRouteSearchMode() {
        return mRouteSearchMode;
    }

    /**
     * 探索優先度リストを取得します.
     *
     * @return 探索優先度リスト
     */
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getRouteSearchPriorityList() {
        // Returns a fresh copy, so callers can change the list without changing this parameter.
        return new ArrayList<>(mRouteSearchPriority);
    }

    /**
     * 探索タグを取得します.
     *
     * @return 探索タグ。
     */
    public RouteSearchTag getRouteSearchTag() {
        return mRouteSearchTag;
    }

    /**
     * サービズ車種を取得します.
     *
     * @return サービズ車種
     */
    public NTCarRouteSearchParam.CarType getSectionCarType() {
        // carType is held as a numeric string. A non-numeric or null value makes parseInt throw
        // NumberFormatException, which maps to LARGE_TRUCK, the same result as when there is no
        // truck.
        if(mMyTruck != null) {
            try {
                int carType = Integer.parseInt(mMyTruck.carType);
                return NTCarRouteSearchParam.CarType.getName(carType);
            } catch (NumberFormatException e) {
                return NTCarRouteSearchParam.CarType.LARGE_TRUCK;
            }
        }

        return NTCarRouteSearchParam.CarType.LARGE_TRUCK;
    }

    /**
     * 閉鎖区間想定設定値を取得します.
     *
     * @return 閉鎖区間想定設定値
     */
    public NTCarRouteSearchParam.TollSegment getSectionTollSegment() {
        // Follows the same parse-and-fallback steps as getSectionCarType, with LARGE as the
        // fallback segment for bad codes or a missing truck.
        if(mMyTruck != null) {
            try {
                int type = Integer.parseInt(mMyTruck.chargeDivision);
                return NTCarRouteSearchParam.TollSegment.getName(type);
            } catch (NumberFormatException e) {
                return NTCarRouteSearchParam.TollSegment.LARGE;
            }
        }

        return NTCarRouteSearchParam.TollSegment.LARGE;
    }

    /**
     * 大規格道路優先設定値を取得します.
     *
     * @return 大規格道路優先設定値
     */
    public NTCarSection.WidePriority getSectionWidePriority() {
        // Bad input is handled differently from getSectionCarType. A carType of "x" gives NONE
        // here, but getSectionCarType would give LARGE_TRUCK, which maps to ACTIVELY. With no
        // truck the type is LARGE_TRUCK, so the result is ACTIVELY.
        NTCarRouteSearchParam.CarType type = null;
        if(mMyTruck == null) {
            type = getSectionCarType();
        } else {
            try {
                int carType = Integer.parseInt(mMyTruck.carType);
                type = NTCarRouteSearchParam.CarType.getName(carType);
            } catch (NumberFormatException e) {
                return NTCarSection.WidePriority.NONE;
            }
        }

        switch(type) {
            case SPECIAL_TRUCK:
            case LARGE_TRUCK:
            case LARGE_SPECIAL:
                return NTCarSection.WidePriority.ACTIVELY;

            default:
                return NTCarSection.WidePriority.NONE;
        }
    }

    /**
     * 出発地点を取得します.
     *
     * @return 出発地点
     */
    public IRoutePoint getStartRoutePoint() {
        return mStartRoutePoint;
    }

    /**
     * 探索時間を取得します.
     *
     * @return 探索時間
     */
    public Date getTime() {
        return mTime;
    }

    /**
     * 経由地点を取得します.
     *
     * @return 経由地点
     */
    public List<MasterViaPoint> getViaRoutePoint() {
        return mViaRoutePoints;
    }

    /**
     * 時間優先の設定値を取得します.
     *
     * @return 設定値
     */
    public Zone30RestrictionValue getZone30Restriction() {
        return mZone30Restriction;
    }

    /**
     * 経由地点を保持しているか
     *
     * @return true 持っている
     */
    public boolean hasViaRoutePoint() {
        // Treats null and empty alike, unlike build(), which tests only for null when it chooses
        // FREE_AD.
        return mViaRoutePoints != null && !mViaRoutePoints.isEmpty();
    }

    /**
     * ルートから東京2020関連規制除外を行うか否かを取得します。
     * @return true:ルートから除外を行う　false:ルートから除外しない
     */
    public boolean isAvoidOlympicRegulationRouteEnabled() {
        return mIsAvoidOlympicRegulationRouteEnabled;
    }

    /**
     * ETCを使用するかどうか.
     *
     * @return ETCを使用する場合に {@code true}
     */
    public boolean isEtcEnabled() {
        return mEtcEnabled;
    }

    /**
     * フェリーを使用するかどうか.
     *
     * @return フェリーを使用する場合に {@code true}
     */
    public boolean isFerryEnabled() {
        return mFerryEnabled;
    }

    /**
     * 高いの最大速度のフィルタリングの有無を取得します.
     * @return isFilteredMaxSpeed 有無
     */
    public boolean isFilteredMaxSpeed() {
        // True only when build() lowered the saved express speed to the default for a special
        // truck, large truck or large special type.
        return isFilteredMaxSpeed;
    }

    /**
     * 予報探索かどうか.
     *
     * @return 予報探索の場合に {@code true}
     */
    public boolean isForecast() {
        // Holds the value computed by Builder.isForecast() at build time, not a fresh comparison
        // with the current time.
        return mIsForecast;
    }

    /**
     * 高速・有料PAスマートIC（長いす型）優先の有無を取得します。
     *
     * @return true:優先させる false:優先させない
     */
    public boolean isSelectInterchangeEnabled() {
        return mSelectInterchange;
    }

    /**
     * スマートICを使用するかどうか.
     *
     * @return スマートICを使用する場合に {@code true}
     */
    public boolean isSmartIcEnabled() {
        return mSmartIcEnabled;
    }

    public boolean isStartNavigation() {
        return mIsStartNavigation;
    }

    /**
     * 渋滞考慮を使用するかどうか.
     *
     * @return 渋滞考慮を使用する場合に {@code true}
     */
    public boolean isTrafficInfoEnabled() {
        // For FREE and FREE_AD modes, build() has already forced this to false, whatever the
        // builder or the settings said.
        return mTrafficInfoEnabed;
    }
}
