/*
 * Stores and queries saved spots in one SQLite table, my_spot_t, through Room's runtime helpers.
 * The constructor builds an insertion adapter and a set of reusable SharedSQLiteStatement writes;
 * reads build a pooled RoomSQLiteQuery per call and map each cursor row to a MySpot, or to a
 * MySpotAreaInfo for the grouped area lists. Each write first asserts it is not inside a
 * suspending transaction, then binds its arguments, runs inside its own begin/setSuccessful/end
 * transaction, and hands the statement back. Rows carry two integer flags: DEL marks a soft
 * deletion and SEND marks a row to be sent. Several updates set SEND to 1, the mark-sent
 * statements clear it to 0, and the cleanup deletes combine both flags with KEY and FOLDER_ID to
 * choose rows.
 */
package app.myfolder;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.MySpotAreaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one RoomDatabase and the statement objects bound to it. The constructor creates all of
 * them, so an instance only ever works against the database it was given.
 */
public final class MySpotDaoImpl implements FolderDao2 {
    /**
     * Database every statement and query runs against. Its beginTransaction and endTransaction
     * wrap each write, and its assertNotSuspendingTransaction check runs at the start of every
     * public call.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole MySpot as one row, binding all 26 columns. Only insertSpot uses it.
     */
    private final EntityInsertionAdapter<MySpot> __insertionAdapterOfMySpot;

    /**
     * Partial update keyed by ID. Its CASE expressions let a null argument leave a column as
     * stored, and let 0 do the same for LON and LAT.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSpot;

    /**
     * Overwrites the four area columns and UPDATE_TIME of one row, and forces the DEL and SEND
     * flags.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAdminArea;

    /**
     * Moves one row to another folder pair (FOLDER_ID plus EXTENSION_MY_FOLDER) and raises SEND.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFolder;

    /**
     * Soft delete by KEY. The rows stay in the table, with DEL and SEND both set to 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkDeletedByKey;

    /**
     * Soft delete of the single ID, with the same two flags as the key version.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkDeletedById;

    /**
     * Soft delete of every row in one folder pair.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkFolderDeleted;

    /**
     * Touches only APPLI_REFERENCE_TIME of one row.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateReferenceTime;

    /**
     * Hard delete by ID, with no flag conditions.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Hard delete of every row carrying the bound KEY.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    /**
     * Empties the table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Hard delete of every row whose EXTENSION_MY_SPOT is 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteExtensionSpots;

    /**
     * Hard delete of one ID, but only when that row is keyless, flagged SEND and not soft-deleted.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteSentById;

    /**
     * Hard delete of rows not flagged for sending, plus keyless rows that are both sent and
     * soft-deleted.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteUnsent;

    /**
     * Folder-wide form of the keyless, sent, not-deleted hard delete.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteSentInFolder;

    /**
     * Hard delete of the older copies among rows that share one KEY.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteStaleByKey;

    /**
     * Clears SEND for one folder pair.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkSentInFolder;
    /**
     * Clears SEND on the whole table.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkAllSent;
    /**
     * Clears SEND for every row with the bound KEY.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkSentByKey;
    /**
     * Clears SEND for one ID.
     */
    private final SharedSQLiteStatement __preparedStmtOfMarkSentById;

    /**
     * Nothing touches the database here. Each createQuery only returns SQL text, and Room compiles
     * it when the statement is first acquired.
     */
    public MySpotDaoImpl(final RoomDatabase db) {
        this.__db = db;
        // Room calls createQuery for the SQL and bind for each entity passed to insertAndReturnId.
        this.__insertionAdapterOfMySpot = new EntityInsertionAdapter<MySpot>(db) {
            @Override
            public String createQuery() {
                // ID goes through nullif(?, 0), so an id of 0 is stored as NULL. When ID is an
                // INTEGER PRIMARY KEY, SQLite then assigns a fresh row id. OR REPLACE means a row
                // that collides on a unique constraint, such as an existing nonzero ID, is removed
                // and rewritten in full from this object. Placeholders 1 to 26 follow this column
                // list in order.
                return "INSERT OR REPLACE INTO `my_spot_t` (`ID`,`NAME`,`LON`,`LAT`,`NODE_ID`,`TEL`,`NOTE`,`PROV_ID`,`SPOT_ID`,`CATE_CODE`,`ADV_ID`,`ADDRESS`,`PROVINCE_CODE`,`PROVINCE_NAME`,`ADMIN_JIS_CODE`,`ADMIN_JIS_NAME`,`FOLDER_ID`,`EXTENSION_MY_SPOT`,`EXTENSION_MY_FOLDER`,`KEY`,`PHOTO_CNT`,`APPLI_REFERENCE_TIME`,`REGISTER_TIME`,`UPDATE_TIME`,`DEL`,`SEND`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder numbers are tied to the column order in createQuery. Adding or moving a
            // column means renumbering every bind after it.
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                                     final MySpot value) {
                // Bound as a long even when it is 0, because the nullif in the SQL is what turns
                // that 0 into NULL.
                stmt.bindLong(1, value.id);
                // Each nullable text field is written as SQL NULL rather than skipped. On a
                // replace, a null in the object therefore clears the stored value.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // LON and LAT are primitive ints and are always bound, 0 included. Unlike
                // updateSpot, an insert can store a coordinate of 0.
                stmt.bindLong(3, value.lon);
                stmt.bindLong(4, value.lat);
                if (value.nodeId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.nodeId);
                }
                if (value.tel == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.tel);
                }
                if (value.note == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.note);
                }
                if (value.provId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.provId);
                }
                if (value.spotId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.spotId);
                }
                if (value.cateCode == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.cateCode);
                }
                if (value.advId == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.advId);
                }
                if (value.address == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.address);
                }
                if (value.provinceCode == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.provinceCode);
                }
                if (value.provinceName == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.provinceName);
                }
                if (value.adminJisCode == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.adminJisCode);
                }
                if (value.adminJisName == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.adminJisName);
                }
                if (value.folderId == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.folderId);
                }
                // The nullable Boolean becomes one of three stored states: null gives NULL, true
                // gives 1, false gives 0. The readers turn any nonzero value back into true.
                final Integer _tmp;
                if (value.extensionMySpot == null) {
                    _tmp = null;
                } else {
                    _tmp = value.extensionMySpot ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp);
                }
                // Same three-way mapping for the folder flag at slot 19.
                final Integer _tmp_1;
                if (value.extensionMyFolder == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.extensionMyFolder ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, _tmp_1);
                }
                // KEY may be NULL. Queries that match on `KEY` = ? then never find this row by
                // key.
                if (value.key == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.key);
                }
                // photoCnt is a boxed Integer, so null stores NULL, not 0.
                if (value.photoCnt == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.photoCnt);
                }
                if (value.appliReferenceTime == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.appliReferenceTime);
                }
                if (value.registerTime == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.registerTime);
                }
                if (value.updateTime == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.updateTime);
                }
                // shouldDelete and shouldSend are primitive booleans, so an insert always gives
                // DEL and SEND a 0 or 1, never NULL.
                final int _tmp_2 = value.shouldDelete ? 1 : 0;
                stmt.bindLong(25, _tmp_2);
                final int _tmp_3 = value.shouldSend ? 1 : 0;
                stmt.bindLong(26, _tmp_3);
            }
        };

        // The SQL begins with a newline and indentation. SQLite ignores that whitespace when the
        // statement is compiled.
        this.__preparedStmtOfUpdateSpot = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Twenty-two columns use CASE, where a NULL argument keeps the stored value and
                // anything else replaces it. LON and LAT test != 0 instead, so lon=0 with lat=35
                // keeps LON and writes 35 to LAT, and an exact 0 can never be stored this way.
                // DEL, SEND and PHOTO_CNT are plain assignments and change on every call. That
                // makes 22×2 + 3 + 1 = 48 placeholders, with ID last.
                final String _query = "\n"
                        + "  UPDATE my_spot_t\n"
                        + "  SET \n"
                        + "    NAME = (CASE WHEN ? IS NOT NULL THEN ? ELSE NAME END),\n"
                        + "    LON = (CASE WHEN ? != 0 THEN ? ELSE LON END),\n"
                        + "    LAT = (CASE WHEN ? != 0 THEN ? ELSE LAT END),\n"
                        + "    NODE_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE NODE_ID END),\n"
                        + "    TEL = (CASE WHEN ? IS NOT NULL THEN ? ELSE TEL END),\n"
                        + "    NOTE = (CASE WHEN ? IS NOT NULL THEN ? ELSE NOTE END),\n"
                        + "    PROV_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE PROV_ID END),\n"
                        + "    SPOT_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE SPOT_ID END),\n"
                        + "    CATE_CODE = (CASE WHEN ? IS NOT NULL THEN ? ELSE CATE_CODE END),\n"
                        + "    ADV_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE ADV_ID END),\n"
                        + "    ADDRESS = (CASE WHEN ? IS NOT NULL THEN ? ELSE ADDRESS END),\n"
                        + "    PROVINCE_CODE = (CASE WHEN ? IS NOT NULL THEN ? ELSE PROVINCE_CODE END),\n"
                        + "    PROVINCE_NAME = (CASE WHEN ? IS NOT NULL THEN ? ELSE PROVINCE_NAME END),\n"
                        + "    ADMIN_JIS_CODE = (CASE WHEN ? IS NOT NULL THEN ? ELSE ADMIN_JIS_CODE END),\n"
                        + "    ADMIN_JIS_NAME = (CASE WHEN ? IS NOT NULL THEN ? ELSE ADMIN_JIS_NAME END),\n"
                        + "    FOLDER_ID = (CASE WHEN ? IS NOT NULL THEN ? ELSE FOLDER_ID END),\n"
                        + "    EXTENSION_MY_SPOT = (CASE WHEN ? IS NOT NULL THEN ? ELSE EXTENSION_MY_SPOT END),\n"
                        + "    EXTENSION_MY_FOLDER = (CASE WHEN ? IS NOT NULL THEN ? ELSE EXTENSION_MY_FOLDER END),\n"
                        + "    `KEY` = (CASE WHEN ? IS NOT NULL THEN ? ELSE `KEY` END),\n"
                        + "    APPLI_REFERENCE_TIME = (CASE WHEN ? IS NOT NULL THEN ? ELSE APPLI_REFERENCE_TIME END),\n"
                        + "    REGISTER_TIME = (CASE WHEN ? IS NOT NULL THEN ? ELSE REGISTER_TIME END),\n"
                        + "    UPDATE_TIME = (CASE WHEN ? IS NOT NULL THEN ? ELSE UPDATE_TIME END),\n"
                        + "    DEL = ?,\n"
                        + "    SEND = ?,\n"
                        + "    PHOTO_CNT = ?\n"
                        + "  WHERE ID = ?\n"
                        + " ";
                return _query;
            }
        };

        // Used by updateAdminArea, which binds six arguments in the order below.
        this.__preparedStmtOfUpdateAdminArea = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The four area columns are plain assignments, so unlike updateSpot a null
                // argument stores NULL. SEND is forced to 1 and DEL to 0, which also brings back a
                // row that a mark-deleted call had set to DEL = 1.
                final String _query = "\n"
                        + "  UPDATE my_spot_t\n"
                        + "  SET\n"
                        + "    PROVINCE_CODE = ?, \n"
                        + "    PROVINCE_NAME = ?, \n"
                        + "    ADMIN_JIS_CODE = ?,\n"
                        + "    ADMIN_JIS_NAME = ?,\n"
                        + "    UPDATE_TIME = ?,\n"
                        + "    SEND = 1,\n"
                        + "    DEL = 0\n"
                        + "  WHERE ID = ?\n"
                        + " ";
                return _query;
            }
        };

        // Backs moveSpotToFolder.
        this.__preparedStmtOfUpdateFolder = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Sets the folder pair and UPDATE_TIME and raises SEND. DEL is left as stored, so
                // moving a soft-deleted row does not restore it.
                final String _query = "UPDATE my_spot_t SET FOLDER_ID = ?, EXTENSION_MY_FOLDER = ?, UPDATE_TIME = ?, SEND = 1 WHERE ID = ?";
                return _query;
            }
        };

        // Backs markDeletedByKey.
        this.__preparedStmtOfMarkDeletedByKey = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // All rows sharing the key change together. A NULL key changes none, since `KEY` =
                // NULL is never true in SQL.
                final String _query = "UPDATE my_spot_t SET DEL = 1, SEND = 1 WHERE `KEY` = ?";
                return _query;
            }
        };

        this.__preparedStmtOfMarkDeletedById = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Same two flags as the key form, but keyed by ID. A row with no KEY can only be
                // soft-deleted this way or by folder.
                final String _query = "UPDATE my_spot_t SET DEL = 1, SEND = 1 WHERE ID = ?";
                return _query;
            }
        };

        this.__preparedStmtOfMarkFolderDeleted = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Both FOLDER_ID and EXTENSION_MY_FOLDER must match. A row whose
                // EXTENSION_MY_FOLDER is NULL never matches, whether 0 or 1 is bound.
                final String _query = "UPDATE my_spot_t SET DEL = 1, SEND = 1 WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ?";
                return _query;
            }
        };

        this.__preparedStmtOfUpdateReferenceTime = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Leaves SEND and UPDATE_TIME untouched, so this change does not flag the row for
                // sending.
                final String _query = "UPDATE my_spot_t SET APPLI_REFERENCE_TIME = ? WHERE ID = ?";
                return _query;
            }
        };

        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Lower-case id still names the ID column, because SQLite column names ignore
                // case.
                final String _query = "DELETE FROM my_spot_t WHERE id = ?";
                return _query;
            }
        };

        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // A NULL key deletes nothing, for the same reason as the soft-delete form.
                final String _query = "DELETE FROM my_spot_t WHERE `KEY` = ?";
                return _query;
            }
        };

        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row goes whatever its DEL, SEND or KEY.
                final String _query = "DELETE FROM my_spot_t";
                return _query;
            }
        };

        this.__preparedStmtOfDeleteExtensionSpots = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Rows whose EXTENSION_MY_SPOT is 0 or NULL are kept.
                final String _query = "DELETE FROM my_spot_t WHERE EXTENSION_MY_SPOT = 1";
                return _query;
            }
        };

        this.__preparedStmtOfDeleteSentById = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes the row only when it has no KEY, SEND is 1 and DEL is not 1. A NULL DEL
                // makes DEL != 1 NULL rather than true, so such a row stays. For example, KEY
                // NULL, SEND 1, DEL 0 is deleted, while KEY NULL, SEND 1, DEL NULL is kept.
                final String _query = "DELETE FROM my_spot_t WHERE id = ? AND `KEY` IS NULL AND SEND = 1 AND DEL != 1";
                return _query;
            }
        };

        this.__preparedStmtOfDeleteUnsent = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Drops rows whose SEND is NULL or anything other than 1, and also rows that are
                // sent, soft-deleted and keyless. For example: SEND 0 is deleted; SEND 1, DEL 1,
                // KEY NULL is deleted; SEND 1, DEL 1 with a KEY is kept; SEND 1, DEL 0 is kept.
                final String _query = "DELETE FROM my_spot_t WHERE SEND IS NULL OR SEND != 1 OR (SEND = 1 AND DEL = 1 AND `KEY` IS NULL)";
                return _query;
            }
        };

        this.__preparedStmtOfDeleteSentInFolder = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Same flag rule as the single-ID form, applied to one folder pair. Rows with a
                // NULL EXTENSION_MY_FOLDER are outside every folder match.
                final String _query = "DELETE FROM my_spot_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ? AND `KEY` IS NULL AND SEND = 1 AND DEL != 1";
                return _query;
            }
        };

        // Deletes the rows with this key whose UPDATE_TIME differs from the newest time among the
        // rows with this key. datetime() gives text with a space
        // between date and time and whole seconds, and the != compares text. So a row is spared
        // only when its stored UPDATE_TIME is in exactly that form; the same moment stored with a
        // T separator or fractional seconds does not match. A NULL UPDATE_TIME is never deleted,
        // since NULL != x is not true. If no UPDATE_TIME with this key can be parsed, MAX is NULL
        // and nothing is deleted.
        this.__preparedStmtOfDeleteStaleByKey = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM my_spot_t WHERE `KEY` = ? AND UPDATE_TIME != (SELECT MAX(datetime(t.UPDATE_TIME)) FROM my_spot_t AS t WHERE t.`KEY` = my_spot_t.`KEY`)";
                return _query;
            }
        };
        // Backs markSentInFolder.
        this.__preparedStmtOfMarkSentInFolder = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Sets SEND to 0 across the folder pair, soft-deleted rows included.
                final String _query = "UPDATE my_spot_t SET SEND = 0 WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkAllSent = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Every row of the table gets SEND = 0.
                final String _query = "UPDATE my_spot_t SET SEND = 0";
                return _query;
            }
        };
        this.__preparedStmtOfMarkSentByKey = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // A NULL key matches nothing, so nothing changes.
                final String _query = "UPDATE my_spot_t SET SEND = 0 WHERE `KEY` = ?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkSentById = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Backs markSentById.
                final String _query = "UPDATE my_spot_t SET SEND = 0 WHERE ID = ?";
                return _query;
            }
        };
    }

    // Reads a row of an arbitrary query; columns absent from the result keep their defaults.
    private MySpot readSpot(Cursor cursor) {
        // getColumnIndex returns -1 for a column that is not in the result instead of throwing.
        // That is why every read below tests for -1 first, while the other readers use
        // getColumnIndexOrThrow on SELECT *.
        int indexOfId = cursor.getColumnIndex("ID");
        int indexOfName = cursor.getColumnIndex("NAME");
        int indexOfLon = cursor.getColumnIndex("LON");
        int indexOfLat = cursor.getColumnIndex("LAT");
        int indexOfNodeId = cursor.getColumnIndex("NODE_ID");
        int indexOfTel = cursor.getColumnIndex("TEL");
        int indexOfNote = cursor.getColumnIndex("NOTE");
        int indexOfProvId = cursor.getColumnIndex("PROV_ID");
        int indexOfSpotId = cursor.getColumnIndex("SPOT_ID");
        int indexOfCateCode = cursor.getColumnIndex("CATE_CODE");
        int indexOfAdvId = cursor.getColumnIndex("ADV_ID");
        int indexOfAddress = cursor.getColumnIndex("ADDRESS");
        int indexOfProvinceCode = cursor.getColumnIndex("PROVINCE_CODE");
        int indexOfProvinceName = cursor.getColumnIndex("PROVINCE_NAME");
        int indexOfAdminJisCode = cursor.getColumnIndex("ADMIN_JIS_CODE");
        int indexOfAdminJisName = cursor.getColumnIndex("ADMIN_JIS_NAME");
        int indexOfFolderId = cursor.getColumnIndex("FOLDER_ID");
        int indexOfExtensionMySpot = cursor.getColumnIndex("EXTENSION_MY_SPOT");
        int indexOfExtensionMyFolder = cursor.getColumnIndex("EXTENSION_MY_FOLDER");
        int indexOfKey = cursor.getColumnIndex("KEY");
        int indexOfPhotoCnt = cursor.getColumnIndex("PHOTO_CNT");
        int indexOfAppliReferenceTime = cursor.getColumnIndex("APPLI_REFERENCE_TIME");
        int indexOfRegisterTime = cursor.getColumnIndex("REGISTER_TIME");
        int indexOfUpdateTime = cursor.getColumnIndex("UPDATE_TIME");
        int indexOfShouldDelete = cursor.getColumnIndex("DEL");
        int indexOfShouldSend = cursor.getColumnIndex("SEND");
        // When present, ID, LON and LAT are read with getInt without a NULL test, so what a NULL
        // yields there is up to the Cursor implementation.
        int id = indexOfId == -1 ? 0 : cursor.getInt(indexOfId);
        // For text columns, an absent column and a NULL value both give null, so the caller cannot
        // tell them apart.
        String name = indexOfName == -1 || cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName);
        int lon = indexOfLon == -1 ? 0 : cursor.getInt(indexOfLon);
        int lat = indexOfLat == -1 ? 0 : cursor.getInt(indexOfLat);
        String nodeId = indexOfNodeId == -1 || cursor.isNull(indexOfNodeId) ? null : cursor.getString(indexOfNodeId);
        String tel = indexOfTel == -1 || cursor.isNull(indexOfTel) ? null : cursor.getString(indexOfTel);
        String note = indexOfNote == -1 || cursor.isNull(indexOfNote) ? null : cursor.getString(indexOfNote);
        String provId = indexOfProvId == -1 || cursor.isNull(indexOfProvId) ? null : cursor.getString(indexOfProvId);
        String spotId = indexOfSpotId == -1 || cursor.isNull(indexOfSpotId) ? null : cursor.getString(indexOfSpotId);
        String cateCode = indexOfCateCode == -1 || cursor.isNull(indexOfCateCode) ? null : cursor.getString(indexOfCateCode);
        String advId = indexOfAdvId == -1 || cursor.isNull(indexOfAdvId) ? null : cursor.getString(indexOfAdvId);
        String address = indexOfAddress == -1 || cursor.isNull(indexOfAddress) ? null : cursor.getString(indexOfAddress);
        String provinceCode = indexOfProvinceCode == -1 || cursor.isNull(indexOfProvinceCode) ? null : cursor.getString(indexOfProvinceCode);
        String provinceName = indexOfProvinceName == -1 || cursor.isNull(indexOfProvinceName) ? null : cursor.getString(indexOfProvinceName);
        String adminJisCode = indexOfAdminJisCode == -1 || cursor.isNull(indexOfAdminJisCode) ? null : cursor.getString(indexOfAdminJisCode);
        String adminJisName = indexOfAdminJisName == -1 || cursor.isNull(indexOfAdminJisName) ? null : cursor.getString(indexOfAdminJisName);
        String folderId = indexOfFolderId == -1 || cursor.isNull(indexOfFolderId) ? null : cursor.getString(indexOfFolderId);
        // The flag keeps three states: absent or NULL gives null, 0 gives false, and any other
        // integer, such as 1, 2 or -1, gives true.
        Boolean extensionMySpot;
        if (indexOfExtensionMySpot == -1) {
            extensionMySpot = null;
        } else {
            Integer value;
            if (cursor.isNull(indexOfExtensionMySpot)) {
                value = null;
            } else {
                value = cursor.getInt(indexOfExtensionMySpot);
            }
            extensionMySpot = value == null ? null : Boolean.valueOf(value.intValue() != 0);
        }
        Boolean extensionMyFolder;
        if (indexOfExtensionMyFolder == -1) {
            extensionMyFolder = null;
        } else {
            Integer value;
            if (cursor.isNull(indexOfExtensionMyFolder)) {
                value = null;
            } else {
                value = cursor.getInt(indexOfExtensionMyFolder);
            }
            extensionMyFolder = value == null ? null : Boolean.valueOf(value.intValue() != 0);
        }
        String key = indexOfKey == -1 || cursor.isNull(indexOfKey) ? null : cursor.getString(indexOfKey);
        // The count stays boxed so that a NULL survives as null rather than turning into 0.
        Integer photoCnt = indexOfPhotoCnt == -1 || cursor.isNull(indexOfPhotoCnt) ? null
                : Integer.valueOf(cursor.getInt(indexOfPhotoCnt));
        String appliReferenceTime = indexOfAppliReferenceTime == -1 || cursor.isNull(indexOfAppliReferenceTime) ? null : cursor.getString(indexOfAppliReferenceTime);
        // The constructor takes the first 22 values. The two times and the two flags are set on
        // the object afterwards, each only when its column is present.
        MySpot mySpot = new MySpot(id, name, lon, lat, nodeId, tel, note, provId, spotId, cateCode, advId, address, provinceCode, provinceName, adminJisCode, adminJisName, folderId, extensionMySpot, extensionMyFolder, key, photoCnt, appliReferenceTime);
        // If REGISTER_TIME is not in the cursor, the field is left untouched rather than set to
        // null.
        if (indexOfRegisterTime != -1) {
            if (cursor.isNull(indexOfRegisterTime)) {
                mySpot.registerTime = null;
            } else {
                mySpot.registerTime = cursor.getString(indexOfRegisterTime);
            }
        }
        if (indexOfUpdateTime != -1) {
            if (cursor.isNull(indexOfUpdateTime)) {
                mySpot.updateTime = null;
            } else {
                mySpot.updateTime = cursor.getString(indexOfUpdateTime);
            }
        }
        // DEL and SEND become primitive booleans through != 0, read with getInt and no NULL test.
        if (indexOfShouldDelete != -1) {
            mySpot.shouldDelete = cursor.getInt(indexOfShouldDelete) != 0;
        }
        if (indexOfShouldSend != -1) {
            mySpot.shouldSend = cursor.getInt(indexOfShouldSend) != 0;
        }
        return mySpot;
    }

    /**
     * Empty list: every column is mapped inline to a String, int, Integer or Boolean, with no
     * TypeConverter class involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Room's guard against running this blocking call while a suspending transaction is open on
     * the same database.
     */
    @Override
    public long insertSpot(final MySpot spot) {
        this.__db.assertNotSuspendingTransaction();
        // If the caller already holds a transaction, this one nests inside it and only commits
        // with the outer one.
        this.__db.beginTransaction();
        try {
            // Returns the row id that executeInsert reports for the written row. With an id of 0
            // this is the id the database assigned.
            long _result = this.__insertionAdapterOfMySpot.insertAndReturnId(spot);
            // An exception from the insert skips this line, so the finally rolls the insert back.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both paths. It commits only if the success mark above was reached.
            this.__db.endTransaction();
        }
    }

    // Each optional value is bound twice: once for the CASE test, once as the new value.
    @Override
    public int updateSpot(final int id, final String name, final int lon, final int lat,
            final String nodeId, final String tel, final String note, final String provId,
            final String spotId, final String cateCode, final String advId, final String address,
            final String provinceCode, final String provinceName, final String adminJisCode,
            final String adminJisName, final String folderId, final Boolean extensionMySpot,
            final Boolean extensionMyFolder, final String key, final String appliReferenceTime,
            final String registerTime, final String updateTime, final boolean shouldDelete,
            final boolean shouldSend, final Integer photoCnt) {
        // Same Room guard as insertSpot, checked before the shared statement is taken.
        this.__db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a fresh one if another call is
        // holding it. It must be paired with the release in the finally.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSpot.acquire();
        // With name null, both slots are NULL and the CASE keeps the stored NAME. With name "A",
        // both slots are "A" and NAME becomes "A".
        if (name == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, name);
        }
        if (name == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, name);
        }
        // LON and LAT skip the null check because they are primitives. The SQL's != 0 test makes 0
        // mean "keep".
        _stmt.bindLong(3, lon);
        _stmt.bindLong(4, lon);
        _stmt.bindLong(5, lat);
        _stmt.bindLong(6, lat);
        if (nodeId == null) {
            _stmt.bindNull(7);
        } else {
            _stmt.bindString(7, nodeId);
        }
        if (nodeId == null) {
            _stmt.bindNull(8);
        } else {
            _stmt.bindString(8, nodeId);
        }
        if (tel == null) {
            _stmt.bindNull(9);
        } else {
            _stmt.bindString(9, tel);
        }
        if (tel == null) {
            _stmt.bindNull(10);
        } else {
            _stmt.bindString(10, tel);
        }
        if (note == null) {
            _stmt.bindNull(11);
        } else {
            _stmt.bindString(11, note);
        }
        if (note == null) {
            _stmt.bindNull(12);
        } else {
            _stmt.bindString(12, note);
        }
        if (provId == null) {
            _stmt.bindNull(13);
        } else {
            _stmt.bindString(13, provId);
        }
        if (provId == null) {
            _stmt.bindNull(14);
        } else {
            _stmt.bindString(14, provId);
        }
        if (spotId == null) {
            _stmt.bindNull(15);
        } else {
            _stmt.bindString(15, spotId);
        }
        if (spotId == null) {
            _stmt.bindNull(16);
        } else {
            _stmt.bindString(16, spotId);
        }
        if (cateCode == null) {
            _stmt.bindNull(17);
        } else {
            _stmt.bindString(17, cateCode);
        }
        if (cateCode == null) {
            _stmt.bindNull(18);
        } else {
            _stmt.bindString(18, cateCode);
        }
        if (advId == null) {
            _stmt.bindNull(19);
        } else {
            _stmt.bindString(19, advId);
        }
        if (advId == null) {
            _stmt.bindNull(20);
        } else {
            _stmt.bindString(20, advId);
        }
        if (address == null) {
            _stmt.bindNull(21);
        } else {
            _stmt.bindString(21, address);
        }
        if (address == null) {
            _stmt.bindNull(22);
        } else {
            _stmt.bindString(22, address);
        }
        if (provinceCode == null) {
            _stmt.bindNull(23);
        } else {
            _stmt.bindString(23, provinceCode);
        }
        if (provinceCode == null) {
            _stmt.bindNull(24);
        } else {
            _stmt.bindString(24, provinceCode);
        }
        if (provinceName == null) {
            _stmt.bindNull(25);
        } else {
            _stmt.bindString(25, provinceName);
        }
        if (provinceName == null) {
            _stmt.bindNull(26);
        } else {
            _stmt.bindString(26, provinceName);
        }
        if (adminJisCode == null) {
            _stmt.bindNull(27);
        } else {
            _stmt.bindString(27, adminJisCode);
        }
        if (adminJisCode == null) {
            _stmt.bindNull(28);
        } else {
            _stmt.bindString(28, adminJisCode);
        }
        if (adminJisName == null) {
            _stmt.bindNull(29);
        } else {
            _stmt.bindString(29, adminJisName);
        }
        if (adminJisName == null) {
            _stmt.bindNull(30);
        } else {
            _stmt.bindString(30, adminJisName);
        }
        if (folderId == null) {
            _stmt.bindNull(31);
        } else {
            _stmt.bindString(31, folderId);
        }
        if (folderId == null) {
            _stmt.bindNull(32);
        } else {
            _stmt.bindString(32, folderId);
        }
        // Slots 33 and 34 both carry extensionMySpot as NULL, 1 or 0. null keeps the stored flag,
        // and false writes 0.
        final Integer _tmp;
        if (extensionMySpot == null) {
            _tmp = null;
        } else {
            _tmp = extensionMySpot ? 1 : 0;
        }
        if (_tmp == null) {
            _stmt.bindNull(33);
        } else {
            _stmt.bindLong(33, _tmp);
        }
        final Integer _tmp_1;
        if (extensionMySpot == null) {
            _tmp_1 = null;
        } else {
            _tmp_1 = extensionMySpot ? 1 : 0;
        }
        if (_tmp_1 == null) {
            _stmt.bindNull(34);
        } else {
            _stmt.bindLong(34, _tmp_1);
        }
        // Slots 35 and 36 carry extensionMyFolder in the same three states.
        final Integer _tmp_2;
        if (extensionMyFolder == null) {
            _tmp_2 = null;
        } else {
            _tmp_2 = extensionMyFolder ? 1 : 0;
        }
        if (_tmp_2 == null) {
            _stmt.bindNull(35);
        } else {
            _stmt.bindLong(35, _tmp_2);
        }
        final Integer _tmp_3;
        if (extensionMyFolder == null) {
            _tmp_3 = null;
        } else {
            _tmp_3 = extensionMyFolder ? 1 : 0;
        }
        if (_tmp_3 == null) {
            _stmt.bindNull(36);
        } else {
            _stmt.bindLong(36, _tmp_3);
        }
        // A null key keeps the stored `KEY`, so this method cannot clear a key back to NULL.
        if (key == null) {
            _stmt.bindNull(37);
        } else {
            _stmt.bindString(37, key);
        }
        if (key == null) {
            _stmt.bindNull(38);
        } else {
            _stmt.bindString(38, key);
        }
        if (appliReferenceTime == null) {
            _stmt.bindNull(39);
        } else {
            _stmt.bindString(39, appliReferenceTime);
        }
        if (appliReferenceTime == null) {
            _stmt.bindNull(40);
        } else {
            _stmt.bindString(40, appliReferenceTime);
        }
        if (registerTime == null) {
            _stmt.bindNull(41);
        } else {
            _stmt.bindString(41, registerTime);
        }
        if (registerTime == null) {
            _stmt.bindNull(42);
        } else {
            _stmt.bindString(42, registerTime);
        }
        if (updateTime == null) {
            _stmt.bindNull(43);
        } else {
            _stmt.bindString(43, updateTime);
        }
        if (updateTime == null) {
            _stmt.bindNull(44);
        } else {
            _stmt.bindString(44, updateTime);
        }
        // DEL and SEND are written on every call, so a caller must pass the current flags to keep
        // them. For example, shouldSend=false sets SEND to 0 even if it was 1.
        final int _tmp_4 = shouldDelete ? 1 : 0;
        _stmt.bindLong(45, _tmp_4);
        final int _tmp_5 = shouldSend ? 1 : 0;
        _stmt.bindLong(46, _tmp_5);
        // PHOTO_CNT is not wrapped in CASE: null writes NULL rather than keeping the stored count.
        if (photoCnt == null) {
            _stmt.bindNull(47);
        } else {
            _stmt.bindLong(47, photoCnt);
        }
        // ID fills the 48th and last placeholder, the WHERE clause.
        _stmt.bindLong(48, id);
        // All binding happens before the transaction starts, and only the execute runs inside it.
        this.__db.beginTransaction();
        try {
            // Returns the number of rows whose ID matched. 0 means no such row existed and nothing
            // changed.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // Hands the statement back for reuse after the transaction has ended. Being in the
            // finally, this also runs when the update throws.
            this.__preparedStmtOfUpdateSpot.release(_stmt);
        }
    }

    @Override
    public int updateAdminArea(final int id, final String provinceCode,
            final String provinceName, final String adminJisCode, final String adminJisName,
            final String updateTime) {
        // Same guard, acquire and release pattern as updateSpot, over six placeholders.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateAdminArea.acquire();
        // A null here stores NULL, unlike the CASE-based update, so this call can clear area
        // fields.
        if (provinceCode == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, provinceCode);
        }
        if (provinceName == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, provinceName);
        }
        if (adminJisCode == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, adminJisCode);
        }
        if (adminJisName == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, adminJisName);
        }
        if (updateTime == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, updateTime);
        }
        // ID goes in the sixth and last slot, the WHERE clause.
        _stmt.bindLong(6, id);
        this.__db.beginTransaction();
        try {
            // Returns the number of matched rows. Each matched row is restored to DEL = 0 and
            // flagged SEND = 1.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAdminArea.release(_stmt);
        }
    }

    @Override
    public int moveSpotToFolder(final int id, final String folderId,
            final boolean extensionMyFolder, final String updateTime) {
        // Four placeholders: folder id, folder flag, update time, then ID.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateFolder.acquire();
        // A null folderId stores NULL in FOLDER_ID. Folder queries bound with a folder id never
        // match NULL.
        if (folderId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, folderId);
        }
        // The primitive boolean always stores 0 or 1, never NULL.
        final int _tmp = extensionMyFolder ? 1 : 0;
        _stmt.bindLong(2, _tmp);
        if (updateTime == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, updateTime);
        }
        _stmt.bindLong(4, id);
        this.__db.beginTransaction();
        try {
            // Returns the number of rows whose ID matched.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFolder.release(_stmt);
        }
    }

    @Override
    public int markDeletedByKey(final String key) {
        // Returns how many rows were flagged. This is more than one when several rows share the
        // key.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkDeletedByKey.acquire();
        // Binding NULL makes `KEY` = ? never true, so the result is 0.
        if (key == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, key);
        }
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkDeletedByKey.release(_stmt);
        }
    }

    @Override
    public int markDeletedById(final int id) {
        // The row is kept, with DEL = 1 and SEND = 1. Reads that filter DEL stop returning it,
        // while getDeletedSpots and getSentSpots now include it.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkDeletedById.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // Returns 0 when no row has this ID.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkDeletedById.release(_stmt);
        }
    }

    @Override
    public int markFolderDeleted(final String folderId, final boolean extensionMyFolder) {
        // Soft-deletes a whole folder pair in one statement, inside one transaction.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkFolderDeleted.acquire();
        if (folderId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, folderId);
        }
        // The folder flag is bound as 1 or 0 and compared with EXTENSION_MY_FOLDER.
        final int _tmp = extensionMyFolder ? 1 : 0;
        _stmt.bindLong(2, _tmp);
        this.__db.beginTransaction();
        try {
            // Returns the number of rows flagged, soft-deleted ones included, since the WHERE does
            // not test DEL.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkFolderDeleted.release(_stmt);
        }
    }

    @Override
    public int updateReferenceTime(final int id, final String appliReferenceTime) {
        // Only APPLI_REFERENCE_TIME changes. SEND is not raised.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateReferenceTime.acquire();
        // A null argument stores NULL in APPLI_REFERENCE_TIME.
        if (appliReferenceTime == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, appliReferenceTime);
        }
        _stmt.bindLong(2, id);
        this.__db.beginTransaction();
        try {
            // Returns the number of rows whose ID matched.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateReferenceTime.release(_stmt);
        }
    }

    @Override
    public void deleteById(final int id) {
        // Hard delete: the row is removed whatever its flags, so nothing remains to report as
        // deleted later.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // The affected-row count is dropped, so callers cannot tell whether a row existed.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public int deleteByKey(final String key) {
        // Removes every row with this key, soft-deleted or not.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByKey.acquire();
        // A null key binds NULL and deletes nothing.
        if (key == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, key);
        }
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public int deleteAll() {
        // Removes every row in the table inside a single transaction.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int deleteExtensionSpots() {
        // Removes only rows whose EXTENSION_MY_SPOT is exactly 1.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteExtensionSpots.acquire();
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed. Rows whose flag is 0 or NULL stay.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteExtensionSpots.release(_stmt);
        }
    }

    @Override
    public int deleteSentById(final int id) {
        // Deletes the row only if it passes the keyless, sent, not-deleted test in the SQL.
        // Otherwise it returns 0 and the row stays.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteSentById.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // Returns 0 or the number of rows with this ID that passed the test.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteSentById.release(_stmt);
        }
    }

    @Override
    public int deleteUnsent() {
        // No arguments. The row selection is entirely in the SQL's SEND, DEL and KEY tests.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteUnsent.acquire();
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteUnsent.release(_stmt);
        }
    }

    @Override
    public int deleteSentInFolder(final String folderId, final boolean extensionMyFolder) {
        // Two arguments: the folder id, then the folder flag as 0 or 1.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteSentInFolder.acquire();
        if (folderId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, folderId);
        }
        // The primitive boolean always binds 0 or 1, so rows with a NULL folder flag are never
        // selected.
        final int _tmp = extensionMyFolder ? 1 : 0;
        _stmt.bindLong(2, _tmp);
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed from the folder.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteSentInFolder.release(_stmt);
        }
    }

    /**
     * A null key removes nothing. The newest-time rule compares against the rows with this key, as
     * explained at its SQL.
     */
    @Override
    public int deleteStaleByKey(final String key) {
        // The only argument is the key. The subquery finds the newest time itself.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteStaleByKey.acquire();
        if (key == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, key);
        }
        this.__db.beginTransaction();
        try {
            // For example, three rows share the key, two already holding the newest time in
            // datetime() form and one holding an older time: one row is deleted and 1 is returned.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteStaleByKey.release(_stmt);
        }
    }

    @Override
    public MySpot get(final int id) {
        // Unlike the writes, the query object comes from RoomSQLiteQuery's pool and is released in
        // the finally, after the cursor is closed.
        final String _sql = "SELECT * FROM my_spot_t WHERE ID = ?";
        // The 1 is the argument count. It must match the number of ? in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        // false asks for no in-memory copy of the cursor, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Each index is looked up once by name before any row is read. OrThrow fails if SELECT
            // * lacks the column, for example after a schema change.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            final MySpot _result;
            // Only the first row is read, and any later rows are ignored. With no row at all the
            // result is null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // ID, LON and LAT go into primitives with no NULL check.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                // The flag is read into a boxed Integer first so a NULL stays null. Any nonzero
                // value then becomes true.
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                // The constructor takes 22 values. The two times and the two flags are set on the
                // object afterwards.
                _result = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                // DEL and SEND become primitive booleans through != 0, read with getInt and no
                // NULL test.
                final boolean _tmpShouldDelete;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _result.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _result.shouldSend = _tmpShouldSend;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool. Both steps run even if
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MySpot getSpotByKey(final String key) {
        // Several rows can share a KEY, as deleteStaleByKey shows. Only the first row the cursor
        // yields is returned, in no set order since there is no ORDER BY.
        final String _sql = "SELECT * FROM my_spot_t WHERE `KEY` = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL, and `KEY` = NULL matches no row, so the method returns null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            final MySpot _result;
            // Returns null when no row has the key.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                // Same mapping as get, ending in one MySpot or null.
                _result = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _result.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _result.shouldSend = _tmpShouldSend;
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
    public List<MySpot> getSpotsInBounds(final String name, final int lat0, final int lat1,
            final int lon0, final int lon1) {
        // Both ranges are inclusive: lat0=100 and lat1=200 take rows at 100 and at 200. If lat0 >
        // lat1 or lon0 > lon1, nothing matches. NAME must match exactly. The DEL test keeps rows
        // whose DEL is NULL, which DEL != 1 alone would drop.
        final String _sql = "SELECT * FROM my_spot_t WHERE NAME = ? AND LAT >= ? AND LAT <= ? AND LON >= ? AND LON <= ? AND (DEL IS NULL OR DEL != 1)";
        // Five arguments, one per ? in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // A null name matches nothing, so the list comes back empty.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // Positions follow the ? order in _sql: name, lat0, lat1, lon0, lon1. Latitude comes
        // before longitude here.
        _argIndex = 2;
        _statement.bindLong(_argIndex, lat0);
        _argIndex = 3;
        _statement.bindLong(_argIndex, lat1);
        _argIndex = 4;
        _statement.bindLong(_argIndex, lon0);
        _argIndex = 5;
        _statement.bindLong(_argIndex, lon1);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // The list is sized from getCount. An empty result gives an empty list, never null.
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            // moveToNext from the position before the first row visits each row once.
            while (_cursor.moveToNext()) {
                final MySpot _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                _item = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _item.shouldSend = _tmpShouldSend;
                // Rows are added in cursor order. Without an ORDER BY, that order is not fixed.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MySpot> getSpotsByQuery(final SupportSQLiteQuery cmd) {
        // Runs a query built by the caller. Its SQL and bindings are not checked here, and cmd is
        // not released, so it stays the caller's to manage.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, cmd, false, null);
        try {
            // An empty result gives an empty list.
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpot _item;
                // readSpot looks the column indexes up again on every row instead of once before
                // the loop, so a projection that omits columns still maps.
                _item = this.readSpot(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Only the cursor needs closing, because there is no pooled RoomSQLiteQuery here.
            _cursor.close();
        }
    }

    @Override
    public List<MySpot> getActiveSpots() {
        // No arguments, so acquire is given 0. Rows with DEL NULL, 0, or any value other than 1
        // are returned, in whatever order SQLite produces.
        final String _sql = "SELECT * FROM my_spot_t WHERE (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // One MySpot per active row. The list is empty, not null, when none are active.
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpot _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                // Same per-row mapping as get, repeated inside the loop.
                _item = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MySpot> getDeletedSpots() {
        // Only DEL = 1 counts here. A NULL DEL is not treated as deleted. Rows appear whether or
        // not SEND is set.
        final String _sql = "SELECT * FROM my_spot_t WHERE DEL = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // Empty list when nothing is soft-deleted.
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpot _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                _item = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MySpot> getSpotsInFolder(final String folderId, final boolean extensionMyFolder) {
        // Both folder keys must match. A null folderId binds NULL and finds nothing, and rows
        // whose EXTENSION_MY_FOLDER is NULL are never returned.
        final String _sql = "SELECT * FROM my_spot_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ? AND (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        _argIndex = 2;
        // The primitive boolean is bound as 1 or 0 to compare with EXTENSION_MY_FOLDER.
        final int _tmp = extensionMyFolder ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpot _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                // The temporary names shift by one here because _tmp holds the bound flag above.
                // The mapping itself matches the other readers.
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp_1 != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_2 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_2 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                // Rows come from the one folder pair, soft-deleted ones excluded.
                _item = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_3 != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_4 != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MySpot> getSendableSpots() {
        // Rows flagged SEND = 1 that are not soft-deleted. A soft-deleted row with SEND = 1 shows
        // up in getSentSpots instead.
        final String _sql = "SELECT * FROM my_spot_t WHERE SEND = 1 AND (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // Empty list when nothing is waiting to be sent.
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpot _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                _item = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MySpot> getSentSpots() {
        // Tests SEND = 1 regardless of DEL. Soft-deleted rows that are flagged for sending appear
        // here with shouldDelete true.
        final String _sql = "SELECT * FROM my_spot_t WHERE SEND = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // Empty list when no row has SEND = 1. A NULL SEND does not match.
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpot _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                _item = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MySpot> getSpotsByNameAndPosition(final String name, final int lat, final int lon) {
        // Exact match on name and both coordinates, soft-deleted rows excluded. A null name finds
        // nothing.
        final String _sql = "SELECT * FROM my_spot_t WHERE NAME = ? AND LAT = ? AND LON = ? AND (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        // Latitude binds at position 2 and longitude at 3, following the ? order in _sql.
        _argIndex = 2;
        _statement.bindLong(_argIndex, lat);
        _argIndex = 3;
        _statement.bindLong(_argIndex, lon);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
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
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ADDRESS");
            final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_CODE");
            final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "PROVINCE_NAME");
            final int _cursorIndexOfAdminJisCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_CODE");
            final int _cursorIndexOfAdminJisName = CursorUtil.getColumnIndexOrThrow(_cursor, "ADMIN_JIS_NAME");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "FOLDER_ID");
            final int _cursorIndexOfExtensionMySpot = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_SPOT");
            final int _cursorIndexOfExtensionMyFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "EXTENSION_MY_FOLDER");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY");
            final int _cursorIndexOfPhotoCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "PHOTO_CNT");
            final int _cursorIndexOfAppliReferenceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "APPLI_REFERENCE_TIME");
            final int _cursorIndexOfRegisterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "REGISTER_TIME");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            final int _cursorIndexOfShouldDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "DEL");
            final int _cursorIndexOfShouldSend = CursorUtil.getColumnIndexOrThrow(_cursor, "SEND");
            // Several rows can come back when the same name sits at the same point more than once.
            final List<MySpot> _result = new ArrayList<MySpot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpot _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpLon;
                _tmpLon = _cursor.getInt(_cursorIndexOfLon);
                final int _tmpLat;
                _tmpLat = _cursor.getInt(_cursorIndexOfLat);
                final String _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getString(_cursorIndexOfNodeId);
                }
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final String _tmpProvId;
                if (_cursor.isNull(_cursorIndexOfProvId)) {
                    _tmpProvId = null;
                } else {
                    _tmpProvId = _cursor.getString(_cursorIndexOfProvId);
                }
                final String _tmpSpotId;
                if (_cursor.isNull(_cursorIndexOfSpotId)) {
                    _tmpSpotId = null;
                } else {
                    _tmpSpotId = _cursor.getString(_cursorIndexOfSpotId);
                }
                final String _tmpCateCode;
                if (_cursor.isNull(_cursorIndexOfCateCode)) {
                    _tmpCateCode = null;
                } else {
                    _tmpCateCode = _cursor.getString(_cursorIndexOfCateCode);
                }
                final String _tmpAdvId;
                if (_cursor.isNull(_cursorIndexOfAdvId)) {
                    _tmpAdvId = null;
                } else {
                    _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpProvinceCode;
                if (_cursor.isNull(_cursorIndexOfProvinceCode)) {
                    _tmpProvinceCode = null;
                } else {
                    _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                }
                final String _tmpProvinceName;
                if (_cursor.isNull(_cursorIndexOfProvinceName)) {
                    _tmpProvinceName = null;
                } else {
                    _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
                }
                final String _tmpAdminJisCode;
                if (_cursor.isNull(_cursorIndexOfAdminJisCode)) {
                    _tmpAdminJisCode = null;
                } else {
                    _tmpAdminJisCode = _cursor.getString(_cursorIndexOfAdminJisCode);
                }
                final String _tmpAdminJisName;
                if (_cursor.isNull(_cursorIndexOfAdminJisName)) {
                    _tmpAdminJisName = null;
                } else {
                    _tmpAdminJisName = _cursor.getString(_cursorIndexOfAdminJisName);
                }
                final String _tmpFolderId;
                if (_cursor.isNull(_cursorIndexOfFolderId)) {
                    _tmpFolderId = null;
                } else {
                    _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                }
                final Boolean _tmpExtensionMySpot;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfExtensionMySpot)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExtensionMySpot);
                }
                if (_tmp == null) {
                    _tmpExtensionMySpot = null;
                } else {
                    _tmpExtensionMySpot = _tmp != 0;
                }
                final Boolean _tmpExtensionMyFolder;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtensionMyFolder)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfExtensionMyFolder);
                }
                if (_tmp_1 == null) {
                    _tmpExtensionMyFolder = null;
                } else {
                    _tmpExtensionMyFolder = _tmp_1 != 0;
                }
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final Integer _tmpPhotoCnt;
                if (_cursor.isNull(_cursorIndexOfPhotoCnt)) {
                    _tmpPhotoCnt = null;
                } else {
                    _tmpPhotoCnt = _cursor.getInt(_cursorIndexOfPhotoCnt);
                }
                final String _tmpAppliReferenceTime;
                if (_cursor.isNull(_cursorIndexOfAppliReferenceTime)) {
                    _tmpAppliReferenceTime = null;
                } else {
                    _tmpAppliReferenceTime = _cursor.getString(_cursorIndexOfAppliReferenceTime);
                }
                _item = new MySpot(_tmpId, _tmpName, _tmpLon, _tmpLat, _tmpNodeId, _tmpTel, _tmpNote, _tmpProvId, _tmpSpotId, _tmpCateCode, _tmpAdvId, _tmpAddress, _tmpProvinceCode, _tmpProvinceName, _tmpAdminJisCode, _tmpAdminJisName, _tmpFolderId, _tmpExtensionMySpot, _tmpExtensionMyFolder, _tmpKey, _tmpPhotoCnt, _tmpAppliReferenceTime);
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
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfShouldDelete);
                _tmpShouldDelete = _tmp_2 != 0;
                _item.shouldDelete = _tmpShouldDelete;
                final boolean _tmpShouldSend;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShouldSend);
                _tmpShouldSend = _tmp_3 != 0;
                _item.shouldSend = _tmpShouldSend;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countNonExtensionSpots() {
        // EXTENSION_MY_SPOT != 1 is NULL for a NULL flag, so such rows are left out. COUNT(ID)
        // also skips rows whose ID is NULL.
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE EXTENSION_MY_SPOT != 1 AND (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate with no GROUP BY returns one row, so the 0 branch only covers a cursor
            // that has no row.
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
    public int countFolderSpots(final String folderId, final boolean extensionMyFolder) {
        // Active rows of one folder pair, whatever their EXTENSION_MY_SPOT. This is the total that
        // the two folder counts below split.
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ? AND (DEL IS NULL OR DEL != 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        _argIndex = 2;
        // The folder flag is bound as 1 or 0.
        final int _tmp = extensionMyFolder ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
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
    public int countActiveSpots() {
        // Active rows in the whole table. NULL DEL counts as active.
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE (DEL IS NULL OR DEL != 1)";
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
    public int countExtensionSpotsInFolder(final String folderId,
            final boolean extensionMyFolder) {
        // == is SQLite's equality, the same as =. For one folder with three active rows flagged 1,
        // two flagged 0 and one NULL, this returns 3, countNonExtensionSpotsInFolder returns 2 and
        // countFolderSpots returns 6.
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ? AND (DEL IS NULL OR DEL != 1) AND EXTENSION_MY_SPOT == 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        _argIndex = 2;
        // A primitive boolean, so the folder flag always binds 0 or 1.
        final int _tmp = extensionMyFolder ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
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
    public int countNonExtensionSpotsInFolder(final String folderId,
            final boolean extensionMyFolder) {
        // != 1 leaves out rows whose EXTENSION_MY_SPOT is NULL, so this count plus the == 1 count
        // can be less than countFolderSpots.
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ? AND (DEL IS NULL OR DEL != 1) AND EXTENSION_MY_SPOT != 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        _argIndex = 2;
        final int _tmp = extensionMyFolder ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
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
    public List<MySpotAreaInfo> getProvinceAreaInfos(final String fillCode,
            final String fillName) {
        // Rows without a province code or name take fillCode and fillName, so all code-less rows
        // fall into one group. The third argument repeats fillCode for the COUNT. If fillCode is
        // null, that group keeps a NULL CODE and COUNT over NULL gives it 0. NAME is a bare column
        // in the aggregate, so SQLite takes it from one row of the group. DEL is not tested, so
        // soft-deleted rows are counted.
        final String _sql = "\n"
                + "  SELECT\n"
                + "    IFNULL(PROVINCE_CODE, ?) AS CODE,\n"
                + "    IFNULL(PROVINCE_NAME, ?) AS NAME, \n"
                + "    COUNT(IFNULL(PROVINCE_CODE, ?)) AS COUNT\n"
                + "  FROM my_spot_t \n"
                + "  GROUP BY CODE \n"
                + "  ORDER BY CODE\n"
                + " ";
        // Three arguments: fillCode, fillName, then fillCode again for the COUNT.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (fillCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fillCode);
        }
        _argIndex = 2;
        if (fillName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fillName);
        }
        // The third slot must carry the same value as the first. Otherwise the count would use a
        // different fill than the grouped CODE.
        _argIndex = 3;
        if (fillCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fillCode);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Fixed positions 0, 1 and 2 follow the SELECT list order rather than a lookup by
            // name.
            final int _cursorIndexOfCode = 0;
            final int _cursorIndexOfName = 1;
            final int _cursorIndexOfCount = 2;
            final List<MySpotAreaInfo> _result = new ArrayList<MySpotAreaInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpotAreaInfo _item;
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpCount;
                // COUNT never yields NULL, so no NULL test is needed.
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                // MySpotAreaInfo takes the name before the code, the reverse of the column order.
                _item = new MySpotAreaInfo(_tmpName, _tmpCode, _tmpCount);
                _result.add(_item);
            }
            // One entry per distinct code, ordered by CODE as text. A NULL code, possible only
            // with a null fillCode, sorts first.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MySpotAreaInfo> getAdminAreaInfos(final String provCode) {
        // Unlike the province list, rows with a NULL admin code are dropped rather than filled,
        // soft-deleted rows are excluded, and only the given province is counted. A null provCode
        // matches nothing and gives an empty list.
        final String _sql = "\n"
                + "  SELECT\n"
                + "    ADMIN_JIS_CODE AS CODE,\n"
                + "    ADMIN_JIS_NAME AS NAME, \n"
                + "    COUNT(ADMIN_JIS_CODE) AS COUNT\n"
                + "  FROM my_spot_t \n"
                + "  WHERE ADMIN_JIS_CODE IS NOT NULL\n"
                + "  AND PROVINCE_CODE = ?\n"
                + "  AND (DEL IS NULL OR DEL != 1)\n"
                + "  GROUP BY CODE \n"
                + "  ORDER BY CODE\n"
                + " ";
        // One argument, the province code.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (provCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, provCode);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfCode = 0;
            final int _cursorIndexOfName = 1;
            final int _cursorIndexOfCount = 2;
            final List<MySpotAreaInfo> _result = new ArrayList<MySpotAreaInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MySpotAreaInfo _item;
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                // Same name-before-code argument order as the province list.
                _item = new MySpotAreaInfo(_tmpName, _tmpCode, _tmpCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int markSentInFolder(final String folderId, final boolean extensionMyFolder) {
        // Returns the number of rows matched, including rows whose SEND was already 0.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkSentInFolder.acquire();
        if (folderId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, folderId);
        }
        // The boolean converts inline to 1 or 0 for EXTENSION_MY_FOLDER.
        _stmt.bindLong(2, extensionMyFolder ? 1 : 0);
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkSentInFolder.release(_stmt);
        }
    }

    @Override
    public int markAllSent() {
        // Every row of the table gets SEND = 0 in one statement.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkAllSent.acquire();
        this.__db.beginTransaction();
        try {
            // Returns the number of rows in the table at that moment.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkAllSent.release(_stmt);
        }
    }

    @Override
    public int markSentByKey(final String key) {
        // Clears SEND on every row sharing the key.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkSentByKey.acquire();
        // A null key matches no row, so 0 is returned.
        if (key == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, key);
        }
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkSentByKey.release(_stmt);
        }
    }

    @Override
    public int markSentById(final int id) {
        // Clears SEND on the one ID. Afterwards the row no longer passes the SEND = 1 test in
        // deleteSentById.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkSentById.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            // Returns 0 when no row has this ID.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkSentById.release(_stmt);
        }
    }

    @Override
    public int countDeletedSpots() {
        // Counts DEL = 1 rows, the same selection as getDeletedSpots except that rows with a NULL
        // ID are skipped by COUNT(ID).
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE DEL = 1";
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
    public int countSentSpots() {
        // Soft-deleted rows are counted too, like getSentSpots.
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE SEND = 1";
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
    public int countSentSpotsInFolder(final String folderId, final boolean extensionMyFolder) {
        // No DEL test here, unlike countFolderSpots, so soft-deleted rows flagged for sending are
        // included.
        final String _sql = "SELECT COUNT(ID) FROM my_spot_t WHERE FOLDER_ID = ? AND EXTENSION_MY_FOLDER = ? AND SEND = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null folderId binds NULL and the count is 0.
        if (folderId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, folderId);
        }
        // A primitive boolean, so the folder flag binds 1 or 0.
        _statement.bindLong(2, extensionMyFolder ? 1 : 0);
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
