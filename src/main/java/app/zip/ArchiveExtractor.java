/*
 * Base for unpacking zip archives into targetDir, or into a subdirectory of it set through
 * setSubDirectory before extract. Subclasses implement extract. extractStream reads a
 * ZipInputStream entry by entry, rejects any entry whose path resolves outside the extract
 * directory, creates directory entries, writes file entries through writeEntry and calls the
 * onEntryExtracted hook after each one. I/O failures surface as RuntimeException.
 */
package app.zip;

import android.text.TextUtils;

import com.sysazo.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ArchiveExtractor {

    /**
     * StreamExtractor passes null here.
     */
    protected final String archiveName;
    protected final File targetDir;
    protected String subDirectory = null;

    /**
     * Constructor
     */
    public ArchiveExtractor(String archiveName, File targetDir) {
        this.archiveName = archiveName;
        this.targetDir = targetDir;
    }

    public abstract void extract();

    public static File resolveFile(String dir, String name) {
        return FileUtils.ensureDirectory(dir, name);
    }

    protected final void extractStream(InputStream inputStream) {
        ZipInputStream zis = null;
        try {
            final String extractDir = getExtractDir();

            zis = new ZipInputStream(new BufferedInputStream(inputStream, 8192));
            ZipEntry entry = zis.getNextEntry();
            String entryName;
            while (entry != null) {
                entryName = entry.getName();
                // Checked before anything is written: with extract directory /out, the name ../x
                // resolves to /x and stops the whole extraction.
                if (!isWithinDir(extractDir, entryName)) {
                    throw new RuntimeException("Entry is outside of the extract directory: " + entryName);
                }
                if (entry.isDirectory()) {
                    if (resolveFile(extractDir, entryName) != null) {
                        // no-op
                    } else {
                        throw new RuntimeException("Failed in the directory making.");
                    }
                } else {
                    try {
                        writeEntry(zis, extractDir, entryName);
                    } catch (Exception e) {
                        // 親ディレクトリを作成して再試行する
                        if (entryName.contains("/")) {
                            // A failed write is retried once after creating the entry's parent
                            // directories, e.g. a/b/c.txt creates a/b. A name without a slash is
                            // retried directly, and a second failure propagates.
                            final String path = entryName.substring(0, entryName.lastIndexOf("/"));
                            if (resolveFile(extractDir, path) != null) {
                                // no-op
                            } else {
                                throw new RuntimeException("Failed in the directory making.");
                            }
                        }
                        writeEntry(zis, extractDir, entryName);
                    }
                }

                // The hook runs only after the entry has been fully read and closed.
                zis.closeEntry();
                onEntryExtracted(extractDir, entryName);
                entry = zis.getNextEntry();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // An IOException on close is also rethrown, replacing any exception already in flight.
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean isWithinDir(String dir, String name) throws IOException {
        final File base = new File(dir).getCanonicalFile();
        final File target = new File(base, name).getCanonicalFile();
        // Canonical paths resolve .. and symlinks; the separator suffix keeps a sibling such as
        // /out2 from passing as inside /out.
        return target.equals(base)
                || target.getPath().startsWith(base.getPath() + File.separator);
    }

    protected void writeEntry(InputStream zipInputStream, String extractDir, String entryName) {
        FileUtils.copyStreamToDir(zipInputStream, extractDir, entryName);
    }

    protected String getExtractDir() {
        // 解凍先ディレクトリを作成する。
        if (!(targetDir.exists() && targetDir.isDirectory()) && !targetDir.mkdirs()) {
            throw new RuntimeException("Failed in inflate directory making.");
        }

        final String extractDir;
        // A null or empty subdirectory extracts straight into targetDir.
        if (!TextUtils.isEmpty(subDirectory)) {
            extractDir = resolveFile(targetDir.getPath(), subDirectory).getPath();
        } else {
            extractDir = targetDir.getPath();
        }
        return extractDir;
    }

    protected void onEntryExtracted(String extractDir, String filePath) {
    }

    public ArchiveExtractor setSubDirectory(String subDir) {
        this.subDirectory = subDir;
        return this;
    }
}
