/*
 * Fetches a page and checks it for a marker. It then reads the link and a file name from the page
 * and hands the link to the inherited download, with the page URL as the single parameter. The
 * transfer is reported as resumable.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpHeader;

public class SimpleFormHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "953a00c15d9dc10a8e69567c2622687c684a8575e97d37d6";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        if (ctx.isCancelled()) return false;

        HttpClient httpClient = ClientFactory.create();
        String html = HttpClientUtil.getPage(httpClient, ctx.getUrl());

        if (!checkContains(ctx, html, siteConfig.get(0).get(0)))
            return false;

        String link = RegexUtil.find(siteConfig.get(0).get(1), html);

        if (ctx.isCancelled()) return false;

        // The page name is always read, but it is used only when the given name is null or empty.
        String newName = RegexUtil.find(siteConfig.get(0).get(2), html);

        if (name == null || name.equals(""))
            name = newName;

        ctx.setFileName(name);

        parameters = new HttpHeader[1];
        // The page URL itself is sent as the value named by entry 3.
        parameters[0] = new HttpHeader(siteConfig.get(0).get(3), ctx.getUrl());

        return download(httpClient, true, link, ctx, html, false);
    }

    @Override
    public boolean isResumable() {
        return true;
    }

}
