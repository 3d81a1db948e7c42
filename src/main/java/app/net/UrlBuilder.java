package app.net;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class UrlBuilder {
    /**
     * A host without a scheme, such as an SM-DP+ address from an activation code, is reached over
     * https; for example ("smdp.example", "/v2/x") gives https://smdp.example/v2/x.
     */
    public static URL build(String host, String path) throws MalformedURLException {
        return new URL((host.contains("://") ? host : "https://" + host) + path);
    }
}
