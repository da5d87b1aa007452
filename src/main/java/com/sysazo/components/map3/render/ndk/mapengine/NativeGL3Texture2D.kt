/*
 * Wraps a native 2D texture handle. texWidth and texHeight have no backing field, so every read
 * calls the native side.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativeGL3Texture2D(override val instance: Long) : NativeITexture2D {

    override val texWidth: Int
        get() = ndkGetTexWidth(instance)

    override val texHeight: Int
        get() = ndkGetTexHeight(instance)

    private external fun ndkGetTexWidth(instance: Long): Int
    private external fun ndkGetTexHeight(instance: Long): Int
}
