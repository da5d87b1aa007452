package map.view;

import android.content.Context;
import android.content.ContextWrapper;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.render.handler.CalenderHandler;
import com.sysazo.components.map3.render.handler.NTCopyrightHandler;
import com.sysazo.components.map3.render.handler.NTPaletteHandler;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationManager;
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionManager;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationManager;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonManager;
import com.sysazo.components.map3.render.manager.snowcover.NTSnowCoverManager;
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterManager;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringManager;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureManager;
import com.sysazo.components.map3.render.manager.palette.NTPaletteManager;
import com.sysazo.components.map3.options.access.loader.NTEmptyPaletteLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.annotation.NTMapAnnotationManager;
import com.sysazo.components.map3.render.manager.annotationalongline.NTAnnotationAlongLineManager;
import com.sysazo.components.map3.render.manager.landmark.NTLandmarkManager;
import com.sysazo.components.map3.render.manager.localmode.NTLocalModeManager;
import com.sysazo.components.map3.render.manager.maptile.NTMapTileManager;
import com.sysazo.components.map3.render.manager.openedroad.NTOpenedRoadManager;
import com.sysazo.components.map3.render.manager.preloadmap.NTPreloadMapManager;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallManager;
import com.sysazo.components.map3.render.manager.rainfallgardation.NTRainfallGradationManager;
import com.sysazo.components.map3.render.manager.worldwidemap.NTWorldwideMapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.render.GraphicContext;

/**
 * The context one map view's content managers share: the app context, the renderer (which draws
 * the frames the managers ask for), the map data access, the datum and the orientation. It creates
 * the managers, hands each frame's camera to them and passes the view's lifecycle on to them.
 */
public class MapContext2 extends ContextWrapper {

    /** Asked by the palette manager before it releases replaced palettes. */
    public interface PaletteManagerListener {

        /**
         * @return whether a palette may still be in use for drawing, so releasing must wait
         */
        boolean isPaletteInUse();
    }

    /**
     * Returned by getRenderRequester. prepareFrame takes its frame as a parameter instead, so the
     * frame handed to the managers there need not be this object.
     */
    private final MapFrame mRenderer;
    private final NTMapAccess mMapAccess;
    /**
     * Fixed for the context's lifetime; nothing here updates it, so a different orientation needs
     * a new context.
     */
    private final boolean mLandscape;
    private final NTDatum mDatum;
    /**
     * The three handlers and the mesh holder are field initializers, so they exist before the
     * constructor body runs and are already set when each manager is built with this. Every getter
     * call returns the same instance.
     */
    private final CalenderHandler mCalenderHandler = new CalenderHandler();
    private final NTCopyrightHandler mCopyrightHandler = new NTCopyrightHandler();
    private final NTPaletteHandler mPaletteHandler = new NTPaletteHandler();
    private final MeshHolder mMeshHolder = new MeshHolder();

    private final NTMapAnnotationManager mAnnotationManager;
    private final NTAnnotationAlongLineManager mAnnotationAlongLineManager;
    private final NTLandmarkManager mLandmarkManager;
    private final NTOpenedRoadManager mOpenedRoadManager;
    private final NTPreloadMapManager mPreloadMapManager;
    private final NTRainfallManager mRainfallManager;
    private final NTRainfallGradationManager mRainfallGradationManager;
    private final NTMapTileManager mMapManager;
    private final NTLocalModeManager mLocalModeManager;
    private final NTWorldwideMapManager mWorldwideMapManager;
    private final NTTrafficInfoManager mTrafficInfoManager;
    private final NTRoadRegulationManager mRoadRegulationManager;
    private final NTTurnRestrictionManager mTurnRestrictionManager;
    private final NTDefinedRegulationManager mDefinedRegulationManager;
    private final NTTyphoonManager mTyphoonManager;
    private final NTSnowCoverManager mSnowCoverManager;
    private final NTMeshClusterManager mMeshClusterManager;
    private final NTMapSpotLetteringManager mMapSpotLetteringManager;
    private final NTGeoJsonFigureManager mGeoJsonFigureManager;
    private final NTPaletteManager mPaletteManager;
    /**
     * Built once in the constructor and wrapped as unmodifiable. Its order is the order in which
     * init, updateCamera and every lifecycle call reach the managers, so moving an add changes
     * that order. Every manager getter returns an instance that is also in this list.
     */
    private final List<NTAbstractGLManager> mManagers;

    public MapContext2(Context context, MapFrame renderer, NTMapAccess mapAccess, boolean landscape, NTDatum datum) {
        super(context);
        // The renderer, map access, orientation and datum are assigned before any manager is
        // built, so a manager constructor that reads them through the getters sees them set. The
        // manager fields are assigned one by one below, so while an earlier manager's constructor
        // runs, the getters for later managers still return null.
        mRenderer = renderer;
        mMapAccess = mapAccess;
        mLandscape = landscape;
        mDatum = datum;
        List<NTAbstractGLManager> managers = new ArrayList<>();
        // Each line assigns the field and adds the same object to the list in one expression, so
        // the field and the list entry stay the same object.
        managers.add(mAnnotationManager = new NTMapAnnotationManager(this));
        managers.add(mAnnotationAlongLineManager = new NTAnnotationAlongLineManager(this));
        managers.add(mLandmarkManager = new NTLandmarkManager(this));
        managers.add(mOpenedRoadManager = new NTOpenedRoadManager(this));
        managers.add(mPreloadMapManager = new NTPreloadMapManager(this));
        managers.add(mRainfallManager = new NTRainfallManager(this));
        managers.add(mRainfallGradationManager = new NTRainfallGradationManager(this));
        managers.add(mMapManager = new NTMapTileManager(this));
        managers.add(mLocalModeManager = new NTLocalModeManager(this));
        managers.add(mWorldwideMapManager = new NTWorldwideMapManager(this));
        managers.add(mTrafficInfoManager = new NTTrafficInfoManager(this));
        managers.add(mRoadRegulationManager = new NTRoadRegulationManager(this));
        managers.add(mTurnRestrictionManager = new NTTurnRestrictionManager(this));
        managers.add(mDefinedRegulationManager = new NTDefinedRegulationManager(this));
        managers.add(mTyphoonManager = new NTTyphoonManager(this));
        managers.add(mSnowCoverManager = new NTSnowCoverManager(this));
        managers.add(mMeshClusterManager = new NTMeshClusterManager(this));
        managers.add(mMapSpotLetteringManager = new NTMapSpotLetteringManager(this));
        managers.add(mGeoJsonFigureManager = new NTGeoJsonFigureManager(this));
        // Built last, so every loop visits it last. It is the only manager given a second
        // argument, an empty palette loader.
        managers.add(mPaletteManager = new NTPaletteManager(this, new NTEmptyPaletteLoader()));
        // After this the list cannot change; a new manager has to be added in the constructor
        // above to take part in the loops.
        mManagers = Collections.unmodifiableList(managers);
    }

    /**
     * @return what the managers ask for new frames through
     */
    public MapFrame getRenderRequester() {
        return mRenderer;
    }

    public NTCopyrightHandler getCopyrightHandler() {
        return mCopyrightHandler;
    }

    public NTPaletteHandler getPaletteHandler() {
        return mPaletteHandler;
    }

    public CalenderHandler getCalenderHandler() {
        return mCalenderHandler;
    }

    public NTMapAccess getMapAccess() {
        return mMapAccess;
    }

    public boolean isLandscape() {
        return mLandscape;
    }

    public NTDatum getDatum() {
        return mDatum;
    }

    /**
     * @return the indoor data loader; this context has none (no indoor data source is set up), so
     *         no indoor meshes are loaded
     */
    public INTMapIndoorLoader getIndoorLoader() {
        return null;
    }

    /**
     * @return the map meshes the building and road layers draw
     */
    public MeshHolder getMeshHolder() {
        return mMeshHolder;
    }

    /**
     * @return the key tile layer names; this context has none (no key tile source is set up), so
     *         the renderer's key layer group stays empty
     */
    public KeyHolder getKeyHolder() {
        return null;
    }

    /**
     * The renderer starts drawing. The managers load on demand from each frame's camera, so there
     * is nothing to start ahead of the first frame.
     */
    public void start() {
    }

    /**
     * Opens a frame: the managers are given its camera next (prepareFrame). No manager holds data
     * across the frame, so there is nothing to lock.
     */
    public void beginFrame() {
    }

    /**
     * Closes the frame opened by beginFrame.
     */
    public void endFrame() {
    }

    /**
     * Calls init on every manager in list order. This context keeps no flag of its own, so each
     * call reaches all managers again.
     */
    public void initialize() {
        for (NTAbstractGLManager manager : mManagers) {
            manager.init();
        }
    }

    /**
     * Hands the frame's camera to every manager before the frame is drawn.
     */
    public void prepareFrame(GraphicContext graphicContext, MapFrame frame) {
        // Runs once per frame. Every manager gets the same graphic context and frame, in list
        // order, so a manager later in the list is updated only after the earlier ones have been.
        for (NTAbstractGLManager manager : mManagers) {
            manager.updateCamera(graphicContext, frame);
        }
    }

    /**
     * Forwards onPause to each manager in list order. resume forwards onResume the same way, and
     * this context keeps no paused state itself.
     */
    public void pause() {
        for (NTAbstractGLManager manager : mManagers) {
            manager.onPause();
        }
    }

    public void resume() {
        for (NTAbstractGLManager manager : mManagers) {
            manager.onResume();
        }
    }

    /**
     * stop, unload and destroy each reach every manager in list order. This context checks no
     * order among them, so the order of the calls is up to the caller.
     */
    public void stop() {
        for (NTAbstractGLManager manager : mManagers) {
            manager.onStop();
        }
    }

    public void unload() {
        for (NTAbstractGLManager manager : mManagers) {
            manager.onUnload();
        }
    }

    public void destroy() {
        for (NTAbstractGLManager manager : mManagers) {
            manager.onDestroy();
        }
        // Runs only after every manager's onDestroy, so the mesh holder's loader is still live
        // while the managers tear down. After this its meshes are dropped, and the final field
        // keeps the same holder, which is not recreated.
        mMeshHolder.destroy();
    }

    /**
     * The getters below return the manager instances created in the constructor; each is the same
     * object for the whole life of the context.
     */
    public NTMapAnnotationManager getAnnotationManager() {
        return mAnnotationManager;
    }

    public NTAnnotationAlongLineManager getAnnotationAlongLineManager() {
        return mAnnotationAlongLineManager;
    }

    public NTLandmarkManager getLandmarkManager() {
        return mLandmarkManager;
    }

    public NTOpenedRoadManager getOpenedRoadManager() {
        return mOpenedRoadManager;
    }

    public NTPreloadMapManager getPreloadMapManager() {
        return mPreloadMapManager;
    }

    public NTRainfallManager getRainfallManager() {
        return mRainfallManager;
    }

    public NTRainfallGradationManager getRainfallGradationManager() {
        return mRainfallGradationManager;
    }

    public NTMapTileManager getMapManager() {
        return mMapManager;
    }

    public NTLocalModeManager getLocalModeManager() {
        return mLocalModeManager;
    }

    public NTWorldwideMapManager getWorldwideMapManager() {
        return mWorldwideMapManager;
    }

    public NTTrafficInfoManager getTrafficInfoManager() {
        return mTrafficInfoManager;
    }

    public NTRoadRegulationManager getRoadRegulationManager() {
        return mRoadRegulationManager;
    }

    public NTTurnRestrictionManager getTurnRestrictionManager() {
        return mTurnRestrictionManager;
    }

    public NTDefinedRegulationManager getDefinedRegulationManager() {
        return mDefinedRegulationManager;
    }

    public NTTyphoonManager getTyphoonManager() {
        return mTyphoonManager;
    }

    public NTSnowCoverManager getSnowCoverManager() {
        return mSnowCoverManager;
    }

    public NTMeshClusterManager getMeshClusterManager() {
        return mMeshClusterManager;
    }

    public NTMapSpotLetteringManager getMapSpotLetteringManager() {
        return mMapSpotLetteringManager;
    }

    public NTGeoJsonFigureManager getGeoJsonFigureManager() {
        return mGeoJsonFigureManager;
    }

    public NTPaletteManager getPaletteManager() {
        return mPaletteManager;
    }
}
