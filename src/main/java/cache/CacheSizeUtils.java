package cache;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the map tile cache on the internal storage.
 */
public final class CacheSizeUtils {

    private static final long MEGABYTE = 1024L * 1024L;

    private CacheSizeUtils() {
    }

    /**
     * キャッシュサイズ(MB)を算出する.
     *
     * @param percent 内部ストレージの空き容量のうちキャッシュに使う割合(%)
     * @param minSize キャッシュサイズの下限(MB)
     * @return キャッシュサイズ(MB)。空き容量の指定割合と下限の大きい方
     */
    public static int calcCacheSize(int percent, int minSize) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long size = stat.getAvailableBytes() / MEGABYTE * percent / 100;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(size, minSize));
    }
}
