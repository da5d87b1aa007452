/*
 * Java wrapper over a native route logger. The static block loads the Positioning2 library and
 * runs ndkInit once per class load. The constructor creates the native object, setOutputPath and
 * writeSearchResult forward to it, and destroy releases it.
 */
package com.sysazo.components.positioning2.log;

public class NTNvRouteLogger {

    static {
        System.loadLibrary("Positioning2");
        ndkInit();
    }

    /** ネイティブポインタ */
    private long mPointer;

    public NTNvRouteLogger() {
        ndkCreate();
    }

    public void destroy() {
        ndkDestroy();
    }

    public void setOutputPath(String path) {
        ndkSetOutputPath(path);
    }

    public void writeSearchResult(long resultId) {
        ndkWriteSearchResult(resultId);
    }

    private native static void ndkInit();

    private native void ndkCreate();

    private native void ndkDestroy();

    private native void ndkSetOutputPath(String path);

    private native void ndkWriteSearchResult(long resultPointer);

}
