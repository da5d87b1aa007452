// Stand-in for the alog SDK's radio-system helper (not in the vendored sources): reads the data
// network type from TelephonyManager where permitted; element 0 is the communication system,
// element 1 the status handed to the second call.
package com.android.alog;

import android.content.Context;
import android.telephony.TelephonyManager;

final class UtilCommunication {

    private UtilCommunication() {
    }

    /** {通信方式 (TelephonyManager.NETWORK_TYPE_*、不明は -1), 状態} */
    static int[] getCommSystem(Context context, int status) {
        int type = -1;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                type = tm.getDataNetworkType();
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted
        }
        return new int[] {type, status};
    }

    /** 受信品質・データ通信状態は測定しないスタンドインなので、通信方式の読み取りは 1 引数版と同じ */
    static int[] getCommSystem(Context context, int oldStatus, int ssRsrp, int ssRsrq, int dataActivity) {
        return getCommSystem(context, oldStatus);
    }

    /** 通信方式 (不明は -1) */
    static int checkForeignCommSystem(int[] commSystem) {
        return commSystem == null || commSystem.length == 0 ? -1 : commSystem[0];
    }
}
