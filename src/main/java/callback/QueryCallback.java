package callback;

import java.util.Map;

/**
 * Supplies the query parameters added to every map data request at the time it is built.
 */
public interface QueryCallback {

    /**
     * @return the parameters to add, or null for none
     */
    Map<String, String> getQueries();
}
