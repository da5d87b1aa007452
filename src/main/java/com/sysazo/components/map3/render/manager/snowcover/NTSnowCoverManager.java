package com.sysazo.components.map3.render.manager.snowcover;

import com.google.gson.JsonElement;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.parse.NTSnowCoverParseData;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.layer.snowcover.NTSnowCoverData;
import com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.ArrayList;
import java.util.List;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;
import map.view.MapRenderer;

/**
 * Keeps the snow cover request state: a refresh asks for the data again, and the callback is told
 * the address of each complete data set received.
 */
public class NTSnowCoverManager extends NTAbstractGLManager {

    private MapController.SnowCoverCallback mCallback;
    private boolean mRequested;
    private final NTOnlineContentLoader mLoader;

    public NTSnowCoverManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.SNOWCOVER,
                NTOnAccessRequestListener.NTMapRequestType.SNOWCOVER, (mesh, content) -> onContent(content));
    }

    /**
     * Requests the snow cover of the whole map once refreshed, or while its layer is shown without
     * data; a hidden layer (whose data is dropped) asks again when shown.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        final SnowCoverLayer layer = ((MapRenderer) mMapGLContext.getRenderRequester()).getSnowCoverLayer();
        if (isRequested() || layer.isEnabled() && !layer.hasSnowCoverData()) {
            mLoader.request((String) null);
        } else if (!layer.isEnabled()) {
            mLoader.clear();
        }
    }

    /**
     * The snow cover as received: its "observedTime" and "observations", each a point ("lat", "lon" in
     * milliseconds of arc) with its "cover" level; the renderer's snow cover layer is given it.
     */
    private void onContent(JsonElement content) {
        final List<NTSnowCoverParseData.Observation> observations = new ArrayList<>();
        for (JsonElement o : content.getAsJsonObject().getAsJsonArray("observations")) {
            observations.add(new NTSnowCoverParseData.Observation(new NTGeoLocation(
                    o.getAsJsonObject().get("lat").getAsInt(), o.getAsJsonObject().get("lon").getAsInt()),
                    o.getAsJsonObject().get("cover").getAsInt()));
        }
        final NTSnowCoverParseData data = new NTSnowCoverParseData(
                content.getAsJsonObject().get("observedTime").getAsString(), observations);
        ((MapRenderer) mMapGLContext.getRenderRequester()).getSnowCoverLayer()
                .setSnowCoverData(new NTSnowCoverData(data, mMapGLContext.getDatum()));
        onReceiveData(data.getObservedTime());
    }

    @Override
    public void init() {
    }

    public synchronized void setSnowCoverCallback(MapController.SnowCoverCallback callback) {
        mCallback = callback;
    }

    /**
     * Asks for the snow cover data again.
     */
    public synchronized void refresh() {
        mRequested = true;
        mLoader.clear();
        invalidate();
    }

    public synchronized boolean isRequested() {
        return mRequested;
    }

    /**
     * Called when the data has been received in full, with its observed time (yyyyMMddHHmm, the
     * callback's convert time).
     */
    public void onReceiveData(String convertTime) {
        MapController.SnowCoverCallback callback;
        synchronized (this) {
            mRequested = false;
            callback = mCallback;
        }
        invalidate();
        if (callback != null) {
            callback.onCompleteData(convertTime);
        }
    }
}
