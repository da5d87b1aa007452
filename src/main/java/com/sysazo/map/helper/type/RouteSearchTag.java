package com.sysazo.map.helper.type;

import java.io.Serializable;
import java.util.UUID;

/**
 * ルート検索のタグ情報.
 * Each new tag marks one route search (one RouteSearchParameter); results and the master route are
 * matched to their search by comparing tags. The tag travels inside RouteResultData parcels
 * (writeSerializable), so equality rests on an id that survives serialization.
 */
public class RouteSearchTag implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mId = UUID.randomUUID().toString();

    @Override
    public boolean equals(Object o) {
        return o instanceof RouteSearchTag && mId.equals(((RouteSearchTag) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
