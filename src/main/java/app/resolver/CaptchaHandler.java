/*
 * Turns a hosted file page into a download. It fetches the page, may wait out a countdown and post
 * a form, then shows a captcha image for the user to type before calling the inherited download
 * routine. Every pattern, offset and field name comes from the first row of siteConfig, entries 0
 * to 27, so changing the order of that row changes each step. The captcha answer arrives in the
 * inherited captchaCode field, which CaptchaDialog fills through the handler passed to it. Headers
 * and parameters are set on inherited fields just before download runs, and most failures return
 * false instead of throwing.
 */
package app.resolver;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.transfer.UpdateChecker;
import app.ui2.CaptchaDialog;
import app.util.AppPaths;
import app.util.Base64Util;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpHeader;
import app.http.client.base.request.FormRequest;

public class CaptchaHandler extends SiteTask {

    @Override
    public String getSiteId() {
        return "dc2ff3fd446558078e69567c2622687c684a8575e97d37d6";
    }

    @Override
    public boolean attempt(String path, String name, TaskContext ctx, ConnectionInfo info) throws Exception {
        // Checking for cancellation before a client is created means a task stopped while queued
        // makes no network request.
        if (ctx.isCancelled()) return false;

        HttpClient httpClient = ClientFactory.create();
        httpClient.getConfig().setUserAgent(UpdateChecker.decodeString("0ed5cf4b9b666c41d1c3e7315ec27dda6feca2ae81a692c09c5f6809a96b0530"));

        String html = "";
        html = HttpClientUtil.post(httpClient, new FormRequest(ctx.getUrl()));

        // If the page lacks the marker in entry 0, the attempt ends here and sends no further
        // requests.
        if (!checkContains(ctx, html, siteConfig.get(0).get(0)))
            return false;

        String scriptBlock = RegexUtil.find(siteConfig.get(0).get(1), html);

        // With no name supplied, the name is cut from the matched script block. It starts at the
        // fixed offset in entry 2 and ends at the first occurrence of entry 3, then is trimmed, so
        // the block must contain entry 3.
        if (name == null || name.equals(""))
            name = scriptBlock.substring(Integer.parseInt(siteConfig.get(0).get(2)), scriptBlock.indexOf(siteConfig.get(0).get(3))).trim();

        ctx.setFileName(name);

        String actionUrl = RegexUtil.find(siteConfig.get(0).get(4), html);

        if (ctx.isCancelled()) return false;

        String b64Param = "";
        String sessionId = "";
        // without a countdown the addresses are on the page itself
        String countdownPlain = html;
        String downloadHtml = "";

        // The domain is the page URL up to the last occurrence of entry 5. It is placed before the
        // relative action path and the captcha path below.
        String domain = ctx.getUrl().substring(0, ctx.getUrl().lastIndexOf(siteConfig.get(0).get(5)));

        String countdownBlock = RegexUtil.find(siteConfig.get(0).get(6), html);
        // An empty match means the page has no countdown, so this branch is skipped and the
        // original page text is searched for the link.
        if (!countdownBlock.equals("")) {
            String fullUrl = domain + actionUrl;
            try {
                ctx.setStatus(countdownBlock + Base64Util.decode(siteConfig.get(0).get(7)));
                // The wait is the matched seconds plus one more second: a countdown of 30 sleeps
                // 31000 ms. A non-numeric match makes parseInt throw, and the catch turns that
                // into false.
                Thread.sleep(Integer.parseInt(countdownBlock) * 1000 + 1000);
                FormRequest request = new FormRequest(fullUrl);
                downloadHtml = HttpClientUtil.postWithFields(
                        httpClient, request,
                        new String[][]{
                                {siteConfig.get(0).get(8), ctx.getUrl()},
                                {siteConfig.get(0).get(9), siteConfig.get(0).get(10)}
                        }
                );
                // The session cookie is read from the request object after postWithFields returns,
                // so this must follow the post.
                sessionId = request.getCookie(siteConfig.get(0).get(11)).getValue();
                // The countdown response body is Base64 text. Its decoded form replaces the page
                // as the source of the link and the captcha path.
                countdownPlain = Base64Util.decode(downloadHtml);
            } catch (Exception e) {
                return false;
            }

            if (countdownPlain.equals(""))
                return false;
        }

        String downloadUrl = RegexUtil.find(siteConfig.get(0).get(12), countdownPlain);
        String captchaImagePath = RegexUtil.find(siteConfig.get(0).get(13), countdownPlain);

        String sessionCookie;
        File captchaFile;
        FormRequest captchaRequest;
        try {
            captchaRequest = new FormRequest(domain + captchaImagePath);
            captchaRequest.addField(siteConfig.get(0).get(14), ctx.getUrl());

            // The session field is sent only when the countdown branch set a session id, and only
            // its part before the first occurrence of entry 16.
            if (!sessionId.equals(""))
                captchaRequest.addField(siteConfig.get(0).get(15), sessionId.substring(0, sessionId.indexOf(siteConfig.get(0).get(16))));

            // The image is saved to a path built from entry 17 and read back from one built from
            // entry 19, so both entries must name the same file.
            HttpClientUtil.saveTo(httpClient, captchaRequest, AppPaths.getDir() + siteConfig.get(0).get(17));
            sessionCookie = captchaRequest.getCookie(siteConfig.get(0).get(18)).getValue();
            captchaFile = new File(AppPaths.getDir() + siteConfig.get(0).get(19));
            BufferedImage captchaImage = ImageIO.read(captchaFile);
            CaptchaDialog cd = new CaptchaDialog(captchaImage, this);
            cd.setSize(150, 130);
            cd.setVisible(true);
            // The temporary image is deleted after the dialog returns and before the answer is
            // checked. An empty or null answer ends the attempt.
            captchaFile.delete();
            if (captchaCode == null || captchaCode.equals("")) return false;
        } catch (Exception e) {
            return false;
        }

        // The file name is the URL text starting one character after the last occurrence of entry
        // 20 and ending at the last occurrence of entry 21.
        String fileName = ctx.getUrl().substring(ctx.getUrl().lastIndexOf(siteConfig.get(0).get(20)) + 1, ctx.getUrl().lastIndexOf(siteConfig.get(0).get(21)));
        headers = new HttpHeader[2];
        headers[0] = new HttpHeader(siteConfig.get(0).get(22), fileName);
        headers[1] = new HttpHeader(siteConfig.get(0).get(23), captchaCode);

        parameters = new HttpHeader[1];
        // The single parameter joins the session cookie up to entry 25, then entry 26, the file
        // name and entry 27.
        parameters[0] = new HttpHeader(
                siteConfig.get(0).get(24),
                sessionCookie.substring(0, sessionCookie.indexOf(siteConfig.get(0).get(25)))
                        + siteConfig.get(0).get(26) + fileName + siteConfig.get(0).get(27)
        );

        // actionUrl is passed in the position where the other handlers pass the page HTML.
        return download(httpClient, false, downloadUrl, ctx, actionUrl, false);
    }
}
