package map.view;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

/**
 * The map meshes of one map context, held in memory for the building and road renderers, which
 * draw from the same loader.
 */
public class MeshHolder {

    /** How many meshes are held before the least recently used is dropped. */
    private static final int CAPACITY = 1024;

    private final NTNvHeapMeshLoader meshLoader = new NTNvHeapMeshLoader(CAPACITY);

    public INTNvMeshLoader getMeshLoader() {
        return meshLoader;
    }

    /** Drops the held meshes. */
    public void destroy() {
        meshLoader.destroy();
    }
}
