package com.sysazo.components.map3.render.ndk.gl;

import app.render.GraphicContext;

/**
 * ライントレイルの線種要素の描画および更新を行うインターフェースです。
 */
public interface INTNvGLStrokePainter {

    /**
     * 描画前の準備処理を行います。
     */
    void preRender(GraphicContext gc);

    /**
     * テクスチャの破棄処理を行います。
     */
    void onUnload();

    /**
     * 描画に使用するテクスチャやリソースを破棄します。
     */
    void destroy(GraphicContext gc);

    /**
     * ネイティブ依存部のインスタンスを取得します。
     *
     * @return インスタンス
     */
    long getNative();
}
