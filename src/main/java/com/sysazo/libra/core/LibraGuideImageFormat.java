/*
 * Selects the guide image format and converts it to the media loader's matching format.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.guidance.NTMediaLoaderConfig;

/**
 * ガイド画像の画像フォーマット.
 */
public enum LibraGuideImageFormat {
    BMP,
    WEBP;

    /**
     * ガイド画像フォーマットを取得.
     *
     * @return 対応するコンポーネントの画像フォーマット
     */
    public NTMediaLoaderConfig.ImageFormat getComponentImageFormat() {
        switch (this) {
            case BMP:
                return NTMediaLoaderConfig.ImageFormat.BMP;
            case WEBP:
                return NTMediaLoaderConfig.ImageFormat.WEBP;
        }
        // Reached only if a constant without a case is added; each current constant returns above.
        throw new IllegalArgumentException("Undefined guide image format.");
    }
}
