/*
 * Tags a community spot request so that one set of loading and error callbacks can tell which
 * request raised them.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper

enum class CommunitySpotRequestType {
    FRIEND_USER_INFO,
    COMMUNITY_SPOT_GROUP_SETTING,
    COMMUNITY_SPOT_GROUP_LIST,
    COMMUNITY_SPOT_GROUP_LIST_COMPLETE,
    COMMUNITY_SPOT_LIST,
    COMMUNITY_SPOT_ADD,
    COMMUNITY_SPOT_UPDATE,
    COMMUNITY_SPOT_DELETE,
    COMMUNITY_SPOT_DELETE_REQUEST,
    COMMUNITY_SPOT_FOLDER_ADD_REQUEST
}
