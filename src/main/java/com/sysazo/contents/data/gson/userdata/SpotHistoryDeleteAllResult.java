/*
 * Gson target for a response whose "result" object carries the boolean
 * "deleteAllSpotHistoryResult".
 */
package com.sysazo.contents.data.gson.userdata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * スポット履歴を全削除した結果のデータ
 */
public class SpotHistoryDeleteAllResult implements Serializable {

    @SerializedName("result")
    private Result result;

    /**
     * Returns null when the JSON has no "result" object, so check it before reading the flag.
     */
    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {

        /**
         * Stays false when the key is missing from the JSON.
         */
        @SerializedName("deleteAllSpotHistoryResult")
        private boolean isDeleteAllSpotHistoryResult;

        public boolean isDeleteAllSpotHistoryResult() {
            return isDeleteAllSpotHistoryResult;
        }
    }
}
