/*
 * Writes a version 1 traffic map database by hand at the path the app's Room database uses. It
 * then opens the app's TrafficMapDatabase through its Kodein container, so Room migrates the file
 * to version 2. The test checks the schema version, the emptied line table, the new pathCode
 * column, and that the area DAO writes and reads on a background thread.
 */
package com.sysazo.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sysazo.contents.db.trafficMap.TrafficMapDatabase;

import java.io.File;
import java.util.concurrent.Executors;

import org.kodein.di.KodeinAware;
import org.kodein.di.KodeinAwareKt;
import org.kodein.di.TypesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import trafficmap.TrafficMapVersion;

/**
 * A version 1 traffic map database (no pathCode column, old data in every table) opens as version 2
 * through the app's migration: the column exists and the old data is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMapMigration1To2Test {

    /**
     * The version 1 schema as raw SQL; the line table has no pathCode column yet, which the
     * migration is expected to add.
     */
    private static final String[] V1_TABLES = {
            "CREATE TABLE `TRAFFIC_MAP_SHAPE_CIRCLE_T` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `area_tag` TEXT NOT NULL, `fill` TEXT NOT NULL, `stroke` TEXT NOT NULL, `stroke_width` TEXT, `stroke_linecap` TEXT, `stroke_linejoin` TEXT, `opacity` TEXT NOT NULL, `cx` TEXT NOT NULL, `cy` TEXT NOT NULL, `r` TEXT NOT NULL, `type` TEXT NOT NULL, `sapa_info` TEXT)",
            "CREATE TABLE `TRAFFIC_MAP_SHAPE_INFO_T` (`id` INTEGER NOT NULL, `area_tag` TEXT NOT NULL, `shape_code` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `TRAFFIC_MAP_SHAPE_LINE_T` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `area_tag` TEXT NOT NULL, `fill` TEXT NOT NULL, `stroke` TEXT NOT NULL, `stroke_width` TEXT NOT NULL, `stroke_linecap` TEXT NOT NULL, `stroke_linejoin` TEXT, `opacity` TEXT NOT NULL, `x1` TEXT NOT NULL, `y1` TEXT NOT NULL, `x2` TEXT NOT NULL, `y2` TEXT NOT NULL)",
            "CREATE TABLE `TRAFFIC_MAP_SHAPE_POLYLINE_T` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `area_tag` TEXT NOT NULL, `fill` TEXT NOT NULL, `stroke` TEXT NOT NULL, `stroke_width` TEXT NOT NULL, `stroke_linecap` TEXT NOT NULL, `stroke_linejoin` TEXT NOT NULL, `opacity` TEXT NOT NULL, `points` TEXT NOT NULL)",
            "CREATE TABLE `TRAFFIC_MAP_SHAPE_COLOR_T` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state_code` TEXT NOT NULL, `rgb` TEXT)",
            "CREATE TABLE `TRAFFIC_MAP_VERSION_T` (`id` INTEGER NOT NULL, `version` TEXT NOT NULL, PRIMARY KEY(`id`))",
    };

    @Test
    public void version1FileOpensAsVersion2WithoutOldData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file must have the name the app's Room builder opens, or Room would create a new
        // database and no migration would run.
        File file = context.getDatabasePath("TrafficMapDatabase.db");
        // SQLite does not create missing parent folders, so the databases folder is made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : V1_TABLES) {
            v1.execSQL(sql);
        }
        // stroke_linejoin is left out because it is nullable; this row is the old data that must
        // be gone after migration.
        v1.execSQL("INSERT INTO TRAFFIC_MAP_SHAPE_LINE_T (id, area_tag, fill, stroke, stroke_width, stroke_linecap, opacity, x1, y1, x2, y2) VALUES (1, 'kanto', '#fff', '#000', '1', 'round', '1', '0', '0', '1', '1')");
        v1.execSQL("INSERT INTO TRAFFIC_MAP_VERSION_T (id, version) VALUES (1, '20200101')");
        // setVersion writes SQLite's user_version, which Room reads to choose the 1 to 2
        // migration.
        v1.setVersion(1);
        // Closed so that Room is the only connection to the file.
        v1.close();

        // The database as the app's Kodein container (roomModule) builds it.
        final TrafficMapDatabase db = KodeinAwareKt.getDirect((KodeinAware) context)
                .Instance(TypesKt.TT(TrafficMapDatabase.class), null);
        try {
            // Room opens lazily, so asking for the writable database is what runs the migration.
            SupportSQLiteDatabase sqlite = db.getOpenHelper().getWritableDatabase();
            assertEquals(2, sqlite.getVersion());
            try (Cursor cursor = sqlite.query("SELECT COUNT(*) FROM TRAFFIC_MAP_SHAPE_LINE_T")) {
                assertTrue(cursor.moveToFirst());
                assertEquals(0, cursor.getInt(0));
            }
            // The query fails if the pathCode column is missing; one returned column confirms it
            // exists.
            try (Cursor cursor = sqlite.query("SELECT pathCode FROM TRAFFIC_MAP_SHAPE_LINE_T")) {
                assertEquals(1, cursor.getColumnCount());
            }
            // The app's database keeps Room's rule: no queries on the main thread.
            Executors.newSingleThreadExecutor().submit(() -> {
                // Null on an empty version table shows the old version row was removed as well.
                assertNull(db.getAreaDao().getSerial());

                db.getAreaDao().insert(new TrafficMapVersion(1, "20240401"));
                assertEquals("20240401", db.getAreaDao().getSerial());
                // get() waits for the task and rethrows a failed assertion as an
                // ExecutionException, which fails the test.
                return null;
            }).get();
        } finally {
            // Closing in finally releases the file even when an assertion fails.
            db.close();
        }
    }
}
