/*
 * Keeps a lookup table TRAFFIC_MAP_SHAPE_COLOR_T from state codes to rgb strings: insertAll writes
 * TrafficMapState2 rows, deleteAll empties the table, and getRgbByStateCode returns the rgb for
 * one state code. Each write is its own transaction, and the reader takes only the first matching
 * row.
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

import trafficmap.TrafficMapState2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ColorDaoImpl implements ColorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrafficMapState2> __insertionAdapterOfTrafficMapState2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ColorDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrafficMapState2 = new EntityInsertionAdapter<TrafficMapState2>(__db) {
      @Override
      public String createQuery() {
        // getNumber goes to id through nullif, so 0 is passed as NULL; getStateCode fills
        // state_code and getName fills rgb.
        return "INSERT OR ABORT INTO `TRAFFIC_MAP_SHAPE_COLOR_T` (`id`,`state_code`,`rgb`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficMapState2 value) {
        stmt.bindLong(1, value.getNumber());
        if (value.getStateCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStateCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TRAFFIC_MAP_SHAPE_COLOR_T";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public void insertAll(List<TrafficMapState2> colors) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list commits or rolls back together; one OR ABORT conflict undoes the rows this
      // call already wrote.
      __insertionAdapterOfTrafficMapState2.insert(colors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getRgbByStateCode(final String stateCode) {
    // Selects just the rgb column, so the cursor has one column and it is read at index 0.
    final String _sql = "SELECT rgb FROM TRAFFIC_MAP_SHAPE_COLOR_T WHERE \"state_code\" = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null stateCode binds NULL, which the = comparison never matches, so the result is null.
    if (stateCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, stateCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Null comes back both when no row matches and when the matching row's rgb is NULL, so a
      // caller cannot tell the two apart; with several matches only the first row the cursor
      // yields is used.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
