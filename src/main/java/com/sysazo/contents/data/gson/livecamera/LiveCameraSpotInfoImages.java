/*
 * Carries two image paths for a live camera, a thumbnail and a standard size; the getters return
 * the fields unchanged, and either may be null.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;

/**
 * ライブカメラの画像 (サムネイルと標準サイズのパス).
 */
public class LiveCameraSpotInfoImages implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbnailPath;

    private String standardPath;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getStandardPath() {
        return standardPath;
    }
}
