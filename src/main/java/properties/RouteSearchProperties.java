/*
 * Online route-search settings: the base route-search settings plus three constants, so the
 * getters always report the route cache off and a null key and token.
 */
package properties;

/**
 * オンライン経路探索の設定: route cache use and the request encryption key/token.
 */
public class RouteSearchProperties extends RouteSearchBaseProperties {

    private final boolean useRouteCache = false;
    private final String encKey = null;
    private final String encToken = null;

    public boolean isUseRouteCache() {
        return useRouteCache;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getEncToken() {
        return encToken;
    }
}
