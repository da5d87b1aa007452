/*
 * Parses a JSON error payload into a ContentsErrorValue and wraps it as a response code that is
 * always 503 (service unavailable). fromJson builds the full value, including up to three buttons.
 * hasError only checks whether the "error" object carries any non-empty title, message or code.
 * Both methods catch JSONException and fall back to null or false instead of throwing.
 */
package com.sysazo.net;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * "error" オブジェクトの title, message, code と、
 * "buttons" 内の "button1"〜"button3" (action, label, url) を読み取る
 */
public class ContentsErrorResponse extends HttpResponseCode {
    private final ContentsErrorValue contentsError;

    private ContentsErrorResponse(ContentsErrorValue contentsError) {
        // The status never depends on the payload, because the constructor takes no code.
        super(HttpURLConnection.HTTP_UNAVAILABLE);
        this.contentsError = contentsError;
    }

    public static ContentsErrorResponse fromJson(JSONObject resJson) {
        try {
            // getJSONObject throws when "error" is missing or is not an object, which leads to the
            // null return below.
            JSONObject errorJson = resJson.getJSONObject("error");

            // optString gives an empty string, not null, for a missing key, so title, message and
            // code are never null.
            final String title = errorJson.optString("title");
            final String message = errorJson.optString("message");
            final String code = errorJson.optString("code");
            ArrayList<ContentsErrorValue.Button> buttons = null;
            if (errorJson.has("buttons")) {
                JSONObject buttonsJson = errorJson.getJSONObject("buttons");
                if (buttonsJson != null) {
                    // Reads only button1 to button3, in order, and the first missing key ends the
                    // scan. With button1 and button3 but no button2, only button1 is read.
                    for (int i = 1; i <= 3; i++) {
                        final String key = "button" + i;
                        if (!buttonsJson.has(key)) {
                            break;
                        }
                        JSONObject buttonJson = buttonsJson.getJSONObject(key);
                        if (buttonJson == null) {
                            break;
                        }
                        final String action = buttonJson.optString("action");
                        final String label = buttonJson.optString("label");
                        final String url = buttonJson.optString("url");
                        // A button with no action or no label is skipped, but the scan goes on;
                        // the url may be empty.
                        if (action == null || action.isEmpty()) {
                            continue;
                        }
                        if (label == null || label.isEmpty()) {
                            continue;
                        }
                        // The list stays null when no button qualifies, so getButtons can return
                        // null rather than an empty list.
                        if (buttons == null) {
                            buttons = new ArrayList<>();
                        }
                        buttons.add(new ContentsErrorValue.Button(action, label, url));
                    }
                }
            }

            // A value is built even when title, message and code are all empty; hasError is what
            // tells an empty error apart.
            return new ContentsErrorResponse(new ContentsErrorValue(title, message, code, buttons));
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean hasError(JSONObject resJson) {
        try {
            JSONObject errorJson = resJson.getJSONObject("error");

            final String title = errorJson.optString("title");
            final String code = errorJson.optString("code");
            final String message = errorJson.optString("message");

            // True if at least one of the three fields is non-empty. An "error" object with all
            // three blank counts as no error.
            return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(message) || !TextUtils.isEmpty(code);

        } catch (JSONException e) {
            return false;
        }
    }

    public ContentsErrorValue getContentsError() {
        return contentsError;
    }
}
