/*
 * Backs a Room database of three tables, my_spot_t, my_folder_t and spot_history_t, and hands out
 * one lazily built DAO per table group, each bound to this database instance. createOpenHelper
 * wires a RoomOpenHelper delegate into the SQLite helper: it creates the tables on first use,
 * drops them on destructive migration, and on every open checks the live schema against the
 * expected column sets. createInvalidationTracker lists the same three tables so that writes to
 * them can notify observers. clearAllTables empties all three tables inside one transaction. The
 * DDL strings, the validation maps and the identity hash must change together, or opening the
 * database fails validation.
 */
package com.sysazo.contents.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.myfolder.FolderDao;
import app.myfolder.FolderDao2;
import app.myfolder.MyFolderDaoImpl;
import app.myfolder.MySpotDaoImpl;
import app.myfolder.SpotHistoryDao;
import app.myfolder.SpotHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class UserDataDB_Impl extends UserDataDB {
    /**
     * Holds the MySpotDaoImpl returned by mySpotDao; volatile so a thread that skips the lock
     * never sees a partly built instance.
     */
    private volatile FolderDao2 folderDao;

    /**
     * Holds the MyFolderDaoImpl returned by folderDao; volatile for the same reason as the field
     * above.
     */
    private volatile FolderDao spotDao;

    /**
     * Holds the SpotHistoryDaoImpl returned by spotHistoryDao, read without a lock on the fast
     * path.
     */
    private volatile SpotHistoryDao spotHistoryDao;

    /**
     * Uses double-checked locking: the unlocked read serves every call after the first, and the
     * second check under the lock means that when two threads race past a null, only one
     * MyFolderDaoImpl is built.
     */
    @Override
    public FolderDao folderDao() {
        if (spotDao != null) {
            return spotDao;
        }
        synchronized(this) {
            if(spotDao == null) {
                spotDao = new MyFolderDaoImpl(this);
            }
            return spotDao;
        }
    }

    /**
     * Same double-checked pattern as folderDao, but it fills the folderDao field with a
     * MySpotDaoImpl.
     */
    @Override
    public FolderDao2 mySpotDao() {
        if (folderDao != null) {
            return folderDao;
        }
        synchronized(this) {
            if(folderDao == null) {
                folderDao = new MySpotDaoImpl(this);
            }
            return folderDao;
        }
    }

    /**
     * Same double-checked pattern, building SpotHistoryDaoImpl once and returning that instance on
     * every later call.
     */
    @Override
    public SpotHistoryDao spotHistoryDao() {
        if (spotHistoryDao != null) {
            return spotHistoryDao;
        }
        synchronized(this) {
            if(spotHistoryDao == null) {
                spotHistoryDao = new SpotHistoryDaoImpl(this);
            }
            return spotHistoryDao;
        }
    }

    /**
     * Both maps are empty, so no table is mapped to a shadow table and no view is mapped to base
     * tables. Only writes to the three named tables invalidate observers.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "my_spot_t","my_folder_t","spot_history_t");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed to Delegate is the schema version. The two hash strings after the delegate
        // are the identity hash and the legacy hash that RoomOpenHelper checks against
        // room_master_table when the database opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column declared NOT NULL here must also be marked non-null in
                // onValidateSchema. Any column added or retyped here needs the same change there,
                // or validation rejects the table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `my_spot_t` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `NAME` TEXT, `LON` INTEGER NOT NULL, `LAT` INTEGER NOT NULL, `NODE_ID` TEXT, `TEL` TEXT, `NOTE` TEXT, `PROV_ID` TEXT, `SPOT_ID` TEXT, `CATE_CODE` TEXT, `ADV_ID` TEXT, `ADDRESS` TEXT, `PROVINCE_CODE` TEXT, `PROVINCE_NAME` TEXT, `ADMIN_JIS_CODE` TEXT, `ADMIN_JIS_NAME` TEXT, `FOLDER_ID` TEXT, `EXTENSION_MY_SPOT` INTEGER, `EXTENSION_MY_FOLDER` INTEGER, `KEY` TEXT, `PHOTO_CNT` INTEGER, `APPLI_REFERENCE_TIME` TEXT, `REGISTER_TIME` TEXT, `UPDATE_TIME` TEXT, `DEL` INTEGER NOT NULL, `SEND` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `my_folder_t` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `FOLDER_ID` TEXT, `FOLDER_NAME` TEXT, `DISP_ICON` TEXT, `DISP_LIST` INTEGER, `EXTENSION_MY_FOLDER` INTEGER, `APPLI_SHOW_MAP_ICON` INTEGER, `REGISTER_TIME` TEXT, `UPDATE_TIME` TEXT, `DEL` INTEGER NOT NULL, `SEND` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `spot_history_t` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `NAME` TEXT, `LON` INTEGER NOT NULL, `LAT` INTEGER NOT NULL, `NODE_ID` TEXT, `TEL` TEXT, `NOTE` TEXT, `PROV_ID` TEXT, `SPOT_ID` TEXT, `CATE_CODE` TEXT, `ADV_ID` TEXT, `KEY` TEXT, `REGISTER_TIME` TEXT, `UPDATE_TIME` TEXT, `DEL` INTEGER NOT NULL, `SEND` INTEGER NOT NULL)");
                // IF NOT EXISTS keeps this harmless when createAllTables runs on a file that
                // already has the master table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under key 42. The hash written here must
                // equal the identity hash passed to RoomOpenHelper below, or a later open will not
                // match.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a130e4aa0233a54b914f7cac722ee119')");
            }

            // Runs on destructive migration. It drops only the three data tables and leaves
            // room_master_table in place for RoomOpenHelper to rewrite.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `my_spot_t`");
                _db.execSQL("DROP TABLE IF EXISTS `my_folder_t`");
                _db.execSQL("DROP TABLE IF EXISTS `spot_history_t`");
                // mCallbacks may be null when no callbacks were registered. Callbacks are told
                // only after all three drops have run.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a brand-new file, so registered callbacks see the
            // empty tables already in place.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the tracker is initialised, so the tracker and the
                // callbacks below all work against this opened database.
                mDatabase = _db;
                // This must run before the onOpen callbacks so that any query or observer they set
                // up is already tracked.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before migrations run, so migration SQL works
                // on the tables without those triggers firing.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Left empty; nothing needs to be restored after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected TableInfo for each table, reads the actual one from SQLite, and
            // returns at the first mismatch, so later tables are not checked once one fails. For
            // example, an old file whose my_spot_t lacks PHOTO_CNT yields false with a message
            // naming my_spot_t and printing both shapes.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The capacity 26 equals the number of columns put below. In each Column, true
                // means NOT NULL, and the number is the primary-key position: 1 for ID and 0 for
                // every other column.
                final HashMap<String, TableInfo.Column> _columnsMySpot = new HashMap<String, TableInfo.Column>(26);
                _columnsMySpot.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("LON", new TableInfo.Column("LON", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("LAT", new TableInfo.Column("LAT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("NODE_ID", new TableInfo.Column("NODE_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("TEL", new TableInfo.Column("TEL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("NOTE", new TableInfo.Column("NOTE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("PROV_ID", new TableInfo.Column("PROV_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("SPOT_ID", new TableInfo.Column("SPOT_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("CATE_CODE", new TableInfo.Column("CATE_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("ADV_ID", new TableInfo.Column("ADV_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("ADDRESS", new TableInfo.Column("ADDRESS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("PROVINCE_CODE", new TableInfo.Column("PROVINCE_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("PROVINCE_NAME", new TableInfo.Column("PROVINCE_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("ADMIN_JIS_CODE", new TableInfo.Column("ADMIN_JIS_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("ADMIN_JIS_NAME", new TableInfo.Column("ADMIN_JIS_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("FOLDER_ID", new TableInfo.Column("FOLDER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("EXTENSION_MY_SPOT", new TableInfo.Column("EXTENSION_MY_SPOT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("EXTENSION_MY_FOLDER", new TableInfo.Column("EXTENSION_MY_FOLDER", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("KEY", new TableInfo.Column("KEY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("PHOTO_CNT", new TableInfo.Column("PHOTO_CNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("APPLI_REFERENCE_TIME", new TableInfo.Column("APPLI_REFERENCE_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("REGISTER_TIME", new TableInfo.Column("REGISTER_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("UPDATE_TIME", new TableInfo.Column("UPDATE_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("DEL", new TableInfo.Column("DEL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMySpot.put("SEND", new TableInfo.Column("SEND", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty, so the live table must have no foreign keys and no indices
                // for equals to hold.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMySpot = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMySpot = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMySpot = new TableInfo("my_spot_t", _columnsMySpot, _foreignKeysMySpot, _indicesMySpot);
                final TableInfo _existingMySpot = TableInfo.read(_db, "my_spot_t");
                // equals compares name, columns, foreign keys and indices, so an extra column or a
                // changed NOT NULL flag on the device is enough to fail.
                if (! _infoMySpot.equals(_existingMySpot)) {
                    return new RoomOpenHelper.ValidationResult(false, "my_spot_t(com.sysazo.contents.data.internal.userdata.MySpot).\n"
                            + " Expected:\n" + _infoMySpot + "\n"
                            + " Found:\n" + _existingMySpot);
                }
                // Eleven columns, matching the my_folder_t DDL, with ID as the only primary-key
                // column.
                final HashMap<String, TableInfo.Column> _columnsMyFolder = new HashMap<String, TableInfo.Column>(11);
                _columnsMyFolder.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("FOLDER_ID", new TableInfo.Column("FOLDER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("FOLDER_NAME", new TableInfo.Column("FOLDER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("DISP_ICON", new TableInfo.Column("DISP_ICON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("DISP_LIST", new TableInfo.Column("DISP_LIST", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("EXTENSION_MY_FOLDER", new TableInfo.Column("EXTENSION_MY_FOLDER", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("APPLI_SHOW_MAP_ICON", new TableInfo.Column("APPLI_SHOW_MAP_ICON", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("REGISTER_TIME", new TableInfo.Column("REGISTER_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("UPDATE_TIME", new TableInfo.Column("UPDATE_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("DEL", new TableInfo.Column("DEL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMyFolder.put("SEND", new TableInfo.Column("SEND", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMyFolder = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMyFolder = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMyFolder = new TableInfo("my_folder_t", _columnsMyFolder, _foreignKeysMyFolder, _indicesMyFolder);
                final TableInfo _existingMyFolder = TableInfo.read(_db, "my_folder_t");
                if (! _infoMyFolder.equals(_existingMyFolder)) {
                    return new RoomOpenHelper.ValidationResult(false, "my_folder_t(com.sysazo.contents.data.internal.userdata.MyFolder).\n"
                            + " Expected:\n" + _infoMyFolder + "\n"
                            + " Found:\n" + _existingMyFolder);
                }
                // Sixteen columns, a subset of the my_spot_t layout without the address, province,
                // folder, extension, photo and reference-time fields.
                final HashMap<String, TableInfo.Column> _columnsSpotHistory = new HashMap<String, TableInfo.Column>(16);
                _columnsSpotHistory.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("LON", new TableInfo.Column("LON", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("LAT", new TableInfo.Column("LAT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("NODE_ID", new TableInfo.Column("NODE_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("TEL", new TableInfo.Column("TEL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("NOTE", new TableInfo.Column("NOTE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("PROV_ID", new TableInfo.Column("PROV_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("SPOT_ID", new TableInfo.Column("SPOT_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("CATE_CODE", new TableInfo.Column("CATE_CODE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("ADV_ID", new TableInfo.Column("ADV_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("KEY", new TableInfo.Column("KEY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("REGISTER_TIME", new TableInfo.Column("REGISTER_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("UPDATE_TIME", new TableInfo.Column("UPDATE_TIME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("DEL", new TableInfo.Column("DEL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpotHistory.put("SEND", new TableInfo.Column("SEND", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpotHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpotHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSpotHistory = new TableInfo("spot_history_t", _columnsSpotHistory, _foreignKeysSpotHistory, _indicesSpotHistory);
                final TableInfo _existingSpotHistory = TableInfo.read(_db, "spot_history_t");
                if (! _infoSpotHistory.equals(_existingSpotHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "spot_history_t(com.sysazo.contents.data.internal.userdata.SpotHistory).\n"
                            + " Expected:\n" + _infoSpotHistory + "\n"
                            + " Found:\n" + _existingSpotHistory);
                }
                // Reached only when all three tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a130e4aa0233a54b914f7cac722ee119", "8d163a7340f172b5acbd3107f9200ce1");
        // The helper is named from the Room configuration and uses the callback built above, so
        // table creation, migration and validation all run through that delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the configuration, so whichever SQLite helper implementation Room
        // was configured with receives this callback.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties the three tables in one transaction.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, if one
            // statement throws, none is.
            super.beginTransaction();
            // Deletion order does not matter here, because validation demands that no table has
            // foreign keys.
            _db.execSQL("DELETE FROM `my_spot_t`");
            _db.execSQL("DELETE FROM `my_folder_t`");
            _db.execSQL("DELETE FROM `spot_history_t`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even after an exception. Without setTransactionSuccessful having been reached,
            // this rolls the deletes back.
            super.endTransaction();
        }
    }

    /**
     * No auto-migrations exist, so the spec map is ignored and the returned list is empty.
     */
    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    /**
     * Returns a new empty set, since there are no auto-migrations that would need specs.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports. FolderDao2
     * pairs with MySpotDaoImpl, and FolderDao with MyFolderDaoImpl, matching the classes built in
     * mySpotDao and folderDao.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(FolderDao2.class, MySpotDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(FolderDao.class, MyFolderDaoImpl.getRequiredConverters());
        // SpotHistoryDao gets whatever SpotHistoryDaoImpl.emptyClassList returns, rather than a
        // getRequiredConverters call.
        _typeConvertersMap.put(SpotHistoryDao.class, SpotHistoryDaoImpl.emptyClassList());
        return _typeConvertersMap;
    }
}
