/*
 * Each constant pairs a Market with the product's ID in that store, and getMarketHomeUri joins the
 * two into the URI that IntentHelper opens. The same app can appear once per store, as NAVIWALK
 * under AU_MARKET and NAVIWALK_GOOGLE_PLAY under GOOGLE_PLAY.
 */
package com.sysazo.intent;

import android.net.Uri;

public enum Product {

    SYSAZO(Market.GOOGLE_PLAY, "com.sysazo.local.sysazo"),

    DRIVE_SUPPORTER(Market.GOOGLE_PLAY, "com.sysazo.local.navitimedrive"),

    SYSAZO_TRANSFER(Market.GOOGLE_PLAY, "com.sysazo.local.nttransfer"),

    SYSAZO_TRANSFER_TABLET(Market.GOOGLE_PLAY, "com.sysazo.local.transfertablet"),

    SYSAZO_CYCLE(Market.GOOGLE_PLAY, "com.sysazo.local.cycle"),

    SYSAZO_BUS(Market.GOOGLE_PLAY, "com.sysazo.local.bus"),

    CROWD_REPORT(Market.GOOGLE_PLAY, "com.sysazo.local.crowdreport"),

    KOLECTY(Market.GOOGLE_PLAY, "com.sysazo.kolecty"),

    CAR_SYSAZO(Market.GOOGLE_PLAY, "com.sysazo.local.carnavitime"),

    SYSAZO_TRUCK(Market.GOOGLE_PLAY, "com.sysazo.local.navitimetruck"),

    NAVIWALK(Market.AU_MARKET, "9573100000001"),

    NAVIWALK_GOOGLE_PLAY(Market.GOOGLE_PLAY, "com.sysazo.local.naviwalk.gl"),

    AU_DRIVE(Market.AU_MARKET, "9573100000004"),

    AU_DRIVE_GOOGLE_PLAY(Market.GOOGLE_PLAY, "com.sysazo.local.audrive.gl"),

    AU_CARNAVI(Market.GOOGLE_PLAY, "com.sysazo.local.aucarnavi.gl"),

    SYSAZO_FOR_SMARTPASS(Market.AU_MARKET, "6105800000005"),

    DRIVE_SUPPORTER_FOR_SMARTPASS(Market.AU_MARKET, "6105800000004"),

    SYSAZO_TRANSFER_FOR_SMARTPASS(Market.AU_MARKET, "6105800000002"),

    SYSAZO_CYCLE_FOR_SMARTPASS(Market.AU_MARKET, "6105800000006"),

    SYSAZO_BUS_FOR_SMARTPASS(Market.AU_MARKET, "6105800000001"),

    CROWD_REPORT_FOR_SMARTPASS(Market.AU_MARKET, "6105800000003"),

    SYSAZO_DRIVE_FOR_SUGOTOKU(Market.DOCOMO_MARKET, "10000016649");

    private final Market mMarket;
    private final String mId;

    Product(final Market market, final String id) {
        mMarket = market;
        mId = id;
    }

    Uri getMarketHomeUri() {
        return Uri.parse(mMarket.getBaseUrl() + mId);
    }

    /**
     * プロダクトIDの取得.
     *
     * @return プロダクトID
     */
    public String getProductId() {
        // The raw ID without the store prefix: a package name for GOOGLE_PLAY entries and a digit
        // string for the other stores.
        return mId;
    }
}
