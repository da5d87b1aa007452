/*
 * Stores circle shapes as rows of TRAFFIC_MAP_SHAPE_CIRCLE_T and rebuilds TrafficMapIcSapaSpec
 * objects from them, either all rows sharing an area_tag or the one row with a given id. The
 * constructor prepares two reusable statements on the shared RoomDatabase: an insertion adapter
 * that binds the object's fourteen getters to the fourteen columns by position, and a DELETE that
 * empties the table. Both readers find columns by name and pass the values to the
 * fourteen-argument constructor in a fixed order. deleteAll and insertAll each commit in their own
 * transaction, so calling them back to back is two commits, and a failed insert after a delete
 * leaves the table empty.
 */
package app.trafficmap.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import trafficmap.TrafficMapIcSapaSpec;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CircleShapeDaoImpl implements CircleShapeDao {
  // Database that owns every statement, cursor and transaction in this class; set once in the
  // constructor.
  private final RoomDatabase __db;

  // Holds the INSERT for TrafficMapIcSapaSpec rows; insertAll is its only user here.
  private final EntityInsertionAdapter<TrafficMapIcSapaSpec> __insertionAdapterOfTrafficMapIcSapaSpec;

  // Shared DELETE statement; deleteAll borrows it with acquire and must hand it back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CircleShapeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrafficMapIcSapaSpec = new EntityInsertionAdapter<TrafficMapIcSapaSpec>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) passes an order of 0 to uniqueId as NULL and any other order, such as 7, as
        // itself. OR ABORT makes a constraint conflict on one row fail that statement with an
        // exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `TRAFFIC_MAP_SHAPE_CIRCLE_T` (`uniqueId`,`id`,`area_tag`,`fill`,`stroke`,`stroke_width`,`stroke_linecap`,`stroke_linejoin`,`opacity`,`cx`,`cy`,`r`,`type`,`sapa_info`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficMapIcSapaSpec value) {
        // Parameter indexes 1 to 14 follow the column list in createQuery one for one, so
        // inserting a column there means shifting every later index here. Order and serial are
        // bound as longs with no null check; every other field is a String, bound as SQL NULL when
        // null.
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
        // Columns stroke_width, stroke_linecap and stroke_linejoin take getStatusCode, getKindCode
        // and getSubtypeCode; the readers below put those columns back into the same three
        // constructor positions.
        if (value.getStatusCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusCode());
        }
        if (value.getKindCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getKindCode());
        }
        if (value.getSubtypeCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubtypeCode());
        }
        if (value.getOpacity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOpacity());
        }
        if (value.getCx() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCx());
        }
        if (value.getCy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCy());
        }
        // Column r is filled from getR. Column sapa_info (index 14) is filled from getLabel.
        if (value.getR() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getR());
        }
        if (value.getType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getType());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLabel());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TRAFFIC_MAP_SHAPE_CIRCLE_T";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before the statement is borrowed, so nothing needs releasing if it throws.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; an already empty table simply deletes nothing and
      // still commits.
      _stmt.executeUpdateDelete();
      // Reached only if the DELETE did not throw; without it, endTransaction in the finally block
      // rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the statement is free for the next deleteAll even
      // when the DELETE threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<TrafficMapIcSapaSpec> trafficMapIcSapas) {
    __db.assertNotSuspendingTransaction();
    // All rows of the list go in under one transaction: if any row throws, for example on a
    // uniqueId conflict under OR ABORT, setTransactionSuccessful is skipped and rows already
    // inserted by this call are rolled back too. An empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrafficMapIcSapaSpec.insert(trafficMapIcSapas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrafficMapIcSapaSpec> getByAreaTag(final String areaTag) {
    // area_tag is quoted as an identifier. A null areaTag binds NULL, and area_tag = NULL is never
    // true in SQL, so that call returns an empty list rather than the rows whose area_tag is null.
    final String _sql = "SELECT * FROM TRAFFIC_MAP_SHAPE_CIRCLE_T WHERE \"area_tag\" = ?";
    // Borrows a pooled query object sized for one argument; the finally block releases it after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (areaTag == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, areaTag);
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, so rows are read straight from the open result and
    // the cursor must be closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order of SELECT * does not matter; a missing column
      // throws before any row is read.
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAreaTag = CursorUtil.getColumnIndexOrThrow(_cursor, "area_tag");
      final int _cursorIndexOfFill = CursorUtil.getColumnIndexOrThrow(_cursor, "fill");
      final int _cursorIndexOfStroke = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke");
      // Names follow the constructor parameters, not the columns: stroke_width, stroke_linecap and
      // stroke_linejoin land in the StatusCode, KindCode and SubtypeCode slots, and cx, cy, r,
      // type and sapa_info in X1, Y1, X2, Y2 and LineExtra.
      final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_width");
      final int _cursorIndexOfKindCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linecap");
      final int _cursorIndexOfSubtypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linejoin");
      final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
      final int _cursorIndexOfX1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cx");
      final int _cursorIndexOfY1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cy");
      final int _cursorIndexOfX2 = CursorUtil.getColumnIndexOrThrow(_cursor, "r");
      final int _cursorIndexOfY2 = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLineExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sapa_info");
      // Sized from the cursor's row count, so a query matching nothing yields an empty list, never
      // null.
      final List<TrafficMapIcSapaSpec> _result = new ArrayList<TrafficMapIcSapaSpec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrafficMapIcSapaSpec _item;
        final int _tmpOrder;
        // The two integer columns are read without a null check; every String column below is
        // checked with isNull first so a SQL NULL becomes a Java null.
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
        final String _tmpStatusCode;
        if (_cursor.isNull(_cursorIndexOfStatusCode)) {
          _tmpStatusCode = null;
        } else {
          _tmpStatusCode = _cursor.getString(_cursorIndexOfStatusCode);
        }
        final String _tmpKindCode;
        if (_cursor.isNull(_cursorIndexOfKindCode)) {
          _tmpKindCode = null;
        } else {
          _tmpKindCode = _cursor.getString(_cursorIndexOfKindCode);
        }
        final String _tmpSubtypeCode;
        if (_cursor.isNull(_cursorIndexOfSubtypeCode)) {
          _tmpSubtypeCode = null;
        } else {
          _tmpSubtypeCode = _cursor.getString(_cursorIndexOfSubtypeCode);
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
        final String _tmpLineExtra;
        if (_cursor.isNull(_cursorIndexOfLineExtra)) {
          _tmpLineExtra = null;
        } else {
          _tmpLineExtra = _cursor.getString(_cursorIndexOfLineExtra);
        }
        // Arguments are passed in the fourteen-slot order the constructor expects; sapa_info,
        // which bind fills from getLabel, arrives as the last one.
        _item = new TrafficMapIcSapaSpec(_tmpOrder,_tmpSerial,_tmpAreaTag,_tmpFill,_tmpStroke,_tmpStatusCode,_tmpKindCode,_tmpSubtypeCode,_tmpOpacity,_tmpX1,_tmpY1,_tmpX2,_tmpY2,_tmpLineExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every path, including when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TrafficMapIcSapaSpec getById(final int serial) {
    final String _sql = "SELECT * FROM TRAFFIC_MAP_SHAPE_CIRCLE_T WHERE \"id\" = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serial);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAreaTag = CursorUtil.getColumnIndexOrThrow(_cursor, "area_tag");
      final int _cursorIndexOfFill = CursorUtil.getColumnIndexOrThrow(_cursor, "fill");
      final int _cursorIndexOfStroke = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke");
      final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_width");
      final int _cursorIndexOfKindCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linecap");
      final int _cursorIndexOfSubtypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stroke_linejoin");
      final int _cursorIndexOfOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "opacity");
      final int _cursorIndexOfX1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cx");
      final int _cursorIndexOfY1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cy");
      final int _cursorIndexOfX2 = CursorUtil.getColumnIndexOrThrow(_cursor, "r");
      final int _cursorIndexOfY2 = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLineExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sapa_info");
      final TrafficMapIcSapaSpec _result;
      // Only the first row the cursor yields is mapped; if several rows share the id the rest are
      // ignored, and if none match the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpOrder;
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
        final String _tmpStatusCode;
        if (_cursor.isNull(_cursorIndexOfStatusCode)) {
          _tmpStatusCode = null;
        } else {
          _tmpStatusCode = _cursor.getString(_cursorIndexOfStatusCode);
        }
        final String _tmpKindCode;
        if (_cursor.isNull(_cursorIndexOfKindCode)) {
          _tmpKindCode = null;
        } else {
          _tmpKindCode = _cursor.getString(_cursorIndexOfKindCode);
        }
        final String _tmpSubtypeCode;
        if (_cursor.isNull(_cursorIndexOfSubtypeCode)) {
          _tmpSubtypeCode = null;
        } else {
          _tmpSubtypeCode = _cursor.getString(_cursorIndexOfSubtypeCode);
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
        final String _tmpLineExtra;
        if (_cursor.isNull(_cursorIndexOfLineExtra)) {
          _tmpLineExtra = null;
        } else {
          _tmpLineExtra = _cursor.getString(_cursorIndexOfLineExtra);
        }
        _result = new TrafficMapIcSapaSpec(_tmpOrder,_tmpSerial,_tmpAreaTag,_tmpFill,_tmpStroke,_tmpStatusCode,_tmpKindCode,_tmpSubtypeCode,_tmpOpacity,_tmpX1,_tmpY1,_tmpX2,_tmpY2,_tmpLineExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every field is bound and read as a plain integer or String, so this DAO declares no type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
