/*
 * Builds remote addresses for per-id files. Each constant's file name goes into a path template
 * whose %s takes the caller's id, and the filled path is joined to the base URL from UrlConfig.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.config.UrlConfig;

public enum AWSImageUrl {
  USER_IMAGE("user_icon.png"),
  SHARE_ROUTE("share_route.zip"),
  SHARE_TRACKING("share_tracking.zip");

  /** ファイル名 */
  private final String mFileName;
  /** パス */
  private final String mPath;

  private AWSImageUrl(String fileName) {
    mFileName = fileName;
    // For example, USER_IMAGE with id abc yields image/abc/user_icon.png.
    mPath = "image/%s/" + fileName;
  }

  /**
   * ファイル名を取得.
   */
  public String getFileName() {
    return mFileName;
  }

  /**
   * Uri.Builderの取得.
   */
  public Uri.Builder getUriBuilder(Context context, String id) {
    // The filled path is appended as already-encoded text, so the builder does not escape the id.
    return Uri.parse(UrlConfig.getAwsImageUrl(context)).
        buildUpon().appendEncodedPath(String.format(mPath, id));
  }

  /**
   * URLを取得する.
   */
  public String getUrl(Context context, String id) {
    return UrlConfig.getAwsImageUrl(context) + String.format(mPath, id);
  }
}
