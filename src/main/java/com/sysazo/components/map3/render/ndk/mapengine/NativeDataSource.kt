/*
 * Wraps a native data source that keeps renderables under string names and is addressed by a Long
 * handle. Each method sends that handle and its arguments to a matching external function. The
 * handle is obtained at construction, and destroy sets it to 0.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativeDataSource : NativeIDataSource {
    override var instance: Long = 0
        private set

    init {
        instance = ndkCreate()
    }

    /**
     * Synchronized on this object, so two concurrent destroy calls cannot interleave the native
     * call with the reset of instance to 0.
     */
    @Synchronized override fun destroy() {
        ndkDestroy(instance)
        instance = 0
    }

    override fun addRenderable(name: String, renderable: NativeIRenderable) {
        ndkAddRenderable(instance, name, renderable.instance)
    }

    override fun clear() {
        ndkClear(instance)
    }

    override fun hasRenderable(name: String): Boolean {
        return ndkHasRenderable(instance, name)
    }

    override fun removeRenderable(name: String) {
        ndkRemoveRenderable(instance, name)
    }

    private external fun ndkCreate(): Long
    private external fun ndkDestroy(instance: Long): Boolean

    /*
     * Renderable
     */
    private external fun ndkAddRenderable(instance: Long, name: String, renderable: Long): Boolean
    private external fun ndkHasRenderable(instance: Long, name: String): Boolean
    private external fun ndkRemoveRenderable(instance: Long, name: String): Boolean
    private external fun ndkClear(instance: Long): Boolean
}
