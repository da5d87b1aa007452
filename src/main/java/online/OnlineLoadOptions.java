package online;

import java.util.Map;

/**
 * Where an online loader sends its requests: the server's base URL and the headers every request
 * carries.
 */
public interface OnlineLoadOptions {

    String getBaseUrl();

    Map<String, String> getHeaders();
}
