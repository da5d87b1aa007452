/*
 * Wraps a bound NTGPSLogService so GPS logging can be started, stopped and tuned through Libra
 * settings. bind() creates one NTServiceManager and connects it. When the manager reports the
 * service bound, the service is fetched, set up with the transportation, the log key, request
 * headers and any stored intervals, and then handed to the GpsServiceCallback. Logging calls only
 * work while isBound() holds. Starter settings are staged until the next startLogging(). Dynamic
 * settings reach the service at once if it exists, or at the next bind otherwise.
 */
package com.sysazo.libra.core;

import android.content.Context;
import android.util.Log;

import com.sysazo.components.navilog.HeaderDataProvider;
import com.sysazo.components.navilog.NTGPSLogInformationUtils;
import com.sysazo.components.navilog.NTGPSLogService;
import com.sysazo.components.navilog.internal.http.HeaderData;
import com.sysazo.components.navilog.service.NTServiceManager;
import com.sysazo.components.navilog.service.NTServiceNotBindedException;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraGpsLogDynamicSetting;
import com.sysazo.libra.setting.LibraGpsLogStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.util.AppLogger;
import com.sysazo.libra.util.ObjectStore;

import java.util.ArrayList;
import java.util.Map;

public final class GpsLogController implements LibraSettingAccessor {

    private static final String logTag = AppLogger.tagFor(GpsLogController.class);

    private String logKey;

    private RequestConfig requestConfig;
    private NTServiceManager serviceManager;
    private NTGPSLogService logService;
    private NTGPSLogInformationUtils.Transportation transportation;
    private GpsLogListener listener;

    /**
     * Records whether startLogging() was last forwarded to the service, so repeated start or stop
     * calls do not reach it twice.
     */
    private boolean loggingActive;

    /**
     * Starter setting staged by setStarterSetting(); null when nothing waits to be promoted into
     * starterSetting.
     */
    private LibraGpsLogStarterSetting pendingStarterSetting;
    private LibraGpsLogStarterSetting starterSetting;
    private LibraGpsLogDynamicSetting dynamicSetting;

    GpsLogController(String logKey, NTGPSLogInformationUtils.Transportation transportation) {
        loggingActive = false;
        starterSetting = new LibraGpsLogStarterSetting();
        this.logKey = logKey;
        this.transportation = transportation;
    }

    /**
     * Headers are read from requestConfig each time the service asks, so a config set after
     * binding is still used; with no config or no header map the list is empty.
     */
    private HeaderDataProvider createHeaderProvider() {
        return new HeaderDataProvider() {
            @Override
            public ArrayList<HeaderData> getHeaderDataList(Context context) {
                ArrayList<HeaderData> list = new ArrayList<>();
                if (requestConfig == null) {
                    return list;
                }
                Map<String, String> map = requestConfig.getHeaders();
                if (map == null) {
                    return list;
                }
                for (String key : map.keySet()) {
                    list.add(new HeaderData(key, map.get(key)));
                }
                return list;
            }
        };
    }

    private NTServiceManager.ServiceStateListener createServiceCallback(final GpsServiceCallback callback) {
        return new NTServiceManager.ServiceStateListener() {
            @Override
            public void onServiceBound(int id) {
                // A release() before the bind finished sets serviceManager to null, so this late
                // event is ignored.
                if (serviceManager == null) {
                    return;
                }
                try {
                    logService = (NTGPSLogService) serviceManager.getService(4);
                    logService.setTransportation(transportation);
                    logService.setup(null, createHeaderProvider(), logKey);
                    // Intervals set before binding were only stored, so they are applied here.
                    if (dynamicSetting != null) {
                        logService.setSendInterval(dynamicSetting.getSendInterval());
                        logService.setStoreInterval(dynamicSetting.getStoreInterval());
                    }
                    // Reached only when no NTServiceNotBindedException was thrown; on that error
                    // the failure is logged and the callback is never told.
                    callback.onReady(logService);
                } catch (NTServiceNotBindedException e) {
                    Log.e(logTag, "onBinded error:", e);
                }
            }

            @Override
            public void onServiceUnbound(int id) {
                // Logging is stopped and the service dropped before onStopped, so isBound() is
                // already false when the callback runs.
                stopLogging();
                logService = null;
                callback.onStopped();
            }
        };
    }

    @Override
    public AbsLibraDynamicSetting getDynamicSetting() {
        return new LibraGpsLogDynamicSetting(dynamicSetting);
    }

    /**
     * Returns true only when a connect was issued. The manager is kept for later binds, and with
     * it the callback given on the first call. A call made while the state is not UNBIND returns
     * false and changes nothing.
     */
    boolean bind(Context context, GpsServiceCallback callback) {
        if (!ObjectStore.hasService(context, NTGPSLogService.class.getCanonicalName())) {
            AppLogger.warn(logTag, "bind: NTGPSLogService.class is not defined in AndroidManifest.xml.");
            return false;
        }
        if (serviceManager == null) {
            serviceManager = new NTServiceManager(
                    context, createServiceCallback(callback), 4);
        }

        if (serviceManager.getServiceState(4) != NTServiceManager.ServiceStates.UNBIND) {
            return false;
        }

        serviceManager.connect();
        return true;
    }

    /**
     * Order matters: stopLogging() needs logService and the manager to pass isBound(), and
     * unbind() needs the manager, so each is nulled only after the call that uses it.
     */
    void release() {
        stopLogging();
        logService = null;
        unbind();
        serviceManager = null;
        listener = null;
    }

    /**
     * True only when the manager reports BIND and onServiceBound has stored the service.
     */
    public boolean isBound() {
        return serviceManager != null
                && serviceManager.getServiceState(4) == NTServiceManager.ServiceStates.BIND
                && logService != null;
    }

    public boolean isLogging() {
        return isBound() && loggingActive;
    }

    public void setListener(GpsLogListener logListener) {
        this.listener = logListener;
    }

    void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    /**
     * Returns true whenever bound, even if logging was already on; a staged starter setting is
     * promoted on every such call, not only on the first start.
     */
    public boolean startLogging() {
        if (!isBound()) {
            return false;
        }
        if (pendingStarterSetting != null) {
            starterSetting = pendingStarterSetting;
            pendingStarterSetting = null;
        }
        if (!loggingActive) {
            loggingActive = true;
            logService.startLogging();
        }
        return true;
    }

    /**
     * Returns false when unbound, without touching loggingActive.
     */
    public boolean stopLogging() {
        if (!isBound()) {
            return false;
        }
        if (loggingActive) {
            loggingActive = false;
            logService.stopLogging();
        }
        return true;
    }

    interface GpsServiceCallback {

        void onReady(NTGPSLogService service);

        void onStopped();
    }

    /**
     * Returns true when a disconnect was requested, false when there is no manager or it is
     * already UNBIND.
     */
    boolean unbind() {
        if (serviceManager != null && serviceManager.getServiceState(4) != NTServiceManager.ServiceStates.UNBIND) {
            serviceManager.disconnect(4);
            return true;
        }
        return false;
    }

    interface GpsLogListener {
    }

    /**
     * Reports the staged setting when one exists, so a value just set is read back before it takes
     * effect.
     */
    @Override
    public AbsLibraStarterSetting getStarterSetting() {
        LibraGpsLogStarterSetting setting = pendingStarterSetting == null ? starterSetting : pendingStarterSetting;
        return new LibraGpsLogStarterSetting(setting);
    }

    @Override
    public void setDynamicSetting(AbsLibraDynamicSetting setting) {
        // The cast throws ClassCastException for other setting types; without a service the value
        // waits for onServiceBound.
        dynamicSetting = new LibraGpsLogDynamicSetting((LibraGpsLogDynamicSetting) setting);
        if (logService == null) {
            return;
        }
        logService.setSendInterval(dynamicSetting.getSendInterval());
        logService.setStoreInterval(dynamicSetting.getStoreInterval());
    }

    @Override
    public void setStarterSetting(AbsLibraStarterSetting setting) {
        // Only staged here; startLogging() promotes it, while getStarterSetting() already reports
        // it.
        pendingStarterSetting = new LibraGpsLogStarterSetting((LibraGpsLogStarterSetting) setting);
    }
}
