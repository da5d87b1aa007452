package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for positioning 2's native copy of a route (NTNvPositioningRoute, README "Native engine
 * stand-in"), registered for every Robolectric run in robolectric.properties. The engine is not rebuilt: the
 * route stays the one the app holds (the route result, named by its pointer, {@link RouteRecorder}) and no engine
 * changes it, so the copy names that route and deleting it frees nothing.
 */
@Implements(className = "com.sysazo.components.positioning2.location.NTNvPositioningRoute")
public class PositioningRouteCopy {

    @Implementation
    protected long ndkCloneRoute(long route) {
        return route;
    }
}
