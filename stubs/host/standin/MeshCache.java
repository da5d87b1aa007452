package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plain stand-in for positioning 2's native map data cache (NTNvSQLite3MFormatCache, the engine's SQLite store;
 * README "Native engine stand-in"), registered for every Robolectric run in robolectric.properties. It stores
 * what it is given as files in the directory it is initialised with: the mesh table, each mesh's data (and
 * position info) under the mesh's name, the version; whether the table, a mesh or position info is held is
 * answered from what was saved. {@link RoadMatch} reads the meshes through the cache's handle. No size limit,
 * no eviction; its other natives keep the instrumented defaults.
 */
@Implements(className = "com.sysazo.components.positioning2.mformat.NTNvSQLite3MFormatCache")
public class MeshCache {

    private static final String TABLE = "00000010.mmt";
    private static final String INFO = "_mesh_info.pb";
    private static final String VERSION = "version";
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, MeshCache> BY_HANDLE = new ConcurrentHashMap<>();

    private File dir;

    /** What the cache of that handle saved under the name, or null. */
    static byte[] read(long handle, String name) {
        final MeshCache cache = BY_HANDLE.get(handle);
        if (cache == null || cache.dir == null || !new File(cache.dir, name).isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(cache.dir, name).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected long create() {
        final long handle = HANDLES.incrementAndGet();
        BY_HANDLE.put(handle, this);
        return handle;
    }

    @Implementation
    protected boolean init(long handle, String path, int cacheSize) {
        dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    @Implementation
    protected boolean exists(long handle, String name) {
        return dir != null && new File(dir, name).isFile();
    }

    @Implementation
    protected boolean existsMeshTable(long handle) {
        return exists(handle, TABLE);
    }

    @Implementation
    protected String getVersion(long handle) {
        final byte[] version = read(handle, VERSION);
        return version == null ? null : new String(version, StandardCharsets.UTF_8);
    }

    @Implementation
    protected void setVersion(long handle, String version) {
        write(VERSION, version.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected boolean writeMeshTable(long handle, byte[] data) {
        return write(TABLE, data);
    }

    @Implementation
    protected boolean save(long handle, String name, byte[] data, int dataLength, byte[] info, int infoLength) {
        return write(name, Arrays.copyOf(data, dataLength))
                && (info == null || write(name + INFO, Arrays.copyOf(info, infoLength)));
    }

    @Implementation
    protected boolean hasPosMeshInfo(long handle) {
        final String[] names = dir == null ? null : dir.list();
        return names != null && Arrays.stream(names).anyMatch(name -> name.endsWith(INFO));
    }

    @Implementation
    protected boolean clearAllCache(long handle) {
        final File[] files = dir == null ? null : dir.listFiles();
        boolean cleared = files != null;
        for (int i = 0; files != null && i < files.length; i++) {
            cleared &= files[i].delete();
        }
        return cleared;
    }

    private boolean write(String name, byte[] data) {
        try {
            Files.write(new File(dir, name).toPath(), data);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
