/*
 * Loads the page, then loads it again with the suffix from entry 0 and checks that second response
 * for a marker. The file is then requested from a fixed endpoint through
 * Downloader.fetchFileFollow. The request carries a fixed parameter and the part of the page URL
 * after entry 6.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.download.Downloader;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.request.BasicRequest;

public class PostRequestHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "5bc01a2a20c2c823668015f339327c6ff66a70ef11bbf052684a8575e97d37d6";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        if (ctx.isCancelled()) return false;

        HttpClient httpClient = ClientFactory.create();

        // The first response is discarded, but the request still runs on the same client before
        // the suffixed page is fetched. Only the second page is checked.
        String html = HttpClientUtil.getPage(httpClient, ctx.getUrl());
        html = HttpClientUtil.getPage(httpClient, ctx.getUrl() + siteConfig.get(0).get(0));

        if (!checkContains(ctx, html, siteConfig.get(0).get(1)))
            return false;

        if (ctx.isCancelled()) return false;

        BasicRequest request = new BasicRequest(siteConfig.get(0).get(2));
        request.addParameter(siteConfig.get(0).get(3), siteConfig.get(0).get(4));
        // Takes the URL text after the first occurrence of entry 6. If it is absent, indexOf gives
        // -1 and the whole URL is sent.
        request.addParameter(siteConfig.get(0).get(5), ctx.getUrl().substring(ctx.getUrl().indexOf(siteConfig.get(0).get(6)) + 1));

        // resolveInput runs only after the request is built, and its flag is passed straight to
        // fetchFileFollow.
        return Downloader.fetchFileFollow(httpClient, request, ctx, info, path, 1024L, resolveInput(ctx, name, "", ""));
    }
}
