package com.sysazo.components.map3.options.access.loader.common.value.indoor;

/**
 * Indoor meta data: the serial of the current data.
 */
public class NTMapIndoorMetaInfo {
    private final String mSerial;

    public NTMapIndoorMetaInfo(String serial) {
        mSerial = serial;
    }

    public String getSerial() {
        return mSerial;
    }
}
