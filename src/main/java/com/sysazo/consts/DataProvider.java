/*
 * Identifies content providers by a five-character id, with a priority and a display label.
 * fromProviderId maps an id string to a constant, falling back to UNKNOWN, and createSpotCode
 * prefixes a node id with the provider id.
 */
package com.sysazo.consts;

import android.text.TextUtils;

public enum DataProvider {
    SYSAZO("02007", 99, "ナビタイムトラベル"),
    HOTPEPPER("01135", 1, "ホットペッパー"),
    GURUNAVI("01130", 2, "ぐるなび"),
    HOTPEPPER_BEAUTY_HAIR_SALON("01305", 3, "ホットペッパービューティー"),
    HOTPEPPER_BEAUTY_RELAXATION("01306", 4, "ホットペッパービューティー"),

    /**
     * UNKNOWN has the largest possible priority, so it sorts after every real provider in an
     * ascending ordering.
     */
    UNKNOWN("xxxxx", Integer.MAX_VALUE, ""); // 未定義なcode。

    private final String mProviderId;
    private final int mPriority;
    private final String mText;

    DataProvider(String providerId, int priority, String text) {
        mProviderId = providerId;
        mPriority = priority;
        mText = text;
    }

    public static DataProvider fromProviderId(String providerId) {
        for (DataProvider dataProvider : values()) {
            // TextUtils.equals tolerates null, so a null id matches nothing and yields UNKNOWN.
            if (TextUtils.equals(dataProvider.mProviderId, providerId)) {
                return dataProvider;
            }
        }
        return UNKNOWN;
    }

    /**
     * Narrows the lookup to the two beauty providers; any other id, even a known one, gives
     * UNKNOWN.
     */
    public static DataProvider getHotpepperBeauty(String providerId) {
        DataProvider dataProvider = fromProviderId(providerId);
        if (dataProvider == HOTPEPPER_BEAUTY_HAIR_SALON || dataProvider == HOTPEPPER_BEAUTY_RELAXATION) {
            return dataProvider;
        }
        return UNKNOWN;
    }

    public String createSpotCode(String nodeId) {
        // E.g. HOTPEPPER with node "123" gives "01135-123".
        return mProviderId + "-" + nodeId;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getText() {
        return mText;
    }
}
