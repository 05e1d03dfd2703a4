/*
 * Fetches the page, prefixing entry 1 when the URL does not start with entry 0, and checks it for
 * a decoded marker. It then resolves the name and passes a matched value to the inherited download
 * as its URL. A second match goes into the single parameter after entry 8. Its extractValue
 * override uses the last regex match.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.Base64Util;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpHeader;

public class UrlResolveHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "98934d58a7c1595b98f110ac73cf005f";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        if (ctx.isCancelled()) return false;

        HttpClient httpClient = ClientFactory.create();

        String html = "";

        if (ctx.getUrl().startsWith(siteConfig.get(0).get(0)))
            html = HttpClientUtil.getPage(httpClient, ctx.getUrl());
        else
            html = HttpClientUtil.getPage(httpClient, siteConfig.get(0).get(1) + ctx.getUrl());

        if (!checkContains(ctx, html, Base64Util.decode(siteConfig.get(0).get(2))))
            return false;

        if (ctx.isCancelled()) return false;

        resolveInput(ctx, name, siteConfig.get(0).get(3), html);

        // The value named token is the one used as the download URL, while link only feeds the
        // parameter below.
        String token = RegexUtil.find(siteConfig.get(0).get(5), html);
        String link = RegexUtil.find(siteConfig.get(0).get(6), html);

        parameters = new HttpHeader[1];
        parameters[0] = new HttpHeader(siteConfig.get(0).get(7), siteConfig.get(0).get(8) + link);

        return download(httpClient, true, token, ctx, html, false);
    }

    @Override
    protected String extractValue(String block, String html) {
        // Keeps the text after the last occurrence of entry 4 in the last match, trimmed. If entry
        // 4 is absent, lastIndexOf gives -1 and the whole match is kept.
        String result = RegexUtil.findLast(block, html);
        return result.substring(result.lastIndexOf(siteConfig.get(0).get(4)) + 1).trim();
    }
}
