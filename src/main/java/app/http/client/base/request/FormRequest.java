package app.http.client.base.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.EncodingUtil;

import app.http.client.base.HttpExchange;

/**
 * A GET request; its fields go to the query string.
 */
public class FormRequest extends HttpExchange {
    private final List<NameValuePair> fields = new ArrayList<NameValuePair>();

    public FormRequest(String url) {
        super(url);
    }

    public void addField(String name, String value) {
        fields.add(new NameValuePair(name, value));
    }

    @Override
    protected HttpMethodBase createMethod() {
        GetMethod method = new GetMethod(url);
        // With no fields, the URL's own query string is left as it is.
        if (!fields.isEmpty()) {
            String query = EncodingUtil.formUrlEncode(fields.toArray(new NameValuePair[0]), "UTF-8");
            String old = method.getQueryString();
            // A query already in the URL is kept and the fields follow it. For example, "?a=1"
            // plus field b=2 gives "?a=1&b=2".
            method.setQueryString(old == null ? query : old + "&" + query);
        }
        return method;
    }
}
