/*
 * Lists the kinds of spot detail rows and maps each to an integer view type equal to its ordinal,
 * so reordering the constants changes every number; get returns the constant for a number, or null
 * when none matches.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

enum class ViewHolderType {
    HEADER,
    FOOTER,
    MORE_INFO,
    DISASTER_PREVENTION,
    DETAIL_INFO,
    MY_SPOT_INFO,
    SPOT_SHARE_INFO,
    COMMUNITY_SPOT_INFO,
    AROUND_LIVECAMERA,
    UNLOADING_SPOT;

    val viewType: Int
        get() = this.ordinal

    companion object {
        @JvmStatic
        operator fun get(viewType: Int): ViewHolderType? {
            for (vhType in ViewHolderType.values()) {
                if (vhType.ordinal == viewType) {
                    return vhType
                }
            }
            return null
        }
    }
}
