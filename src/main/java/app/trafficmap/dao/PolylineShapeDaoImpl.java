/*
 * Stores polylines as rows of TRAFFIC_MAP_SHAPE_POLYLINE_T, each carrying style strings and a
 * points string, and reads back TrafficMapPolyline objects for a list of ids. Writes use two
 * statements prepared in the constructor, a ten-column insertion adapter and a DELETE that clears
 * the table, and each write method wraps its statement in one transaction. getByIds assembles its
 * IN list at call time and maps rows by column name into the ten-argument constructor.
 */
package app.trafficmap.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import trafficmap.TrafficMapPolyline;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PolylineShapeDaoImpl implements PolylineShapeDao {
  private final RoomDatabase __db;

  // Holds the INSERT for TrafficMapPolyline rows; insertAll is its only user.
  private final EntityInsertionAdapter<TrafficMapPolyline> __insertionAdapterOfTrafficMapPolyline;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PolylineShapeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrafficMapPolyline = new EntityInsertionAdapter<TrafficMapPolyline>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) passes an order of 0 to uniqueId as NULL and keeps any other value; OR
        // ABORT turns a constraint conflict into an exception for that row.
        return "INSERT OR ABORT INTO `TRAFFIC_MAP_SHAPE_POLYLINE_T` (`uniqueId`,`id`,`area_tag`,`fill`,`stroke`,`stroke_width`,`stroke_linecap`,`stroke_linejoin`,`opacity`,`points`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficMapPolyline value) {
        // Indexes 1 to 10 follow the column list in createQuery; order and serial go in as longs,
        // and every String field goes in as SQL NULL when null.
        stmt.bindLong(1, value.getOrder());
        stmt.bindLong(2, value.getSerial());
        if (value.getAreaTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAreaTag());
        }
        if (value.getFill() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFill());
        }
        if (value.getStroke() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStroke());
        }
        if (value.getStrokeWidth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStrokeWidth());
        }
        if (value.getStrokeLinecap() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrokeLinecap());
        }
        if (value.getStrokeLinejoin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStrokeLinejoin());
        }
        if (value.getOpacity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOpacity());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(10);
        } else {
          // points is stored as one String exactly as getPoints returns it; nothing here splits or
          // checks it.
          stmt.bindString(10, value.getPoints());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TRAFFIC_MAP_SHAPE_POLYLINE_T";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Borrowed before the transaction begins and released in the finally block after it ends, so
    // the shared DELETE is available to the next caller even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Skipped if the DELETE throws, in which case endTransaction rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<TrafficMapPolyline> trafficMapPolylines) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the list one row at a time inside the open transaction; any failing row stops the
      // loop and, with setTransactionSuccessful skipped, undoes the rows already written by this
      // call.
      __insertionAdapterOfTrafficMapPolyline.insert(trafficMapPolylines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrafficMapPolyline> getByIds(final List<Integer> serials) {
    // For serials [12, 40] the SQL becomes SELECT * FROM TRAFFIC_MAP_SHAPE_POLYLINE_T WHERE id IN
    // (?,?) with 12 bound at index 1 and 40 at index 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM TRAFFIC_MAP_SHAPE_POLYLINE_T WHERE id IN (");
    final int _inputSize = serials.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : serials) {
      // A null id is bound as NULL and matches no row; duplicates in serials return each row once,
      // in the database's order rather than the list's.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied (false) and has no cancellation signal (null); it is closed and the
    // query released in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAreaTag = CursorUtil.getColumnIndexOrThrow(_cursor, "area_tag");
      final int _cursorIndexOfFill = CursorUtil.getColumnIndexOrThrow(_cursor, "fill");
      final int _cursorIndexOfStroke = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke");
      final int _cursorIndexOfStrokeWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_width");
      final int _cursorIndexOfStrokeLinecap = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linecap");
      final int _cursorIndexOfStrokeLinejoin = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linejoin");
      final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
      // Columns are located by name, so SELECT * order is irrelevant; a missing column throws
      // before any row is read.
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      // Presized from the row count; with no matches the empty list is returned, never null.
      final List<TrafficMapPolyline> _result = new ArrayList<TrafficMapPolyline>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrafficMapPolyline _item_1;
        final int _tmpOrder;
        // The integer columns are read without a null check; the eight String columns below each
        // map SQL NULL to Java null.
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final int _tmpSerial;
        _tmpSerial = _cursor.getInt(_cursorIndexOfSerial);
        final String _tmpAreaTag;
        if (_cursor.isNull(_cursorIndexOfAreaTag)) {
          _tmpAreaTag = null;
        } else {
          _tmpAreaTag = _cursor.getString(_cursorIndexOfAreaTag);
        }
        final String _tmpFill;
        if (_cursor.isNull(_cursorIndexOfFill)) {
          _tmpFill = null;
        } else {
          _tmpFill = _cursor.getString(_cursorIndexOfFill);
        }
        final String _tmpStroke;
        if (_cursor.isNull(_cursorIndexOfStroke)) {
          _tmpStroke = null;
        } else {
          _tmpStroke = _cursor.getString(_cursorIndexOfStroke);
        }
        final String _tmpStrokeWidth;
        if (_cursor.isNull(_cursorIndexOfStrokeWidth)) {
          _tmpStrokeWidth = null;
        } else {
          _tmpStrokeWidth = _cursor.getString(_cursorIndexOfStrokeWidth);
        }
        final String _tmpStrokeLinecap;
        if (_cursor.isNull(_cursorIndexOfStrokeLinecap)) {
          _tmpStrokeLinecap = null;
        } else {
          _tmpStrokeLinecap = _cursor.getString(_cursorIndexOfStrokeLinecap);
        }
        final String _tmpStrokeLinejoin;
        if (_cursor.isNull(_cursorIndexOfStrokeLinejoin)) {
          _tmpStrokeLinejoin = null;
        } else {
          _tmpStrokeLinejoin = _cursor.getString(_cursorIndexOfStrokeLinejoin);
        }
        final String _tmpOpacity;
        if (_cursor.isNull(_cursorIndexOfOpacity)) {
          _tmpOpacity = null;
        } else {
          _tmpOpacity = _cursor.getString(_cursorIndexOfOpacity);
        }
        final String _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getString(_cursorIndexOfPoints);
        }
        // Argument order must match the constructor's ten parameters, with points last.
        _item_1 = new TrafficMapPolyline(_tmpOrder,_tmpSerial,_tmpAreaTag,_tmpFill,_tmpStroke,_tmpStrokeWidth,_tmpStrokeLinecap,_tmpStrokeLinejoin,_tmpOpacity,_tmpPoints);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Only integer and String columns are used, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
