package com.sysazo.components.common.internal.access;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;

/**
 * A native loader reading the engine's data through a file accessor (offline map data).
 */
public class NTNvAmsExtLoader extends NTNvLoader {

    private final NTFileAccessor mAccessor;

    /**
     * @param accessor where the data is read from
     * @param dataKind which data set (1: primary, 2: secondary)
     * @param cacheSize cache size in bytes (0: the engine's default)
     */
    public NTNvAmsExtLoader(NTFileAccessor accessor, int dataKind, int cacheSize) {
        super(cacheSize);
        mAccessor = accessor;
        mNativeHandle = ndkCreate(accessor, dataKind, cacheSize);
    }

    /**
     * Writes the data's version into buf (zero-padded); buf is left as it is when there is no
     * loader.
     */
    public void readVersion(byte[] buf) {
        if (mNativeHandle != 0L) {
            ndkReadVersion(mNativeHandle, buf);
        }
    }

    public boolean hasMesh(String meshCode) {
        return isCached(meshCode);
    }

    private native long ndkCreate(NTFileAccessor accessor, int dataKind, int cacheSize);

    private native void ndkReadVersion(long handle, byte[] buf);
}
