/*
 * Holds a live camera list result made of a count and the camera items; both getters return their
 * field directly, so either may be null when it was never set.
 */
package com.sysazo.contents.data.gson.livecamera;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ライブカメラ一覧の検索結果 (件数と一覧).
 */
public class LiveCameraAreaDataList implements Serializable {

    private static final long serialVersionUID = 1L;

    private LiveCameraAreaDataCount count;

    private ArrayList<LiveCameraSpotInfo> items;

    public LiveCameraAreaDataCount getCount() {
        return count;
    }

    public ArrayList<LiveCameraSpotInfo> getItems() {
        return items;
    }
}
