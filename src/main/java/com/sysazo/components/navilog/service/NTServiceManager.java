/*
 * Binds and unbinds an Android bound service for each registered service type and reports each
 * bind and unbind to one optional ServiceStateListener. Service types are bit flags: the
 * constructor registers one holder under the flag GPS_LOG_SERVICE, and connect() and
 * disconnect(int) visit every holder whose flag overlaps the given mask. Each holder is the
 * ServiceConnection for its own bind and tracks UNBIND, CONNECT and BIND states. The binder it
 * receives is turned into a typed service object. getService and getServiceState read that state,
 * so callers must connect() and wait for onServiceBound before asking for the service.
 */
package com.sysazo.components.navilog.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sysazo.components.navilog.NTGPSLogService;

import boundservice.INTBindableService;
import boundservice.INTGPSLogService;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NTServiceManager {

    public interface ServiceStateListener {
        void onServiceBound(int serviceType);

        void onServiceUnbound(int serviceType);
    }

    public enum ServiceStates {
        BIND, CONNECT, UNBIND
    }

    /**
     * A single-bit flag, so it can be tested with & against a mask. For example, a mask of 5 gives
     * 4 & 5 = 4 and the holder is selected, while a mask of 2 gives 4 & 2 = 0 and it is skipped.
     */
    private static final int GPS_LOG_SERVICE = 4;

    /**
     * Keyed by each service type's flag value, so a lookup by any other number returns null and
     * the public getters throw IllegalArgumentException.
     */
    private final HashMap<Integer, ServiceHolder<?, ?>> holders = new HashMap<Integer, ServiceHolder<?, ?>>();

    private final ServiceStateListener listener;

    private final Context context;

    /**
     * The mask used by connect(); disconnect takes its own mask instead.
     */
    private final int serviceTypes;

    private class GpsLogServiceHolder extends ServiceHolder<INTGPSLogService, INTGPSLogCallback> implements INTGPSLogCallback {
        GpsLogServiceHolder() {
            super(GPS_LOG_SERVICE);
        }

        @Override
        void onServiceAttached(INTGPSLogService service) {
        }

        @Override
        void onServiceDetached(INTGPSLogService service) {
        }

        @Override
        Intent createBindIntent(Context context) {
            // The explicit component targets NTGPSLogService in this package, and the action
            // carries the service interface's class name.
            Intent intent = new Intent(context, NTGPSLogService.class);
            intent.setAction(INTGPSLogService.class.getName());
            return intent;
        }

        @Override
        INTGPSLogService extractService(IBinder binder) {
            // Only a LocalBinder from NTGPSLogService yields a service; any other binder gives
            // null, so onServiceConnected leaves the state at CONNECT and does not notify the
            // listener.
            if (binder instanceof NTGPSLogService.LocalBinder) {
                return ((NTGPSLogService.LocalBinder)binder).getService();
            }
            return null;
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped(INTGPSLogCallback.Cause cause) {
        }
    }

    private abstract class ServiceHolder<T extends INTBindableService, S> implements ServiceConnection {
        T service;

        final int serviceType;

        ServiceStates state = ServiceStates.UNBIND;

        boolean bound;

        final List<S> listeners = new CopyOnWriteArrayList<S>();

        ServiceHolder(int serviceType) {
            this.serviceType = serviceType;
        }

        abstract Intent createBindIntent(Context context);

        abstract T extractService(IBinder binder);

        abstract void onServiceAttached(T service);

        abstract void onServiceDetached(T service);

        boolean connect() {
            // Only a holder in UNBIND starts a bind, so a second connect while connecting or bound
            // returns false and does nothing. The state moves to CONNECT before bindService so the
            // holder is not left in UNBIND while the bind is pending.
            if (this.state == ServiceStates.UNBIND) {
                this.state = ServiceStates.CONNECT;
                Intent intent = createBindIntent(context);
                if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                    this.bound = true;
                    return true;
                } else {
                    // When bindService returns false, the state is put back to UNBIND, so a later
                    // connect() can try again.
                    this.state = ServiceStates.UNBIND;
                }
            }
            return false;
        }

        /**
         * unbindService is called whenever a bindService call succeeded and has not been undone.
         * The state and service are cleared whatever the prior state was.
         */
        void disconnect() {
            if (this.bound) {
                context.unbindService(this);
                this.bound = false;
            }

            this.state = ServiceStates.UNBIND;
            this.service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            this.service = extractService(binder);
            if (this.service != null) {
                onServiceAttached(this.service);
                // BIND is set only after a non-null service is attached, which is the condition
                // getService checks before handing the service out.
                this.state = ServiceStates.BIND;
                if (listener != null) {
                    listener.onServiceBound(this.serviceType);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (this.service != null) {
                onServiceDetached(this.service);
            }
            // The bound flag is not cleared here, so the binding counts as live and a later
            // disconnect() still calls unbindService.
            this.service = null;
            this.state = ServiceStates.UNBIND;
            if (listener != null) {
                listener.onServiceUnbound(this.serviceType);
            }
        }
    }

    public NTServiceManager(Context context, ServiceStateListener listener, int serviceTypes) {
        this.context = context;
        this.listener = listener;
        this.serviceTypes = serviceTypes;
        // Only the GPS log holder is registered, so 4 is the only type the getters accept.
        holders.put(GPS_LOG_SERVICE, new GpsLogServiceHolder());
    }

    private void connectServices(int serviceFlags) {
        Set<Integer> keys = holders.keySet();
        for (Integer key : keys) {
            int flag = key.intValue();
            if ((flag & serviceFlags) != 0) {
                holders.get(Integer.valueOf(flag)).connect();
            }
        }
    }

    public void connect() {
        connectServices(serviceTypes);
    }

    /**
     * Returns the service only when it is non-null and the holder is in BIND; while it is still
     * CONNECT or UNBIND, this throws NTServiceNotBindedException.
     */
    public INTBindableService getService(int type) throws NTServiceNotBindedException {
        ServiceHolder<?, ?> holder = holders.get(type);
        if (holder == null) {
            throw new IllegalArgumentException("Service type is illegal.");
        }
        INTBindableService service = holder.service;
        if (service != null && holder.state == ServiceStates.BIND) {
            return service;
        }
        throw new NTServiceNotBindedException("Service object is null, This service is not in the state of Bind.");
    }

    public ServiceStates getServiceState(int serviceType) {
        ServiceHolder<?, ?> holder = holders.get(serviceType);
        if (holder == null) {
            throw new IllegalArgumentException("Service type is illegal.");
        }
        return holder.state;
    }

    public void disconnect(int serviceTypes) {
        Set<Integer> keys = holders.keySet();
        for (Integer key : keys) {
            int flag = key.intValue();
            if ((flag & serviceTypes) != 0) {
                holders.get(flag).disconnect();
            }
        }
    }
}
