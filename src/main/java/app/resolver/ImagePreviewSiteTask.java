/*
 * Handles a page that may require a captcha before the download. rule 0 configures the client,
 * then the page is checked and named. A form request built from the page URL is posted, and only
 * when its response contains rule 6 is a captcha image fetched, saved to a temp file and shown to
 * the user. The typed code is sent back and must produce rule 14 in the reply. In every successful
 * case, the final link comes from the rule-16 page via rule 17.
 */
package app.resolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.core.connection.ConnectionInfo;
import app.ui2.CaptchaDialog;
import app.core.gui.model.TaskContext;
import app.util.AppPaths;
import app.util.Base64Util;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.request.FormRequest;

public class ImagePreviewSiteTask extends SiteTask {
	@Override
	public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
        HttpClient client = ClientFactory.create();
		// The config change is applied before the first request, so it holds for every later call
		// on this client.
		client.getConfig().apply(siteConfig.get(0).get(0));  
		String content = HttpClientUtil.getPage(client, context.getUrl());
        if(checkContains(context, content, siteConfig.get(0).get(1)) == false) return false;
        boolean userFileName = resolveInput(context, fileName, siteConfig.get(0).get(2), content);
        if(context.isCancelled() == true) return false;
		// The address is rule 3, then the part of the page URL after the last rule-4 occurrence,
		// then rule 5. If rule 4 is missing, lastIndexOf gives -1 and the +1 makes the whole URL
		// the middle part.
		FormRequest request = new FormRequest(siteConfig.get(0).get(3) + context.getUrl().substring(context.getUrl().lastIndexOf(siteConfig.get(0).get(4)) + 1) + siteConfig.get(0).get(5));
		String code = "";
		
		// a captcha has to be solved only when the page asks for it
		if(HttpClientUtil.post(client, request).indexOf(siteConfig.get(0).get(6)) > -1) {
			try {
				// Appending Math.random gives each image request a different address.
				String imageUrl = siteConfig.get(0).get(7) + Math.random();
				FormRequest imageRequest = new FormRequest(imageUrl);
				// Copies the rule-9 request header of the first request onto the image request
				// under the rule-8 name.
				imageRequest.addHeader(siteConfig.get(0).get(8), request.getRequestHeader(siteConfig.get(0).get(9)).getValue());
				File file = new File(AppPaths.getTempDir() + File.separator + siteConfig.get(0).get(10));
				HttpClientUtil.saveTo(client, imageRequest, file.getPath());
				BufferedImage image = ImageIO.read(file);
				CaptchaDialog frame = new CaptchaDialog(image, this);
				// The temp file is removed once ImageIO.read has loaded the image into memory.
				file.delete();
				frame.setSize(150,130);
				frame.setVisible(true);
				code = getCaptchaCode();
				if(code == null || code.equals("") == true) return false;
	    	} catch(IOException e) {
	    		return false;
	    	}

			// Sends the code to an address built the same way as above, with the code appended. A
			// reply without rule 14 sets the Base64-decoded rule-15 status and fails.
			if(HttpClientUtil.getPage(client, siteConfig.get(0).get(11) + context.getUrl().substring(context.getUrl().lastIndexOf(siteConfig.get(0).get(12)) + 1) + siteConfig.get(0).get(13) + code).indexOf(siteConfig.get(0).get(14)) == -1) {
				context.setStatus(Base64Util.decode(siteConfig.get(0).get(15)));
				return false;
			}
		}
        
        // Reached either when no captcha was asked for or when the code was accepted.
        String htmlCode = HttpClientUtil.getPage(client, siteConfig.get(0).get(16));
        String value = RegexUtil.find(siteConfig.get(0).get(17), htmlCode);
        return download(client, true, value, context, content, userFileName);
	}

    @Override
    public boolean isResumable() {
        return true;
    }
    
	@Override
	public String getSiteId() {
		return "e7704431d16668e19c5f6809a96b0530";
	}

	public static void main(String[] args) throws Exception {
	}
}
