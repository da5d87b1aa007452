/*
 * Holds a DynamicLinkData together with a LinkDataWrapper built from it; a null input leaves both
 * null, and getLink then returns null. When c() returns zero, R is given the current clock time
 * before the wrapper is built, so the wrapper is created from the updated data. getLink parses the
 * string from d() into a Uri, or returns null if d() gives null.
 */
package app.dynamiclinks;

import android.net.Uri;

import app.linkdata.LinkDataWrapper;

import com.google.android.gms.common.util.DefaultClock;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public class PendingDynamicLink {
    private final LinkDataWrapper linkDataWrapper;
    private final DynamicLinkData dynamicLinkData;

    public PendingDynamicLink(DynamicLinkData dynamicLinkData) {
        if (dynamicLinkData == null) {
            this.dynamicLinkData = null;
            this.linkDataWrapper = null;
        } else {
            final long creationTimestamp = dynamicLinkData.c();
            if (creationTimestamp == 0L) {
                // Fall back to the current time when no timestamp was set.
                dynamicLinkData.R(DefaultClock.getInstance().currentTimeMillis());
            }
            this.dynamicLinkData = dynamicLinkData;
            this.linkDataWrapper = new LinkDataWrapper(dynamicLinkData);
        }
    }

    public Uri getLink() {
        if (this.dynamicLinkData == null) {
            return null;
        }
        String link = this.dynamicLinkData.d();
        if (link != null) {
            return Uri.parse(link);
        }
        return null;
    }
}
