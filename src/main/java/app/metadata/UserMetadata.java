/*
 * Holds a session's user id plus two key-value stores, custom and internal, in memory, and writes
 * changes to a MetadataStore. A change marks its AtomicMarkableReference and hands a task to
 * reportWorker.h. The task clears the mark under a lock, takes a snapshot, and writes it after
 * leaving the lock. create fills a new instance from what the store saved for the session, leaving
 * every mark cleared so loaded data is not written back.
 */
package app.metadata;

import app.storage.FileStore;

import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.google.firebase.crashlytics.internal.common.g_2;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public class UserMetadata {
    private final KeyValueStore customKeys;
    private final KeyValueStore internalKeys;
    private final g_2 reportWorker;
    private final String sessionId;
    private final MetadataStore store;
    private final AtomicMarkableReference<String> userId;

    public UserMetadata(String sessionId, FileStore fileStore, g_2 reportWorker) {
        this.customKeys = new KeyValueStore(false);
        this.internalKeys = new KeyValueStore(true);
        this.userId = new AtomicMarkableReference<>(null, false);
        this.sessionId = sessionId;
        this.store = new MetadataStore(fileStore);
        this.reportWorker = reportWorker;
    }

    public static UserMetadata create(String sessionId, FileStore fileStore, g_2 reportWorker) {
        MetadataStore metadataStore = new MetadataStore(fileStore);
        UserMetadata userMetadata = new UserMetadata(sessionId, fileStore, reportWorker);
        userMetadata.customKeys.data.getReference().putAll(metadataStore.loadKeys(sessionId, false));
        userMetadata.internalKeys.data.getReference().putAll(metadataStore.loadKeys(sessionId, true));
        userMetadata.userId.set(metadataStore.loadUserId(sessionId), false);
        return userMetadata;
    }

    public static String loadUserId(String sessionId, FileStore fileStore) {
        return new MetadataStore(fileStore).loadUserId(sessionId);
    }

    private void persistUserId() {
        boolean stateChanged;
        String userId;
        synchronized (this.userId) {
            // Only a marked id is written. Clearing the mark under the lock means a later task for
            // the same change finds nothing to do, and the file write happens outside the lock.
            stateChanged = this.userId.isMarked();
            if (stateChanged) {
                userId = getUserId();
                this.userId.set(userId, false);
            } else {
                userId = null;
            }
        }
        if (stateChanged) {
            this.store.saveUserId(this.sessionId, userId);
        }
    }

    public Map<String, String> getCustomKeys() {
        return this.customKeys.getKeys();
    }

    public Map<String, String> getInternalKeys() {
        return this.internalKeys.getKeys();
    }

    public String getUserId() {
        return this.userId.getReference();
    }

    public boolean setCustomKey(String key, String value) {
        return this.customKeys.putKey(key, value);
    }

    public void setUserId(final String id) {
        // The id passes through KeyValueMap.truncate with 1024 before the comparison, so the
        // truncated value is what gets stored.
        String truncatedId = KeyValueMap.truncate(id, 1024);
        synchronized (this.userId) {
            // When CommonUtils.A reports a match with the current id, nothing is marked or
            // scheduled.
            if (CommonUtils.A(truncatedId, this.userId.getReference())) {
                return;
            }
            this.userId.set(truncatedId, true);
        }
        // Each accepted change queues its own task. If several are queued before they run, the
        // first writes the latest id and the rest see no mark.
        this.reportWorker.h(new Callable<Void>() {
            @Override
            public Void call() {
                UserMetadata.this.persistUserId();
                return null;
            }
        });
    }

    private class KeyValueStore {
        private final boolean isInternal;
        final AtomicMarkableReference<KeyValueMap> data;
        private final AtomicReference<Callable<Void>> pendingSave;

        public KeyValueStore(boolean isInternal) {
            this.pendingSave = new AtomicReference<>(null);
            this.isInternal = isInternal;
            // Both stores pass 64 as the first KeyValueMap argument. The internal store passes
            // 8192 as the second, and the custom store passes 1024.
            this.data = new AtomicMarkableReference<>(new KeyValueMap(64, isInternal ? 8192 : 1024), false);
        }

        private void saveIfMarked() {
            Map<String, String> keys = null;
            synchronized (this) {
                if (this.data.isMarked()) {
                    Map<String, String> map = this.data.getReference().toMap();
                    AtomicMarkableReference<KeyValueMap> atomicMarkableReference = this.data;
                    // The mark is cleared in the same locked step as the snapshot, so a put after
                    // this point marks the data again and gets its own save.
                    atomicMarkableReference.set(atomicMarkableReference.getReference(), false);
                    keys = map;
                }
            }
            if (keys != null) {
                UserMetadata.this.store.saveKeys(UserMetadata.this.sessionId, keys, this.isInternal);
            }
        }

        private void scheduleSave() {
            final Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // pendingSave is cleared before saving, so a putKey during the write can queue
                    // another task and its change still gets saved.
                    KeyValueStore.this.pendingSave.set(null);
                    KeyValueStore.this.saveIfMarked();
                    return null;
                }
            };
            // Only one save is queued at a time.
            if (this.pendingSave.compareAndSet(null, callable)) {
                // Example: three putKey calls before the worker runs queue one task, which writes
                // all three keys in one snapshot.
                UserMetadata.this.reportWorker.h(callable);
            }
        }

        public Map<String, String> getKeys() {
            return this.data.getReference().toMap();
        }

        public boolean putKey(String key, String value) {
            synchronized (this) {
                // When the map refuses the put, the data stays unmarked and no save is scheduled.
                if (!this.data.getReference().put(key, value)) {
                    return false;
                }
                AtomicMarkableReference<KeyValueMap> atomicMarkableReference = this.data;
                atomicMarkableReference.set(atomicMarkableReference.getReference(), true);
            }
            scheduleSave();
            return true;
        }
    }
}
