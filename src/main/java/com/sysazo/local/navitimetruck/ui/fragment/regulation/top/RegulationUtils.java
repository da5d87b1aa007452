/*
 * Static helpers for the regulation screens. One builds a display title from an entry's address
 * names, note and road names. The others convert prefecture codes and hours to and from the string
 * forms used as request parameters.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top;

import android.text.TextUtils;

import com.sysazo.contents.data.gson.regulation.RegulationAddress;
import com.sysazo.contents.data.gson.regulation.RegulationInfo;

import java.util.List;

public class RegulationUtils {

    /**
     * RegulationAddressList / roadName の作成.
     */
    public static final String createTitle(RegulationInfo item) {
        // Entries without addresses give an empty string whatever their note or road names; for
        // addresses A and B, note N and roads R1 and R2 the result is "A / B (N R1 / R2)".
        StringBuilder titleBuilder = new StringBuilder();
        List<RegulationAddress> addressList = item.getAddresses();
        if (addressList != null && addressList.size() > 0) {
            for (RegulationAddress address : addressList) {
                titleBuilder.append(address.getName())
                        .append(" / ");
            }
            titleBuilder.delete(titleBuilder.length() - 3, titleBuilder.length() - 1);

            String note = item.getNote();
            List<String> roadNameList = item.getRoadNames();
            if (!TextUtils.isEmpty(note) || (roadNameList != null && roadNameList.size() > 0)) {
                titleBuilder.append("(");
                if (!TextUtils.isEmpty(note)) {
                    titleBuilder.append(note)
                            .append(" ");
                }
                if (roadNameList != null && roadNameList.size() > 0) {
                    for (String road : item.getRoadNames()) {
                        titleBuilder.append(road)
                                .append(" / ");
                    }
                    // Removes the whole " / " left after the last road name.
                    titleBuilder.delete(titleBuilder.length() - 3, titleBuilder.length());
                } else {
                    // note の後ろの空白を削る.
                    titleBuilder.deleteCharAt(titleBuilder.length() - 1);
                }
                titleBuilder.append(")");
            }
        }
        return titleBuilder.toString();
    }

    /**
     * コンテンツへ送るアドレスコードに変換.
     */
    public static String createAddressCodeParameter(int addressCode) {
        // Negative codes mean none and give null; codes 0 to 9 gain a leading zero, so 7 gives
        // "07" while 13 stays "13".
        if (addressCode < 0) {
            return null;
        }
        if (addressCode < 10) {
            return "0" + String.valueOf(addressCode);
        } else {
            return String.valueOf(addressCode);
        }
    }

    /**
     * コンテンツへ送る時間に変換.
     */
    public static String createSendTimeParameter(int hour) {
        // Formats an hour as four digits with zero minutes: 9 gives "0900" and 15 gives "1500".
        return String.format("%02d00", hour);
    }

    /**
     * 時間パラメータを時に変換.
     */
    public static int createSendParameterTime(String time) {
        // Reverses createSendTimeParameter: "0900" gives 9 and null gives -1; non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        if (time == null) {
            return -1;
        }
        return Integer.parseInt(time) / 100;
    }

}
