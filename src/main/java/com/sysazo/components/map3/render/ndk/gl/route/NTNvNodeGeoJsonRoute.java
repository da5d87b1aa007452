/*
 * Route drawn from node-based data, built from a single block that is loaded into native right
 * after the native instance is created. Alpha and properties are read or written through that
 * instance, and the alpha getter and setter synchronize on this object.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

/**
 * ノードベースのルートを表示するネイティブクラス.
 */
public class NTNvNodeGeoJsonRoute extends NTNvRoute {

    /**
     * コンストラクタ.
     */
    public NTNvNodeGeoJsonRoute(byte[] blockBuff, int size, int blockIndex) {
        super(ndkCreate());

        // Loading happens once, here; the class has no other way to add blocks afterwards.
        ndkLoad(super.getNative(), blockBuff, size, blockIndex);
    }

    public synchronized float getAlpha() {
        return ndkGetAlpha(super.getNative());
    }

    public String getProperties() {
        return ndkGetProperties(super.getNative());
    }

    public synchronized void setAlpha(float alpha) {
        ndkSetAlpha(super.getNative(), alpha);
    }

    /**
     * newによるインスタンスの生成をします.
     *
     * @return ネイティブでのインスタンス
     */
    private static native long ndkCreate();

    private static native boolean ndkLoad(long instance, byte[] blockBuff, int size, int blockIndex);

    private native boolean ndkSetAlpha(long instance, float alpha);

    private native float ndkGetAlpha(long instance);

    private native String ndkGetProperties(long instance);
}
