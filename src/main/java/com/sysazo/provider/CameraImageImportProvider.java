package com.sysazo.provider;

import androidx.core.content.FileProvider;

/**
 * カメラで撮影した画像を外部で共有するためにURIを発行するProvider。
 */
public class CameraImageImportProvider extends FileProvider {
}
