package com.sysazo.components.common.fileaccessor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Offline data kept as plain files under one directory.
 */
public class NTStdioAccessor extends NTFileAccessor {

    /**
     * @param directoryPath the directory holding the data
     * @param dataName      the data set the engines read from it
     * @throws FileNotFoundException when the path is not a readable directory
     */
    public NTStdioAccessor(String directoryPath, String dataName) throws FileNotFoundException {
        super(directoryPath);
        final File directory = new File(directoryPath);
        if (!directory.isDirectory() || !directory.canRead()) {
            throw new FileNotFoundException(directoryPath + " is not a readable directory");
        }
    }
}
