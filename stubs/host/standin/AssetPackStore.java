/*
 * A fetched pack's delivery is a chain of callbacks, each posted STEP_MS after the one before, so
 * a test has to advance the main looper to see it progress. The delivering map carries each pack's
 * last state from one step to the next, and cancel empties it to stop the chain. Whether a pack is
 * installed is read from its folder on disk, so a new store for the same files directory sees
 * packs installed earlier.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;
import com.sysazo.infra.offline.AssetPack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Play Asset Delivery, the store's service that delivers an app's asset packs (the
 * device's Play Store is not on the host): {@code AssetPackManagerFactory.getInstance} hands out this
 * store. It lists the app's packs (the pack names of {@link AssetPack}), "downloads" a fetched pack
 * in steps on the main looper (pending, downloading in chunks, transferring, completed) into the
 * app's pack folder ({@code files/assetpacks/NAME/1/1}, a placeholder file under {@code assets/}:
 * the map and search data themselves are the native engines', which are not on the host), reports
 * each state to the registered listeners, cancels and removes packs. A pack is installed while its
 * folder is there.
 */
@Implements(AssetPackManagerFactory.class)
public class AssetPackStore implements AssetPackManager {

    /** Each pack's size and the step in which it arrives. */
    static final long PACK_BYTES = 64 * 1024;
    static final int CHUNKS = 4;
    static final long STEP_MS = 100;

    private static AssetPackStore store;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    /** Packs being delivered, by name: their last reported state. */
    private final Map<String, AssetPackState> delivering = new LinkedHashMap<>();

    private AssetPackStore(Context context) {
        this.context = context;
    }

    @Implementation
    protected static synchronized AssetPackManager getInstance(Context context) {
        if (store == null || store.context != context.getApplicationContext()) {
            store = new AssetPackStore(context.getApplicationContext());
        }
        return store;
    }

    private static boolean isAppPack(String name) {
        for (AssetPack pack : AssetPack.values()) {
            if (pack.getPackName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private File folder(String name) {
        return new File(context.getFilesDir(), "assetpacks/" + name + "/1/1");
    }

    private static AssetPackState state(String name, int status, long downloaded) {
        final long total = status == AssetPackStatus.COMPLETED ? 0 : PACK_BYTES;
        // the fraction is the transfer's progress (into the app's folder), not the download's
        return AssetPackState.b(name, status, 0, downloaded, total,
                status == AssetPackStatus.TRANSFERRING ? 0.5 : status == AssetPackStatus.COMPLETED ? 1 : 0, 0);
    }

    private AssetPackState currentState(String name) {
        if (!isAppPack(name)) {
            return state(name, AssetPackStatus.UNKNOWN, 0);
        }
        final AssetPackState inFlight = delivering.get(name);
        if (inFlight != null) {
            return inFlight;
        }
        return folder(name).isDirectory() ? state(name, AssetPackStatus.COMPLETED, PACK_BYTES)
                : state(name, AssetPackStatus.NOT_INSTALLED, 0);
    }

    private AssetPackStates states(List<String> names) {
        final Map<String, AssetPackState> states = new LinkedHashMap<>();
        long total = 0;
        for (String name : names) {
            final AssetPackState state = currentState(name);
            states.put(name, state);
            if (state.status() != AssetPackStatus.COMPLETED && state.status() != AssetPackStatus.UNKNOWN) {
                total += PACK_BYTES;
            }
        }
        return AssetPackStates.a(total, states);
    }

    private void report(AssetPackState state) {
        if (state.status() == AssetPackStatus.COMPLETED || state.status() == AssetPackStatus.CANCELED
                || state.status() == AssetPackStatus.FAILED) {
            delivering.remove(state.name());
        } else {
            delivering.put(state.name(), state);
        }
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    /** One step of a pack's delivery: pending, a chunk downloaded, transferring, completed. */
    private void step(String name, int chunk) {
        final AssetPackState now = delivering.get(name);
        if (now == null) {
            return; // canceled
        }
        if (chunk <= CHUNKS) {
            report(state(name, AssetPackStatus.DOWNLOADING, PACK_BYTES * chunk / CHUNKS));
        } else if (chunk == CHUNKS + 1) {
            report(state(name, AssetPackStatus.TRANSFERRING, PACK_BYTES));
        } else {
            try {
                install(name);
                report(state(name, AssetPackStatus.COMPLETED, PACK_BYTES));
            } catch (IOException e) {
                report(AssetPackState.b(name, AssetPackStatus.FAILED, -100, PACK_BYTES, PACK_BYTES, 1, 0));
            }
            return;
        }
        main.postDelayed(() -> step(name, chunk + 1), STEP_MS);
    }

    private void install(String name) throws IOException {
        final File assets = new File(folder(name), "assets");
        if (!assets.isDirectory() && !assets.mkdirs()) {
            throw new IOException("cannot create " + assets);
        }
        try (OutputStream out = new FileOutputStream(new File(assets, name + ".pack"))) {
            out.write(new byte[(int) PACK_BYTES]);
        }
    }

    @Override
    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public Task<AssetPackStates> getPackStates(List<String> names) {
        return Tasks.a(states(names));
    }

    @Override
    public Task<AssetPackStates> fetch(List<String> names) {
        for (String name : names) {
            if (!isAppPack(name)) {
                return Tasks.b(new IllegalArgumentException("no asset pack " + name + " in the app"));
            }
        }
        for (String name : names) {
            if (currentState(name).status() == AssetPackStatus.NOT_INSTALLED) {
                report(state(name, AssetPackStatus.PENDING, 0));
                main.postDelayed(() -> step(name, 1), STEP_MS);
            }
        }
        return Tasks.a(states(names));
    }

    @Override
    public AssetPackLocation getPackLocation(String name) {
        return getPackLocations().get(name);
    }

    @Override
    public AssetLocation getAssetLocation(String packName, String assetPath) {
        return null; // packs are stored as files; the app asks for pack folders only
    }

    @Override
    public Map<String, AssetPackLocation> getPackLocations() {
        final Map<String, AssetPackLocation> locations = new LinkedHashMap<>();
        for (AssetPack pack : AssetPack.values()) {
            final File folder = folder(pack.getPackName());
            if (folder.isDirectory() && !delivering.containsKey(pack.getPackName())) {
                locations.put(pack.getPackName(), new Location(folder));
            }
        }
        return locations;
    }

    @Override
    public AssetPackStates cancel(List<String> names) {
        for (String name : names) {
            final AssetPackState state = delivering.get(name);
            if (state != null) {
                report(AssetPackState.b(name, AssetPackStatus.CANCELED, 0, state.bytesDownloaded(), PACK_BYTES, 0, 0));
            }
        }
        return states(names);
    }

    @Override
    public Task<Void> removePack(String name) {
        delete(new File(context.getFilesDir(), "assetpacks/" + name));
        return Tasks.a(null);
    }

    private static void delete(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        // Returns RESULT_OK at once and shows no dialog, unlike Play Core, which asks the user
        // before downloading over a mobile network.
        return Tasks.a(Activity.RESULT_OK);
    }

    /** A pack stored as files in its folder. */
    private static final class Location extends AssetPackLocation {
        private final File folder;

        Location(File folder) {
            this.folder = folder;
        }

        @Override
        public int packStorageMethod() {
            return 0; // AssetPackStorageMethod.STORAGE_FILES
        }

        @Override
        public String path() {
            return folder.getPath();
        }

        @Override
        public String assetsPath() {
            return new File(folder, "assets").getPath();
        }
    }
}
