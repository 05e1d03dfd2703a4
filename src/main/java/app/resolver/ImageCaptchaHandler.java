/*
 * Posts the page URL, with fixed parameters and a header, to a site endpoint. It shows the
 * returned captcha image to the user, then posts the answer together with every name/value pair
 * matched in the response. The link is rebuilt from fragments of the verification page plus two
 * characters computed from numbers on it. That link is requested through the site URL with
 * Downloader.fetchFileFollow. The answer comes back in the inherited captchaCode field through the
 * CaptchaDialog that receives this handler.
 */
package app.resolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

import app.core.connection.ConnectionInfo;
import app.download.Downloader;
import app.core.gui.model.TaskContext;
import app.transfer.UpdateChecker;
import app.ui2.CaptchaDialog;
import app.util.AppPaths;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.util.UrlEncodeUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.request.BasicRequest;
import app.http.client.base.request.FormRequest;

public class ImageCaptchaHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "8e5fbc2b61eb51202da88af7e2960867f36477eb14bce6c7684a8575e97d37d6";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        HttpClient httpClient = ClientFactory.create();
        httpClient.getConfig().setUserAgent(UpdateChecker.decodeString("0ed5cf4b9b666c41d1c3e7315ec27dda6feca2ae81a692c09c5f6809a96b0530"));

        String html = "";

        if (ctx.isCancelled()) return false;

        // resolveInput is given an empty page. When it returns true, the name is taken from the
        // endpoint's response below.
        boolean userFileName = resolveInput(ctx, name, "", "");

        BasicRequest request = new BasicRequest(siteConfig.get(0).get(0));
        request.addParameter(UpdateChecker.decodeString("48412226de88c987684a8575e97d37d6"), ctx.getUrl());
        request.addParameter(UpdateChecker.decodeString("211706d334bc13ade43ac3a2ad1c112669c0715c6c11db36bb0ce5c492ae28f3"), UpdateChecker.decodeString("c06234d45181ff8c684a8575e97d37d6"));
        request.addHeader(UpdateChecker.decodeString("6405c242efb908eca5b5685baf8ae5a2"), UpdateChecker.decodeString("e507409826b729ea8a6c1bf2ea09e95e684a8575e97d37d6"));

        html = HttpClientUtil.post(httpClient, request);

        String captchaUrl = RegexUtil.find(siteConfig.get(0).get(1), html);

        if (userFileName) {
            String fileName = RegexUtil.find(siteConfig.get(0).get(2), html);
            // Without a name in the response, the status is set to a message and then to code 5
            // before giving up.
            if (fileName.equals("")) {
                ctx.setStatus(Downloader.decodeString("e9b53535703844bbec22d64048125726d26a149b6e5a55031ad92ab5b52fa0c5393962547c4ecc239c5f6809a96b0530"));
                ctx.setStatus(5);
                return false;
            }

            ctx.setFileName(fileName);
        }

        try {
            FormRequest captchaRequest = new FormRequest(captchaUrl);
            captchaRequest.addField(siteConfig.get(0).get(3), siteConfig.get(0).get(4));
            // The image is saved to and read from the same path built from entry 5. It is deleted
            // once decoded, before the dialog is shown.
            HttpClientUtil.saveTo(httpClient, captchaRequest, AppPaths.getDir() + File.separator + siteConfig.get(0).get(5));
            File captchaFile = new File(AppPaths.getDir() + File.separator + siteConfig.get(0).get(5));
            BufferedImage captchaImage = ImageIO.read(captchaFile);
            CaptchaDialog cd = new CaptchaDialog(captchaImage, this);
            captchaFile.delete();

            cd.setMode(3);
            cd.setSize(150, 130);
            cd.setVisible(true);
            if (captchaCode == null || captchaCode.equals("")) return false;
        } catch (IOException e) {
            return false;
        }

        // Each match of entry 6 yields two groups, used as a parameter name and its value, so
        // every pair found in the response goes back with the answer.
        String[][] cookies = RegexUtil.findAllGroups(siteConfig.get(0).get(6), html, 2);
        BasicRequest verifyReq = new BasicRequest(ctx.getUrl());

        for (int i = 0; i < cookies.length; i++)
            verifyReq.addParameter(cookies[i][0], cookies[i][1]);

        verifyReq.addParameter(siteConfig.get(0).get(7), captchaCode);

        html = HttpClientUtil.post(httpClient, verifyReq);
        String result = RegexUtil.find(siteConfig.get(0).get(8), html);
        String[] innerParts = RegexUtil.findGroups(siteConfig.get(0).get(9), html, 2);

        // Entry 10 matches a part of the verification page. That part is URL-decoded before the
        // outer fragments are taken from it, using the platform default charset of the
        // single-argument decode.
        html = URLDecoder.decode(RegexUtil.find(siteConfig.get(0).get(10), html));
        String[] outerParts = RegexUtil.findGroups(siteConfig.get(0).get(11), html, 2);

        // the link is assembled from page fragments and two characters computed from page numbers
        html = outerParts[0] + innerParts[0] + (char) (int) Math.sqrt(Integer.parseInt(innerParts[1])) + (char) Math.abs(Integer.parseInt(result)) + outerParts[1];
        String msg = URLDecoder.decode(siteConfig.get(0).get(12));
        ctx.setStatus(msg);
        // Entry 13 must be numeric, or parseInt throws before the pause.
        sleep(Integer.parseInt(siteConfig.get(0).get(13)));

        // The link is everything after the first occurrence of entry 14. If it is absent, indexOf
        // gives -1, substring(0) runs and the whole string is kept.
        String link = html.substring(html.indexOf(siteConfig.get(0).get(14)) + 1);

        // The link is URL-encoded and appended to the endpoint from entry 0 with a fixed path.
        FormRequest fileRequest = new FormRequest(siteConfig.get(0).get(0) + UpdateChecker.decodeString("72453ea5c616297c684a8575e97d37d6") + UrlEncodeUtil.encode(link));
        return Downloader.fetchFileFollow(httpClient, fileRequest, ctx, info, path, 1024L, false);
    }

    public static void main(String[] args) throws Exception {

    }
}
