package standin;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTChargeDetail;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvSubRoute;
import com.sysazo.components.routesearch.search.NTRouteSection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the guidance engine's plain stand-in ({@link GuidanceEngine}): the native engine executes the
 * guidance of the route its searcher read last; on the Java side that is the route result made last on the
 * searching thread, which this records as it is made. The engines are handed a route by its pointer (the
 * route result's handle): each route made is also kept by its handle while the app holds it.
 */
@Implements(NTNvRouteResult.class)
public class RouteRecorder {

    static final ThreadLocal<NTNvRouteResult> LAST = new ThreadLocal<>();

    private static final Map<Long, WeakReference<NTNvRouteResult>> BY_POINTER = new ConcurrentHashMap<>();

    /** The route the pointer names, or null. */
    static NTNvRouteResult route(long pointer) {
        final WeakReference<NTNvRouteResult> route = BY_POINTER.get(pointer);
        return route == null ? null : route.get();
    }

    @RealObject
    private NTNvRouteResult real;

    @Implementation
    protected void __constructor__(NTRouteSection section, String routeId, NTGeoLocation departure, Date departureTime,
            List<NTNvSubRoute> subRoutes, List<NTChargeDetail> chargeDetails) {
        Shadow.invokeConstructor(NTNvRouteResult.class, real, ClassParameter.from(NTRouteSection.class, section),
                ClassParameter.from(String.class, routeId), ClassParameter.from(NTGeoLocation.class, departure),
                ClassParameter.from(Date.class, departureTime), ClassParameter.from(List.class, subRoutes),
                ClassParameter.from(List.class, chargeDetails));
        LAST.set(real);
        BY_POINTER.values().removeIf(route -> route.get() == null);
        BY_POINTER.put(real.getRouteResultPointer(), new WeakReference<>(real));
    }
}
