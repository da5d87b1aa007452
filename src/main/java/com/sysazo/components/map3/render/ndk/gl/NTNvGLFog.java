package com.sysazo.components.map3.render.ndk.gl;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

/**
 * フォグによるマップのぼかしを行うクラスです。
 */
public class NTNvGLFog {

    /**
     * フォグを有効にします。
     *
     * @param gc     GraphicContext
     * @param camera Camera
     */
    public static void Enable(GraphicContext gc, NTNvProjectionCamera camera) {
        // Both arguments are used only for their native handles, so each must still hold a live
        // native object. The boolean result of the native call is discarded.
        ndkEnable(gc.getNative().getInstance(), camera.getNative());
    }

    /**
     * フォグを無効にします。
     *
     * @param gc GraphicContext
     */
    public static void Disable(GraphicContext gc) {
        ndkDisable(gc.getNative().getInstance());
    }

    /**
     * 指定したカメラを用いてフォグで利用する情報を更新します。
     *
     * @param gc     GraphicContext
     * @param camera Camera
     */
    public static void Update(GraphicContext gc, NTNvProjectionCamera camera) {
        ndkUpdate(gc.getNative().getInstance(), camera.getNative());
    }

    /**
     * 指定したカラー値を設定します。
     *
     * @param gc    GraphicContext
     * @param red   カラー(red)
     * @param green カラー(green)
     * @param blue  カラー(blue)
     */
    public static void SetColor(GraphicContext gc, float red, float green, float blue) {
        // The three channels go to the native side unchanged, with no clamping here, and no alpha
        // is passed.
        ndkSetColor(gc.getNative().getInstance(), red, green, blue);
    }

    /**
     * フォグを有効にします。
     */
    private static native boolean ndkEnable(long gcInstance, long camera);

    /**
     * Each native counterpart takes raw handles rather than Java objects.
     */
    private static native boolean ndkDisable(long gcInstance);

    private static native boolean ndkUpdate(long gcInstance, long camera);

    private static native boolean ndkSetColor(long gcInstance, float red, float green, float blue);
}
