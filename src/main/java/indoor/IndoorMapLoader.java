/*
 * Loads indoor map meshes in steps: loadMeshes drops unsuitable requests, makes sure an up-to-date
 * meta result is held, and then fetches main data for the codes whose meshes are not yet cached.
 * Meta and main results are taken from the injected loader's cache when there. When they are not,
 * a request is queued on that loader, so a later loadMeshes call is needed to pick the data up.
 * The mesh data found for each code is pushed into a heap mesh loader, which getMeshLoader hands
 * to renderers. The listener is told whenever a meta result with a new serial replaces the held
 * one.
 */
package indoor;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestResult;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvMesh;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.LinkedList;
import java.util.List;

public class IndoorMapLoader {
    private final INTMapIndoorLoader indoorLoader;
    private final NTNvHeapMeshLoader meshLoader;
    private final UpdateListener listener;
    /**
     * The last meta result taken from the cache. It stays null until one arrives, and its serial
     * decides whether a new meta request is needed.
     */
    private NTMapIndoorMetaRequestResult metaResult;

    public static interface UpdateListener {
        void onUpdate();
    }

    /**
     * The context is not stored. The loader may be null, and then loadMeshes does nothing.
     */
    public IndoorMapLoader(Context context, INTMapIndoorLoader loader, UpdateListener listener) {
        this.listener = listener;
        this.indoorLoader = loader;
        this.meshLoader = new NTNvHeapMeshLoader(1024);
    }

    /**
     * A cache hit pushes the code's VFormat into the mesh loader at once. A miss only queues the
     * request, so nothing is pushed for that code until a later call finds it in the cache.
     */
    private void requestMainData(List<String> codes) {
        for (String code : codes) {
            NTMapIndoorMainRequestParam param = new NTMapIndoorMainRequestParam(code);
            NTMapIndoorMainRequestResult result =indoorLoader.getMainCacheData(param);
            if (null == result) {
                indoorLoader.addMainRequestQueue(param);
            } else {
                meshLoader.push(code, result.getMainInfo().getVFormat());
            }
        }
    }

    /**
     * This returns early when the held serial is still the latest. Otherwise the first request
     * carries no serial and later ones carry the held serial.
     */
    private void requestMeta() {
        if (null != metaResult && indoorLoader.isLatestMeta(metaResult.getMetaInfo().getSerial())) {
            return;
        }

        NTMapIndoorMetaRequestParam param;
        if (null == metaResult) {
            param = new NTMapIndoorMetaRequestParam();
        } else {
            param = new NTMapIndoorMetaRequestParam(metaResult.getMetaInfo().getSerial());
        }
        NTMapIndoorMetaRequestResult result = indoorLoader.getMetaCacheData(param);

        if (null == result) {
            indoorLoader.addMetaRequestQueue(param);
        } else {
            // The held result is replaced only when none is held or the serial differs. Repeated
            // cache hits with the same serial therefore never fire the listener again.
            if (null == metaResult || !metaResult.getMetaInfo().getSerial().equals(result.getMetaInfo().getSerial())) {
                metaResult = result;
                notifyUpdate();
            }
        }
    }

    private void notifyUpdate() {
        if (null != listener) {
            listener.onUpdate();
        }
    }

    /**
     * Only the first code's scale is checked. For example, if getScale returns 2 for codes[0],
     * nothing is loaded for the whole array.
     */
    private void prepareMeshes(String[] codes) {
        if (0 == codes.length) {
            return;
        }
        if (NTNvMesh.getScale(codes[0]) < 3) {
            return;
        }

        requestMeta();
        // The latest check runs again after requestMeta. On a meta cache miss the request is only
        // queued, so this call stops here without loading any mesh.
        if (null == metaResult || !indoorLoader.isLatestMeta(metaResult.getMetaInfo().getSerial())) {
            return;
        }

        final List<String> remains = new LinkedList<>();
        for (String code : codes) {
            if (meshLoader.hasCache(code)) {
                continue;
            }
            remains.add(code);
        }

        if (remains.isEmpty()) {
            return;
        }

        requestMainData(remains);
    }

    public INTNvMeshLoader getMeshLoader() {
        return this.meshLoader;
    }

    /**
     * This destroys the same mesh loader that getMeshLoader returns to renderers.
     */
    public synchronized void destroy() {
        this.meshLoader.destroy();
    }

    public synchronized void flush() {
    }

    public void loadMeshes(String[] meshCodes) {
        if (null == indoorLoader) {
            return;
        }
        prepareMeshes(meshCodes);
    }
}
