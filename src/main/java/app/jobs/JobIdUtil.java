/*
 * Builds consecutive job ids for a module as moduleNumber * 10000 + index. For example, module 3
 * with two jobs gives 30000 and 30001.
 */
package app.jobs;

import java.util.ArrayList;

import app.log.Logger;

public class JobIdUtil {
    public static ArrayList<Integer> getJobIdList(int moduleNumber, int jobCount) {
        Logger.log("JobIdUtil", "getJobIdList(): moduleNumber = " + moduleNumber + " jobCount = " + jobCount);
        // Negative input yields null rather than an empty list, while a jobCount of zero yields an
        // empty list.
        if (moduleNumber < 0 || jobCount < 0) {
            Logger.log("JobIdUtil", "getJobIdList(): invalid param");
            return null;
        }
        ArrayList<Integer> jobIdList = new ArrayList<>();
        for (int i = 0; i < jobCount; i++) {
            jobIdList.add(Integer.valueOf((moduleNumber * 10000) + i));
        }
        return jobIdList;
    }
}
