/*
 * Device action that changes the current-location icon from URI query parameters: an itemId
 * selects a downloadable 3D icon, otherwise the type and color values are applied.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

class MyLocationIconAction implements IActionRequest {

    private final Context mContext;
    private Uri mUri = null;

    public MyLocationIconAction(final Uri uri, final Context context) {
        mContext = context;
        mUri = uri;
    }

    @Override
    public boolean onAction(final AbstractActionHandlerBridge handler) {
        final String iconType = mUri.getQueryParameter("type");
        final String iconColorCode = mUri.getQueryParameter("color");
        final String itemId = mUri.getQueryParameter("itemId");
        // An empty or missing itemId falls back to type and color, which are passed on as null
        // when absent.
        if (TextUtils.isEmpty(itemId)) {
            handler.execMyLocationIconAction(iconType, iconColorCode);
        } else {
            handler.execDownload3DIconAction(itemId);
        }
        return true;
    }

}
