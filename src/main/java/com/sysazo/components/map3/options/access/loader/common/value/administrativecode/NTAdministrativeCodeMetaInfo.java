package com.sysazo.components.map3.options.access.loader.common.value.administrativecode;

/**
 * Administrative code meta data: the serial of the current data.
 */
public class NTAdministrativeCodeMetaInfo {
    private final String mSerial;

    public NTAdministrativeCodeMetaInfo(String serial) {
        mSerial = serial;
    }

    public String getSerial() {
        return mSerial;
    }
}
