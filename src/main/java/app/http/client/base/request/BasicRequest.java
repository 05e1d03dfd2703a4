package app.http.client.base.request;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.PostMethod;

import app.http.client.base.HttpHeader;
import app.http.client.base.HttpExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * A POST request; its parameters go to the form body.
 */
public class BasicRequest extends HttpExchange {
    private final List<HttpHeader> parameters = new ArrayList<HttpHeader>();

    public BasicRequest(String url) {
        super(url);
    }

    public void addParameter(String name, String value) {
        parameters.add(new HttpHeader(name, value));
    }

    @Override
    protected HttpMethodBase createMethod() {
        PostMethod method = new PostMethod(url);
        // Form values are encoded as UTF-8, so names and values outside ASCII reach the server
        // intact.
        method.getParams().setContentCharset("UTF-8");
        // Parameters go out in the order they were added, and a repeated name is sent each time.
        for (HttpHeader parameter : parameters) {
            method.addParameter(parameter.getName(), parameter.getValue());
        }
        return method;
    }
}
