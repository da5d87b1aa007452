/*
 * Request outcomes passed to share-log callbacks; CANCEL makes the list screen reload on resume.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

enum class ShareLogConnectionNotificationType {
    START_REQUEST,
    COMPLETE,
    HTTP_FAIL,
    CONTENTS_FAIL,
    CANCEL
}
