/*
 * Base class for SQLite data-access objects: subclasses supply an INSERT statement, a
 * bean-to-arguments mapping and a row-to-bean mapping, and this class runs them on the shared
 * database handle. Reads go through queryList or queryValue, which wrap the raw cursor in a
 * CursorReader and always close it in a finally block. Writes go through insert or execUpdate, and
 * execUpdate then asks SQLite for the affected-row count through countChanges.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.util.CollectionFactory;

/**
 * 資料存取物件的基底類別。
 */
public abstract class AbstractDao<T> {

    private DaoCache cache = null;
    protected final SQLiteDatabase db;


    public AbstractDao(SQLiteDatabase db) {
        this.db = db;
    }


    /**
     * 新增一筆資料到資料庫中。
     */
    private void bindAndExecute(T bean) {
        // Every insert uses the same getSql text, so toBindArgs must return arguments in the order
        // of that statement's placeholders.
        db.execSQL(getSql(), toBindArgs(bean));
    }


    /**
     * The unchecked casts are needed because Class.cast fails for primitive classes such as
     * int.class, so boxed values are cast to E directly.
     */
    @SuppressWarnings("unchecked")
    private static <E> E readValue(CursorReader reader, Class<? extends E> type) {
        // Types not in the list below, such as Boolean, fall through and yield null; only column 0
        // of the current row is ever read.
        E value = null;
        // 單一的資料
        if (type.equals(String.class)) {
            value = type.cast(reader.getString(0));
        } else if (type.equals(Short.class) || type.equals(short.class)) {
            value = (E) Short.valueOf(reader.getShort(0));
        } else if (type.equals(Integer.class) || type.equals(int.class)) {
            value = (E) Integer.valueOf(reader.getInt(0));
        } else if (type.equals(Long.class) || type.equals(long.class)) {
            value = (E) Long.valueOf(reader.getLong(0));
        } else if (type.equals(Float.class) || type.equals(float.class)) {
            value = (E) Float.valueOf(reader.getFloat(0));
        } else if (type.equals(Double.class) || type.equals(double.class)) {
            value = (E) Double.valueOf(reader.getDouble(0));
        } else if (type.equals(byte[].class)) {
            value = type.cast(reader.getBlob(0));
        }
        return value;
    }


    /**
     * 執行資料庫更新語法。
     */
    protected int execUpdate(String sql, Object... args) {
        db.execSQL(sql, args);
        // execSQL returns nothing, so the count is read afterwards from the same connection; it
        // must follow the statement with no other write in between.
        return this.countChanges();
    }


    /**
     * CHANGES() 取得異動筆數。
     */
    public int countChanges() {
        // SQLite's changes() reports rows touched by the most recent INSERT, UPDATE or DELETE on
        // this connection.
        SQLiteStatement stmt = db.compileStatement("select changes() as cnt");
        try {
            // The long result is narrowed to int, so counts above Integer.MAX_VALUE would wrap.
            return Long.valueOf(stmt.simpleQueryForLong()).intValue();
        } finally {
            stmt.close();
        }
    }


    /**
     * 抽象函數，取得新增資料的 SQL(INSERT) 語法。
     */
    protected abstract String getSql();


    /**
     * 抽象函數，將資料庫記錄轉為物件。
     */
    protected abstract T fromCursor(CursorReader reader);


    /**
     * 抽象函數，取得新增每一筆資料的 SQL(INSERT) 語法參數值。
     */
    protected abstract Object[] toBindArgs(T bean);


    /**
     * 執行 INSERT 語法，將資料新增到資料表中。
     */
    public void insert(T entity) {
        bindAndExecute(entity);
    }


    /**
     * 執行查詢，並將結果集回傳為物件清單。
     */
    protected List<T> queryList(String sql, String... args) {
        // A query with no rows returns an empty list, never null.
        CursorReader reader = CursorReader.wrap(db.rawQuery(sql, args));
        try {
            List<T> list = CollectionFactory.newList();
            while (reader.moveToNext()) {
                list.add(fromCursor(reader));
            }
            return list;
        } finally {
            reader.close();
        }
    }


    /**
     * 執行查詢，並將第一筆資料的第一個欄位回傳為指定的型別。
     */
    protected <E> E queryValue(String sql, Class<? extends E> type, String... args) {
        CursorReader reader = CursorReader.wrap(db.rawQuery(sql, args));
        try {
            // Only the first row is consulted; no rows yields null rather than a default value.
            if (reader.moveToNext()) {
                return readValue(reader, type);
            } else {
                return null;
            }
        } finally {
            reader.close();
        }
    }
}
