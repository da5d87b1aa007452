/*
 * An ArrayList subclass whose constructor adds a single fixed text message.
 */
package com.lanretix.android.lanvitix;

import java.util.ArrayList;

class KLoP2Manager$2
extends ArrayList<String> {
    KLoP2Manager$2() {
        this.add("\u30c7\u30d0\u30c3\u30b0\u7248\u3067\u306f\u306a\u3044\u70ba\u53d6\u5f97\u4e0d\u53ef");
    }
}
