package com.sysazo.components.map3.render.manager.annotation;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * One map annotation (a place name or facility label): its code, its text and where it stands.
 */
public class NTAnnotationData {
    private final long mNtjCode;
    private final String mName;
    private final NTGeoLocation mLocation;

    public NTAnnotationData(long ntjCode, String name, NTGeoLocation location) {
        mNtjCode = ntjCode;
        mName = name;
        mLocation = location;
    }

    public long getNtjCode() {
        return mNtjCode;
    }

    public String getName() {
        return mName;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }
}
