package com.sysazo.components.common.internal.access;

/**
 * A native loader reading the engine's data files under a directory.
 */
public class NTNvFileLoader extends NTNvLoader {

    /**
     * @param dataPath the data directory
     * @param dataKind which data set of the directory (1: primary, 2: secondary)
     */
    public NTNvFileLoader(String dataPath, int dataKind) {
        super(0);
        mNativeHandle = ndkCreate(dataPath, dataKind);
    }

    private native long ndkCreate(String dataPath, int dataKind);
}
