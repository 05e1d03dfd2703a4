package app.http.client.base;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

import app.core.AppConfig;
import app.transfer2.SslSocketFactory;

/**
 * The engine's HTTP client over commons-httpclient. One client keeps one cookie state across
 * its requests, and takes the proxy and timeouts saved in the settings when it is made.
 */
public class HttpClient {
    static {
        // Static and process-wide: registering replaces https handling for every
        // commons-httpclient client, not only for this class.
        Protocol.registerProtocol("https", new Protocol("https", (ProtocolSocketFactory) new SslSocketFactory(), 443));
    }

    /**
     * A multi-threaded manager, so several segment threads can share one client and its cookies.
     */
    private final org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient(
            new MultiThreadedHttpConnectionManager());
    private final Config config = new Config();
    private HttpExchange response;

    public HttpClient() {
        AppConfig settings = AppConfig.getInstance();
        HttpConnectionManagerParams params = client.getHttpConnectionManager().getParams();
        // The settings keep seconds and commons-httpclient takes milliseconds, so 30 becomes
        // 30000.
        params.setConnectionTimeout(settings.getConnectTimeout() * 1000);
        params.setSoTimeout(settings.getReadTimeout() * 1000);
        // An empty host means no proxy. The port is read only when a host is set.
        if (settings.getProxyHost().length() > 0) {
            client.getHostConfiguration().setProxy(settings.getProxyHost(), settings.getProxyPort());
        }
        // Browser-compatible cookie parsing accepts cookies that a strict RFC policy would reject.
        client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
    }

    /**
     * Sends the request with the client's default headers where the request has none of its
     * own, and returns the status code.
     */
    public int execute(HttpExchange exchange) throws IOException {
        // Defaults go after the request's own headers and never override them. The name check
        // ignores case.
        for (Map.Entry<String, String> header : config.headers.entrySet()) {
            if (exchange.getRequestHeader(header.getKey()) == null) {
                exchange.addHeader(header.getKey(), header.getValue());
            }
        }
        HttpMethodBase method = exchange.prepare(this);
        // Recorded before sending, so getResponse gives this exchange even when the send throws.
        response = exchange;
        return client.executeMethod(method);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The last request this client sent.
     */
    public HttpExchange getResponse() {
        return response;
    }

    HttpState getState() {
        return client.getState();
    }

    /**
     * Headers sent with every request of the client.
     */
    public static class Config {
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        public void setUserAgent(String agent) {
            headers.put("User-Agent", agent);
        }

        public void setReferer(String referer) {
            headers.put("Referer", referer);
        }

        /**
         * Takes a header line such as "Accept-Language: zh-cn".
         */
        public void apply(String line) {
            int colon = line.indexOf(':');
            // The line must hold a colon. Without one, indexOf gives -1 and substring throws. A
            // later header of the same name replaces the earlier one.
            headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
    }
}
