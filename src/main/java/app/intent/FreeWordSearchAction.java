/*
 * Reads a keyword from key=value parameter strings, URL-decoding it as UTF-8, and later starts a
 * free-word search through the bridge. When there is no usable keyword or no bridge, it shows an
 * error toast and reports failure instead.
 */
package app.intent;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * フリーワード検索画面を表示するアクション.
 */
public class FreeWordSearchAction implements IActionRequest {

    /** 検索キーワード. */
    private String keyword;

    /**
     * Used only to show the error toast in onAction.
     */
    private final Context context;

    public FreeWordSearchAction(String[] params, Context context) {
        this.context = context;
        parseParams(params);
    }

    /**
     * パラメータを解析して情報を抽出.
     */
    private void parseParams(String[] params) {
        if (params == null || params.length == 0) {
            return;
        }
        for (String param : params) {
            // Example: "keyword=a%20b" splits into ["keyword", "a%20b"]. "keyword=" yields one
            // part because trailing empty strings are dropped, so it is skipped, and any text
            // after a second '=' is ignored.
            String[] values = param.split("=");
            if (values.length < 2) {
                continue;
            }
            // キーワード.
            if (values[0].equals("keyword")) {
                try {
                    // A later keyword parameter overwrites an earlier one, and a failed decode
                    // keeps whatever value was already set.
                    keyword = URLDecoder.decode(values[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // パラメータエラー.
                } catch (ArrayIndexOutOfBoundsException e) {
                    // パラメータエラー.
                }
            }
        }
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge handlerBridge) {
        // Both a missing keyword and an empty decoded keyword land here, so the toast covers every
        // case where parsing produced nothing usable.
        if (handlerBridge == null || TextUtils.isEmpty(keyword)) {
            TruckToast.show(context, R.string.intent_param_error_freeword, TruckToast.Duration.LENGTH_LONG);
            return false;
        } else {
            // The result is whatever the bridge reports for starting the search.
            return handlerBridge.execFreeWordSearchAction(keyword);
        }
    }
}
