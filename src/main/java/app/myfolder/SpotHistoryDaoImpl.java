/*
 * Stores and reads spot-history rows in the SQLite table spot_history_t through Room, mapping each
 * row to a SpotHistory object with sixteen columns. The constructor builds every write statement
 * once, and each write method borrows its statement, runs it inside a transaction of its own and
 * releases it in a finally block. Besides hard deletes, several methods flag rows by setting DEL
 * and SEND to 1. The active reads and counts skip rows with DEL = 1, while markAllSent and
 * markSentByKey clear SEND back to 0. Each read builds a fresh RoomSQLiteQuery, walks a cursor
 * into SpotHistory objects or a count, and closes both in finally blocks.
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

import com.sysazo.contents.data.internal.userdata.SpotHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SpotHistoryDao against one RoomDatabase. It keeps no row data of its own, only the
 * database and the reusable statement holders, so every result comes from the table at the moment
 * of the call.
 */
public final class SpotHistoryDaoImpl implements SpotHistoryDao {
    /**
     * Every method runs its thread check against this database, opens its transaction on it and
     * sends its query through it.
     */
    private final RoomDatabase db;
    /**
     * Turns a SpotHistory into one INSERT OR REPLACE row and hands back the new rowid through
     * insertAndReturnId.
     */
    private final EntityInsertionAdapter<SpotHistory> insertionAdapter;

    /**
     * Each holder compiles its SQL the first time it is acquired and reuses it afterwards. A
     * holder only becomes free again after release, which every write method calls in its finally
     * block after endTransaction.
     */
    private final SharedSQLiteStatement updateSpotStatement;
    /**
     * These four statements flag rows instead of removing them: DEL and SEND both become 1, so the
     * rows stay visible to getDeleted, getSent and countSent.
     */
    private final SharedSQLiteStatement markDeletedByIdStatement;
    private final SharedSQLiteStatement markDeletedByKeyStatement;
    private final SharedSQLiteStatement markDeletedByNameAndAreaStatement;
    private final SharedSQLiteStatement markOldestDeletedStatement;
    /**
     * These five statements remove rows outright, and the row counts they return come from
     * executeUpdateDelete.
     */
    private final SharedSQLiteStatement deleteByIdStatement;
    private final SharedSQLiteStatement deleteByKeyStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteStaleByKeyStatement;
    private final SharedSQLiteStatement deleteUnsentStatement;

    /**
     * Both statements set SEND to 0. In this class only insert, update and the mark-deleted
     * statements put SEND back to 1.
     */
    private final SharedSQLiteStatement markAllSentStatement;
    private final SharedSQLiteStatement markSentByKeyStatement;

    /**
     * Only creates the adapter and statement holders. No SQL is compiled or run here, because each
     * createQuery is first called when its holder is acquired.
     */
    public SpotHistoryDaoImpl(final RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<SpotHistory>(database) {
            @Override
            public String createQuery() {
                // nullif turns a recordId of 0 into NULL, so the default id of a new entity never
                // goes into ID as 0. OR REPLACE makes an insert whose non-zero ID or other unique
                // value already exists replace the old row instead of failing.
                return "INSERT OR REPLACE INTO `spot_history_t` (`ID`,`NAME`,`LON`,`LAT`,`NODE_ID`,`TEL`,`NOTE`,`PROV_ID`,`SPOT_ID`,`CATE_CODE`,`ADV_ID`,`KEY`,`REGISTER_TIME`,`UPDATE_TIME`,`DEL`,`SEND`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SpotHistory entity) {
                statement.bindLong(1, entity.recordId);
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                // lon and lat are primitive ints with no null case, so a missing coordinate is
                // stored as 0, not NULL.
                statement.bindLong(3, entity.lon);
                statement.bindLong(4, entity.lat);
                if (entity.nodeId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.nodeId);
                }
                if (entity.tel == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.tel);
                }
                if (entity.note == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.note);
                }
                if (entity.provId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.provId);
                }
                if (entity.spotId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.spotId);
                }
                if (entity.cateCode == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.cateCode);
                }
                if (entity.advId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.advId);
                }
                if (entity.key == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.key);
                }
                if (entity.registerTime == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.registerTime);
                }
                if (entity.updateTime == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.updateTime);
                }
                // true is stored as 1 and false as 0. The readers below turn any non-zero value
                // back into true.
                statement.bindLong(15, entity.shouldDelete ? 1 : 0);
                statement.bindLong(16, entity.shouldSend ? 1 : 0);
            }
        };

        // A partial update keyed by ID. Each nullable column uses two placeholders: the first is
        // tested with IS NOT NULL and the second supplies the new value. When the test fails, the
        // CASE keeps the stored value, so a null argument means "leave as is".
        this.updateSpotStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // LON and LAT use "!= 0" instead of a null test, so a 0 keeps the stored
                // coordinate. DEL and SEND have no CASE and are always overwritten. Example: id 7,
                // name null, lon 0, lat 350, flags false and true leaves NAME and LON unchanged,
                // sets LAT to 350 and writes DEL = 0 and SEND = 1.
                return "\n" +
                        "    UPDATE spot_history_t\n" +
                        "    SET \n" +
                        "        NAME = (CASE WHEN ? IS NOT NULL THEN ? ELSE NAME END),\n" +
                        "        LON = (CASE WHEN ? != 0 THEN ? ELSE LON END),\n" +
                        "        LAT = (CASE WHEN ? != 0 THEN ? ELSE LAT END),\n" +
                        "        NODE_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE NODE_ID END),\n" +
                        "        TEL = (CASE WHEN ? IS NOT NULL THEN ? ELSE TEL END),\n" +
                        "        NOTE = (CASE WHEN ? IS NOT NULL THEN ? ELSE NOTE END),\n" +
                        "        PROV_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE PROV_ID END),\n" +
                        "        SPOT_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE SPOT_ID END),\n" +
                        "        CATE_CODE = (CASE WHEN ? IS NOT NULL THEN ? ELSE CATE_CODE END),\n" +
                        "        ADV_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE ADV_ID END),\n" +
                        "        `KEY` = (CASE WHEN ? IS NOT NULL THEN ? ELSE `KEY` END),\n" +
                        "        REGISTER_TIME = (CASE WHEN ? IS NOT NULL THEN ? ELSE REGISTER_TIME END),\n" +
                        "        UPDATE_TIME = (CASE WHEN ? IS NOT NULL THEN ? ELSE UPDATE_TIME END),\n" +
                        "        DEL = ?,\n" +
                        "        SEND = ?\n" +
                        "    WHERE ID = ?\n" +
                        "    ";
            }
        };
        // Flags one row by ID. A row that is already flagged is written again and still counts
        // toward the result.
        this.markDeletedByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE spot_history_t SET DEL = 1, SEND = 1 WHERE ID = ?";
            }
        };
        // Flags every row that carries this key, not only the first one. Binding NULL matches no
        // row, because "= NULL" is never true in SQL.
        this.markDeletedByKeyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE spot_history_t SET DEL = 1, SEND = 1 WHERE `KEY` = ?";
            }
        };
        // Flags rows with an exact NAME match whose LAT and LON both fall inside an inclusive box.
        // Rows already flagged with DEL = 1 are skipped, so they are not counted again.
        this.markDeletedByNameAndAreaStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholder order is name, LAT min, LAT max, LON min, LON max. Example: bounds
                // of 100 to 200 for LAT and 300 to 400 for LON match a row at LAT 200, LON 300,
                // but not one at LAT 201.
                return "UPDATE spot_history_t SET DEL = 1, SEND = 1 WHERE NAME = ? AND LAT >= ? AND LAT <= ? AND LON >= ? AND LON <= ? AND (DEL IS NULL OR DEL != 1)";
            }
        };
        // Flags the row or rows holding the earliest UPDATE_TIME among rows not yet flagged. Rows
        // that share that time are all flagged, so the result can be above 1.
        this.markOldestDeletedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // MIN compares the raw stored UPDATE_TIME values, not datetime() values. The outer
                // WHERE has no DEL filter, so a flagged row with the same time is rewritten too.
                // With no unflagged rows, MIN is NULL, the equality is never true, and nothing
                // changes.
                return "\n" +
                        "    UPDATE spot_history_t \n" +
                        "    SET \n" +
                        "        DEL = 1, \n" +
                        "        SEND = 1 \n" +
                        "    WHERE \n" +
                        "        UPDATE_TIME = (SELECT MIN(UPDATE_TIME) FROM spot_history_t WHERE (DEL IS NULL OR DEL != 1))\n" +
                        "    ";
            }
        };
        // SQLite column names are not case-sensitive, so the lowercase id here refers to the same
        // ID column as the other statements.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM spot_history_t WHERE id = ?";
            }
        };
        // Removes every row with this key, flagged or not. A NULL key removes nothing.
        this.deleteByKeyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM spot_history_t WHERE `KEY` = ?";
            }
        };
        // With no WHERE clause this empties the whole table, whatever the flags are.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM spot_history_t";
            }
        };
        // Prunes older duplicates for one key. The correlated subquery takes the newest time over
        // every row that shares the candidate's key, including rows flagged with DEL = 1.
        this.deleteStaleByKeyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // MAX runs over the rows with this key. The newest row is therefore kept only when
                // its UPDATE_TIME text equals the datetime() form of the newest time. A row whose
                // UPDATE_TIME is NULL makes "!=" yield NULL and is never deleted. A null key
                // matches nothing.
                return "DELETE FROM spot_history_t WHERE `KEY` = ? AND UPDATE_TIME != (SELECT MAX(datetime(t.UPDATE_TIME)) FROM spot_history_t AS t WHERE t.`KEY` = spot_history_t.`KEY`)";
            }
        };
        // Keeps only rows with SEND = 1, except rows that are also flagged DEL = 1 and have no
        // key, which are removed as well.
        this.deleteUnsentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Example: a row with SEND NULL or 0 is deleted whatever its DEL value. A row with
                // SEND 1, DEL 1 and a key is kept. The same row with KEY NULL is deleted. SEND 1
                // with DEL 0 is always kept.
                return "DELETE FROM spot_history_t WHERE SEND IS NULL OR SEND != 1 OR (SEND = 1 AND DEL = 1 AND `KEY` IS NULL)";
            }
        };
        // Applies to every row, including flagged ones, so countSent drops to 0 right afterwards.
        this.markAllSentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE spot_history_t SET SEND = 0";
                return _query;
            }
        };
        // Clears SEND only on rows with this exact key. A NULL key changes nothing.
        this.markSentByKeyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE spot_history_t SET SEND = 0 WHERE `KEY` = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the rowid SQLite assigns or reuses for the row. If the insert throws,
     * setTransactionSuccessful is skipped, endTransaction rolls the transaction back, and the
     * exception reaches the caller instead of a value.
     */
    @Override
    public long insert(SpotHistory item) {
        this.db.assertNotMainThread();
        long result = 0;
        this.db.beginTransaction();
        try {
            // When recordId is non-zero and already present, OR REPLACE swaps the old row out, and
            // the returned id equals that recordId.
            result = this.insertionAdapter.insertAndReturnId(item);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns how many rows were removed, 0 on an empty table.
     */
    @Override
    public int deleteAll() {
        this.db.assertNotMainThread();
        // The statement is acquired before the transaction opens and released only after it ends.
        // Releasing it earlier would free the shared statement while it is still running.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    /**
     * Returns the number of rows removed under the rule described at the statement above.
     */
    @Override
    public int deleteUnsent() {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.deleteUnsentStatement.acquire();
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.deleteUnsentStatement.release(stmt);
        }
    }

    /**
     * Returns how many rows carried the key and were removed.
     */
    @Override
    public int deleteByKey(String key) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.deleteByKeyStatement.acquire();
        // A null key is bound as SQL NULL. Since "`KEY` = NULL" matches nothing, rows whose key is
        // null survive and the call returns 0.
        if (key == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, key);
        }
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.deleteByKeyStatement.release(stmt);
        }
    }

    /**
     * The removed-row count is discarded. An id that matches no row leaves the table unchanged and
     * raises no error.
     */
    @Override
    public void deleteById(final int id) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
        // The int id is widened to long for binding, so negative ids pass through unchanged and
        // simply match no row unless one is stored.
        stmt.bindLong(1, id);
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByIdStatement.release(stmt);
        }
    }

    /**
     * Returns how many older rows were removed. Example: three rows share one key, and their
     * UPDATE_TIME texts are already in the form datetime() prints. The two older ones are deleted
     * and 2 is returned.
     */
    @Override
    public int deleteStaleByKey(String key) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.deleteStaleByKeyStatement.acquire();
        if (key == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, key);
        }
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.deleteStaleByKeyStatement.release(stmt);
        }
    }

    /**
     * Returns how many rows the UPDATE changed, which is 0 when no row has this id. Arguments
     * follow the rules described at the statement: null strings and zero coordinates keep stored
     * values, while both flags are always written.
     */
    @Override
    public int update(final int id, final String name, final int lon, final int lat, final String nodeId, final String tel, final String note, final String provId, final String spotId, final String cateCode, final String advId, final String key, final String registerTime, final String updateTime, final boolean shouldDelete, final boolean shouldSend) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.updateSpotStatement.acquire();
        // Each nullable value is bound twice, at indexes 2n-1 and 2n. The first copy drives the IS
        // NOT NULL test and the second becomes the new value, so both must carry the same
        // argument.
        if (name == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, name);
        }
        if (name == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, name);
        }
        // lon and lat each fill two slots, the "!= 0" test and the value. A caller therefore
        // cannot set a stored coordinate to 0 through this method.
        stmt.bindLong(3, lon);
        stmt.bindLong(4, lon);
        stmt.bindLong(5, lat);
        stmt.bindLong(6, lat);
        if (nodeId == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, nodeId);
        }
        if (nodeId == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, nodeId);
        }
        if (tel == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, tel);
        }
        if (tel == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, tel);
        }
        if (note == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, note);
        }
        if (note == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, note);
        }
        if (provId == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, provId);
        }
        if (provId == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, provId);
        }
        if (spotId == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, spotId);
        }
        if (spotId == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, spotId);
        }
        if (cateCode == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, cateCode);
        }
        if (cateCode == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, cateCode);
        }
        if (advId == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, advId);
        }
        if (advId == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, advId);
        }
        if (key == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindString(21, key);
        }
        if (key == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindString(22, key);
        }
        if (registerTime == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, registerTime);
        }
        if (registerTime == null) {
            stmt.bindNull(24);
        } else {
            stmt.bindString(24, registerTime);
        }
        if (updateTime == null) {
            stmt.bindNull(25);
        } else {
            stmt.bindString(25, updateTime);
        }
        if (updateTime == null) {
            stmt.bindNull(26);
        } else {
            stmt.bindString(26, updateTime);
        }
        // Unlike the columns above, these are written without a CASE, so passing false clears a
        // flag that was set.
        stmt.bindLong(27, shouldDelete ? 1 : 0);
        stmt.bindLong(28, shouldSend ? 1 : 0);
        // The id fills the last placeholder, the one in the WHERE clause. Adding a column means
        // shifting this index too.
        stmt.bindLong(29, id);
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.updateSpotStatement.release(stmt);
        }
    }

    /**
     * Returns 1 when a row has this id and 0 otherwise, assuming ID is unique.
     */
    @Override
    public int markDeletedById(final int id) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.markDeletedByIdStatement.acquire();
        stmt.bindLong(1, id);
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.markDeletedByIdStatement.release(stmt);
        }
    }

    /**
     * Returns how many rows with this key were flagged. This can be more than one, and a null key
     * gives 0.
     */
    @Override
    public int markDeletedByKey(String key) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.markDeletedByKeyStatement.acquire();
        if (key == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, key);
        }
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.markDeletedByKeyStatement.release(stmt);
        }
    }

    /**
     * The parameters come in LAT-then-LON order and are bound in exactly that order, so a caller
     * that swaps latitude and longitude bounds gets a different box, not an error.
     */
    @Override
    public int markDeletedByNameAndArea(String name, int latMin, int latMax, int lonMin, int lonMax) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.markDeletedByNameAndAreaStatement.acquire();
        if (name == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, name);
        }
        // Bounds are inclusive on both ends. A min greater than its max matches no row.
        stmt.bindLong(2, latMin);
        stmt.bindLong(3, latMax);
        stmt.bindLong(4, lonMin);
        stmt.bindLong(5, lonMax);
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.markDeletedByNameAndAreaStatement.release(stmt);
        }
    }

    /**
     * Returns the number of rows flagged. This can exceed 1 when several rows share the earliest
     * time, and is 0 when every row is already flagged.
     */
    @Override
    public int markOldestDeleted() {
        this.db.assertNotMainThread();
        SupportSQLiteStatement stmt = this.markOldestDeletedStatement.acquire();
        int result = 0;
        this.db.beginTransaction();
        try {
            result = stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
            this.markOldestDeletedStatement.release(stmt);
        }
    }

    /**
     * Lists every unflagged row, newest first. Rows whose UPDATE_TIME datetime() cannot read give
     * NULL and sort last, because SQLite ranks NULL lowest and the order is DESC. Ties have no set
     * order.
     */
    @Override
    public List<SpotHistory> getAll() {
        final String _sql = "SELECT * FROM spot_history_t WHERE (DEL IS NULL OR DEL != 1) ORDER BY datetime(UPDATE_TIME) DESC";
        // The 0 tells RoomSQLiteQuery that this SQL takes no arguments. The query object is
        // returned to Room's pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotMainThread();
        // Passing false skips copying the cursor into memory first, and null gives no cancellation
        // signal. Rows are read straight from the returned cursor.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws before any row is read.
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "LON");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "LAT");
            final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NODE_ID");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "TEL");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTE");
            final int _cursorIndexOfProvId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROV_ID");
            final int _cursorIndexOfSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "SPOT_ID");
            final int _cursorIndexOfCateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CATE_CODE");
            final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "ADV_ID");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // Sized to the cursor's row count. An empty result gives an empty list, never null.
            final List<SpotHistory> _result = new ArrayList<SpotHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SpotHistory _item;
                _item = new SpotHistory();
                // recordId and the two coordinates are read with getInt with no null check, so a
                // NULL in those columns is read as 0.
                _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.lon = _cursor.getInt(_cursorIndexOfLon);
                _item.lat = _cursor.getInt(_cursorIndexOfLat);
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _item.nodeId = null;
                } else {
                    _item.nodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _item.tel = null;
                } else {
                    _item.tel = _cursor.getString(_cursorIndexOfTel);
                }
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _item.note = null;
                } else {
                    _item.note = _cursor.getString(_cursorIndexOfNote);
                }
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _item.provId = null;
                } else {
                    _item.provId = _cursor.getString(_cursorIndexOfProvId);
                }
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _item.spotId = null;
                } else {
                    _item.spotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _item.cateCode = null;
                } else {
                    _item.cateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _item.advId = null;
                } else {
                    _item.advId = _cursor.getString(_cursorIndexOfAdvId);
                }
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _item.key = null;
                } else {
                    _item.key = _cursor.getString(_cursorIndexOfKey);
                }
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
                final boolean _tmpShouldDelete;
                // DEL and SEND become booleans by "!= 0". A NULL DEL reads as 0 and so as false,
                // matching the "DEL IS NULL" case the WHERE clause treats as active.
                _tmpShouldDelete = _cursor.getInt(_cursorIndexOfShouldDelete) != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                _tmpShouldSend = _cursor.getInt(_cursorIndexOfShouldSend) != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both run even when mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists every row with SEND = 1, including rows flagged with DEL = 1, in no set order.
     */
    @Override
    public List<SpotHistory> getSent() {
        final String _sql = "SELECT * FROM spot_history_t WHERE SEND = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "LON");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "LAT");
            final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NODE_ID");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "TEL");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTE");
            final int _cursorIndexOfProvId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROV_ID");
            final int _cursorIndexOfSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "SPOT_ID");
            final int _cursorIndexOfCateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CATE_CODE");
            final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "ADV_ID");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // Mapping matches getAll column for column, so a column added to the table must be
            // handled in each reader.
            final List<SpotHistory> _result = new ArrayList<SpotHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SpotHistory _item;
                _item = new SpotHistory();
                _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.lon = _cursor.getInt(_cursorIndexOfLon);
                _item.lat = _cursor.getInt(_cursorIndexOfLat);
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _item.nodeId = null;
                } else {
                    _item.nodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _item.tel = null;
                } else {
                    _item.tel = _cursor.getString(_cursorIndexOfTel);
                }
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _item.note = null;
                } else {
                    _item.note = _cursor.getString(_cursorIndexOfNote);
                }
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _item.provId = null;
                } else {
                    _item.provId = _cursor.getString(_cursorIndexOfProvId);
                }
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _item.spotId = null;
                } else {
                    _item.spotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _item.cateCode = null;
                } else {
                    _item.cateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _item.advId = null;
                } else {
                    _item.advId = _cursor.getString(_cursorIndexOfAdvId);
                }
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _item.key = null;
                } else {
                    _item.key = _cursor.getString(_cursorIndexOfKey);
                }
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
                final boolean _tmpShouldDelete;
                _tmpShouldDelete = _cursor.getInt(_cursorIndexOfShouldDelete) != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                _tmpShouldSend = _cursor.getInt(_cursorIndexOfShouldSend) != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row with this key, or null when none matches. A null key matches nothing,
     * so it always returns null.
     */
    @Override
    public SpotHistory findByKey(String key) {
        final String _sql = "SELECT * FROM spot_history_t WHERE `KEY` = ?";
        // The 1 declares one argument slot, which _argIndex fills below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        this.db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "LON");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "LAT");
            final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NODE_ID");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "TEL");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTE");
            final int _cursorIndexOfProvId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROV_ID");
            final int _cursorIndexOfSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "SPOT_ID");
            final int _cursorIndexOfCateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CATE_CODE");
            final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "ADV_ID");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            final SpotHistory _result;
            // Only the first row is read. When several rows share the key, which one comes back
            // depends on SQLite's scan order, since the query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                _result = new SpotHistory();
                _result.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
                }
                _result.lon = _cursor.getInt(_cursorIndexOfLon);
                _result.lat = _cursor.getInt(_cursorIndexOfLat);
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _result.nodeId = null;
                } else {
                    _result.nodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _result.tel = null;
                } else {
                    _result.tel = _cursor.getString(_cursorIndexOfTel);
                }
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _result.note = null;
                } else {
                    _result.note = _cursor.getString(_cursorIndexOfNote);
                }
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _result.provId = null;
                } else {
                    _result.provId = _cursor.getString(_cursorIndexOfProvId);
                }
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _result.spotId = null;
                } else {
                    _result.spotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _result.cateCode = null;
                } else {
                    _result.cateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _result.advId = null;
                } else {
                    _result.advId = _cursor.getString(_cursorIndexOfAdvId);
                }
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _result.key = null;
                } else {
                    _result.key = _cursor.getString(_cursorIndexOfKey);
                }
                if (_cursor.isNull(_cursorIndexOfRegisterTime)) {
                    _result.registerTime = null;
                } else {
                    _result.registerTime = _cursor.getString(_cursorIndexOfRegisterTime);
                }
                if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
                    _result.updateTime = null;
                } else {
                    _result.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
                }
                final boolean _tmpShouldDelete;
                _tmpShouldDelete = _cursor.getInt(_cursorIndexOfShouldDelete) != 0;
                _result.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                _tmpShouldSend = _cursor.getInt(_cursorIndexOfShouldSend) != 0;
                _result.shouldSend = _tmpShouldSend;
            } else {
                // No matching row yields null, not an empty SpotHistory.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The intersection of getSent and getAll's filter: SEND = 1 and not flagged, in no set order.
     */
    @Override
    public List<SpotHistory> getSentActive() {
        final String _sql = "SELECT * FROM spot_history_t WHERE SEND = 1 AND (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "LON");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "LAT");
            final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NODE_ID");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "TEL");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTE");
            final int _cursorIndexOfProvId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROV_ID");
            final int _cursorIndexOfSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "SPOT_ID");
            final int _cursorIndexOfCateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CATE_CODE");
            final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "ADV_ID");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            final List<SpotHistory> _result = new ArrayList<SpotHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SpotHistory _item;
                _item = new SpotHistory();
                _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.lon = _cursor.getInt(_cursorIndexOfLon);
                _item.lat = _cursor.getInt(_cursorIndexOfLat);
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _item.nodeId = null;
                } else {
                    _item.nodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _item.tel = null;
                } else {
                    _item.tel = _cursor.getString(_cursorIndexOfTel);
                }
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _item.note = null;
                } else {
                    _item.note = _cursor.getString(_cursorIndexOfNote);
                }
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _item.provId = null;
                } else {
                    _item.provId = _cursor.getString(_cursorIndexOfProvId);
                }
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _item.spotId = null;
                } else {
                    _item.spotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _item.cateCode = null;
                } else {
                    _item.cateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _item.advId = null;
                } else {
                    _item.advId = _cursor.getString(_cursorIndexOfAdvId);
                }
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _item.key = null;
                } else {
                    _item.key = _cursor.getString(_cursorIndexOfKey);
                }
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
                final boolean _tmpShouldDelete;
                _tmpShouldDelete = _cursor.getInt(_cursorIndexOfShouldDelete) != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                _tmpShouldSend = _cursor.getInt(_cursorIndexOfShouldSend) != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows getAll would return. COUNT(ID) skips any row whose ID is NULL.
     */
    @Override
    public int countActive() {
        final String _sql = "SELECT COUNT(ID) FROM spot_history_t WHERE (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _result;
            // An aggregate query always yields exactly one row, so the 0 fallback applies only if
            // the cursor is unexpectedly empty.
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

    /**
     * Returns Java's shared immutable empty list. Adding to it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * Clears SEND on every row and returns how many rows the UPDATE touched, which includes rows
     * already at 0.
     */
    @Override
    public int markAllSent() {
        // Uses Room's suspending-transaction check in place of the main-thread check that most
        // other methods here call.
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.markAllSentStatement.acquire();
        this.db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.markAllSentStatement.release(_stmt);
        }
    }

    /**
     * Returns how many rows with this key had SEND set to 0. A null key gives 0.
     */
    @Override
    public int markSentByKey(final String key) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.markSentByKeyStatement.acquire();
        if (key == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, key);
        }
        this.db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.markSentByKeyStatement.release(_stmt);
        }
    }

    /**
     * Counts the rows getSent returns, flagged ones included.
     */
    @Override
    public int countSent() {
        final String _sql = "SELECT COUNT(ID) FROM spot_history_t WHERE SEND = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Like the two methods above, this uses the suspending-transaction check, not the
        // main-thread check that countActive makes.
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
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

    /**
     * Lists only rows whose DEL is exactly 1. Rows with DEL NULL or 0 are left out, so this is the
     * complement of getAll's filter.
     */
    @Override
    public List<SpotHistory> getDeleted() {
        final String _sql = "SELECT * FROM spot_history_t WHERE DEL = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "LON");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "LAT");
            final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NODE_ID");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "TEL");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "NOTE");
            final int _cursorIndexOfProvId = CursorUtil.getColumnIndexOrThrow(_cursor, "PROV_ID");
            final int _cursorIndexOfSpotId = CursorUtil.getColumnIndexOrThrow(_cursor, "SPOT_ID");
            final int _cursorIndexOfCateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "CATE_CODE");
            final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "ADV_ID");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            final List<SpotHistory> _result = new ArrayList<SpotHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SpotHistory _item;
                _item = new SpotHistory();
                _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.lon = _cursor.getInt(_cursorIndexOfLon);
                _item.lat = _cursor.getInt(_cursorIndexOfLat);
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _item.nodeId = null;
                } else {
                    _item.nodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _item.tel = null;
                } else {
                    _item.tel = _cursor.getString(_cursorIndexOfTel);
                }
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _item.note = null;
                } else {
                    _item.note = _cursor.getString(_cursorIndexOfNote);
                }
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _item.provId = null;
                } else {
                    _item.provId = _cursor.getString(_cursorIndexOfProvId);
                }
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _item.spotId = null;
                } else {
                    _item.spotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _item.cateCode = null;
                } else {
                    _item.cateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _item.advId = null;
                } else {
                    _item.advId = _cursor.getString(_cursorIndexOfAdvId);
                }
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _item.key = null;
                } else {
                    _item.key = _cursor.getString(_cursorIndexOfKey);
                }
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
                // Every row here has DEL = 1, so shouldDelete always comes out true, while
                // shouldSend reflects whatever SEND currently holds.
                final boolean _tmpShouldDelete;
                _tmpShouldDelete = _cursor.getInt(_cursorIndexOfShouldDelete) != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                _tmpShouldSend = _cursor.getInt(_cursorIndexOfShouldSend) != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
