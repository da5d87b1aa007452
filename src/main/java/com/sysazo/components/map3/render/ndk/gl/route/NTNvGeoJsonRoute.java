/*
 * Route backed by native GeoJSON data. The data is fed in block by block through loadGeoJson, and
 * its properties can be read back from native as a string. The native instance is created in the
 * constructor and passed to the base class.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

/**
 * GeoJsonの形式で作られたルート表現のネイティブクラス.
 * このクラスでは色変えなど行えません
 */
public class NTNvGeoJsonRoute extends NTNvRoute {

    /**
     * コンストラクタ.
     */
    public NTNvGeoJsonRoute() {
        super(ndkCreate());
    }

    public String getProperties() {
        return ndkGetProperties(super.getNative());
    }

    /**
     * GeoJsonのファイルブロックを読み込みます.
     *
     * @param blockBuff  読み込むGeoJsonファイルのブロック
     * @param size       読み込むサイズ
     * @param blockIndex 読み込むファイルのブロックIndex
     * @param coordsType 座標のタイプ
     */
    public void loadGeoJson(byte[] blockBuff, int size, int blockIndex, int coordsType) {
        // Each call hands one block, its index and the coordinate type to native, together with
        // the size to read from blockBuff.
        ndkLoadWithBaseDatum(super.getNative(), blockBuff, size, blockIndex, coordsType);
    }

    /**
     * newによるインスタンスの生成をします.
     *
     * @return ネイティブでのインスタンス
     */
    private static native long ndkCreate();

    private static native boolean ndkLoad(long instance, byte[] blockBuff, int size, int blockIndex);

    private static native boolean ndkLoadWithBaseDatum(long instance, byte[] blockBuff, int size,
                                                       int blockIndex, int coordsType);

    private native String ndkGetProperties(long instance);
}
