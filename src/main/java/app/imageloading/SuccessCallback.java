/*
 * Load callback adding a parameterless onSuccess alongside the inherited onError.
 */
package app.imageloading;

public interface SuccessCallback extends LoadCallback {
    void onSuccess();
}
