/*
 * Keeps the spot category tree in one SQLite table whose rows hold a code, a name, the parent code
 * and the position among siblings. updateCategoryTree deletes every row and reinserts the tree
 * depth first inside one transaction, so a failure leaves the old tree in place. queryChildren
 * then reads one level, chosen by parent code, in stored order or code order. The helper is opened
 * through a synchronized singleton.
 */
package categorydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysazo.contents.data.gson.spot.CategoryInfo;
import com.sysazo.contents.data.internal.spot.CategoryTreeData;

import java.util.ArrayList;

/**
 * スポットカテゴリの木を保持するDB. The whole tree is replaced by each update; every row keeps
 * its parent code (null for a top category) and its position among its siblings.
 */
public class CategoryTreeDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "category_tree.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "category_tree_t";

    private static CategoryTreeDatabase instance;

    private CategoryTreeDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized CategoryTreeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryTreeDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is not unique, so a code listed under two parents gives two rows; the index on
        // parent_code serves the lookup in queryChildren.
        db.execSQL("CREATE TABLE " + TABLE + " (code TEXT NOT NULL, name TEXT, parent_code TEXT, sort INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX " + TABLE + "_parent ON " + TABLE + " (parent_code)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so the tree has to be stored
        // again afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 木全体を置き換える.
     *
     * @return 置き換えたらtrue. 失敗したら元の木のままfalse.
     */
    public boolean updateCategoryTree(CategoryInfo info) {
        // A null or empty info leaves the stored tree untouched and returns false.
        if (info == null || info.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            insertAll(db, null, info.getItems());
            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private static void insertAll(SQLiteDatabase db, String parentCode, ArrayList<CategoryInfo.Item> items) {
        if (items == null) {
            return;
        }
        // sort restarts at 0 for each sibling list, so it is a position under the parent. For
        // example, items A and B, with A having children C and D, store A 0, C 0, D 1, B 1.
        int sort = 0;
        for (CategoryInfo.Item item : items) {
            ContentValues values = new ContentValues();
            values.put("code", item.getCode());
            values.put("name", item.getName());
            values.put("parent_code", parentCode);
            values.put("sort", sort++);
            db.insertOrThrow(TABLE, null, values);
            // Each item's children are stored right after it, with its code as their parent; a
            // null child list ends the recursion.
            insertAll(db, item.getCode(), item.getCategories());
        }
    }

    /**
     * 子カテゴリを返す.
     *
     * @param parentCode 親のカテゴリコード (null はトップのカテゴリ)
     * @param ordered    trueはサーバの並び順, falseはコード順
     * @return 子カテゴリ (なければ空)
     */
    public ArrayList<CategoryTreeData> queryChildren(String parentCode, boolean ordered) {
        ArrayList<CategoryTreeData> list = new ArrayList<>();
        // In SQL, = never matches NULL, so top categories are selected with IS NULL and no
        // argument.
        String where = parentCode == null ? "parent_code IS NULL" : "parent_code = ?";
        String[] args = parentCode == null ? null : new String[]{parentCode};
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"code", "name"},
                where, args, null, null, ordered ? "sort" : "code")) {
            while (cursor.moveToNext()) {
                list.add(new CategoryTreeData(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
