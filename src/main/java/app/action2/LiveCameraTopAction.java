/*
 * Opens the live-camera area list page. The only parameter read is "default", which
 * resolvePageType maps to the page shown first. onAction needs a non-null activity and otherwise
 * shows an error toast.
 */
package app.action2;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.top.LiveCameraAreaPage;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

/**
 * ライブカメラ一覧のアクション
 */
public class LiveCameraTopAction implements IActionRequest {
    /**
     * Raw value of the last "default" parameter; it stays null when the parameter is absent or has
     * no '='.
     */
    private String pageType = null;

    /**
     * Context
     */
    protected final Context context;

    /**
     * Activity
     */
    protected final FragmentActivity activity;

    public LiveCameraTopAction(String[] parameters, Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
        parseParams(parameters);
    }

    private void parseParams(String[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }

        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=", 2);
            if (keyValue[0].equals("default")) {
                try {
                    pageType = keyValue[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            }
        }
    }

    /**
     * アクションを起動<br>
     *
     * @return trueなら画面遷移成功
     */
    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        // The activity is only null-checked here; the bridge call does not receive it.
        if (activity == null) {
            TruckToast.show(context, R.string.intent_param_error_livecamera, TruckToast.Duration.LENGTH_LONG);
            return false;
        }
        showLiveCameraAreaList(bridge);
        // Reports success without reading anything back from the bridge.
        return true;
    }

    /**
     * エリアリスト画面を表示
     */
    private void showLiveCameraAreaList(AbstractActionHandlerBridge bridge) {
        LiveCameraAreaPage.LiveCameraAreaPageType liveCameraAreaPageType = resolvePageType();
        bridge.execLiveCameraAreaListAction(liveCameraAreaPageType);
    }

    /**
     * 表示するライブカメラのページ種別を取得
     *
     * @return ライブカメラのページ種別
     */
    private LiveCameraAreaPage.LiveCameraAreaPageType resolvePageType() {
        // Only "highway" selects the highway page; empty, "local" and any other value all give
        // LOCAL.
        if (TextUtils.isEmpty(pageType)) {
            return LiveCameraAreaPage.LiveCameraAreaPageType.LOCAL;
        } else if (pageType.equals("highway")) {
            return LiveCameraAreaPage.LiveCameraAreaPageType.HIGHWAY;
        } else if (pageType.equals("local")) {
            return LiveCameraAreaPage.LiveCameraAreaPageType.LOCAL;
        }
        return LiveCameraAreaPage.LiveCameraAreaPageType.LOCAL;
    }
}
