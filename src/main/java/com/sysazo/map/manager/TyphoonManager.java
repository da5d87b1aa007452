/*
 * Manages the typhoon layer through a typhoon condition object created in init. The condition maps
 * each of four typhoon classes to a drawable, limits the zoom range and sets the forecast type,
 * and is then handed to the map manager. show and hide toggle that object, so both need init to
 * have run first. When typhoon data loads, the callback reads the area map for the configured
 * forecast type: a null or empty map stops the handler with NoData, and otherwise the map parts
 * are redrawn on the UI thread. The access listener reports network failure or success for typhoon
 * requests only.
 */
package com.sysazo.map.manager;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.config.NTMapDataType.NTTyphoonClass;
import com.sysazo.components.map3.config.NTMapDataType.NTTyphoonForecastType;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapConfig;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.Weather.TyphoonHandler;

import java.util.EnumMap;
import java.util.Map;

import app.map.MapController;

public class TyphoonManager extends AbstractManager {
    // 台風進路予測表示タイプ.
    public static final NTTyphoonForecastType FORECAST_TYPE = NTTyphoonForecastType.THREE_DAYS;

    private MapManager mMapManager;

    private TyphoonHandler mTyphoonHandler;
    /**
     * Null until init, and show and hide dereference it directly.
     */
    private NTTyphoonCondition mTyphoonCondition;

    public TyphoonManager(final MapContext context) {
        super(context);
        mTyphoonHandler = new TyphoonHandler(mMapContext);
        mTyphoonCondition = null;
    }

    public TyphoonHandler getTyphoonHandler() {
        return mTyphoonHandler;
    }

    /**
     * Requests fresh data before making the layer visible.
     */
    public void show() {
        refresh();
        mTyphoonCondition.setVisible(true);
    }

    public void hide() {
        mTyphoonCondition.setVisible(false);
    }

    @Override
    public void init() {
        mMapManager = mMapContext.getMapManager();

        EnumMap<NTTyphoonClass, Integer> typhoonResource = new EnumMap<>(NTTyphoonClass.class);
        typhoonResource.put(NTTyphoonClass.TYPHOON, R.drawable.map_typhoon_typhoon);
        typhoonResource.put(NTTyphoonClass.TROPICAL_DEPRESSION, R.drawable.map_typhoon_tropical_depression);
        typhoonResource.put(NTTyphoonClass.HURRICANE, R.drawable.map_typhoon_hurricane);
        typhoonResource.put(NTTyphoonClass.EXTRA_TROPICAL_CYCLONE, R.drawable.map_typhoon_extra_tropical_cyclone);
        mTyphoonCondition = new NTTyphoonCondition(mMapContext, typhoonResource);
        // Uses entries 0 and 15 of ZOOM_TABLE, so the table needs at least 16 entries or this
        // throws ArrayIndexOutOfBoundsException.
        mTyphoonCondition.setZoomRange(new NTZoomRange(MapConfig.ZOOM_TABLE[0], MapConfig.ZOOM_TABLE[15]));
        mTyphoonCondition.setForecastType(FORECAST_TYPE);
        mMapManager.setTyphoonCondition(mTyphoonCondition);

        // 台風取得コールバック.
        mMapManager.setTyphoonCallback(new MapController.TyphoonCallback() {
            @Override
            public void onCompleteData() {
                Map<String, NTGeoRect> rectMap = mMapContext.getMapManager().getTyphoonRectMap(FORECAST_TYPE);
                // No typhoons means a null or empty map. With one or more entries the map parts
                // are redrawn, and with none the handler is stopped.
                if (rectMap == null || rectMap.size() == 0) {
                    mMapContext.getMapActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTyphoonHandler().stop(TyphoonHandler.StopReason.NoData);
                        }
                    });
                } else {
                    mMapContext.getMapActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMapContext.getMapPartsManager().updateMapParts();
                        }
                    });
                }
            }
        });

        // 地図通信通知リスナ.
        mMapManager.addAccessRequestListener(createOnAccessRequestListener());
    }

    public void refresh() {
        mMapManager.refreshTyphoon();
    }

    private NTOnAccessRequestListener createOnAccessRequestListener() {
        return new NTOnAccessRequestListener() {
            @Override
            public void onAccessFailure(final NTMapRequestType type) {
                // Only typhoon request failures stop the handler. Failures for other map layers
                // are ignored here.
                if (type == NTMapRequestType.TYPHOON) {
                    mMapContext.getMapActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTyphoonHandler().stop(TyphoonHandler.StopReason.NetError);
                        }
                    });
                }

            }

            @Override
            public void onAccessSuccess(NTMapRequestType type) {
                if (type == NTMapRequestType.TYPHOON) {
                    // Runs on the calling thread, while the failure path above is posted to the UI
                    // thread.
                    getTyphoonHandler().onReceiveSuccess();
                }
            }
        };
    }

}
