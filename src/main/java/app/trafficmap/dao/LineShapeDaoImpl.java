/*
 * Stores line segments as rows of TRAFFIC_MAP_SHAPE_LINE_T and reads back TrafficMapDrawLine
 * objects for a list of ids. The constructor prepares an insertion adapter that binds fourteen
 * getters by position and a DELETE that clears the table; insertAll and deleteAll each run one of
 * them inside its own transaction. getByIds builds its SQL at call time, with one placeholder per
 * requested id, then maps every matching row by column name into the fourteen-argument
 * constructor.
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

import trafficmap.TrafficMapDrawLine;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LineShapeDaoImpl implements LineShapeDao {
  private final RoomDatabase __db;

  // Holds the INSERT for TrafficMapDrawLine rows; only insertAll uses it.
  private final EntityInsertionAdapter<TrafficMapDrawLine> __insertionAdapterOfTrafficMapDrawLine;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LineShapeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrafficMapDrawLine = new EntityInsertionAdapter<TrafficMapDrawLine>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an order of 0 to uniqueId as NULL and any other value as itself; OR
        // ABORT fails the row with an exception on a constraint conflict.
        return "INSERT OR ABORT INTO `TRAFFIC_MAP_SHAPE_LINE_T` (`uniqueId`,`id`,`pathCode`,`area_tag`,`fill`,`stroke`,`stroke_width`,`stroke_linecap`,`stroke_linejoin`,`opacity`,`x1`,`y1`,`x2`,`y2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficMapDrawLine value) {
        // Indexes 1 to 14 must track the column list above one for one; order and serial are bound
        // as longs, and each String field becomes SQL NULL when null.
        stmt.bindLong(1, value.getOrder());
        stmt.bindLong(2, value.getSerial());
        if (value.getPathCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPathCode());
        }
        if (value.getAreaTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAreaTag());
        }
        if (value.getFill() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFill());
        }
        if (value.getStroke() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStroke());
        }
        if (value.getStrokeWidth() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStrokeWidth());
        }
        if (value.getStrokeLinecap() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStrokeLinecap());
        }
        // stroke_linejoin is filled from getLineExtra; getByIds reads that column back into the
        // constructor's StrokeLinejoin slot.
        if (value.getLineExtra() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLineExtra());
        }
        if (value.getOpacity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOpacity());
        }
        if (value.getX1() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getX1());
        }
        if (value.getY1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getY1());
        }
        if (value.getX2() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getX2());
        }
        if (value.getY2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getY2());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TRAFFIC_MAP_SHAPE_LINE_T";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Checks for a suspending transaction before the shared statement is borrowed, so a failure
    // here leaves nothing to release.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Without the earlier setTransactionSuccessful, as when the DELETE throws, this rolls the
      // delete back; the statement is released afterwards on both paths.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<TrafficMapDrawLine> trafficMapDrawLines) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so a failure on any row rolls back every row this
    // call inserted; an empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrafficMapDrawLine.insert(trafficMapDrawLines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrafficMapDrawLine> getByIds(final List<Integer> serials) {
    // For serials [3, 5, 9] the text becomes SELECT ... WHERE id IN (?,?,?) and the three values
    // are bound at indexes 1, 2 and 3; the placeholder count always equals the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM TRAFFIC_MAP_SHAPE_LINE_T WHERE id IN (");
    final int _inputSize = serials.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments precede the list, so the argument count is just its size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : serials) {
      // A null element binds NULL, which IN never matches, so it adds no rows. Duplicate ids do
      // not duplicate rows, and rows come back in the database's order, not the order of serials.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied; it is read directly and closed in the finally block
    // together with releasing the pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a schema without one of these fourteen throws here before
      // any row is read.
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPathCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pathCode");
      final int _cursorIndexOfAreaTag = CursorUtil.getColumnIndexOrThrow(_cursor, "area_tag");
      final int _cursorIndexOfFill = CursorUtil.getColumnIndexOrThrow(_cursor, "fill");
      final int _cursorIndexOfStroke = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke");
      final int _cursorIndexOfStrokeWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_width");
      final int _cursorIndexOfStrokeLinecap = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linecap");
      final int _cursorIndexOfStrokeLinejoin = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linejoin");
      final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
      final int _cursorIndexOfX1 = CursorUtil.getColumnIndexOrThrow(_cursor, "x1");
      final int _cursorIndexOfY1 = CursorUtil.getColumnIndexOrThrow(_cursor, "y1");
      final int _cursorIndexOfX2 = CursorUtil.getColumnIndexOrThrow(_cursor, "x2");
      final int _cursorIndexOfY2 = CursorUtil.getColumnIndexOrThrow(_cursor, "y2");
      // Presized from the row count; no match gives an empty list, never null.
      final List<TrafficMapDrawLine> _result = new ArrayList<TrafficMapDrawLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrafficMapDrawLine _item_1;
        final int _tmpOrder;
        // Only the two integer columns skip the isNull check; each String column turns SQL NULL
        // into Java null.
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final int _tmpSerial;
        _tmpSerial = _cursor.getInt(_cursorIndexOfSerial);
        final String _tmpPathCode;
        if (_cursor.isNull(_cursorIndexOfPathCode)) {
          _tmpPathCode = null;
        } else {
          _tmpPathCode = _cursor.getString(_cursorIndexOfPathCode);
        }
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
        final String _tmpX1;
        if (_cursor.isNull(_cursorIndexOfX1)) {
          _tmpX1 = null;
        } else {
          _tmpX1 = _cursor.getString(_cursorIndexOfX1);
        }
        final String _tmpY1;
        if (_cursor.isNull(_cursorIndexOfY1)) {
          _tmpY1 = null;
        } else {
          _tmpY1 = _cursor.getString(_cursorIndexOfY1);
        }
        final String _tmpX2;
        if (_cursor.isNull(_cursorIndexOfX2)) {
          _tmpX2 = null;
        } else {
          _tmpX2 = _cursor.getString(_cursorIndexOfX2);
        }
        final String _tmpY2;
        if (_cursor.isNull(_cursorIndexOfY2)) {
          _tmpY2 = null;
        } else {
          _tmpY2 = _cursor.getString(_cursorIndexOfY2);
        }
        // Argument order must match the constructor; the stroke_linejoin value, read above into
        // _tmpStrokeLinejoin, goes in the ninth slot.
        _item_1 = new TrafficMapDrawLine(_tmpOrder,_tmpSerial,_tmpPathCode,_tmpAreaTag,_tmpFill,_tmpStroke,_tmpStrokeWidth,_tmpStrokeLinecap,_tmpStrokeLinejoin,_tmpOpacity,_tmpX1,_tmpY1,_tmpX2,_tmpY2);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // All columns are plain integers or Strings, so no type converters are declared.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
