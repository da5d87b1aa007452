/*
 * Wraps the OfflineDataRepository singleton for the application. load caches the storage locations
 * of the installed packs and starts the repository's spot searcher. The availability checks and
 * reverse geocoding ask the repository again on every call.
 */
package geocoding;

import android.content.Context;

import androidx.lifecycle.ViewModelStore;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.infra.offline.LocalStorageFiles;
import com.sysazo.infra.offline.OfflineDataRepository;
import com.sysazo.util.OfflineUtils;

/**
 * オフラインデータ(Play Asset Delivery のパック)を使う部品.
 * 端末内のパックの保存先と、住所パックによる逆ジオコーディングを提供する.
 * {@link com.sysazo.application.NaviApplication#createAppObject} が生成し、{@link #load()} で読み込む.
 */
public class ReverseGeocoder {

    private final Context context;

    private LocalStorageFiles localStorageFiles = null;

    /**
     * @param context        コンテキスト
     * @param viewModelStore アプリ全体の ViewModelStore
     */
    public ReverseGeocoder(Context context, ViewModelStore viewModelStore) {
        // The application context is kept, so this object does not hold on to the activity or
        // other component that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * インストール済みパックの保存先を読み込み、住所パックがあれば逆ジオコーダを用意する.
     */
    public void load() {
        final OfflineDataRepository repository = OfflineDataRepository.Companion.getInstance(context);
        localStorageFiles = repository.getLocalStoragePaths();
        // Started after the paths are read. Whether an address pack exists is decided inside the
        // repository.
        repository.initSpotSearcher();
    }

    /**
     * @return 各パックの保存先. {@link #load()} 前は null
     */
    public LocalStorageFiles getLocalStorageFiles() {
        return localStorageFiles;
    }

    /**
     * @return オフラインデータのパックが全てインストール済みなら true
     */
    public boolean isAvailable() {
        // Each call fetches the repository instance instead of keeping one.
        return OfflineDataRepository.Companion.getInstance(context).checkAllPacksInstalled();
    }

    /**
     * @return 全パックが揃っていれば true
     */
    public boolean isUpToDate() {
        // This is the same test as isAvailable. hasUpdate is therefore true exactly when offline
        // data was downloaded before and some pack is missing now.
        return isAvailable();
    }

    /**
     * 以前ダウンロードしたデータがあり、現在のパックが揃っていない(アプリ更新で新しいパックが必要)場合に更新ありとする.
     */
    public boolean hasUpdate() {
        return OfflineUtils.INSTANCE.isOfflineDataDownloaded(context) && !isUpToDate();
    }

    /**
     * 住所パックで座標の住所を求める.
     *
     * @return 住所. 住所パックが無い、または求められない場合は null
     */
    public String reverseGeocode(NTGeoLocation location) {
        return OfflineDataRepository.Companion.getInstance(context).getSpotAddress(location);
    }
}
