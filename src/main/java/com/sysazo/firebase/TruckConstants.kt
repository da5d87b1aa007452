/*
 * Declares a kept internal Topic type, a subclass of Messaging.Topic that adds nothing.
 */
package com.sysazo.firebase

import androidx.annotation.Keep
import com.sysazo.firebase.common.messaging.Messaging

@Keep
internal class TruckConstants {

    /**
     * トピック識別用
     */
    @Keep
    internal class Topic : Messaging.Topic()
}
