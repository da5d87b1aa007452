package com.sysazo.components.map3.render.manager.mapspot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringObject;

import java.util.ArrayList;
import java.util.List;

import app.map.MapController;
import app.render.GraphicContext;
import map.lettering.MapSpotLabel;
import map.lettering.SpotLetteringLayer;
import map.view.MapContext2;
import map.view.MapFrame;
import map.view.MapRenderer;

/**
 * Keeps which map spots are labelled (the condition, none when cleared), whether labels take
 * clicks and the click listener. Setting, clearing or refreshing the condition drops the labels
 * held, so they are made again. While a visible condition is set, the map spots (MAP_SPOT content)
 * of the shown meshes are requested; each spot the condition's style mapper gives a style becomes a
 * label of the renderer's spot lettering layer, whose click is reported here.
 */
public class NTMapSpotLetteringManager extends NTAbstractGLManager {

    private NTMapSpotLetteringCondition mCondition;
    private MapController.SpotLetteringClickListener mClickListener;
    private boolean mClickable = true;
    private int mRequestSerial;
    private final NTOnlineContentLoader mLoader;
    private List<MapSpotLabel> mLabels = new ArrayList<>();
    private int mLabelSerial = -1;

    /** A spot item's keys are the spot's field names without the "m" prefix (dispCoordinate: x = lon, y = lat in ms). */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> field.getName()
            .matches("m[A-Z].*") ? Character.toLowerCase(field.getName().charAt(1)) + field.getName().substring(2)
            : field.getName()).create();

    public NTMapSpotLetteringManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.MAP_SPOT,
                null, (mesh, content) -> refresh());
    }

    /**
     * Requests the spots of the shown meshes while a visible condition is set, and makes the labels
     * again when they are no longer valid.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        final NTMapSpotLetteringCondition condition = getCondition();
        final boolean shown = condition != null && condition.isVisible();
        if (shown) {
            mLoader.request(shownMeshes(mapFrame));
        }
        final int serial = getRequestSerial();
        if (serial == mLabelSerial || !(mapFrame instanceof MapRenderer)) {
            return;
        }
        mLabelSerial = serial;
        final SpotLetteringLayer layer = ((MapRenderer) mapFrame).getHitTestLayer();
        layer.removeSpots(mLabels);
        for (MapSpotLabel label : mLabels) {
            label.drawAll(graphicContext);
        }
        mLabels = new ArrayList<>();
        for (JsonElement content : shown ? mLoader.getContents().values() : new ArrayList<JsonElement>()) {
            for (JsonElement item : content.getAsJsonObject().getAsJsonArray("items")) {
                final NTMapSpotData spot = GSON.fromJson(item, NTMapSpotData.class);
                final NTMapSpotLetteringStyleInfo style = condition.getStyleMapper().getStyleInfo(spot);
                if (style != null) {
                    final MapSpotLabel label = MapSpotLabel.create(graphicContext,
                            new NTMapSpotLetteringObject(spot, style), mMapGLContext, null, mapFrame.getTextureCache());
                    label.setClickListener(this::onClickSpot);
                    label.setSelected(true);
                    mLabels.add(label);
                }
            }
        }
        if (shown) {
            layer.setCullingType(condition.getCullingType());
        }
        layer.addSpots(mLabels);
    }

    @Override
    public void init() {
    }

    public synchronized void setCondition(NTMapSpotLetteringCondition condition) {
        mCondition = condition;
        refresh();
    }

    public synchronized void clearCondition() {
        setCondition(null);
    }

    public synchronized NTMapSpotLetteringCondition getCondition() {
        return mCondition;
    }

    /**
     * Drops the labels held so they are made again from the condition.
     */
    public synchronized void refresh() {
        mRequestSerial++;
        invalidate();
    }

    /**
     * @return a number that changes whenever the labels held are no longer valid
     */
    public synchronized int getRequestSerial() {
        return mRequestSerial;
    }

    public synchronized void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public synchronized boolean isClickable() {
        return mClickable;
    }

    public synchronized void setOnClickListener(MapController.SpotLetteringClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Reports a click on one spot label, if labels take clicks.
     */
    public void onClickSpot(NTMapSpotData spot) {
        MapController.SpotLetteringClickListener listener = clickListener();
        if (listener != null) {
            listener.onMapSpotLetteringClick(spot);
        }
    }

    /**
     * Reports a click on a group of spot labels, if labels take clicks.
     */
    public void onClickGroup(List<NTMapSpotData> spots, NTCoordinateRegion region) {
        MapController.SpotLetteringClickListener listener = clickListener();
        if (listener != null) {
            listener.onGroupedMapSpotLetteringClick(spots, region);
        }
    }

    private synchronized MapController.SpotLetteringClickListener clickListener() {
        return mClickable ? mClickListener : null;
    }
}
