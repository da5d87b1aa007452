/*
 * Holds the key and value of one HTTP header for a GPS log send. Neither part is checked for null
 * or format.
 */
package com.sysazo.components.navilog.internal.http;

/**
 * GPSログの送信に付けるHTTPヘッダ一つです。
 */
public class HeaderData {

    private final String mKey;
    private final String mValue;

    public HeaderData(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
