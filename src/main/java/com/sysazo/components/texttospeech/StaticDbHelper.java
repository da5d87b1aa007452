/*
 * Installs ttsstatic.db by copying it from the assets folder named by dbType into the app's
 * database directory. prepareDatabase keeps an existing file whose version equals the helper's
 * version and deletes it otherwise. When no file is kept, it has the helper create one, copies the
 * asset over it and writes the helper's version into the copy. With the version matching, later
 * opens through the helper run neither onCreate nor onUpgrade.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import logging.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StaticDbHelper extends SQLiteOpenHelper {

    private static final String TAG = StaticDbHelper.class.getSimpleName();

    /**
     * This is where the helper keeps ttsstatic.db, and the copy is written straight to this file.
     */
    private File dbFile;
    private Context context;
    private String dbType;

    StaticDbHelper(Context context, String dbType) {
        super(context, "ttsstatic.db", null, 264704);
        LogUtil.debug(TAG, "NTTtsStaticOpenHelper() called with: context = [" + context + "], dbType = [" + dbType + "]");
        this.context = context;
        this.dbType = dbType;
        this.dbFile = context.getDatabasePath("ttsstatic.db");
    }

    /**
     * Returns true only when the file opens read-only and its stored version equals the helper's.
     * A file that cannot be opened gives false. A file with any other version is closed and
     * deleted, so it gets replaced.
     */
    private boolean checkDatabaseExists() {
        final String dbPath = dbFile.getAbsolutePath();

        SQLiteDatabase oldDb = null;
        try {
            oldDb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ignored) {

        }

        if (oldDb == null) {
            return false;
        }

        if (264704 == oldDb.getVersion()) {
            oldDb.close();
            return true;
        } else {
            oldDb.close();
            // Delete old database.
            final File oldFile = new File(dbPath);
            if (!oldFile.delete()) {
                LogUtil.warn(TAG, "checkDataBaseExists: oldDb.delete() failed.");
            }
            return false;
        }
    }

    private void copyFromAssets() throws IOException {
        // Each dbType has its own asset folder holding a file of this name.
        final String dbPath = dbType + "/ttsstatic.db";
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(dbPath);
            os = new FileOutputStream(dbFile);
            // Copies in 8 KB chunks until read returns -1, overwriting whatever dbFile held.
            byte[] b = new byte[8192];
            int size;
            while ((size = is.read(b)) != -1) {
                os.write(b, 0, size);
            }
        } finally {
            // Flush and close failures are only logged. Only a failure to open, read or write
            // reaches the caller.
            if (os != null) {
                try {
                    os.flush();
                } catch (IOException e) {
                    LogUtil.warnException(TAG, e);
                }
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.warnException(TAG, e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.warnException(TAG, e);
                }
            }
        }
    }

    void prepareDatabase() throws IOException {
        if (!checkDatabaseExists()) {
            // Opening through the helper creates the file at dbFile and runs onCreate. The file is
            // then closed and overwritten by the copy.
            final SQLiteDatabase db = this.getReadableDatabase();
            if (db.isOpen()) {
                db.close();
            }

            try {
                copyFromAssets();
            } catch (IOException e) {
                throw new IOException("Error copying static database", e);
            }

            SQLiteDatabase null_db = null;
            try {
                // The copy carries the asset's own version, so the helper's version is written
                // over it here so that checkDatabaseExists keeps the file next time. An open
                // failure is only logged, and no version is set.
                null_db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteException e) {
                LogUtil.warnException(TAG, e);
            }
            if (null_db != null) {
                null_db.setVersion(264704);
                null_db.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.debug(TAG, "onCreate() called with: db = [" + db + "]");
        // Deletes a ttsstatic.db under the app's files directory, which is a different location
        // from dbFile.
        String dbPath = context.getFilesDir().getPath() + "/ttsstatic.db";
        File oldFile = new File(dbPath);
        if (oldFile.exists() && !oldFile.delete()) {
            LogUtil.warn(TAG, "onCreate: oldDb.delete() failed.");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.debug(TAG, "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
    }

}
