/*
 * Fetches a page with a fixed referer and posts the page URL to a form found on it. It then posts
 * a token from that response to a second endpoint and reads the link from the final response.
 * Tokens from both pages and a decoded value from the first response header become two parameters
 * on the inherited parameters field, which the inherited download uses. The overrides fix the
 * raw-name, URL-encoding and direct flags to true and mark the transfer as not resumable.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.Base64Util;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpHeader;
import app.http.client.base.request.FormRequest;

public class FormSubmitHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "092b0975de520bf011efe699ed924cc9";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        if (ctx.isCancelled()) return false;

        HttpClient httpClient = ClientFactory.create();
        httpClient.getConfig().setReferer(siteConfig.get(0).get(0));

        String html = "";

        html = HttpClientUtil.post(httpClient, new FormRequest(ctx.getUrl()));

        // The expected marker is stored Base64-encoded in entry 1 and decoded before the check.
        if (!checkContains(ctx, html, Base64Util.decode(siteConfig.get(0).get(1))))
            return false;

        // The flag returned by resolveInput is passed unchanged as the last argument of download.
        boolean userFileName = resolveInput(ctx, name, "", html);
        String formUrl = RegexUtil.find(siteConfig.get(0).get(2), html);

        String response = "";

        FormRequest request = new FormRequest(formUrl);
        request.addField(siteConfig.get(0).get(3), ctx.getUrl());
        response = HttpClientUtil.post(httpClient, request);

        String token = RegexUtil.find(siteConfig.get(0).get(4), response);
        // finalToken comes from the first page, not from the form response. It is appended to the
        // base URL in entry 6 and reused in the first parameter.
        String finalToken = RegexUtil.find(Base64Util.decode(siteConfig.get(0).get(5)), html);

        FormRequest finalReq = new FormRequest(siteConfig.get(0).get(6) + finalToken);
        finalReq.addField(siteConfig.get(0).get(7), token);
        finalReq.addField(siteConfig.get(0).get(8), ctx.getUrl());
        response = HttpClientUtil.post(httpClient, finalReq);

        // Only the first header of the last response is read and Base64-decoded, so the header
        // order in that response matters.
        String userIp = Base64Util.decode(httpClient.getResponse().getHeaders()[0].getValue());
        String link = RegexUtil.find(Base64Util.decode(siteConfig.get(0).get(9)), response);

        parameters = new HttpHeader[2];
        parameters[0] = new HttpHeader(siteConfig.get(0).get(10), siteConfig.get(0).get(11) + finalToken);
        // The second parameter joins the decoded header value, entry 13 and the token from the
        // form response.
        parameters[1] = new HttpHeader(siteConfig.get(0).get(12), userIp + siteConfig.get(0).get(13) + token);

        return download(httpClient, false, link, ctx, html, userFileName);
    }

    @Override
    protected boolean usesRawName() {
        return true;
    }

    @Override
    protected boolean isUrlEncoded() {
        return true;
    }

    @Override
    protected boolean isDirect() {
        return true;
    }

    @Override
    public boolean isResumable() {
        return false;
    }

    public static void main(String[] args) throws Exception {

    }
}
