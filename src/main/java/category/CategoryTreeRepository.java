/*
 * Reads the spot category tree stored in CategoryTreeDatabase through a process-wide singleton.
 * getCategoryTree returns one level of children per call, so a caller walks the tree by passing a
 * child's code back in as the next parent.
 */
package category;

import android.content.Context;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;

import java.util.ArrayList;

import categorydb.CategoryTreeDatabase;

/**
 * スポットカテゴリの木の読み出し (CategoryTreeDatabase に保存した木).
 */
public class CategoryTreeRepository {

    private static CategoryTreeRepository instance;

    private final CategoryTreeDatabase database;

    private CategoryTreeRepository(Context context) {
        database = CategoryTreeDatabase.getInstance(context);
    }

    public static synchronized CategoryTreeRepository getInstance(Context context) {
        if (instance == null) {
            // Only the application context reaches the database, and the context given on later
            // calls is ignored.
            instance = new CategoryTreeRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param categoryCode 親のカテゴリコード (null はトップのカテゴリ)
     * @param ordered      trueはサーバの並び順
     * @return 子カテゴリ (なければ空)
     */
    public ArrayList<CategoryTreeData> getCategoryTree(String categoryCode, boolean ordered) {
        return database.queryChildren(categoryCode, ordered);
    }
}
