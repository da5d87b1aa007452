/*
 * Manages the map's snow-cover layer through the map manager obtained from the context. init must
 * run first: it fetches that manager, gives it a drawable per snow-cover level, and registers a
 * data-completion callback and a network-access listener; show, hide and refresh only delegate to
 * the manager. When a load completes, a non-null time string is stored and the map parts are
 * redrawn, while a null one stops the handler with NoData. Failed snow-cover requests stop the
 * handler with NetError, and successful ones report success to it.
 */
package com.sysazo.map.manager;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTSnowCoverLevel;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.Weather.SnowCoverHandler;
import com.sysazo.util.DateUtils;

import java.util.Date;
import java.util.EnumMap;

import app.map.MapController;

public class SnowCoverManager extends AbstractManager {

    /**
     * Assigned only in init, so show, hide and refresh throw NullPointerException if called before
     * init.
     */
    private MapManager mMapManager;

    private SnowCoverHandler mSnowCoverHandler;
    /**
     * Stays null until a load completes with a non-null time, and a later null completion leaves
     * the last stored value in place.
     */
    private String mConvertTime;

    public SnowCoverManager(final MapContext context) {
        super(context);
        mSnowCoverHandler = new SnowCoverHandler(mMapContext);
        mConvertTime = null;
    }

    public SnowCoverHandler getSnowCoverHandler() {
        return mSnowCoverHandler;
    }

    public void show() {
        mMapManager.setSnowCoverVisible(true);
    }

    public void hide() {
        mMapManager.setSnowCoverVisible(false);
    }

    /**
     * Parses the string last stored by the completion callback at minute precision.
     */
    public Date getConvertTime() {
        return DateUtils.parseDate(mConvertTime, DateUtils.DateFormat.DATETIME_UNIT_MINUTE);
    }

    @Override
    public void init() {
        mMapManager = mMapContext.getMapManager();

        // 雪氷リソース設定.
        final EnumMap<NTMapDataType.NTSnowCoverLevel, Integer> snowCoverResourceMap = new EnumMap<>(NTSnowCoverLevel.class);
        // 0 is Android's null resource id, so the no-snow level gets no image.
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_NONE, 0);
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_1CM, R.drawable.map_snow_cover_1);
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_3CM, R.drawable.map_snow_cover_3);
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_5CM, R.drawable.map_snow_cover_5);
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_20CM, R.drawable.map_snow_cover_20);
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_50CM, R.drawable.map_snow_cover_50);
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_100CM, R.drawable.map_snow_cover_100);
        snowCoverResourceMap.put(NTSnowCoverLevel.COVER_200CM, R.drawable.map_snow_cover_200);
        mMapManager.setSnowCoverResources(snowCoverResourceMap);

        // 雪氷取得コールバック.
        mMapManager.setSnowCoverCallback(new MapController.SnowCoverCallback() {

            @Override
            public void onCompleteData(String convertTime) {
                // A null conversion time means the load returned no snow data.
                if (convertTime != null) {
                    mConvertTime = convertTime;
                    mMapContext.getMapActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMapContext.getMapPartsManager().updateMapParts();
                        }
                    });
                } else {
                    mMapContext.getMapActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getSnowCoverHandler().stop(SnowCoverHandler.StopReason.NoData);
                        }
                    });
                }
            }


        });

        // 地図通信通知リスナ.
        mMapManager.addAccessRequestListener(createOnAccessRequestListener());
    }

    public void refresh() {
        mMapManager.refreshSnowCover();
    }

    private NTOnAccessRequestListener createOnAccessRequestListener() {
        return new NTOnAccessRequestListener() {
            @Override
            public void onAccessFailure(final NTMapRequestType type) {
                if (type == NTMapRequestType.SNOWCOVER) {
                    mMapContext.getMapActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getSnowCoverHandler().stop(SnowCoverHandler.StopReason.NetError);
                        }
                    });
                }
            }

            @Override
            public void onAccessSuccess(final NTMapRequestType type) {
                if (type == NTMapRequestType.SNOWCOVER) {
                    // Unlike the failure path, this success report runs on the calling thread and
                    // is not posted to the UI thread.
                    getSnowCoverHandler().onReceiveSuccess();
                }
            }
        };
    }

}
