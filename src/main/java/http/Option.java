/*
 * Collects header name-value pairs in a HashMap. A repeated key replaces the earlier value, and
 * getHeaders gives a read-only view that also shows later puts.
 */
package http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTPリクエストに付けるヘッダの組です。
 */
public class Option {

    private final Map<String, String> headers = new HashMap<String, String>();

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * 付けるヘッダ（読み取り専用）
     */
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }
}
