/*
 * Stores and reads MyFolder rows in the SQLite table my_folder_t through a Room database, and
 * implements FolderDao. Every write acquires a reusable statement built in the constructor, binds
 * its arguments, runs it inside its own transaction, and then releases it. Every read acquires a
 * RoomSQLiteQuery, runs it through DBUtil.query and, for list results, copies each cursor row into
 * a new MyFolder. Rows are usually soft-deleted by setting DEL to 1, and the SEND column marks
 * rows that still need sending. The filters, deleteUnsent, markAllSent and clearSendFlag all read
 * or reset that pair of flags.
 */
package app.myfolder;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysazo.contents.data.internal.userdata.MyFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nullable Booleans are stored as 1, 0 or NULL, and primitive booleans as 1 or 0. The same
 * conversion is written out by hand in each method, so no type converters are registered.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyFolderDaoImpl implements FolderDao {
  // Shared by every method here. Each call checks assertNotSuspendingTransaction first, so these
  // blocking methods are not run while the database is in a suspending transaction.
  private final RoomDatabase __db;

  // Writes a whole MyFolder with INSERT OR REPLACE, so a row that clashes on a unique constraint
  // is replaced rather than rejected.
  private final EntityInsertionAdapter<MyFolder> __insertionAdapterOfMyFolder;

  // Partial update by ID. Each optional column keeps its stored value when its argument is NULL,
  // while DEL and SEND are always overwritten.
  private final SharedSQLiteStatement __updateStatement;

  // Soft delete by folder id and extension flag. It sets both DEL and SEND to 1, so the row drops
  // out of the normal listings but is still counted by countUnsent and countDeleted.
  private final SharedSQLiteStatement __markDeletedStatement;

  // Sets SEND to 0 for a single ID; markAllSent does the same for every row.
  private final SharedSQLiteStatement __clearSendStatement;

  // Changes only the display order of one row, and also sets SEND to 1 so the change counts as
  // unsent.
  private final SharedSQLiteStatement __updateDispListStatement;

  // Hard delete that matches both the folder id and the extension flag. Unlike markDeleted, it
  // leaves no DEL row behind.
  private final SharedSQLiteStatement __deleteByFolderStatement;

  // Removes every row, whatever its flags.
  private final SharedSQLiteStatement __deleteAllStatement;

  // Keeps only rows that have SEND = 1 and are not marked DEL = 1, and deletes all others.
  private final SharedSQLiteStatement __deleteUnsentStatement;

  // Hard delete of the extension rows only. It ignores DEL and SEND.
  private final SharedSQLiteStatement __deleteExtensionStatement;

  // Clears SEND on every row, including soft-deleted ones.
  private final SharedSQLiteStatement __markAllSentStatement;
  // Soft delete by ID, with the same DEL = 1, SEND = 1 pair that markDeleted writes by folder id.
  private final SharedSQLiteStatement __markDeletedByIdStatement;

  // Only creates the statement holders here. createQuery supplies each SQL string, and each
  // holder's acquire and release let later calls reuse one compiled statement instead of preparing
  // it again.
  public MyFolderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyFolder = new EntityInsertionAdapter<MyFolder>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind positions 1 to 11 used in bind below. nullif turns a
        // recordId of 0 into NULL for ID, so the database does not receive 0 as the key; any other
        // recordId is written as given.
        return "INSERT OR REPLACE INTO `my_folder_t` (`ID`,`FOLDER_ID`,`FOLDER_NAME`,`DISP_ICON`,`DISP_LIST`,`EXTENSION_MY_FOLDER`,`APPLI_SHOW_MAP_ICON`,`REGISTER_TIME`,`UPDATE_TIME`,`DEL`,`SEND`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MyFolder value) {
        // recordId is a primitive and is always bound, even when it is 0; nullif in the SQL turns
        // that 0 into NULL.
        statement.bindLong(1, value.recordId);
        if (value.folderId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.folderId);
        }
        if (value.folderName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.folderName);
        }
        if (value.dispIcon == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.dispIcon);
        }
        if (value.dispList == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.dispList);
        }
        // A nullable Boolean goes to 1, 0 or NULL, so "unknown" survives the round trip. For
        // example, a null extensionMyFolder is stored as NULL, not as 0, and such a row then
        // matches neither EXTENSION_MY_FOLDER = 1 nor != 1 in the queries below.
        final Integer _tmp;
        if (value.extensionMyFolder == null) {
          _tmp = null;
        } else {
          _tmp = value.extensionMyFolder ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (value.shouldShowMapIcon == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.shouldShowMapIcon ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (value.registerTime == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.registerTime);
        }
        if (value.updateTime == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.updateTime);
        }
        // shouldDelete and shouldSend are primitive booleans, so DEL and SEND are always written
        // as 0 or 1 on insert, never as NULL.
        final int _tmp_2;
        _tmp_2 = value.shouldDelete ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.shouldSend ? 1 : 0;
        statement.bindLong(11, _tmp_3);
      }
    };
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each CASE takes two placeholders: the first tests the argument and the second supplies
        // the new value. The binding code therefore binds every optional argument twice, in column
        // order, and the ID ends up as placeholder 19. DISP_ICON is tested with "!= 0" rather than
        // IS NOT NULL. A NULL icon still gives NULL for that test, so the ELSE branch keeps the
        // stored icon. For APPLI_SHOW_MAP_ICON, a NULL argument keeps the stored value but turns a
        // stored NULL into 1, so the column is no longer NULL after the update.
        final String _query = "\n"
                + "    UPDATE my_folder_t\n"
                + "    SET\n"
                + "        FOLDER_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE FOLDER_ID END),\n"
                + "        FOLDER_NAME = (CASE WHEN ? IS NOT NULL THEN ? ELSE FOLDER_NAME END),\n"
                + "        DISP_ICON = (CASE WHEN ? != 0 THEN ? ELSE DISP_ICON END),\n"
                + "        DISP_LIST = (CASE WHEN ? IS NOT NULL THEN ? ELSE DISP_LIST END),\n"
                + "        EXTENSION_MY_FOLDER = (CASE WHEN ? IS NOT NULL THEN ? ELSE EXTENSION_MY_FOLDER END), \n"
                + "        APPLI_SHOW_MAP_ICON = (CASE WHEN ? IS NOT NULL THEN ? ELSE IFNULL(APPLI_SHOW_MAP_ICON, 1) END),\n"
                + "        REGISTER_TIME = (CASE WHEN ? IS NOT NULL THEN ? ELSE REGISTER_TIME END),\n"
                + "        UPDATE_TIME = (CASE WHEN ? IS NOT NULL THEN ? ELSE UPDATE_TIME END),\n"
                + "        DEL = ?,\n"
                + "        SEND = ?\n"
                + "    WHERE ID = ?\n"
                + "    ";
        return _query;
      }
    };
    this.__markDeletedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE my_folder_t SET DEL = 1, SEND = 1 WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ?";
        return _query;
      }
    };
    this.__clearSendStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE my_folder_t SET SEND = 0 WHERE ID = ?";
        return _query;
      }
    };
    this.__updateDispListStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE my_folder_t SET DISP_LIST = ?, SEND = 1 WHERE ID = ?";
        return _query;
      }
    };
    this.__deleteByFolderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM my_folder_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM my_folder_t";
        return _query;
      }
    };
    this.__deleteUnsentStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM my_folder_t WHERE SEND IS NULL OR SEND != 1 OR (SEND = 1 AND DEL = 1)";
        return _query;
      }
    };
    this.__deleteExtensionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM my_folder_t WHERE EXTENSION_MY_FOLDER = 1";
        return _query;
      }
    };
    this.__markAllSentStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE my_folder_t SET SEND = 0";
        return _query;
      }
    };
    this.__markDeletedByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE my_folder_t SET DEL = 1, SEND = 1 WHERE ID = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps to a String, an int or a 0/1 integer converted
  // inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public long insert(final MyFolder folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped, and endTransaction in the finally
      // block rolls the insert back.
      long _result = __insertionAdapterOfMyFolder.insertAndReturnId(folder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countFolders() {
    // Counts rows that are not soft-deleted, treating DEL NULL and DEL 0 alike as live. Rows whose
    // FOLDER_ID is NULL are left out too, because NULL != 0 yields NULL and fails the WHERE.
    // Example: three rows with DEL NULL, 0 and 1, all with a set FOLDER_ID, give 2.
    final String _sql = "SELECT COUNT(ID) FROM my_folder_t WHERE FOLDER_ID != 0 AND (DEL IS NULL OR DEL != 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT without GROUP BY yields exactly one row, so the else branch returning 0 only covers
      // an unexpected empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns the pooled RoomSQLiteQuery for
      // reuse. Both happen even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countExtensionFolders() {
    // Counts only rows with EXTENSION_MY_FOLDER exactly 1. A row whose flag is NULL is counted
    // neither here nor in the non-extension counts, because NULL compared with 1 is NULL.
    final String _sql = "SELECT COUNT(ID) FROM my_folder_t WHERE EXTENSION_MY_FOLDER == 1 AND (DEL IS NULL OR DEL != 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAllNonExtensionFolders() {
    // Unlike countNonExtensionFolders, this has no FOLDER_ID filter, so rows with a NULL FOLDER_ID
    // or one equal to 0 are included. Rows with a NULL extension flag are still excluded by "!=
    // 1".
    final String _sql = "SELECT COUNT(ID) FROM my_folder_t WHERE EXTENSION_MY_FOLDER != 1 AND (DEL IS NULL OR DEL != 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countNonExtensionFolders() {
    // The same as countAllNonExtensionFolders plus the FOLDER_ID != 0 filter used by countFolders,
    // so it never exceeds that count.
    final String _sql = "SELECT COUNT(ID) FROM my_folder_t WHERE FOLDER_ID != 0 AND EXTENSION_MY_FOLDER != 1 AND (DEL IS NULL OR DEL != 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getFolderRecordId(final String folderId, final boolean isExtension) {
    final String _sql = "SELECT ID FROM my_folder_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null folderId is bound as NULL, and "FOLDER_ID = NULL" is never true, so a null argument
    // always leads to a null result.
    if(folderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, folderId);
    }
    final int _tmp;
    _tmp = isExtension ? 1 : 0;
    _statement.bindLong(2, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp_1;
        // The isNull check keeps a NULL ID as null rather than letting getInt turn it into a
        // number.
        if(_cursor.isNull(0)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(0);
        }
        _result = _tmp_1;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getDispIcon(final String folderId, final boolean isExtension) {
    final String _sql = "SELECT DISP_ICON FROM my_folder_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ? AND (DEL IS NULL OR DEL != 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if(folderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, folderId);
    }
    final int _tmp;
    _tmp = isExtension ? 1 : 0;
    _statement.bindLong(2, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if(_cursor.isNull(0)) {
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

  @Override
  public int updateFolder(final int recordId, final String folderId, final String folderName,
      final String dispIcon, final Integer dispList, final Boolean extensionMyFolder,
      final Boolean shouldShowMapIcon, final String registerTime, final String updateTime,
      final boolean isDeleted, final boolean isSend) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatement.acquire();
    // Each value is bound twice: once for the CASE test and once as the new value.
    int _argIndex = 1;
    if(folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    // The second binding of folderId is the value used by THEN. If it were left unbound or bound
    // differently from the first, the CASE would write a value that does not match its own test.
    _argIndex = 2;
    if(folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    _argIndex = 3;
    if(folderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderName);
    }
    _argIndex = 4;
    if(folderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderName);
    }
    _argIndex = 5;
    if(dispIcon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dispIcon);
    }
    _argIndex = 6;
    if(dispIcon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dispIcon);
    }
    _argIndex = 7;
    if(dispList == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, dispList);
    }
    _argIndex = 8;
    if(dispList == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, dispList);
    }
    // extensionMyFolder uses the same three-way 1/0/NULL conversion as insert, so a null argument
    // leaves EXTENSION_MY_FOLDER unchanged instead of clearing it.
    _argIndex = 9;
    final Integer _tmp;
    if(extensionMyFolder == null) {
      _tmp = null;
    } else {
      _tmp = extensionMyFolder ? 1 : 0;
    }
    if(_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 10;
    final Integer _tmp_1;
    if(extensionMyFolder == null) {
      _tmp_1 = null;
    } else {
      _tmp_1 = extensionMyFolder ? 1 : 0;
    }
    if(_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 11;
    final Integer _tmp_2;
    if(shouldShowMapIcon == null) {
      _tmp_2 = null;
    } else {
      _tmp_2 = shouldShowMapIcon ? 1 : 0;
    }
    if(_tmp_2 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_2);
    }
    _argIndex = 12;
    final Integer _tmp_3;
    if(shouldShowMapIcon == null) {
      _tmp_3 = null;
    } else {
      _tmp_3 = shouldShowMapIcon ? 1 : 0;
    }
    if(_tmp_3 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_3);
    }
    _argIndex = 13;
    if(registerTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, registerTime);
    }
    _argIndex = 14;
    if(registerTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, registerTime);
    }
    _argIndex = 15;
    if(updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    _argIndex = 16;
    if(updateTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, updateTime);
    }
    // isDeleted and isSend are primitives with no "keep" option. Every call therefore overwrites
    // DEL and SEND, and callers must pass the current values to keep them.
    _argIndex = 17;
    final int _tmp_4;
    _tmp_4 = isDeleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_4);
    _argIndex = 18;
    final int _tmp_5;
    _tmp_5 = isSend ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_5);
    // The recordId binds the WHERE clause, which is the nineteenth placeholder after the nine
    // pairs of CASE arguments.
    _argIndex = 19;
    _stmt.bindLong(_argIndex, recordId);
    // All binding happens before the transaction starts; only executeUpdateDelete runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction so that the shared holder can hand it to
      // the next caller. Skipping this would make later calls prepare a new statement each time.
      __updateStatement.release(_stmt);
    }
  }

  @Override
  public int markDeleted(final String folderId, final boolean isExtension) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __markDeletedStatement.acquire();
    int _argIndex = 1;
    if(folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isExtension ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __markDeletedStatement.release(_stmt);
    }
  }

  @Override
  public int clearSendFlag(final int recordId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clearSendStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, recordId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __clearSendStatement.release(_stmt);
    }
  }

  @Override
  public int updateDispList(final int recordId, final int dispList) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateDispListStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, dispList);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, recordId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateDispListStatement.release(_stmt);
    }
  }

  @Override
  public int deleteFolder(final String folderId, final boolean isExtension) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByFolderStatement.acquire();
    int _argIndex = 1;
    if(folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isExtension ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteByFolderStatement.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public int deleteUnsent() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteUnsentStatement.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteUnsentStatement.release(_stmt);
    }
  }

  @Override
  public int deleteExtensionFolders() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteExtensionStatement.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __deleteExtensionStatement.release(_stmt);
    }
  }

  @Override
  public List<MyFolder> getFoldersOrderedByRegisterTime() {
    final String _sql = "SELECT * FROM my_folder_t WHERE (DEL IS NULL OR DEL != 1) AND FOLDER_ID != 0 ORDER BY REGISTER_TIME ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and getColumnIndexOrThrow
      // fails at once if the table lacks one of these columns. The same lookup and mapping are
      // repeated in every list method below.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_NAME");
      final int _cursorIndexOfDispIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_ICON");
      final int _cursorIndexOfDispList = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_LIST");
      final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
      final int _cursorIndexOfShouldShowMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_SHOW_MAP_ICON");
      final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
      final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
      final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
      // The list is presized to the cursor's row count, and it is returned empty, not null, when
      // nothing matches.
      final List<MyFolder> _result = new ArrayList<MyFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyFolder _item;
        _item = new MyFolder();
        // ID is read without a null check, while the nullable columns that follow check isNull
        // first so that a NULL stays null in the entity.
        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _item.folderId = null;
        } else {
          _item.folderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _item.folderName = null;
        } else {
          _item.folderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        if (_cursor.isNull(_cursorIndexOfDispIcon)) {
          _item.dispIcon = null;
        } else {
          _item.dispIcon = _cursor.getString(_cursorIndexOfDispIcon);
        }
        if (_cursor.isNull(_cursorIndexOfDispList)) {
          _item.dispList = null;
        } else {
          _item.dispList = _cursor.getInt(_cursorIndexOfDispList);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
        }
        // The stored integer becomes true for any non-zero value, false for 0, and null for NULL.
        // This is the reverse of the conversion used by insert.
        _item.extensionMyFolder = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShouldShowMapIcon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShouldShowMapIcon);
        }
        _item.shouldShowMapIcon = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfRegisterTime)) {
          _item.registerTime = null;
        } else {
          _item.registerTime = _cursor.getString(_cursorIndexOfRegisterTime);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.updateTime = null;
        } else {
          _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        final int _tmp_2;
        // DEL and SEND are read with getInt and no isNull check, so the entity only ever holds
        // true or false for them.
        _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
        _item.shouldDelete = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
        _item.shouldSend = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyFolder> getFoldersSortedByDisplayOrder() {
    final String _sql = "SELECT * FROM my_folder_t WHERE (DEL IS NULL OR DEL != 1) AND FOLDER_ID != 0 ORDER BY DISP_LIST ASC, REGISTER_TIME ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_NAME");
      final int _cursorIndexOfDispIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_ICON");
      final int _cursorIndexOfDispList = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_LIST");
      final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
      final int _cursorIndexOfShouldShowMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_SHOW_MAP_ICON");
      final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
      final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
      final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
      final List<MyFolder> _result = new ArrayList<MyFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyFolder _item;
        _item = new MyFolder();
        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _item.folderId = null;
        } else {
          _item.folderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _item.folderName = null;
        } else {
          _item.folderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        if (_cursor.isNull(_cursorIndexOfDispIcon)) {
          _item.dispIcon = null;
        } else {
          _item.dispIcon = _cursor.getString(_cursorIndexOfDispIcon);
        }
        if (_cursor.isNull(_cursorIndexOfDispList)) {
          _item.dispList = null;
        } else {
          _item.dispList = _cursor.getInt(_cursorIndexOfDispList);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
        }
        _item.extensionMyFolder = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShouldShowMapIcon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShouldShowMapIcon);
        }
        _item.shouldShowMapIcon = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfRegisterTime)) {
          _item.registerTime = null;
        } else {
          _item.registerTime = _cursor.getString(_cursorIndexOfRegisterTime);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.updateTime = null;
        } else {
          _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
        _item.shouldDelete = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
        _item.shouldSend = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyFolder> getMapIconFolders() {
    final String _sql = "SELECT * FROM my_folder_t WHERE (DEL IS NULL OR DEL != 1) AND APPLI_SHOW_MAP_ICON = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_NAME");
      final int _cursorIndexOfDispIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_ICON");
      final int _cursorIndexOfDispList = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_LIST");
      final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
      final int _cursorIndexOfShouldShowMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_SHOW_MAP_ICON");
      final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
      final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
      final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
      final List<MyFolder> _result = new ArrayList<MyFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyFolder _item;
        _item = new MyFolder();
        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _item.folderId = null;
        } else {
          _item.folderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _item.folderName = null;
        } else {
          _item.folderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        if (_cursor.isNull(_cursorIndexOfDispIcon)) {
          _item.dispIcon = null;
        } else {
          _item.dispIcon = _cursor.getString(_cursorIndexOfDispIcon);
        }
        if (_cursor.isNull(_cursorIndexOfDispList)) {
          _item.dispList = null;
        } else {
          _item.dispList = _cursor.getInt(_cursorIndexOfDispList);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
        }
        _item.extensionMyFolder = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShouldShowMapIcon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShouldShowMapIcon);
        }
        _item.shouldShowMapIcon = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfRegisterTime)) {
          _item.registerTime = null;
        } else {
          _item.registerTime = _cursor.getString(_cursorIndexOfRegisterTime);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.updateTime = null;
        } else {
          _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
        _item.shouldDelete = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
        _item.shouldSend = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyFolder> getDeletedFolders() {
    final String _sql = "SELECT * FROM my_folder_t WHERE DEL = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_NAME");
      final int _cursorIndexOfDispIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_ICON");
      final int _cursorIndexOfDispList = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_LIST");
      final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
      final int _cursorIndexOfShouldShowMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_SHOW_MAP_ICON");
      final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
      final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
      final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
      final List<MyFolder> _result = new ArrayList<MyFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyFolder _item;
        _item = new MyFolder();
        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _item.folderId = null;
        } else {
          _item.folderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _item.folderName = null;
        } else {
          _item.folderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        if (_cursor.isNull(_cursorIndexOfDispIcon)) {
          _item.dispIcon = null;
        } else {
          _item.dispIcon = _cursor.getString(_cursorIndexOfDispIcon);
        }
        if (_cursor.isNull(_cursorIndexOfDispList)) {
          _item.dispList = null;
        } else {
          _item.dispList = _cursor.getInt(_cursorIndexOfDispList);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
        }
        _item.extensionMyFolder = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShouldShowMapIcon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShouldShowMapIcon);
        }
        _item.shouldShowMapIcon = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfRegisterTime)) {
          _item.registerTime = null;
        } else {
          _item.registerTime = _cursor.getString(_cursorIndexOfRegisterTime);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.updateTime = null;
        } else {
          _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
        _item.shouldDelete = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
        _item.shouldSend = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyFolder> getFoldersToSend() {
    final String _sql = "SELECT * FROM my_folder_t WHERE SEND = 1 AND (DEL IS NULL OR DEL != 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_NAME");
      final int _cursorIndexOfDispIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_ICON");
      final int _cursorIndexOfDispList = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_LIST");
      final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
      final int _cursorIndexOfShouldShowMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_SHOW_MAP_ICON");
      final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
      final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
      final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
      final List<MyFolder> _result = new ArrayList<MyFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyFolder _item;
        _item = new MyFolder();
        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _item.folderId = null;
        } else {
          _item.folderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _item.folderName = null;
        } else {
          _item.folderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        if (_cursor.isNull(_cursorIndexOfDispIcon)) {
          _item.dispIcon = null;
        } else {
          _item.dispIcon = _cursor.getString(_cursorIndexOfDispIcon);
        }
        if (_cursor.isNull(_cursorIndexOfDispList)) {
          _item.dispList = null;
        } else {
          _item.dispList = _cursor.getInt(_cursorIndexOfDispList);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
        }
        _item.extensionMyFolder = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShouldShowMapIcon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShouldShowMapIcon);
        }
        _item.shouldShowMapIcon = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfRegisterTime)) {
          _item.registerTime = null;
        } else {
          _item.registerTime = _cursor.getString(_cursorIndexOfRegisterTime);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.updateTime = null;
        } else {
          _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
        _item.shouldDelete = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
        _item.shouldSend = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MyFolder> getFoldersByName(final String name) {
    final String _sql = "SELECT * FROM my_folder_t WHERE FOLDER_NAME = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if(name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_NAME");
      final int _cursorIndexOfDispIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_ICON");
      final int _cursorIndexOfDispList = CursorUtil.getColumnIndexOrThrow(_cursor, "DISP_LIST");
      final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
      final int _cursorIndexOfShouldShowMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_SHOW_MAP_ICON");
      final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
      final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
      final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
      final List<MyFolder> _result = new ArrayList<MyFolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyFolder _item;
        _item = new MyFolder();
        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _item.folderId = null;
        } else {
          _item.folderId = _cursor.getString(_cursorIndexOfFolderId);
        }
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _item.folderName = null;
        } else {
          _item.folderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        if (_cursor.isNull(_cursorIndexOfDispIcon)) {
          _item.dispIcon = null;
        } else {
          _item.dispIcon = _cursor.getString(_cursorIndexOfDispIcon);
        }
        if (_cursor.isNull(_cursorIndexOfDispList)) {
          _item.dispList = null;
        } else {
          _item.dispList = _cursor.getInt(_cursorIndexOfDispList);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
        }
        _item.extensionMyFolder = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShouldShowMapIcon)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShouldShowMapIcon);
        }
        _item.shouldShowMapIcon = _tmp_1 == null ? null : _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfRegisterTime)) {
          _item.registerTime = null;
        } else {
          _item.registerTime = _cursor.getString(_cursorIndexOfRegisterTime);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _item.updateTime = null;
        } else {
          _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
        _item.shouldDelete = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
        _item.shouldSend = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int markAllSent() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__markAllSentStatement.acquire();
    this.__db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
      this.__markAllSentStatement.release(_stmt);
    }
  }

  @Override
  public int markDeletedById(final int recordId) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__markDeletedByIdStatement.acquire();
    _stmt.bindLong(1, recordId);
    this.__db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
      this.__markDeletedByIdStatement.release(_stmt);
    }
  }

  @Override
  public int countUnsent() {
    // Unlike getFoldersToSend, this counts rows with SEND = 1 whether or not they are
    // soft-deleted. Example: one live row and one soft-deleted row, both with SEND = 1, give 2
    // here but a list of 1 there.
    final String _sql = "SELECT COUNT(ID) FROM my_folder_t WHERE SEND = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countDeleted() {
    // Counts the same rows that getDeletedFolders returns. It is 0 once deleteUnsent has run,
    // because that call removes every DEL = 1 row.
    final String _sql = "SELECT COUNT(ID) FROM my_folder_t WHERE DEL = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
