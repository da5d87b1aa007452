/*
 * Drives zip4j extraction for subclasses that build a ZipFile. extractZip validates the file and
 * applies the password, then extracts either everything in one call or header by header with a
 * path check and the onEntryExtracted hook.
 */
package app.zip;

import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import net.lingala.zip4j.core.ZipFile;

/**
 * Extracts a ZipFile, with a password. Subclasses supply the source in extract().
 */
public class ZipExtractor extends ArchiveExtractor {

    /**
     * Starts true, so the per-header branch with its path check and hook runs only if this becomes
     * false.
     */
    private boolean extractAll = true;
    private final String password;

    public ZipExtractor(String archiveName, File extractDir, String password) {
        super(archiveName, extractDir);
        this.password = password;
    }

    /**
     * Does nothing here; subclasses such as AssetUnzipper supply the ZipFile and call extractZip.
     */
    @Override
    public void extract() {
        // NOP
    }

    protected void extractZip(ZipFile zipFile) throws Exception {
        try {
            if (!zipFile.isValidZipFile()) {
                throw new RuntimeException("This file is not zip file.");
            }
            // The password is set before any extraction call, so encrypted entries can be read.
            zipFile.setPassword(password);

            final String extractDir = getExtractDir();
            if (extractAll) {
                zipFile.extractAll(extractDir);
            } else {
                @SuppressWarnings("unchecked")
                final List<FileHeader> fileHeaders = zipFile.getFileHeaders();
                for (FileHeader fileHeader : fileHeaders) {
                    final String entryName = fileHeader.getFileName();
                    // A header such as ../x is refused before anything is written, by the same
                    // containment rule ArchiveExtractor uses.
                    if (!isWithinDir(extractDir, entryName)) {
                        throw new RuntimeException("Entry is outside of the extract directory: " + entryName);
                    }
                    extractEntry(zipFile, fileHeader, extractDir);
                    onEntryExtracted(extractDir, entryName);
                }
            }
        } catch (Exception e) {
            // Every failure, including the RuntimeExceptions thrown above, is rewrapped as a
            // checked Exception.
            throw new Exception(e);
        }
    }

    private static boolean isWithinDir(String dir, String name) throws IOException {
        final File base = new File(dir).getCanonicalFile();
        final File target = new File(base, name).getCanonicalFile();
        return target.equals(base)
                || target.getPath().startsWith(base.getPath() + File.separator);
    }

    protected void extractEntry(ZipFile zipFile, FileHeader fileHeader, String extractDir)
            throws ZipException {
        zipFile.extractFile(fileHeader, extractDir);
    }
}
