/*
 * Base load callback; the other three callbacks inherit its onError.
 */
package app.imageloading;

public interface LoadCallback {
    void onError();
}
