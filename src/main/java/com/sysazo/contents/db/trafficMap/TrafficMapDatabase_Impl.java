/*
 * Stores circle, line and polyline shape rows, shape info, color rows and a version row in six
 * SQLite tables, and gives out one DAO implementation per DAO interface. createOpenHelper attaches
 * a RoomOpenHelper delegate. The delegate builds the tables in a new file, drops them on a
 * destructive migration, forwards lifecycle events to registered callbacks, and checks the live
 * schema against the expected columns. Each DAO getter builds its DAO lazily, passes this database
 * to its constructor and locks on this same instance. The invalidation tracker, createAllTables,
 * dropAllTables, clearAllTables and onValidateSchema all name the same six tables, so these lists
 * must change together.
 */
package com.sysazo.contents.db.trafficMap;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.trafficmap.dao.AreaDao;
import app.trafficmap.dao.AreaDaoImpl;
import app.trafficmap.dao.CircleShapeDao;
import app.trafficmap.dao.CircleShapeDaoImpl;
import app.trafficmap.dao.ColorDao;
import app.trafficmap.dao.ColorDaoImpl;
import app.trafficmap.dao.LineShapeDao;
import app.trafficmap.dao.LineShapeDaoImpl;
import app.trafficmap.dao.PolylineShapeDao;
import app.trafficmap.dao.PolylineShapeDaoImpl;
import app.trafficmap.dao.ShapeInfoDao;
import app.trafficmap.dao.ShapeInfoDaoImpl;

/**
 * Concrete TrafficMapDatabase. Each of the six DAO fields below starts null, is set at most once
 * by its getter and is never cleared, so every caller of a getter shares one DAO object.
 */
@SuppressWarnings("unchecked")
public final class TrafficMapDatabase_Impl extends TrafficMapDatabase {

    /**
     * Volatile so that a DAO published inside the synchronized block is seen fully constructed by
     * threads that read it on the unlocked fast path of the getter. Filled by getCongestionDao.
     */
    private volatile CircleShapeDao _circleShapeDao;

    /**
     * Filled by getSignDao.
     */
    private volatile ShapeInfoDao _shapeInfoDao;

    /**
     * Filled by getPointDao.
     */
    private volatile LineShapeDao _lineShapeDao;

    /**
     * Filled by getSpotDao.
     */
    private volatile PolylineShapeDao _polylineShapeDao;

    /**
     * Filled by getRegulationDao.
     */
    private volatile ColorDao _colorDao;

    /**
     * Filled by getAreaDao.
     */
    private volatile AreaDao _areaDao;

    /**
     * Returns the single CircleShapeDaoImpl for this database, using double-checked locking on
     * this instance.
     */
    @Override
    public CircleShapeDao getCongestionDao() {
        // Fast path: once the field is set it never goes back to null, so later calls return
        // without taking the lock.
        if (_circleShapeDao != null) {
            return _circleShapeDao;
        } else {
            synchronized(this) {
                // Re-check under the lock. Two threads can both see null at the first check, and
                // only the first one to enter may create the instance; the second then returns
                // that same object.
                if(_circleShapeDao == null) {
                    _circleShapeDao = new CircleShapeDaoImpl(this);
                }
                return _circleShapeDao;
            }
        }
    }

    /**
     * Same double-checked pattern, for the single ColorDaoImpl. All six getters lock on this, so
     * first-time creation of different DAOs is also serialized.
     */
    @Override
    public ColorDao getRegulationDao() {
        if (_colorDao != null) {
            return _colorDao;
        } else {
            synchronized(this) {
                if(_colorDao == null) {
                    _colorDao = new ColorDaoImpl(this);
                }
                return _colorDao;
            }
        }
    }

    /**
     * Same double-checked pattern, returning the single ShapeInfoDaoImpl.
     */
    @Override
    public ShapeInfoDao getSignDao() {
        if (_shapeInfoDao != null) {
            return _shapeInfoDao;
        } else {
            synchronized(this) {
                if(_shapeInfoDao == null) {
                    _shapeInfoDao = new ShapeInfoDaoImpl(this);
                }
                return _shapeInfoDao;
            }
        }
    }

    /**
     * Same double-checked pattern, returning the single LineShapeDaoImpl.
     */
    @Override
    public LineShapeDao getPointDao() {
        if (_lineShapeDao != null) {
            return _lineShapeDao;
        } else {
            synchronized(this) {
                if(_lineShapeDao == null) {
                    _lineShapeDao = new LineShapeDaoImpl(this);
                }
                return _lineShapeDao;
            }
        }
    }

    /**
     * Same double-checked pattern, returning the single PolylineShapeDaoImpl.
     */
    @Override
    public PolylineShapeDao getSpotDao() {
        if (_polylineShapeDao != null) {
            return _polylineShapeDao;
        } else {
            synchronized(this) {
                if(_polylineShapeDao == null) {
                    _polylineShapeDao = new PolylineShapeDaoImpl(this);
                }
                return _polylineShapeDao;
            }
        }
    }

    /**
     * Same double-checked pattern, returning the single AreaDaoImpl.
     */
    @Override
    public AreaDao getAreaDao() {
        if (_areaDao != null) {
            return _areaDao;
        } else {
            synchronized(this) {
                if(_areaDao == null) {
                    _areaDao = new AreaDaoImpl(this);
                }
                return _areaDao;
            }
        }
    }

    /**
     * Lists the tables whose writes are tracked, so that observers and observable queries on them
     * are told about changes.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are mapped, so both maps are created empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Names must match the CREATE statements exactly. A table left out here could not be
        // observed for changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TRAFFIC_MAP_SHAPE_CIRCLE_T","TRAFFIC_MAP_SHAPE_INFO_T","TRAFFIC_MAP_SHAPE_LINE_T","TRAFFIC_MAP_SHAPE_POLYLINE_T","TRAFFIC_MAP_SHAPE_COLOR_T","TRAFFIC_MAP_VERSION_T");
    }

    /**
     * Builds the SQLite open helper. RoomOpenHelper is the platform callback and routes the
     * create, upgrade and open events to the delegate defined here.
     */
    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // Schema version 2. On upgrade, RoomOpenHelper runs the migrations found for the version
        // step and then calls onValidateSchema. If it has no migration path and destructive
        // fallback is allowed, it calls dropAllTables and then createAllTables instead.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            // Called by RoomOpenHelper when the file is first created, before the delegate's
            // onCreate. It is also called after dropAllTables in a destructive migration.
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // uniqueId is the autoincrement key, so id may repeat across circle rows. cx, cy
                // and r are stored as TEXT, not numbers. The three stroke style columns and
                // sapa_info may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TRAFFIC_MAP_SHAPE_CIRCLE_T` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `area_tag` TEXT NOT NULL, `fill` TEXT NOT NULL, `stroke` TEXT NOT NULL, `stroke_width` TEXT, `stroke_linecap` TEXT, `stroke_linejoin` TEXT, `opacity` TEXT NOT NULL, `cx` TEXT NOT NULL, `cy` TEXT NOT NULL, `r` TEXT NOT NULL, `type` TEXT NOT NULL, `sapa_info` TEXT)");
                // Here id itself is the primary key, so a second row with the same id conflicts,
                // unlike in the circle, line and polyline tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TRAFFIC_MAP_SHAPE_INFO_T` (`id` INTEGER NOT NULL, `area_tag` TEXT NOT NULL, `shape_code` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Unlike the circle table, stroke_width and stroke_linecap are NOT NULL here;
                // stroke_linejoin is the only nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TRAFFIC_MAP_SHAPE_LINE_T` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `pathCode` TEXT NOT NULL, `area_tag` TEXT NOT NULL, `fill` TEXT NOT NULL, `stroke` TEXT NOT NULL, `stroke_width` TEXT NOT NULL, `stroke_linecap` TEXT NOT NULL, `stroke_linejoin` TEXT, `opacity` TEXT NOT NULL, `x1` TEXT NOT NULL, `y1` TEXT NOT NULL, `x2` TEXT NOT NULL, `y2` TEXT NOT NULL)");
                // All ten polyline columns are NOT NULL, including all three stroke style columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TRAFFIC_MAP_SHAPE_POLYLINE_T` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `area_tag` TEXT NOT NULL, `fill` TEXT NOT NULL, `stroke` TEXT NOT NULL, `stroke_width` TEXT NOT NULL, `stroke_linecap` TEXT NOT NULL, `stroke_linejoin` TEXT NOT NULL, `opacity` TEXT NOT NULL, `points` TEXT NOT NULL)");
                // id autoincrements, and rgb is the only column that may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TRAFFIC_MAP_SHAPE_COLOR_T` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `state_code` TEXT NOT NULL, `rgb` TEXT)");
                // id is a plain primary key without AUTOINCREMENT, and version is required text.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TRAFFIC_MAP_VERSION_T` (`id` INTEGER NOT NULL, `version` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room keeps its own bookkeeping table beside the entity tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash under a fixed row id. INSERT OR REPLACE overwrites that
                // row if it exists, so the table never holds two hashes. RoomOpenHelper compares
                // this stored value with the hashes passed to its constructor every time the file
                // is opened.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '871965284e49c1208ba913323e4e87c3')");
            }

            // Used only for destructive migration, when RoomOpenHelper finds no migration path and
            // destructive fallback is allowed.
            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Drops only the six entity tables. room_master_table stays, and its row is
                // overwritten when createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `TRAFFIC_MAP_SHAPE_CIRCLE_T`");
                db.execSQL("DROP TABLE IF EXISTS `TRAFFIC_MAP_SHAPE_INFO_T`");
                db.execSQL("DROP TABLE IF EXISTS `TRAFFIC_MAP_SHAPE_LINE_T`");
                db.execSQL("DROP TABLE IF EXISTS `TRAFFIC_MAP_SHAPE_POLYLINE_T`");
                db.execSQL("DROP TABLE IF EXISTS `TRAFFIC_MAP_SHAPE_COLOR_T`");
                db.execSQL("DROP TABLE IF EXISTS `TRAFFIC_MAP_VERSION_T`");
                // Callbacks run after all drops, so onDestructiveMigration finds the six tables
                // already removed.
                if (mCallbacks != null) {
                    // The callback count is read once before the loop, so a callback added during
                    // iteration is not reached in this pass.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a new file, so registered callbacks can seed the empty
            // tables.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Stored first so that this RoomDatabase reports itself open, and can run
                // statements, before the tracker setup and the user callbacks.
                mDatabase = db;
                // Prepares change tracking on this connection so that later writes to the six
                // tracked tables can be detected.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Runs after the identity check and any migration have passed, so
                        // callbacks see a schema that was validated.
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Nothing has to happen before migrations run for this schema.
            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            // Runs after migrations and before schema validation.
            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
                // Drops any FTS content-sync triggers that Room finds in the file.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks the six tables one by one in a fixed order and stops at the first mismatch,
            // returning an Expected/Found message. RoomOpenHelper turns a false result into an
            // IllegalStateException, so the database does not open.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Map capacity equals the column count, 14. Each Column holds the name, SQL type,
                // a not-null flag and a primary-key position, 1 for uniqueId and 0 for every other
                // column, with no default value.
                final HashMap<String, TableInfo.Column> _columnsTrafficMapShapeCircleT = new HashMap<String, TableInfo.Column>(14);
                _columnsTrafficMapShapeCircleT.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("area_tag", new TableInfo.Column("area_tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("fill", new TableInfo.Column("fill", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("stroke", new TableInfo.Column("stroke", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Nullable here, matching the CREATE statement. Changing only one side makes
                // validation fail, for example if the flag is true while the file allows NULL.
                _columnsTrafficMapShapeCircleT.put("stroke_width", new TableInfo.Column("stroke_width", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("stroke_linecap", new TableInfo.Column("stroke_linecap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("stroke_linejoin", new TableInfo.Column("stroke_linejoin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("opacity", new TableInfo.Column("opacity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("cx", new TableInfo.Column("cx", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("cy", new TableInfo.Column("cy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("r", new TableInfo.Column("r", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeCircleT.put("sapa_info", new TableInfo.Column("sapa_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // With no foreign keys and no indices expected, a found table that has an index or
                // foreign key fails the equals check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficMapShapeCircleT = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrafficMapShapeCircleT = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrafficMapShapeCircleT = new TableInfo("TRAFFIC_MAP_SHAPE_CIRCLE_T", _columnsTrafficMapShapeCircleT, _foreignKeysTrafficMapShapeCircleT, _indicesTrafficMapShapeCircleT);
                // Reads the columns, foreign keys and indices that exist in the file. A missing
                // table yields no columns, so it fails the comparison.
                final TableInfo _existingTrafficMapShapeCircleT = TableInfo.read(db, "TRAFFIC_MAP_SHAPE_CIRCLE_T");
                // Equality covers the table name, every column's type, not-null flag and key
                // position, the foreign keys, and the indices.
                if (!_infoTrafficMapShapeCircleT.equals(_existingTrafficMapShapeCircleT)) {
                    // The message names the table and its entity class, followed by both schemas,
                    // so a mismatch can be found from the log alone.
                    return new RoomOpenHelper.ValidationResult(false, "TRAFFIC_MAP_SHAPE_CIRCLE_T(com.sysazo.contents.db.trafficMap.data.TrafficMapShapeCircle).\n"
                            + " Expected:\n" + _infoTrafficMapShapeCircleT + "\n"
                            + " Found:\n" + _existingTrafficMapShapeCircleT);
                }
                // Three columns. Only id is a key, at position 1, matching PRIMARY KEY(`id`) in
                // the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsTrafficMapShapeInfoT = new HashMap<String, TableInfo.Column>(3);
                _columnsTrafficMapShapeInfoT.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeInfoT.put("area_tag", new TableInfo.Column("area_tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeInfoT.put("shape_code", new TableInfo.Column("shape_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficMapShapeInfoT = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrafficMapShapeInfoT = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrafficMapShapeInfoT = new TableInfo("TRAFFIC_MAP_SHAPE_INFO_T", _columnsTrafficMapShapeInfoT, _foreignKeysTrafficMapShapeInfoT, _indicesTrafficMapShapeInfoT);
                final TableInfo _existingTrafficMapShapeInfoT = TableInfo.read(db, "TRAFFIC_MAP_SHAPE_INFO_T");
                if (!_infoTrafficMapShapeInfoT.equals(_existingTrafficMapShapeInfoT)) {
                    return new RoomOpenHelper.ValidationResult(false, "TRAFFIC_MAP_SHAPE_INFO_T(com.sysazo.contents.db.trafficMap.data.TrafficMapShapeInfo).\n"
                            + " Expected:\n" + _infoTrafficMapShapeInfoT + "\n"
                            + " Found:\n" + _existingTrafficMapShapeInfoT);
                }
                // Fourteen columns, with uniqueId at key position 1.
                final HashMap<String, TableInfo.Column> _columnsTrafficMapShapeLineT = new HashMap<String, TableInfo.Column>(14);
                _columnsTrafficMapShapeLineT.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("pathCode", new TableInfo.Column("pathCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("area_tag", new TableInfo.Column("area_tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("fill", new TableInfo.Column("fill", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("stroke", new TableInfo.Column("stroke", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Not-null for lines, unlike the circle table; stroke_linejoin is the one stroke
                // column marked nullable.
                _columnsTrafficMapShapeLineT.put("stroke_width", new TableInfo.Column("stroke_width", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("stroke_linecap", new TableInfo.Column("stroke_linecap", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("stroke_linejoin", new TableInfo.Column("stroke_linejoin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("opacity", new TableInfo.Column("opacity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("x1", new TableInfo.Column("x1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("y1", new TableInfo.Column("y1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("x2", new TableInfo.Column("x2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeLineT.put("y2", new TableInfo.Column("y2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficMapShapeLineT = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrafficMapShapeLineT = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrafficMapShapeLineT = new TableInfo("TRAFFIC_MAP_SHAPE_LINE_T", _columnsTrafficMapShapeLineT, _foreignKeysTrafficMapShapeLineT, _indicesTrafficMapShapeLineT);
                final TableInfo _existingTrafficMapShapeLineT = TableInfo.read(db, "TRAFFIC_MAP_SHAPE_LINE_T");
                if (!_infoTrafficMapShapeLineT.equals(_existingTrafficMapShapeLineT)) {
                    return new RoomOpenHelper.ValidationResult(false, "TRAFFIC_MAP_SHAPE_LINE_T(com.sysazo.contents.db.trafficMap.data.TrafficMapShapeLine).\n"
                            + " Expected:\n" + _infoTrafficMapShapeLineT + "\n"
                            + " Found:\n" + _existingTrafficMapShapeLineT);
                }
                // Ten columns, and every not-null flag is true, matching the polyline CREATE
                // statement.
                final HashMap<String, TableInfo.Column> _columnsTrafficMapShapePolylineT = new HashMap<String, TableInfo.Column>(10);
                _columnsTrafficMapShapePolylineT.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("area_tag", new TableInfo.Column("area_tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("fill", new TableInfo.Column("fill", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("stroke", new TableInfo.Column("stroke", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("stroke_width", new TableInfo.Column("stroke_width", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("stroke_linecap", new TableInfo.Column("stroke_linecap", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("stroke_linejoin", new TableInfo.Column("stroke_linejoin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("opacity", new TableInfo.Column("opacity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapePolylineT.put("points", new TableInfo.Column("points", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficMapShapePolylineT = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrafficMapShapePolylineT = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrafficMapShapePolylineT = new TableInfo("TRAFFIC_MAP_SHAPE_POLYLINE_T", _columnsTrafficMapShapePolylineT, _foreignKeysTrafficMapShapePolylineT, _indicesTrafficMapShapePolylineT);
                final TableInfo _existingTrafficMapShapePolylineT = TableInfo.read(db, "TRAFFIC_MAP_SHAPE_POLYLINE_T");
                if (!_infoTrafficMapShapePolylineT.equals(_existingTrafficMapShapePolylineT)) {
                    return new RoomOpenHelper.ValidationResult(false, "TRAFFIC_MAP_SHAPE_POLYLINE_T(com.sysazo.contents.db.trafficMap.data.TrafficMapShapePolyline).\n"
                            + " Expected:\n" + _infoTrafficMapShapePolylineT + "\n"
                            + " Found:\n" + _existingTrafficMapShapePolylineT);
                }
                // rgb is the single column with a false not-null flag, matching the CREATE
                // statement.
                final HashMap<String, TableInfo.Column> _columnsTrafficMapShapeColorT = new HashMap<String, TableInfo.Column>(3);
                _columnsTrafficMapShapeColorT.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeColorT.put("state_code", new TableInfo.Column("state_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapShapeColorT.put("rgb", new TableInfo.Column("rgb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficMapShapeColorT = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrafficMapShapeColorT = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrafficMapShapeColorT = new TableInfo("TRAFFIC_MAP_SHAPE_COLOR_T", _columnsTrafficMapShapeColorT, _foreignKeysTrafficMapShapeColorT, _indicesTrafficMapShapeColorT);
                final TableInfo _existingTrafficMapShapeColorT = TableInfo.read(db, "TRAFFIC_MAP_SHAPE_COLOR_T");
                if (!_infoTrafficMapShapeColorT.equals(_existingTrafficMapShapeColorT)) {
                    return new RoomOpenHelper.ValidationResult(false, "TRAFFIC_MAP_SHAPE_COLOR_T(com.sysazo.contents.db.trafficMap.data.TrafficMapShapeColor).\n"
                            + " Expected:\n" + _infoTrafficMapShapeColorT + "\n"
                            + " Found:\n" + _existingTrafficMapShapeColorT);
                }
                // Two columns: id is the key and version is required text.
                final HashMap<String, TableInfo.Column> _columnsTrafficMapVersionT = new HashMap<String, TableInfo.Column>(2);
                _columnsTrafficMapVersionT.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrafficMapVersionT.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficMapVersionT = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrafficMapVersionT = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrafficMapVersionT = new TableInfo("TRAFFIC_MAP_VERSION_T", _columnsTrafficMapVersionT, _foreignKeysTrafficMapVersionT, _indicesTrafficMapVersionT);
                final TableInfo _existingTrafficMapVersionT = TableInfo.read(db, "TRAFFIC_MAP_VERSION_T");
                if (!_infoTrafficMapVersionT.equals(_existingTrafficMapVersionT)) {
                    return new RoomOpenHelper.ValidationResult(false, "TRAFFIC_MAP_VERSION_T(com.sysazo.contents.db.trafficMap.data.TrafficMapVersion).\n"
                            + " Expected:\n" + _infoTrafficMapVersionT + "\n"
                            + " Found:\n" + _existingTrafficMapVersionT);
                }
                // Reached only when all six tables match; success carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "871965284e49c1208ba913323e4e87c3", "5515309513f90a6f583a4040c53ffa24");
        // Uses the database file name from the builder configuration and installs RoomOpenHelper
        // as the callback, so every lifecycle event goes through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory given in the configuration picks the concrete helper. The file is opened
        // when a readable or writable database is first requested, not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
    /**
     * Empties every table in one transaction.
     */
    @Override
    public void clearAllTables() {
        // Throws IllegalStateException on the main thread unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes run in one transaction, so if any statement throws, none of the
            // tables is emptied.
            super.beginTransaction();
            // Order does not matter because no foreign keys link these tables. DELETE leaves the
            // AUTOINCREMENT counters in place: if the last circle row had uniqueId 50, the next
            // insert after clearing gets 51.
            _db.execSQL("DELETE FROM `TRAFFIC_MAP_SHAPE_CIRCLE_T`");
            _db.execSQL("DELETE FROM `TRAFFIC_MAP_SHAPE_INFO_T`");
            _db.execSQL("DELETE FROM `TRAFFIC_MAP_SHAPE_LINE_T`");
            _db.execSQL("DELETE FROM `TRAFFIC_MAP_SHAPE_POLYLINE_T`");
            _db.execSQL("DELETE FROM `TRAFFIC_MAP_SHAPE_COLOR_T`");
            _db.execSQL("DELETE FROM `TRAFFIC_MAP_VERSION_T`");
            // Marks the transaction for commit. Without this call, endTransaction rolls back.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws. Room's endTransaction also asks the invalidation
            // tracker to refresh once the outermost transaction ends, so observers learn that the
            // tables changed.
            super.endTransaction();
        }
    }


    /**
     * Lists the automatic migrations for this schema.
     */
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Empty: upgrades depend on migrations supplied through the builder, or on destructive
        // fallback.
        return Arrays.asList();
    }

    /**
     * Lists the auto-migration spec classes the builder must supply.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because there are no auto-migrations, so no spec class has to be added to the
        // builder.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Tells Room which type converters each DAO implementation needs.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports. Room checks
        // each listed converter against those added to the builder when the database is
        // initialized.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CircleShapeDao.class, CircleShapeDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ShapeInfoDao.class, ShapeInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LineShapeDao.class, LineShapeDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PolylineShapeDao.class, PolylineShapeDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ColorDao.class, ColorDaoImpl.getRequiredConverters());
        // All six DAOs served by the getters above are listed, each paired with its own
        // implementation class.
        _typeConvertersMap.put(AreaDao.class, AreaDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
