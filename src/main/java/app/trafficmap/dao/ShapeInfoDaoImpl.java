/*
 * Holds TrafficMapMeta rows in TRAFFIC_MAP_SHAPE_INFO_T, each an id, an area_tag string and a
 * shape_code bound as an integer; deleteAll clears the table inside one transaction, and the
 * insertion adapter binds each object's three values.
 */
package app.trafficmap.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import trafficmap.TrafficMapMeta;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ShapeInfoDaoImpl implements ShapeInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrafficMapMeta> __insertionAdapterOfTrafficMapMeta;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ShapeInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrafficMapMeta = new EntityInsertionAdapter<TrafficMapMeta>(__db) {
      @Override
      public String createQuery() {
        // Unlike the other shape tables, id is bound directly with no nullif, so a label of 0 is
        // stored as 0. Column area_tag comes from the code and shape_code from the level.
        return "INSERT OR ABORT INTO `TRAFFIC_MAP_SHAPE_INFO_T` (`id`,`area_tag`,`shape_code`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrafficMapMeta value) {
        // Label and level are bound as longs with no null check; only the code can be bound as
        // NULL.
        stmt.bindLong(1, value.getLabelValue());
        if (value.getCodeValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCodeValue());
        }
        stmt.bindLong(3, value.getLevelValue());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TRAFFIC_MAP_SHAPE_INFO_T";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE is borrowed after the suspending-transaction check and handed back in the
    // finally block whether or not it succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // If the DELETE throws, this is skipped and endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // All three values are plain integers or Strings, so no type converters are declared.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
