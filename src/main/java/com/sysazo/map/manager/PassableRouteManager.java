/*
 * Shows a passable-route overlay on the main map as a mesh-cluster condition that is rebuilt as
 * metadata and the selected truck change. showPassableRoute clears the metadata, records the term
 * type and builds a first condition before any metadata is known. When the metadata callback
 * fires, NORMAL mode parses it and posts updateCondition to rebuild with real request parameters,
 * while SHORT_TERM mode either stores an empty metadata object or hides the layer and flags
 * missing data. Each cluster's line style is picked from its sample count. An access listener
 * tracks whether mesh-cluster requests succeed and refreshes the map parts only when that state
 * flips. init must run before the other public methods, since it sets the map managers they use.
 */
package com.sysazo.map.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterCondition;
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterLineInfo;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.contents.data.gson.passableroute.MeshClusterMetaData;
import com.sysazo.contents.data.gson.passableroute.ShortTermMeshClusterMetaData;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.PassableRouteHandler;
import com.sysazo.map.passableroute.PassableRouteTermType;
import com.sysazo.map.value.PassableRequestParamInfo;
import com.sysazo.map.value.PassableRouteCellInfo;

import stroke.DashedStroke;
import stroke.SolidStrokeStyle;
import stroke.StrokeStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PassableRouteManager extends AbstractManager {

    /**
     * Sample-count upper bounds, inclusive, used by selectMeshClusterLineInfo to choose a line
     * style.
     */
    private static final int VERY_FEW_PASSABLE_NUM = 5;

    private static final int SHORT_TERM_VERY_FEW_PASSABLE_NUM = 3;

    private static final int FEW_PASSABLE_NUM = 10;

    private static final int NORMAL_PASSABLE_NUM = 20;

    /**
     * Sentinel returned by createParamInfo while no metadata has arrived; updateCondition always
     * rebuilds when it sees it.
     */
    PassableRequestParamInfo META_UNKNOWN_INFO;

    /**
     * Sentinel for a truck the handler yields no parameters for; createMeshClusterCondition maps
     * it to a null condition, which clears the overlay.
     */
    PassableRequestParamInfo NON_TARGET_INFO;

    private Gson mGson;

    private MapManager mMapManager;

    private MapPartsManager mMapPartsManager;

    private MeshClusterMetaData mMetaData;

    private NTMeshClusterLineInfo mVeryFewLineInfo;

    private NTMeshClusterLineInfo mFewLineInfo;

    private NTMeshClusterLineInfo mNormalLineInfo;

    private NTMeshClusterLineInfo mManyLineInfo;

    /**
     * The condition currently given to the map manager; null when cleared or when the truck is not
     * a target.
     */
    private PassableRouteCondition mCondition;

    /**
     * Read by the metadata callback and by line-style selection, so it must be set before
     * updateCondition runs.
     */
    public PassableRouteTermType termType = PassableRouteTermType.NORMAL;

    /**
     * Last known outcome of mesh-cluster requests, starting optimistic so that only a failure
     * triggers the first refresh.
     */
    private boolean mIsSucceed = true;

    private boolean mIsShortTermNoData = false;

    private boolean mIsHiddenExplain = false;

    private PassableRouteHandler mPassableRouteHandler;

    private PassableRouteCellInfo mAllTruckCellInfo;

    private ArrayList<PassableRouteCellInfo> mTruckCellInfoList;

    private MyTruck mSelectedTruck;

    public PassableRouteManager(MapContext mapContext) {
        super(mapContext);
        mGson = new Gson();
        mPassableRouteHandler = new PassableRouteHandler(mapContext);
        mAllTruckCellInfo = new PassableRouteCellInfo(mapContext);
        // The initial truck is read here and refreshed on each showPassableRoute.
        mSelectedTruck = mapContext.getMapActivity().getDataManager().getTruck();
        META_UNKNOWN_INFO = new PassableRequestParamInfo();
        NON_TARGET_INFO = new PassableRequestParamInfo();
        createMeshClusterLineInfo();
        updateTruckCellInfoList();
    }

    private PassableRouteCondition createConditionForFirstConnection(PassableRequestParamInfo paramInfo, String dataId, Map<String, String> queryMap) {
        PassableRouteCondition condition = new PassableRouteCondition(mMapContext, paramInfo, dataId, queryMap, createMeshClusterCallback());
        // Set Z range.
        int minZoom = mMapContext.getResources().getInteger(R.integer.map_passable_route_min_zoom_level);
        int maxZoom = mMapContext.getResources().getInteger(R.integer.map_passable_route_max_zoom_level);
        // The zoom range and maximum scale come from integer resources, so isZoomValid depends on
        // those values.
        condition.setZoomRange(new NTZoomRange(minZoom, maxZoom));
        condition.setVisible(true);
        condition.setMaxScale(mMapContext.getResources().getInteger(R.integer.map_passable_route_max_scale));
        return condition;
    }

    private NTMeshClusterCondition.NTMeshClusterCallback createMeshClusterCallback() {
        return new NTMeshClusterCondition.NTMeshClusterCallback() {
            @Override
            public NTMeshClusterLineInfo loadLineInfo(JsonObject jsonObject) {
                // The key must be present, because Gson's JsonObject.get returns null for an
                // absent key and getAsInt would then throw.
                int sampleNum = jsonObject.get("sample_num").getAsInt();
                return selectMeshClusterLineInfo(sampleNum);
            }

            @Override
            public void onUpdateMetadata(String jsonMetaData) {
                switch (termType) {
                    case NORMAL:
                        // The rebuild is posted through mMapContext.post instead of being run
                        // inside the callback; updateCondition is synchronized against the other
                        // condition readers.
                        mMetaData = mGson.fromJson(jsonMetaData, MeshClusterMetaData.class);
                        mMapContext.post(new Runnable() {
                            @Override
                            public void run() {
                                updateCondition();
                            }
                        });
                        break;
                    case SHORT_TERM:
                        ShortTermMeshClusterMetaData shortTermMetaData = mGson.fromJson(jsonMetaData, ShortTermMeshClusterMetaData.class);
                        if (shortTermMetaData.isEnable()) {
                            // Short-term data carries no truck parameters, so an empty object only
                            // marks metadata as present and the existing condition is kept.
                            mMetaData = new MeshClusterMetaData();
                        } else {
                            // Data is disabled: the current condition is hidden, the no-data flag
                            // is raised, and the map parts are refreshed later so they can show
                            // that state.
                            mCondition.setVisible(false);
                            mIsShortTermNoData = true;
                            mMapContext.post(new Runnable() {
                                @Override
                                public void run() {
                                    mMapPartsManager.updateMapParts();
                                }
                            });
                        }
                        break;
                }
            }
        };
    }

    private PassableRouteCondition createMeshClusterCondition(PassableRequestParamInfo paramInfo) {
        // A null condition results here, and updateCondition passes it to the map manager,
        // removing the overlay.
        if (paramInfo.equals(NON_TARGET_INFO)) {
            return null;
        }
        String dataId = paramInfo.createDataId();
        return createConditionForFirstConnection(paramInfo, dataId, paramInfo.createQueryMap());
    }

    private void createMeshClusterLineInfo() {
        // Widths and dash lengths are given in dp and scaled by density; at density 2.0 the
        // very-few solid width is 4.5 × 2 = 9 px.
        float density = mMapContext.getResources().getDisplayMetrics().density;
        float veryFewWidth = 4.5f * density;
        float veryFewDashWidth = 3f * density;
        float veryFewDashGap = 2f * density;
        LinkedList<StrokeStyle> veryFewStyleList = new LinkedList<>();
        veryFewStyleList.add(new SolidStrokeStyle(veryFewWidth, 15724527));
        veryFewStyleList.add(new DashedStroke(veryFewDashWidth, 16722944, new float[]{4f * density, veryFewDashGap}));
        mVeryFewLineInfo = new NTMeshClusterLineInfo(veryFewStyleList);
        // Priorities rise with the sample band: very few 0, few 10, normal 20, many 30.
        mVeryFewLineInfo.setPriority(0);

        float fewWidth = 5f * density;
        float fewDashGap = 6f * density;
        float fewDashWidth = 3f * density;
        LinkedList<StrokeStyle> fewStyleList = new LinkedList<>();
        fewStyleList.add(new SolidStrokeStyle(fewWidth, 4013373));
        fewStyleList.add(new DashedStroke(veryFewDashGap, 16762880, new float[]{fewDashGap, fewDashWidth}));
        mFewLineInfo = new NTMeshClusterLineInfo(fewStyleList);
        mFewLineInfo.setPriority(10);

        LinkedList<StrokeStyle> normalStyleList = new LinkedList<>();
        // The normal and many styles reuse the very-few solid width and differ from it only in
        // color and priority.
        normalStyleList.add(new SolidStrokeStyle(veryFewWidth, 1162573));
        mNormalLineInfo = new NTMeshClusterLineInfo(normalStyleList);
        mNormalLineInfo.setPriority(20);

        LinkedList<StrokeStyle> manyStyleList = new LinkedList<>();
        manyStyleList.add(new SolidStrokeStyle(veryFewWidth, 3525375));
        mManyLineInfo = new NTMeshClusterLineInfo(manyStyleList);
        mManyLineInfo.setPriority(30);
    }

    private NTOnAccessRequestListener createOnAccessRequestListener() {
        return new NTOnAccessRequestListener() {
            @Override
            public void onAccessFailure(NTMapRequestType requestType) {
                if (requestType == NTMapRequestType.MESH_CLUSTER) {
                    // The map parts are refreshed only when the state flips; two failures in a row
                    // post a single refresh, and the next success posts one more.
                    if (mIsSucceed) {
                        mIsSucceed = false;
                        mMapContext.post(new Runnable() {
                            @Override
                            public void run() {
                                mMapPartsManager.updateMapParts();
                            }
                        });
                    }
                }
            }

            @Override
            public void onAccessSuccess(NTMapRequestType requestType) {
                if (requestType == NTMapRequestType.MESH_CLUSTER) {
                    if (!mIsSucceed) {
                        mIsSucceed = true;
                        mMapContext.post(new Runnable() {
                            @Override
                            public void run() {
                                mMapPartsManager.updateMapParts();
                            }
                        });
                    }
                }
            }
        };
    }

    private PassableRequestParamInfo createParamInfo() {
        if (mMetaData == null) {
            // Checked first, so the handler is never asked for parameters without metadata.
            return META_UNKNOWN_INFO;
        }
        PassableRequestParamInfo info = mPassableRouteHandler.createParamInfo(mMetaData, mSelectedTruck);
        return info != null ? info : NON_TARGET_INFO;
    }

    private PassableRouteCondition createShortTermMeshClusterCondition() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("shortTerm", "true");
        // Short-term requests carry no parameter info, only a fixed data id and the shortTerm
        // query flag.
        return createConditionForFirstConnection(null, "saigai", queryMap);
    }

    private NTMeshClusterLineInfo selectMeshClusterLineInfo(int sampleNum) {
        switch (termType) {
            case NORMAL:
                // In NORMAL mode, 5 or fewer samples give very few, 7 gives few, 15 gives normal
                // and 21 gives many.
                if (sampleNum <= VERY_FEW_PASSABLE_NUM) {
                    return mVeryFewLineInfo;
                } else if (sampleNum <= FEW_PASSABLE_NUM) {
                    return mFewLineInfo;
                } else if (sampleNum <= NORMAL_PASSABLE_NUM) {
                    return mNormalLineInfo;
                } else {
                    return mManyLineInfo;
                }
            case SHORT_TERM:
                // In SHORT_TERM mode the thresholds are 3 and 10, and there is no many band: 2
                // gives very few, 4 gives few and 30 gives normal.
                if (sampleNum <= SHORT_TERM_VERY_FEW_PASSABLE_NUM) {
                    return mVeryFewLineInfo;
                } else if (sampleNum <= FEW_PASSABLE_NUM) {
                    return mFewLineInfo;
                } else {
                    return mNormalLineInfo;
                }
        }
        // Reached for any term type without a case, leaving that cluster without a line style.
        return null;
    }

    private synchronized void updateCondition() {
        PassableRequestParamInfo targetParamInfo = createParamInfo();
        // A rebuild is skipped only when real parameters give the same data id as the current
        // condition. For example, changing to a truck with the same id keeps the existing
        // condition, while a sentinel always forces a rebuild.
        if (!targetParamInfo.equals(META_UNKNOWN_INFO)
                && !targetParamInfo.equals(NON_TARGET_INFO)
                && mCondition != null
                && TextUtils.equals(targetParamInfo.createDataId(), mCondition.getDataId())) {
            return;
        }
        switch (termType) {
            case NORMAL:
                mCondition = createMeshClusterCondition(targetParamInfo);
                break;
            case SHORT_TERM:
                mCondition = createShortTermMeshClusterCondition();
                break;
        }
        // The result is handed over even when it is null, which clears any previous condition.
        mMapManager.setMeshClusterCondition(mCondition);
    }

    private void updateTruckCellInfoList() {
        // The list is rebuilt from scratch each call; a null truck list leaves it empty.
        mTruckCellInfoList = new ArrayList<>();
        ArrayList<MyTruck> list = mMapContext.getMapActivity().getDataManager().getMyTrucks();
        if (list != null) {
            for (MyTruck truck : list) {
                PassableRouteCellInfo cellInfo = new PassableRouteCellInfo(mMapContext, truck);
                mTruckCellInfoList.add(cellInfo);
            }
        }
    }

    public void clearPassableRoute() {
        // Metadata and the success flag are left as they are; showPassableRoute resets the
        // metadata on the next start.
        mPassableRouteHandler.stop();
        mCondition = null;
        mMapManager.setMeshClusterCondition(null);
    }

    public synchronized String getCarTypeString() {
        if (mCondition == null) {
            return null;
        }
        return mCondition.getCarType();
    }

    public String getMetaDataSerialValue() {
        // Returns an empty string when either the metadata or its serial is missing.
        return (mMetaData != null) && (mMetaData.mSerial != null) ? mMetaData.mSerial : "";
    }

    public float getProgress() {
        return mMapManager.getMeshClusterProgress();
    }

    public MyTruck getSelectedTruck() {
        return mSelectedTruck;
    }

    public ArrayList<PassableRouteCellInfo> getTruckCellInfoList() {
        return mTruckCellInfoList;
    }

    public PassableRouteCellInfo getUnknownCellInfo() {
        return mAllTruckCellInfo;
    }

    public synchronized boolean hasCondition() {
        return mCondition != null;
    }

    public boolean hasMetaData() {
        return mMetaData != null;
    }

    @Override
    public void init() {
        mMapManager = mMapContext.getMapManager();
        mMapPartsManager = mMapContext.getMapPartsManager();
        // The listener is registered once per init call, so calling init again adds another
        // listener.
        mMapManager.addAccessRequestListener(createOnAccessRequestListener());
    }

    public synchronized boolean isHiddenExplain() {
        return mIsHiddenExplain;
    }

    public boolean isPassableRouteMode() {
        return mPassableRouteHandler.isPassableRouteMode();
    }

    public boolean isRequestSuccessed() {
        return mIsSucceed;
    }

    public boolean isShortTermNoData() {
        return mIsShortTermNoData;
    }

    public synchronized boolean isZoomValid() {
        if (mCondition == null) {
            // Without a condition there is no zoom range, so this reports invalid.
            return false;
        }
        return mCondition.isValidZoom(mMapManager.getZoomLevel());
    }

    public void setIsHiddenExplain(boolean isHidden) {
        mIsHiddenExplain = isHidden;
    }

    public void showPassableRoute(PassableRouteTermType type, boolean isRestoring) {
        // Nothing is reset when the handler refuses to start.
        if (!mPassableRouteHandler.start(isRestoring)) {
            return;
        }
        // Initialize the metadata
        mMetaData = null;
        // Clearing the metadata first makes the upcoming updateCondition build its condition from
        // META_UNKNOWN_INFO.
        mIsShortTermNoData = false;

        // Set the execution type
        termType = type;
        // The term type is set before this because updateTruck may call updateCondition, which
        // switches on termType.
        updateTruck(mMapContext.getMapActivity().getDataManager().getTruck());
        updateCondition();

        mIsHiddenExplain = false;
        updateTruckCellInfoList();
    }

    public void updateTruck(MyTruck truck) {
        mSelectedTruck = truck;
        // Outside passable-route mode the truck is only stored and takes effect on the next
        // showPassableRoute.
        if (mPassableRouteHandler.isPassableRouteMode()) {
            updateCondition();
        }
    }
}
