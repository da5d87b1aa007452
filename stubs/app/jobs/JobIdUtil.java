// Stand-in for the alog SDK's job-id helper (not in the vendored sources; the SDK names it under
// app.jobs): the job ids of one module are moduleNumber * 100 + 0..count-1.
package app.jobs;

import java.util.ArrayList;

public final class JobIdUtil {

    private JobIdUtil() {
    }

    /** モジュール番号・ジョブ数が未設定 (0 以下) なら null */
    public static ArrayList<Integer> getJobIdList2(int moduleNumber, int count) {
        if (moduleNumber <= 0 || count <= 0) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(moduleNumber * 100 + i);
        }
        return list;
    }
}
