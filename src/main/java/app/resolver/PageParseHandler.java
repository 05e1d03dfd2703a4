/*
 * Gets a page, checks it for a marker and resolves the file name from it. It then requests the
 * link found on the page without following redirects and passes that request to
 * Downloader.fetchFile. Its extractValue override cuts a regex match at a configured marker.
 */
package app.resolver;

import java.io.IOException;

import app.core.connection.ConnectionInfo;
import app.download.Downloader;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.request.FormRequest;

public class PageParseHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "9ea940c931c5b019aff05a5818fce446684a8575e97d37d6";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        if (ctx.isCancelled()) return false;

        HttpClient httpClient = ClientFactory.create();
        String html = "";
        html = HttpClientUtil.getPage(httpClient, ctx.getUrl());

        if (!checkContains(ctx, html, siteConfig.get(0).get(0)))
            return false;

        // The flag resolveInput returns is ignored here.
        resolveInput(ctx, name, siteConfig.get(0).get(1), html);

        if (ctx.isCancelled()) return false;

        String downloadUrl = RegexUtil.find(siteConfig.get(0).get(3), html);

        FormRequest request = new FormRequest(downloadUrl);
        // Redirects are turned off for this request, so a redirect response is what fetchFile
        // receives.
        request.setFollowRedirect(false);

        return Downloader.fetchFile(httpClient, request, ctx, info, path, 1024L);
    }

    @Override
    protected String extractValue(String block, String html) {
        String result = RegexUtil.find(block, html);
        return result.substring(0, result.indexOf(siteConfig.get(0).get(2))).trim();
    }

    public static void main(String[] args) throws IOException {

    }
}
