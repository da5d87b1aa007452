/*
 * Loads rows through CursorLoader's query and hands callers a converted object instead of the
 * Cursor. The subclass's convertCursor runs on the loader's worker thread inside loadInBackground,
 * and its result is held in a field. The loader listens to its own completion, closes the
 * delivered cursor there, then passes the held result to the registered listener. onReset drops
 * the held result.
 */
package app.localdb;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * ContentProvider経由でデータを取得する際にはこのクラスの継承先を利用する.
 */
public abstract class DatabaseCursorLoader extends CursorLoader implements Loader.OnLoadCompleteListener<Cursor> {

    OnLoadCompleteListener loadCompleteListener;

    Object result;

    public DatabaseCursorLoader(Context context) {
        super(context);

        // Registers this loader as its own completion listener with id 0, so onLoadComplete below
        // receives each delivered cursor.
        registerListener(0, this);
    }

    /**
     * loadInBackgroundで取得したデータをそのままDTOなどに加工できるようにクラスを隠蔽.
     */
    protected abstract Object convertCursor(Cursor cursor);

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        if (cursor != null) {
            //データを変換
            this.result = convertCursor(cursor);
        }
        return cursor;
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        //cursorは無駄なので閉じる
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        //ロードが完了したらDTO変換後のデータを戻す.
        if (loadCompleteListener != null) {
            loadCompleteListener.onLoadComplete(this.result);
        }
    }

    public void setLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    @Override
    protected void onReset() {
        super.onReset();

        this.result = null;
    }

    /**
     * ロード完了アダプター.
     */
    public interface OnLoadCompleteListener {
        /**
         * ロード完了.
         *
         * @param result ここには関数convertCursorが適用された結果が戻ります。
         */
        void onLoadComplete(Object result);
    }

}
