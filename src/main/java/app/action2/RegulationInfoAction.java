/*
 * Opens regulation information, either for one prefecture on a given date or as the general list.
 * The constructor reads date and the dot-separated addressCode. onAction uses the prefecture view
 * only when a date and a numeric first address code are both present; it then turns the code into
 * a prefecture name and the date into epoch milliseconds.
 */
package app.action2;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.consts.Prefecture;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 規制情報アクション
 */
public class RegulationInfoAction implements IActionRequest {
    private String date = null;
    private String[] addressCodes = null;
    protected Context context = null;

    public RegulationInfoAction(String[] parameters, Context context) {
        this.context = context;
        parseParams(parameters);
    }

    /**
     * Parses the text with DateUtils' hyphen-separated date format and returns that moment as
     * epoch milliseconds.
     */
    private Long toEpochMillis(String date) {
        Date parsedDate = DateUtils.parseDate(date, DateUtils.DateFormat.DATE_SPLIT_HYPHEN);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsedDate);
        return calendar.getTimeInMillis();
    }

    private void parseParams(String[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return;
        }

        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=", 2);
            if (keyValue[0].equals("date")) {
                try {
                    date = keyValue[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            } else if (keyValue[0].equals("addressCode")) {
                try {
                    // Splits on literal dots, so "13.13101" gives ["13", "13101"]; only the first
                    // element is used later.
                    addressCodes = keyValue[1].split("\\.");
                } catch (ArrayIndexOutOfBoundsException e) {
                    /* no content */
                }
            }
        }
    }

    /**
     * アクションを起動
     *
     * @return trueなら画面遷移成功
     */
    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        if (context == null) {
            TruckToast.show(context, R.string.intent_param_error_regulation, TruckToast.Duration.LENGTH_LONG);
            return false;
        }
        // A non-numeric code is ignored like a missing one, as Prefecture.fromAddressCode would throw on it.
        final boolean needsListPage = addressCodes == null || addressCodes.length <= 0 || !TextUtils.isDigitsOnly(addressCodes[0]);
        // With addressCode=13 and a date, the prefecture page opens. With addressCode=abc, no
        // addressCode or no date, the general list opens with true.
        if (!TextUtils.isEmpty(date) && !needsListPage) {
            String prefectureName = Prefecture.fromAddressCode(addressCodes[0]).getName(context.getResources());
            return bridge.execRegulationInfoWithAddressAction(addressCodes[0], prefectureName, toEpochMillis(date));
        } else {
            return bridge.execRegulationInfoAction(true);
        }
    }

}
