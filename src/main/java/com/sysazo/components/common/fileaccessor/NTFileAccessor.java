package com.sysazo.components.common.fileaccessor;

import java.io.File;

/**
 * Access to an offline data file (map matching, search and route data) by its path; the engines
 * read the file themselves and the accessor is closed when none of them needs it any more.
 */
public class NTFileAccessor implements Cloneable {

    private final String path;
    private boolean closed;

    public NTFileAccessor(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** True while the accessor is open and its file exists. */
    public synchronized boolean isAvailable() {
        return !closed && path != null && new File(path).exists();
    }

    public synchronized void close() {
        closed = true;
    }

    /**
     * A second handle on the same data, so one engine can close its copy while another keeps
     * reading.
     */
    @Override
    public NTFileAccessor clone() {
        try {
            return (NTFileAccessor) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
