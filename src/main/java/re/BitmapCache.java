package re;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * キー文字列で Bitmap を保持するキャッシュ。
 */
public interface BitmapCache {
    /** キーの Bitmap (無ければ null)。アクセス順を更新する実装がある。 */
    Bitmap get(String key);

    /** アクセス順を変えずにキーの Bitmap を返す (無ければ null)。 */
    Bitmap peek(String key);

    /** 登録できたとき true。 */
    boolean put(String key, Bitmap value);

    Collection<String> keys();
}
