package standin;

import com.sysazo.components.routesearch.guidance.NTNvGuidanceEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Plain stand-in for the native guidance engine (README "Native engine stand-in"), registered for
 * every Robolectric run in robolectric.properties. The engine is not rebuilt: it opens and executes,
 * handing out a new handle for each guidance result, and the results it hands out hold no guide
 * points (their natives keep the instrumented defaults).
 */
@Implements(NTNvGuidanceEngine.class)
public class GuidanceEngine {

    private static final AtomicLong HANDLES = new AtomicLong();

    @Implementation
    protected long ndkNvGuidanceEngineCreate(String dataPath, long primaryLoaderId, long secondaryLoaderId) {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected long ndkNvGuidanceEngineExecute(long handle, long lastNodeId, boolean isRequestedFirst) {
        return handle == 0 ? 0 : HANDLES.incrementAndGet();
    }
}
