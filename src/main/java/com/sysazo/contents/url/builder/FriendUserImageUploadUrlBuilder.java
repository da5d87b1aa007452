/*
 * Builds the friend-user image upload URL by overriding two CoordinateUrlBuilder hooks. The base
 * URI comes from ContentsUrl.FRIEND_USER_IMAGE_UPLOAD, and an optional file name is appended ahead
 * of the parent's own query parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * フレンドユーザーの画像アップロード用のURL生成クラス.
 *
 */
public class FriendUserImageUploadUrlBuilder extends CoordinateUrlBuilder {

    private String fileName;

    public FriendUserImageUploadUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.FRIEND_USER_IMAGE_UPLOAD.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        // A null or empty file name is left out rather than sent as an empty value.
        if (!TextUtils.isEmpty(fileName)) {
            builder.appendQueryParameter("fileName", fileName);
        }

        super.appendQueryParameters(builder);
    }

    public FriendUserImageUploadUrlBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
