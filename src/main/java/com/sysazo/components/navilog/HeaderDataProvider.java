/*
 * Builds the list of HeaderData entries to attach to a GPS log send, using an Android Context.
 */
package com.sysazo.components.navilog;

import android.content.Context;

import com.sysazo.components.navilog.internal.http.HeaderData;

import java.util.ArrayList;

/**
 * GPSログの送信に付けるヘッダを送信のたびに返します。
 */
public interface HeaderDataProvider {

    ArrayList<HeaderData> getHeaderDataList(Context context);
}
