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

import java.util.Date;
import java.util.List;

/**
 * Part of the guidance engine's plain stand-in ({@link GuidanceEngine}): the native engine executes the
 * guidance of the route its searcher read last; on the Java side that is the route result made last on the
 * searching thread, which this records as it is made.
 */
@Implements(NTNvRouteResult.class)
public class RouteRecorder {

    static final ThreadLocal<NTNvRouteResult> LAST = new ThreadLocal<>();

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
    }
}
