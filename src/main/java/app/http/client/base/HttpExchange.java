package app.http.client.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;

/**
 * One request and its response. The request keeps its address and headers; each execute sends
 * them on a new commons-httpclient method, so a request can be sent again.
 */
public abstract class HttpExchange {
    protected final String url;
    private final List<HttpHeader> requestHeaders = new ArrayList<HttpHeader>();
    private boolean followRedirect = true;
    private HttpMethodBase method;
    private HttpClient client;

    public HttpExchange(String url) {
        this.url = url;
    }

    protected abstract HttpMethodBase createMethod();

    public String getUrl() {
        return url;
    }

    /**
     * Called by HttpClient.execute. A new method is made each time, so headers and the redirect
     * flag are applied afresh and the exchange can be sent again.
     */
    HttpMethodBase prepare(HttpClient client) {
        this.client = client;
        method = createMethod();
        for (HttpHeader header : requestHeaders) {
            method.addRequestHeader(header.getName(), header.getValue());
        }
        // ANDed with the method's own setting, so a method type that does not follow redirects
        // stays at false.
        method.setFollowRedirects(followRedirect && method.getFollowRedirects());
        return method;
    }

    public HttpHeader getRequestHeader(String name) {
        for (HttpHeader header : requestHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public void setRequestHeader(String name, String value) {
        // Removes the first header of that name, in any case, then adds the new one. When there is
        // none, remove(null) changes nothing.
        requestHeaders.remove(getRequestHeader(name));
        addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        // Allows duplicates. Use setRequestHeader to replace a header.
        requestHeaders.add(new HttpHeader(name, value));
    }

    public void setFollowRedirect(boolean followRedirect) {
        this.followRedirect = followRedirect;
    }

    public int getStatusCode() {
        // The response getters need a prior execute. Before it, method is null.
        return method.getStatusCode();
    }

    public HttpHeader getResponseHeader(String name) {
        Header header = method.getResponseHeader(name);
        return header == null ? null : new HttpHeader(header.getName(), header.getValue());
    }

    public HttpHeader[] getHeaders() {
        Header[] headers = method.getResponseHeaders();
        HttpHeader[] result = new HttpHeader[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = new HttpHeader(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }

    public InputStream getResponseStream() throws IOException {
        return method.getResponseBodyAsStream();
    }

    /**
     * The response's declared length, -1 when it has none.
     */
    public long getContentLength() {
        return method.getResponseContentLength();
    }

    /**
     * A cookie the client holds after this request, or null.
     */
    public HttpHeader getCookie(String name) {
        // Reads the client's whole cookie state, so the cookie may come from any earlier request
        // on that client. The first exact name match wins.
        for (Cookie cookie : client.getState().getCookies()) {
            if (cookie.getName().equals(name)) {
                return new HttpHeader(name, cookie.getValue());
            }
        }
        return null;
    }

    public void releaseConnection() {
        // Does nothing before any execute.
        if (method != null) {
            method.releaseConnection();
        }
    }
}
