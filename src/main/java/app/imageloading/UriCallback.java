/*
 * Load callback whose onSuccess receives a Uri, plus the inherited onError.
 */
package app.imageloading;

import android.net.Uri;

public interface UriCallback extends LoadCallback {
    void onSuccess(Uri uri);
}
