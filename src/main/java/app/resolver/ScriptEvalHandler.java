/*
 * Adjusts the page URL, then reads the name, a form URL and a decoder script from the page. That
 * script runs together with a local helper script in a Nashorn engine to produce the link. The
 * form URL enters as a script variable, and the result is read back from another variable and
 * searched for the download URL. The last path segment is URL-encoded before the request goes to
 * Downloader.fetchFile.
 */
package app.resolver;

import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import app.core.connection.ConnectionInfo;
import app.download.Downloader;
import app.core.gui.model.TaskContext;
import app.util.AppPaths;
import app.util.FileUtil;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.util.UrlEncodeUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.request.FormRequest;

public class ScriptEvalHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "30305a49ec3bfb964f943e5a326aa9e5684a8575e97d37d6";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        if (ctx.isCancelled()) return false;
        HttpClient httpClient = ClientFactory.create();
        String html = "";

        String url = ctx.getUrl();
        // When the URL lacks entry 0, replaceAll rewrites every match of the regex in entry 2 to
        // entry 1. There, $ and backslash in entry 1 have replacement meaning.
        if (ctx.getUrl().indexOf(siteConfig.get(0).get(0)) == -1)
            url = url.replaceAll(siteConfig.get(0).get(2), siteConfig.get(0).get(1));

        html = HttpClientUtil.getPage(httpClient, url);

        if (!checkContains(ctx, html, siteConfig.get(0).get(3)))
            return false;

        if (name == null || name.equals(""))
            name = RegexUtil.find(siteConfig.get(0).get(4), html).trim();

        ctx.setFileName(name);

        if (ctx.isCancelled()) return false;

        String formUrl = RegexUtil.find(siteConfig.get(0).get(5), html);
        String scriptDecoder = RegexUtil.find(siteConfig.get(0).get(6), html);

        // the page's decoder script is run together with a local helper script to yield the link,
        // in an engine that exposes no Java class to the scripts
        StringBuffer scriptBuilder = new StringBuffer();
        scriptBuilder.append(scriptDecoder + "\r\n");
        // The helper is read from the temp directory, with entry 9 as readText's second argument.
        // The page script comes first, separated by CRLF.
        scriptBuilder.append(FileUtil.readText(AppPaths.getTempDir() + siteConfig.get(0).get(8), siteConfig.get(0).get(9)));

        // The class filter rejects every name, so neither script can reach Java classes.
        ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine(className -> false);

        engine.put(siteConfig.get(0).get(11), formUrl);
        engine.eval(scriptBuilder.toString());

        // The cast expects the scripts to leave a string in the variable named by entry 12. A
        // value of another type throws ClassCastException.
        String evalResult = (String) engine.get(siteConfig.get(0).get(12));
        String downloadUrl = RegexUtil.find(siteConfig.get(0).get(13), evalResult);

        String encFile = downloadUrl.substring(downloadUrl.lastIndexOf(siteConfig.get(0).get(14)) + 1);
        // Only the text after the last occurrence of entry 14 is encoded. For ".../files/my
        // file.zip" with "/", just "my file.zip" is encoded and the rest is kept as is.
        downloadUrl = downloadUrl.substring(0, downloadUrl.lastIndexOf(siteConfig.get(0).get(14)) + 1) + UrlEncodeUtil.encode(encFile);

        FormRequest request = new FormRequest(downloadUrl);
        return Downloader.fetchFile(httpClient, request, ctx, info, path, 1024L);
    }

    public static void main(String[] args) throws Exception {

    }
}
