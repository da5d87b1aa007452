/*
 * Stores and reads the version string of the downloaded traffic map data in TRAFFIC_MAP_VERSION_T
 * through Room. insert writes a row keyed by id with INSERT OR REPLACE, deleteAll empties the
 * table, and getSerial reads one version back. Each write runs in its own transaction that commits
 * only if the statement finished. Every query and shared statement is released in a finally block.
 * The constructor prepares the insertion adapter and the shared delete statement once per DAO, so
 * later calls reuse them.
 */
package app.trafficmap.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import trafficmap.TrafficMapVersion;

/**
 * Room data access for TRAFFIC_MAP_VERSION_T. A row with the same id replaces the stored one, so
 * the table keeps one version per id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AreaDaoImpl implements AreaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrafficMapVersion> __insertionAdapterOfTrafficMapVersion;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AreaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the code to id and the version to the version column, in placeholder order; the
    // version goes through bindString, which does not accept null.
    this.__insertionAdapterOfTrafficMapVersion = new EntityInsertionAdapter<TrafficMapVersion>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TRAFFIC_MAP_VERSION_T` (`id`,`version`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficMapVersion value) {
        stmt.bindLong(1, value.getCode());
        stmt.bindString(2, value.getVersion());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM TRAFFIC_MAP_VERSION_T";
      }
    };
  }

  @Override
  public void insert(final TrafficMapVersion version) {
    // setTransactionSuccessful before endTransaction is what commits the insert; an exception
    // skips it, so the transaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrafficMapVersion.insert(version);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after it ends, so the
    // compiled DELETE can be reused by the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public String getSerial() {
    // LIMIT 1 without ORDER BY picks no particular row when several ids are stored; an empty table
    // or a null version gives null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT version FROM TRAFFIC_MAP_VERSION_T LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because the table's two columns, a long and a string, need no type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
