/*
 * Builds a native rainfall result for one mesh from a center grid and up to eight neighbouring
 * grids. The constructor creates a native builder handle. Each directional method passes its grid
 * bytes with that handle and returns the same builder, so calls can be chained. build hands over
 * the mesh name and returns the Long that native code produces. It then destroys the builder's
 * handle, so one builder serves one build, and no setter or build may follow it.
 */
package com.sysazo.components.map3.render.ndk.gl.rainfallgradation

class NTNvRainfallGridToPixelBlobBuilder {

    /**
     * This is set once in init and kept after build, even though it then refers to a destroyed
     * native builder.
     */
    private var instance: Long

    init {
        instance = ndkCreate()
    }

    fun build(meshName: String): Long {
        // The local instance shadows the field; this.instance on the next line is the builder
        // handle, not the built result.
        val instance = ndkBuild(instance, meshName)
        // Freeing the builder handle after the result has been taken ends this builder's use.
        ndkDestroy(this.instance)
        return instance
    }

    fun center(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        // The native Long result is not used; the builder is returned for chaining.
        ndkCenter(instance, gridData)
        return this
    }

    fun top(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkTop(instance, gridData)
        return this
    }

    fun bottom(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkBottom(instance, gridData)
        return this
    }

    fun left(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkLeft(instance, gridData)
        return this
    }

    fun right(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkRight(instance, gridData)
        return this
    }

    fun leftTop(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkLeftTop(instance, gridData)
        return this
    }

    fun rightTop(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkRightTop(instance, gridData)
        return this
    }

    fun leftBottom(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkLeftBottom(instance, gridData)
        return this
    }

    fun rightBottom(gridData: ByteArray): NTNvRainfallGridToPixelBlobBuilder {
        ndkRightBottom(instance, gridData)
        return this
    }

    private external fun ndkCreate(): Long
    private external fun ndkDestroy(instance: Long): Boolean
    private external fun ndkBuild(instance: Long, meshName: String?): Long
    /**
     * The native functions accept nullable arguments, while the Kotlin wrappers always pass
     * non-null ones.
     */
    private external fun ndkCenter(instance: Long, gridData: ByteArray?): Long
    private external fun ndkTop(instance: Long, gridData: ByteArray?): Long
    private external fun ndkBottom(instance: Long, gridData: ByteArray?): Long
    private external fun ndkLeft(instance: Long, gridData: ByteArray?): Long
    private external fun ndkRight(instance: Long, gridData: ByteArray?): Long
    private external fun ndkLeftTop(instance: Long, gridData: ByteArray?): Long
    private external fun ndkRightTop(instance: Long, gridData: ByteArray?): Long
    private external fun ndkLeftBottom(instance: Long, gridData: ByteArray?): Long
    private external fun ndkRightBottom(instance: Long, gridData: ByteArray?): Long

    companion object {
        /**
         * This is equivalent to calling the constructor; each call creates a new native builder
         * handle.
         */
        fun builder(): NTNvRainfallGridToPixelBlobBuilder {
            return NTNvRainfallGridToPixelBlobBuilder()
        }
    }
}
