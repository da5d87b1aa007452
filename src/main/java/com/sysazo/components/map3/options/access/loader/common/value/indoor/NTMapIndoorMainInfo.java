package com.sysazo.components.map3.options.access.loader.common.value.indoor;

/**
 * Indoor mesh data of one code.
 */
public class NTMapIndoorMainInfo {
    private final byte[] mVFormat;

    public NTMapIndoorMainInfo(byte[] vFormat) {
        mVFormat = vFormat;
    }

    /**
     * @return the mesh data in the engine's vertex format
     */
    public byte[] getVFormat() {
        return mVFormat;
    }
}
