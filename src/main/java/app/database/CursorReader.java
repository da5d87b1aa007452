/*
 * Wraps an Android Cursor and records, once at construction, a read-only map from column name to
 * column index, so by-name getters avoid looking the name up on the cursor each time. Index
 * getters pass straight through to the cursor, and the caller must call moveToNext before reading
 * and close when done.
 */
package app.database;

import android.database.Cursor;

import java.util.Collections;
import java.util.Map;

import app.util.CollectionFactory;

public class CursorReader {

    private final Cursor cursor;
    private final Map<String, Integer> columnIndexes;


    private CursorReader(Cursor cursor) {
        this.cursor = cursor;
        // The map is built from the cursor's columns at wrap time; it is never refreshed
        // afterwards.
        this.columnIndexes = buildColumnMap(cursor);
    }


    /**
     * 依欄位名稱取得腳位，找不到時回傳 -1。
     */
    private int columnIndex(String name) {
        Integer value = columnIndexes.get(name);
        // Unknown names map to -1 instead of throwing here, leaving the outcome to the cursor call
        // that receives it.
        return value != null ? value : -1;
    }


    /**
     * 取得所有欄位的名稱與腳位
     */
    private static Map<String, Integer> buildColumnMap(Cursor cursor) {
        Map<String, Integer> columnSet = CollectionFactory.newMap();
        for (String name : cursor.getColumnNames()) {
            columnSet.put(name, cursor.getColumnIndex(name));
        }
        // Wrapping as unmodifiable keeps the name map fixed for the reader's lifetime.
        return Collections.unmodifiableMap(columnSet);
    }


    /**
     * 建構，取代建構子; 包裝原本的游標物件。
     */
    protected static CursorReader wrap(Cursor cursor) {
        return new CursorReader(cursor);
    }


    /**
     * 關閉游標。
     */
    public void close() {
        cursor.close();
    }


    public byte[] getBlob(int index) {
        return cursor.getBlob(index);
    }


    public byte[] getBlobByName(String name) {
        // Unlike getIntByName and getStringByName, a missing column gives null here instead of
        // handing -1 to the cursor.
        return !hasColumn(name) ? null : getBlob(columnIndex(name));
    }


    public double getDouble(int index) {
        return cursor.getDouble(index);
    }


    public float getFloat(int index) {
        return cursor.getFloat(index);
    }


    public int getInt(int index) {
        return cursor.getInt(index);
    }


    public int getIntByName(String name) {
        // No hasColumn check: a missing name passes -1 to the cursor.
        return getInt(columnIndex(name));
    }


    public long getLong(int index) {
        return cursor.getLong(index);
    }


    public short getShort(int index) {
        return cursor.getShort(index);
    }


    public String getString(int index) {
        return cursor.getString(index);
    }


    public String getStringByName(String name) {
        return getString(columnIndex(name));
    }


    /**
     * 查詢指定的欄位是否存在與回傳中
     */
    public boolean hasColumn(String name) {
        // Checks the cached map, so the answer reflects the columns known when the reader was
        // wrapped.
        return columnIndexes.get(name) != null;
    }


    public boolean moveToNext() {
        return cursor.moveToNext();
    }
}
