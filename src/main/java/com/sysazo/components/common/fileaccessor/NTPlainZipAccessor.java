package com.sysazo.components.common.fileaccessor;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Offline data packed in one zip archive.
 */
public class NTPlainZipAccessor extends NTFileAccessor {

    /**
     * @param zipPath  the archive holding the data
     * @param dataName the data set the engines read from it
     * @throws IOException when the file cannot be opened as a zip archive
     */
    public NTPlainZipAccessor(String zipPath, String dataName) throws IOException {
        super(zipPath);
        // Opening the archive checks that it is a readable zip before any engine uses it.
        new ZipFile(zipPath).close();
    }
}
