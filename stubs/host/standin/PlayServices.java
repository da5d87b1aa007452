package standin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the device's Google Play services (the Play services app, which the host has not), for
 * the start runners (their @Config): the services are reported present, and the fused location provider
 * hands on what the device's GPS provider reports (no fusion of other sources). The Play Store's billing
 * service is not part of it, so billing still finds no store and a purchase ends unpaid. A dynamic link the
 * user opens is handed to the app as Play services hands it ({@link #openDynamicLink}).
 */
public final class PlayServices {

    private PlayServices() {
    }

    /** GoogleApiAvailability: Play services present and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class Availability {

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** LocationServices: the fused provider's client, over the platform's GPS provider. */
    @Implements(LocationServices.class)
    public static class FusedLocation {

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            final LocationManager manager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getLastLocation":
                                return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                            case "requestLocationUpdates":
                                if (args.length == 3 && args[1] instanceof LocationCallback) {
                                    final LocationCallback callback = (LocationCallback) args[1];
                                    final LocationListener listener = (Location fix) ->
                                            callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
                                    listeners.put(callback, listener);
                                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener,
                                            args[2] != null ? (Looper) args[2] : Looper.getMainLooper());
                                    return Tasks.forResult(null);
                                }
                                return Tasks.forException(new UnsupportedOperationException(method.toString()));
                            case "removeLocationUpdates":
                                final LocationListener listener = listeners.remove(args[0]);
                                if (listener != null) {
                                    manager.removeUpdates(listener);
                                }
                                return Tasks.forResult(null);
                            case "flushLocations":
                                return Tasks.forResult(null);
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            case "toString":
                                return "fused location over GPS";
                            default:
                                return Tasks.forException(new UnsupportedOperationException(method.toString()));
                        }
                    });
        }
    }

    /**
     * Play services opening a dynamic link the user tapped (https://DOMAIN/?link=DEEP_LINK&apn=PACKAGE) with the
     * app installed: the app's activity for the deep link (or its launcher) is started with the deep link as
     * data and the link's data in the extra the Dynamic Links library reads; no short link is resolved and
     * nothing is counted. Null when the link is not a dynamic link for this app.
     */
    public static Intent openDynamicLink(Context context, Uri link) {
        final String deepLink = link.getQueryParameter("link");
        if (!"https".equals(link.getScheme()) || deepLink == null
                || !context.getPackageName().equals(link.getQueryParameter("apn"))) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(context.getPackageName());
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).setData(Uri.parse(deepLink));
        }
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(link.toString(), deepLink, 0,
                System.currentTimeMillis(), new Bundle(), null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }
}
