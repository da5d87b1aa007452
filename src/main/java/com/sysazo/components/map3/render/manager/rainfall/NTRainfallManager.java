package com.sysazo.components.map3.render.manager.rainfall;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.Date;

import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps what the rainfall layer draws: the condition, the time drawn (relative to the base date),
 * the base date the times are counted from (null: now) and whether detailed levels are used. Each
 * change asks for a new frame.
 */
public class NTRainfallManager extends NTAbstractGLManager {

    private final NTOnlineContentLoader mLoader;

    private NTRainfallCondition mCondition;
    private NTMapDataType.NTRainfallTime mDrawRainfallTime;
    private Date mConvertDate;
    private boolean mIsDetail;

    private final NTOnRainfallStatusChangeListener mConditionListener = new NTOnRainfallStatusChangeListener() {
        @Override
        public void onChangeStatus() {
            invalidate();
        }
    };

    public NTRainfallManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.RAINFALL,
                NTOnAccessRequestListener.NTMapRequestType.RAINFALL, (mesh, content) -> invalidate());
    }

    /**
     * Requests the rainfall of the shown meshes while they are shown.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        if (isDrawEnabled()) {
            mLoader.request(shownMeshes(mapFrame));
        }
    }

    @Override
    public void init() {
    }

    public synchronized NTRainfallCondition getCondition() {
        return mCondition;
    }

    public synchronized void setCondition(NTRainfallCondition condition) {
        if (mCondition != null) {
            mCondition.setOnRainfallChangeListener(null);
        }
        mCondition = condition;
        if (condition != null) {
            condition.setOnRainfallChangeListener(mConditionListener);
        }
        invalidate();
    }

    public synchronized NTMapDataType.NTRainfallTime getDrawRainfallTime() {
        return mDrawRainfallTime;
    }

    public synchronized void setDrawRainfallTime(NTMapDataType.NTRainfallTime time) {
        mDrawRainfallTime = time;
        invalidate();
    }

    public synchronized Date getConvertDate() {
        return mConvertDate;
    }

    public synchronized void setConvertDate(Date date) {
        mConvertDate = date;
        invalidate();
    }

    public synchronized boolean isRainfallDetail() {
        return mIsDetail;
    }

    public synchronized void setRainfallIsDetail(boolean detail) {
        mIsDetail = detail;
        invalidate();
    }

    /**
     * @return whether rainfall is drawn: a visible condition is set
     */
    public synchronized boolean isDrawEnabled() {
        return mCondition != null && mCondition.isVisible();
    }
}
