// Stand-in for the alog SDK's alarm receiver (not in the vendored sources): the stand-in engine
// sets no alarm-driven collection, so an alarm has nothing to start.
package com.android.alog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
