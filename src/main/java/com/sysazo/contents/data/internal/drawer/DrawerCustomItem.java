/*
 * Read-only holder for one custom drawer menu entry: icon URL, title and subtitle, a scheme with
 * market and web URLs, an analytics label and two flags.
 */
package com.sysazo.contents.data.internal.drawer;

/**
 * ドロワーメニューカスタムアイテム.
 */
public class DrawerCustomItem {

    /**
     * No constructor or setter in this class assigns these fields, so they keep their defaults
     * (null and false) unless filled by code outside it.
     */
    private String iconUrl;
    private String title;
    private String subtitle;
    private String scheme;
    private String marketUrl;
    private String webUrl;
    private String AnalyticsLabel;
    private boolean isShowGotoIcon;
    private boolean isEnable;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getScheme() {
        return scheme;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getAnalyticsLabel() {
        return AnalyticsLabel;
    }

    public boolean isShowGotoIcon() {
        return isShowGotoIcon;
    }

    public boolean isEnable() {
        return isEnable;
    }

}
