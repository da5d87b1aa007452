package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.List;

import app.map.MapController;
import map.view.MapContext2;

/**
 * Keeps which map spots are labelled (the condition, none when cleared), whether labels take
 * clicks and the click listener. Setting, clearing or refreshing the condition drops the labels
 * held, so they are made again.
 */
public class NTMapSpotLetteringManager extends NTAbstractGLManager {

    private NTMapSpotLetteringCondition mCondition;
    private MapController.SpotLetteringClickListener mClickListener;
    private boolean mClickable = true;
    private int mRequestSerial;

    public NTMapSpotLetteringManager(MapContext2 mapGLContext) {
        super(mapGLContext);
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
