package com.sysazo.components.map3.render.manager.turnrestriction;

import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps the turn restriction condition (the null condition when none is set) and the click
 * listener. A change of the condition's vehicle drops the restrictions held, so they are requested
 * again for the new vehicle.
 */
public class NTTurnRestrictionManager extends NTAbstractGLManager {

    private NTTurnRestrictionCondition mCondition = NTTurnRestrictionCondition.createNullCondition();
    private MapController.TurnRestrictionClickListener mClickListener;
    private int mRequestSerial;
    private int mLoadedSerial;
    private final NTOnlineContentLoader mLoader;

    private final NTTurnRestrictionCondition.NTOnTurnRestrictionStatusChangeListener mConditionListener =
            new NTTurnRestrictionCondition.NTOnTurnRestrictionStatusChangeListener() {
        @Override
        public void onChangeStatus(boolean changeVehicleParam) {
            if (changeVehicleParam) {
                synchronized (NTTurnRestrictionManager.this) {
                    mRequestSerial++;
                }
            }
            invalidate();
        }
    };

    public NTTurnRestrictionManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.TURN_RESTRICTION,
                null, (mesh, content) -> invalidate());
    }

    /**
     * Requests the turn restrictions of the shown meshes while the condition shows them; those held
     * are dropped first when they are no longer valid.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        synchronized (this) {
            if (!mCondition.isVisible()) {
                return;
            }
            if (mLoadedSerial != mRequestSerial) {
                mLoadedSerial = mRequestSerial;
                mLoader.clear();
            }
        }
        mLoader.request(shownMeshes(mapFrame));
    }

    @Override
    public void init() {
    }

    public synchronized void setTurnRestrictionCondition(NTTurnRestrictionCondition condition) {
        mCondition.setOnTurnRestrictionChangeListener(null);
        mCondition = condition != null ? condition : NTTurnRestrictionCondition.createNullCondition();
        mCondition.setOnTurnRestrictionChangeListener(mConditionListener);
        mRequestSerial++;
        invalidate();
    }

    public synchronized NTTurnRestrictionCondition getTurnRestrictionCondition() {
        return mCondition;
    }

    /**
     * @return a number that changes whenever the restrictions held are no longer valid
     */
    public synchronized int getRequestSerial() {
        return mRequestSerial;
    }

    public synchronized void setOnTurnRestrictionClickListener(MapController.TurnRestrictionClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Reports a click on a turn restriction icon to the listener.
     */
    public void onClick(NTTurnRestrictionInLinkData data) {
        MapController.TurnRestrictionClickListener listener;
        synchronized (this) {
            listener = mClickListener;
        }
        if (listener != null) {
            listener.onTurnRestrictionClick(data);
        }
    }
}
