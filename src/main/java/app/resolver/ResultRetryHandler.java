/*
 * Fetches a page and rejects it if it lacks one marker or shows another. It then waits on the
 * first registered timer before posting for the link. The timer gets a TaskItem whose host comes
 * from entry 3, and that item's host, lowercased, is posted as a form field afterwards. An empty
 * link sets a status, pauses two minutes and returns false; otherwise the link goes to the
 * inherited download.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.core.model.TaskItem;
import app.timer.TimerRegistry;
import app.util.Base64Util;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;

public class ResultRetryHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "1539e077434f4e75d4d003a942e0331b684a8575e97d37d6";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        if (ctx.isCancelled()) return false;

        HttpClient httpClient = ClientFactory.create();

        String html = HttpClientUtil.getPage(httpClient, ctx.getUrl());
        if (ctx.isCancelled()) return false;

        if (!checkContains(ctx, html, siteConfig.get(0).get(0))) {
            return false;
        }

        // Finding entry 1 on the page sets a decoded message and status code 3, ending the attempt
        // before any timer wait.
        if (html.indexOf(siteConfig.get(0).get(1)) > -1) {
            ctx.setStatus(Base64Util.decode(siteConfig.get(0).get(2)));
            ctx.setStatus(3);
            return false;
        }

        TaskItem task = new TaskItem();
        task.setHost(siteConfig.get(0).get(3));

        try {
            // Only the first timer in the registry is used, and any exception from the wait ends
            // the attempt with false.
            TimerRegistry.timers.get(0).waitDownload(task);
        } catch (Exception e) {
            return false;
        }

        resolveInput(ctx, name, siteConfig.get(0).get(4), html);
        String response = HttpClientUtil.fetchWithFields(
                httpClient,
                siteConfig.get(0).get(5),
                new String[][]{
                        {siteConfig.get(0).get(6), siteConfig.get(0).get(7)},
                        {siteConfig.get(0).get(8), task.getHost().toLowerCase()}
                }
        );

        String link = RegexUtil.find(siteConfig.get(0).get(9), response);

        if (link.equals("")) {
            ctx.setStatus(Base64Util.decode(siteConfig.get(0).get(10)));
            // Sleeps 120000 ms, which is two minutes, before returning false.
            sleep(120000L);
            return false;
        }

        // The link is prefixed with entry 11, and the second argument is true, as in
        // SimpleFormHandler and UrlResolveHandler.
        return download(httpClient, true, siteConfig.get(0).get(11) + link, ctx, html, false);
    }

    public static void main(String[] args) {

    }
}
