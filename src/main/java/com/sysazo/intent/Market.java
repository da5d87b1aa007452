/*
 * Lists app stores, each holding a URL prefix that ends where a product ID is appended to form
 * that store's detail link; Product builds its store URI from it.
 */
package com.sysazo.intent;

enum Market {

    /**
     * Google Play
     */
    GOOGLE_PLAY("market://details?id="),

    /**
     * au Market
     */
    AU_MARKET("auonemkt://details?id="),

    /**
     * docomoマーケット
     */
    DOCOMO_MARKET("dcmstore://launch?url=http%3A%2F%2Fapps.dmkt-sp.jp%2FSpApps%2FdetailApp%3Fdcmstore_view%3Dnone%26cId%3D");

    private final String mBaseUrl;

    Market(final String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * マーケットのベースURLを取得する.
     *
     * @return ベースURL
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }
}
