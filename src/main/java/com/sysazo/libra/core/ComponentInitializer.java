/*
 * Builds each navigation-related component (positioning, route search, navigation guidance, voice
 * playback, GPS logging, route simulation, weather guidance, device status) from a single
 * LibraConfig. The constructor first derives three shared resources: an API request config, a
 * local map file accessor and a debug log setup. Each create method then chooses an online,
 * offline or hybrid variant from the configured operation mode and passes those shared resources
 * into the component it builds. Most create methods finish by committing the property's starter
 * setting and then its dynamic setting to the new component. Subclasses supply the TTS language,
 * the TTS database type and the API base URL, and release closes the local map accessor.
 */
package com.sysazo.libra.core;

import android.content.Context;
import android.text.TextUtils;

import app.log.LogFiles;
import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.fileaccessor.NTPlainZipAccessor;
import com.sysazo.components.common.fileaccessor.NTStdioAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.positioning2.location.ManagedResource;
import com.sysazo.components.positioning2.location.NTPositioning;
import com.sysazo.components.positioning2.location.TimerLocationProvider;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;
import com.sysazo.components.routesearch.guidance.NTMediaLoaderConfig;
import com.sysazo.components.routesearch.guidance.NTOnlineMediaLoader;
import com.sysazo.components.routesearch.guidance.NTOnlineWeatherLoader;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.guidance.OfflineMediaLoader;
import com.sysazo.components.routesearch.search.NTOfflineCarRouteSearcher;
import com.sysazo.components.routesearch.search.NTOnlineRouteSearcher;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTSmartlineCarRouteSearcher;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.components.texttospeech.NTTtsController;
import properties.GpsLogProperties;
import properties.NavigationProperties;
import properties.PositioningProperties;
import properties.PropertyItem;
import properties.RouteSearchBaseProperties;
import properties.RouteSearchProperties;
import properties.RouteSimulationProperties;
import properties.TtsProperties;
import com.sysazo.libra.exception.LibraServiceInitializeException;
import com.sysazo.libra.util.AppLogger;

import logging.LogDirectory;
import logging.LogUtil;
import device.DeviceInfo;
import http.Option;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * コンポーネントの初期化を実行するクラス.
 */
abstract class ComponentInitializer {

    private static final String LOG_TAG = AppLogger.tagFor(ComponentInitializer.class);

    /**
     * Guards the lazy creation of weatherGuidance, so concurrent callers of getWeatherGuidance
     * share one controller.
     */
    private final Object lock = new Object();

    private final LibraConfig config;

    /**
     * Null when the config is not a NavigationConfigProvider. The same instance is shared by
     * positioning, media loading, route search, GPS logging, TTS request headers and weather
     * guidance.
     */
    private final RequestConfig apiClient;

    /**
     * Null when the config is not a LocalMapDataProvider. Offline and hybrid components read map
     * data through it, and release closes it.
     */
    private final NTFileAccessor localMapAccessor;

    /**
     * Non-null only when a debug log directory is configured and it holds a debug log. Its
     * presence moves positioning learning data to external storage and turns on positioning log
     * output.
     */
    private final LogFiles debugLogger;

    /**
     * Created on the first getWeatherGuidance call and reused afterwards.
     */
    private WeatherGuidanceController weatherGuidance;

    /**
     * The API client and local map accessor builders throw LibraServiceInitializeException on a
     * missing base URL or a bad map path, so bad settings fail here rather than in a later create
     * call.
     */
    ComponentInitializer(LibraConfig config) {
        this.config = config;
        this.apiClient = createApiClient(config);
        this.localMapAccessor = createLocalMapAccessor(config);
        this.debugLogger = createDebugLogger(config);
    }

    /**
     * Returns null for a null or empty directory path, or when LogFiles reports no debug log.
     * Otherwise it sets the process-wide LogDirectory that positioning later reads back through
     * LogDirectory.get().
     */
    private LogFiles createDebugLogger(LibraConfig config) {
        final String directoryPath = config.getDebugLogDirectoryPath();
        if (TextUtils.isEmpty(directoryPath)) {
            return null;
        }
        final LogFiles logFiles = new LogFiles(directoryPath);
        if (!logFiles.hasDebugLog()) {
            return null;
        }
        final String directory = logFiles.getLogDirectory();
        LogDirectory.setDirectory(directory);
        LogUtil.initLogOutput(logFiles.getBaseDir(), directory, "_debug_log_out");
        return logFiles;
    }

    /**
     * Picks the accessor by file type: a directory opens through NTStdioAccessor and a plain file
     * through NTPlainZipAccessor. An empty path or a missing file is rejected before any accessor
     * is opened.
     */
    private static NTFileAccessor createLocalMapAccessor(LibraConfig config) {
        if (!(config instanceof LocalMapDataProvider)) {
            return null;
        }
        final String filePath = ((LocalMapDataProvider) config).getLocalMapDataPath();
        if (TextUtils.isEmpty(filePath)) {
            throw new LibraServiceInitializeException(
                    new IllegalArgumentException("The local map data path for this initializer is empty.")
            );
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new LibraServiceInitializeException(
                    new IllegalArgumentException("local map data does not exist.")
            );
        }
        // The IllegalArgumentException thrown inside this try is caught below along with
        // IOException, so every failure reaches the caller as LibraServiceInitializeException.
        try {
            final NTFileAccessor accessor;
            if (file.isDirectory()) {
                accessor = new NTStdioAccessor(filePath, "navigation");
            } else if (file.isFile()) {
                accessor = new NTPlainZipAccessor(filePath, "navigation");
            } else {
                throw new IllegalArgumentException("The local map data path for this initializer is invalid.");
            }
            return accessor;
        } catch (IOException | IllegalArgumentException ex) {
            throw new LibraServiceInitializeException(ex);
        }
    }

    /**
     * Builds the first-generation positioning stack, used when positioning2 is disabled. The
     * builder is filled from config, then wrapped as state handler, then session, then
     * ManagerCorePositioning.
     */
    private BasePositioning createPositioningManager() {
        final Context context = config.getContext();
        final LibraOperationMode mode = config.getOperationMode();
        final LibraTransportation transportation = config.getTransportation();
        final NTDatum datum = config.getDatum();
        final boolean writeSelroRix = (debugLogger != null && debugLogger.hasDebugLog());
        final File logFileDirectory;
        // getExternalFilesDir can return null when external storage is unavailable; in that case
        // the learning path below is left unset.
        if (writeSelroRix) {
            logFileDirectory = context.getExternalFilesDir(null);
        } else {
            logFileDirectory = context.getFilesDir();
        }
        final PositioningProperties property = config.getPositioningProperties();
        final NTPositioningManager.Builder builder = new NTPositioningManager.Builder();
        builder.context = context;
        builder.transportation = transportation.toPositioning1Transportation();
        builder.actionMode = mode.toMFLoaderActionMode();
        builder.defaultDatum = datum;
        if (logFileDirectory != null) {
            final String basePath = logFileDirectory.getPath();
            builder.learningStoredPath = createSubdirectory(basePath, "pos_learn");
        }
        // ONLINE and HYBRID get the API client and disk cache, and OFFLINE and HYBRID get the
        // local map accessor, so HYBRID receives both.
        if (mode != LibraOperationMode.OFFLINE) {
            builder.cacheDir = createSubdirectory(config.getRootDirectoryPath(), "cache");
            builder.apiClient = apiClient;
            // MB 単位の設定値をバイトに変換する
            builder.apiDiskCacheSize = property.getCacheSizeMb() * 1024 * 1024;
        }
        if (mode != LibraOperationMode.ONLINE) {
            builder.localMapDataAccessor = localMapAccessor;
        }
        NTPositioningManager positioning = new NTPositioningManager(builder);
        // Set after construction because the path comes from the global LogDirectory filled by
        // createDebugLogger.
        if (writeSelroRix) {
            positioning.setLogOutputPath(LogDirectory.get());
        }
        final ManagerStateHandler stateHandler = new ManagerStateHandler(datum, positioning);
        final PositioningSession session = new PositioningSession(stateHandler);
        final ManagerCorePositioning corePositioning
                = new ManagerCorePositioning(context, transportation, session, datum, positioning);
        // Starter settings are committed before dynamic settings, the same order used by every
        // create method here.
        property.getStarterSetting().commit(corePositioning);
        property.getDynamicSetting().commit(corePositioning);
        return corePositioning;
    }

    /**
     * Builds the positioning2 stack on a TimerLocationProvider. Unlike createPositioningManager,
     * the learn path is the base directory itself with no pos_learn subdirectory, and the cache
     * size is passed on in megabytes without conversion.
     */
    private BasePositioning createPositioning() {
        final Context context = config.getContext();
        final LibraOperationMode mode = config.getOperationMode();
        final LibraTransportation transportation = config.getTransportation();
        final PositioningProperties property = config.getPositioningProperties();
        final NTDatum datum = config.getDatum();
        final NTPositioning positioning = new NTPositioning(context, new TimerLocationProvider(context), datum);
        positioning.getConfig().setTransportType(transportation.toPositioning2Transportation());
        final boolean writeSelroRix = (debugLogger != null && debugLogger.hasDebugLog());
        if (writeSelroRix) {
            positioning.setRouteLogOutputPath(LogDirectory.get());
        }
        final File logFileDirectory;
        if (writeSelroRix) {
            logFileDirectory = context.getExternalFilesDir(null);
        } else {
            logFileDirectory = context.getFilesDir();
        }
        if (logFileDirectory != null) {
            final String basePath = logFileDirectory.getPath();
            positioning.setLearnPath(basePath);
        }
        final ManagedResource.KeyedResource apiResource;
        if (mode != LibraOperationMode.OFFLINE) {
            apiResource = new ManagedResource.KeyedResource(createSubdirectory(config.getRootDirectoryPath(), "cache"), property.getCacheSizeMb(), apiClient);
        } else {
            apiResource = null;
        }
        final ManagedResource.FileAccessorResource localMapResource;
        if (mode != LibraOperationMode.ONLINE) {
            localMapResource = new ManagedResource.FileAccessorResource(localMapAccessor.clone());
        } else {
            localMapResource = null;
        }
        // Combines resources by mode. HYBRID has both and gets a CompositeResource, OFFLINE gets
        // only the local map resource, and ONLINE gets only the API resource.
        final ManagedResource managedResource;
        if (apiResource != null && localMapResource != null) {
            managedResource = new ManagedResource.CompositeResource(apiResource, localMapResource);
        } else if (localMapResource != null) {
            managedResource = localMapResource;
        } else {
            managedResource = apiResource;
        }
        final PositioningStateHandler stateHandler = new PositioningStateHandler(datum, positioning);
        final PositioningSession session = new PositioningSession(stateHandler);
        final NTPositioningProvider corePositioning
                = new NTPositioningProvider(context, transportation, session, datum, positioning, managedResource);
        property.getStarterSetting().commit(corePositioning);
        property.getDynamicSetting().commit(corePositioning);
        return corePositioning;
    }

    /**
     * Joins parent and child with a separator unless the parent already ends with one, so both
     * "/files" and "/files/" with "cache" give "/files/cache". mkdirs returns false for a
     * directory that already exists, and the isDirectory check accepts that case. It returns an
     * empty string only when the directory cannot be created. The parent must be non-null.
     */
    private static String createSubdirectory(String parent, String child) {
        final String separator = File.separator;
        final File file;
        if (parent.endsWith(separator)) {
            file = new File(parent + child);
        } else {
            file = new File(parent + separator + child);
        }
        final boolean result = file.mkdirs();
        if (result || file.isDirectory()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Returns null when the config does not implement NavigationConfigProvider. Because this runs
     * from the constructor, the getBaseUrl override is called before any subclass field
     * initializers have run.
     */
    private RequestConfig createApiClient(LibraConfig config) {
        if (!(config instanceof NavigationConfigProvider)) {
            return null;
        }
        final NavigationConfigProvider c = (NavigationConfigProvider) config;
        final String baseUrl = getBaseUrl(c);
        if (TextUtils.isEmpty(baseUrl)) {
            throw new LibraServiceInitializeException(
                    new IllegalArgumentException("This initializer has not base url setting.")
            );
        }
        return new RequestConfig(config.getContext(), baseUrl, c.getRequestHeaderListener());
    }

    /**
     * Returns null when the config is not a NavigationConfigProvider or has no GpsLogProperties.
     * The request config is attached after both settings are committed and may itself be null.
     */
    GpsLogController createGpsLogger() {
        if (!(config instanceof NavigationConfigProvider)) {
            return null;
        }
        final NavigationConfigProvider configProvider = (NavigationConfigProvider) config;
        final GpsLogProperties property = configProvider.getGpsLogProperties();
        if (property == null) {
            return null;
        }
        final GpsLogController logger = new GpsLogController(property.getLogConfig(), config.getTransportation().toGpsLogTransportation());
        property.getStarterSetting().commit(logger);
        property.getDynamicSetting().commit(logger);
        logger.setRequestConfig(apiClient);
        return logger;
    }

    /**
     * OFFLINE mode loads guidance media from local map data. Other modes use the online loader
     * with the image format from the navigation properties.
     */
    NavigationController createNavigation() {
        final Context context = config.getContext();
        final NavigationProperties property = config.getNavigationProperties();
        final NTMediaLoader mediaLoader;
        if (config.getOperationMode() == LibraOperationMode.OFFLINE) {
            mediaLoader = new OfflineMediaLoader(context, localMapAccessor);
        } else {
            final NTMediaLoaderConfig mediaLoaderConfig = new NTMediaLoaderConfig();
            mediaLoaderConfig.setImageFormat(property.getImageSetting().getComponentImageFormat());
            mediaLoader = new NTOnlineMediaLoader(context, apiClient, mediaLoaderConfig);
        }
        final NTOnlineWeatherLoader weatherLoader;
        final NTWeatherGuidanceType weatherGuidanceType;
        // Uses the shared lazily created weather controller. When there is none (the config is not
        // a NavigationConfigProvider), navigation gets no weather loader and guidance type NONE.
        final WeatherGuidanceController weatherGuidance = getWeatherGuidance();
        if (weatherGuidance != null) {
            weatherLoader = weatherGuidance.getWeatherLoader();
            weatherGuidanceType = weatherGuidance.getGuidanceType();
        } else {
            weatherLoader = null;
            weatherGuidanceType = NTWeatherGuidanceType.NONE;
        }
        NTNavigation navigation = new NTNavigation(context, mediaLoader, weatherLoader);
        navigation.setTtsEnabled(true);
        navigation.setWeatherGuidanceType(weatherGuidanceType);
        // The positioning2 flag is passed in so navigation matches the positioning component
        // chosen by createPositioningComponent.
        final NavigationController navigationController = new NavigationController(navigation, context
                , config.getPositioningProperties().isPositioning2Enabled()
        );
        property.getStarterSetting().commit(navigationController);
        property.getDynamicSetting().commit(navigationController);
        return navigationController;
    }

    /**
     * DeviceInfo.init runs before getInstance so the singleton is ready when the presenter
     * receives it.
     */
    StatusPresenter createDeviceInfo() {
        DeviceInfo.init();
        return new StatusPresenter(DeviceInfo.getInstance());
    }

    /**
     * Runs release when the object is finalized; super.finalize still runs if release throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Supplies the language passed to NTTtsController.initialize, given the config and the voice
     * playback properties.
     */
    abstract String getTtsLanguage(LibraConfig config, PropertyItem item);

    /**
     * Supplies the TTS database type for the configured transportation.
     */
    abstract NTTtsController.NTTtsDbType getTtsDbType(LibraTransportation transportation);

    /**
     * Supplies the API base URL. It is called during construction, and a null or empty result
     * makes construction throw.
     */
    abstract String getBaseUrl(NavigationConfigProvider provider);

    /**
     * The positioning2 flag selects the stack here, and the same flag also selects the route
     * simulator and the NavigationController mode, which keeps the three consistent.
     */
    BasePositioning createPositioningComponent() {
        if (config.getPositioningProperties().isPositioning2Enabled()) {
            return createPositioning();
        } else {
            return createPositioningManager();
        }
    }

    /**
     * HYBRID uses the smartline searcher with both local map and API access, OFFLINE uses only the
     * local map, and any other mode uses the online searcher with encryption key, token and datum.
     * HYBRID and ONLINE cast the properties to RouteSearchProperties, so those modes need that
     * subtype.
     */
    RouteSearchManager2 createRouteSearcher() {
        final LibraOperationMode mode = config.getOperationMode();
        final RouteSearchBaseProperties property = config.getRouteSearchProperties();
        final NTRouteSearcher routeSearcher;
        if (mode == LibraOperationMode.HYBRID) {
            routeSearcher = new NTSmartlineCarRouteSearcher(config.getContext(), localMapAccessor, apiClient);
            routeSearcher.setUseRouteCache(((RouteSearchProperties) property).isUseRouteCache());
        } else if (mode == LibraOperationMode.OFFLINE) {
            routeSearcher = new NTOfflineCarRouteSearcher(localMapAccessor);
        } else {
            final RouteSearchProperties onlineRouteSearchProperty = (RouteSearchProperties) property;
            final String encKey = onlineRouteSearchProperty.getEncKey();
            final String encToken = onlineRouteSearchProperty.getEncToken();
            final NTOnlineRouteSearcher onlineRouteSearcher = new NTOnlineRouteSearcher(config.getContext()
                    , apiClient
                    , null
                    , NTTransportType.ALL
                    , encKey
                    , encToken
                    , config.getDatum()
            );
            onlineRouteSearcher.setUseRouteCache(onlineRouteSearchProperty.isUseRouteCache());
            routeSearcher = onlineRouteSearcher;
        }
        final RouteSearchManager2 manager = new RouteSearchManager2(routeSearcher);
        property.getStarterSetting().commit(manager);
        property.getDynamicSetting().commit(manager);
        return manager;
    }

    /**
     * The positioning2 flag picks NaviRouteSimulation, otherwise LocalRouteSimulation.
     */
    RouteSimulationHandler createRouteSimulator() {
        final RouteSimulationProperties property = config.getRouteSimulationProperties();
        final RouteSimulationHandler simulator;
        if (config.getPositioningProperties().isPositioning2Enabled()) {
            simulator = new NaviRouteSimulation();
        } else {
            simulator = new LocalRouteSimulation();
        }
        property.getStarterSetting().commit(simulator);
        property.getDynamicSetting().commit(simulator);
        return simulator;
    }

    /**
     * The server TTS mode override is read only when the properties are TtsProperties, otherwise
     * null is passed.
     */
    VoicePlaybackController createVoicePlayer() {
        final Context context = config.getContext();
        final PropertyItem property = config.getVoicePlaybackProperties();
        final String overrideServerTtsMode;
        if (property instanceof TtsProperties) {
            overrideServerTtsMode = ((TtsProperties) property).getOverrideServerTtsMode();
        } else {
            overrideServerTtsMode = null;
        }
        // The TTS server gets the same request headers as the other API calls.
        final Option ttsOption = new Option();
        if (apiClient != null) {
            for (Map.Entry<String, String> header : apiClient.getHeaders().entrySet()) {
                ttsOption.putHeader(header.getKey(), header.getValue());
            }
        }
        // Global TTS initialization must succeed before the playback controller is created. A
        // false result aborts with LibraServiceInitializeException.
        final boolean ttsResult = NTTtsController.initialize(context, getTtsLanguage(config, property)
                , ttsOption, config.getRootDirectoryPath()
                , getTtsDbType(config.getTransportation())
                , overrideServerTtsMode);
        if (!ttsResult) {
            throw new LibraServiceInitializeException(new IllegalStateException("Text to speech initialize failed!!"));
        }
        final VoicePlaybackController voicePlaybackController = new VoicePlaybackController(context);
        property.getStarterSetting().commit(voicePlaybackController);
        property.getDynamicSetting().commit(voicePlaybackController);
        return voicePlaybackController;
    }

    /**
     * Returns null when the config is not a NavigationConfigProvider. Otherwise it creates the
     * controller once under the lock and returns that same instance on every call, including the
     * one from createNavigation.
     */
    WeatherGuidanceController getWeatherGuidance() {
        synchronized (lock) {
            if (!(config instanceof NavigationConfigProvider)) {
                return null;
            }
            if (weatherGuidance == null) {
                weatherGuidance = new WeatherGuidanceController((NavigationConfigProvider) config, apiClient);
            }
            return weatherGuidance;
        }
    }

    /**
     * Closes only the local map accessor and does nothing when none was created. It is final so
     * subclasses cannot change what is released.
     */
    final void release() {
        if (localMapAccessor != null) {
            localMapAccessor.close();
        }
    }
}
