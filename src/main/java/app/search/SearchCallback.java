package app.search;

import java.util.Map;

/**
 * Supplies the HTTP headers of a request at the time it is sent.
 */
public interface SearchCallback {

    /**
     * @return the headers to send, or null for none
     */
    Map<String, String> getHeaders();
}
