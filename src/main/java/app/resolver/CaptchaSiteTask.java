/*
 * Walks a multi-page flow driven by entries 0–14 of siteConfig row 0. It checks the landing page,
 * derives a file name and builds a second address from tokens on the page. Two more pages then
 * lead to a form and a captcha image. The image is shown in a CaptchaDialog that holds this task,
 * and after setVisible the typed code is read back through getCaptchaCode, which returns what
 * setCaptchaCode stored. The form is posted with the code, and the link found in the response is
 * downloaded. An IOException while loading the image, or an empty code, ends the attempt with
 * false.
 */
package app.resolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import app.core.connection.ConnectionInfo;
import app.ui2.CaptchaDialog;
import app.core.gui.model.TaskContext;
import app.util.AppPaths;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;

public class CaptchaSiteTask extends SiteTask {
    @Override
    public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
		if(context.isCancelled() == true) return false;		

        // ClientFactory comes from SiteHandler.
        HttpClient client = ClientFactory.create();
        String content = HttpClientUtil.getPage(client, context.getUrl());
        
        if(checkContains(context, content, siteConfig.get(0).get(0)) == false) return false;

		if(fileName == null || fileName.equals("") == true) {
			// With no name given, the name is the last path element of the rule-1 match after
			// every rule-2 regex match is removed. For example, a match "files/a.zip" with nothing
			// removed gives "a.zip".
			fileName = new File(RegexUtil.find(siteConfig.get(0).get(1), content).replaceAll(siteConfig.get(0).get(2), "")).getName();
		}

		context.setFileName(fileName);
		if(context.isCancelled() == true) return false;
		
		// Every rule-3 match is appended in page order to the rule-4 prefix to form the next
		// address.
		String[] tokens = RegexUtil.findAll(siteConfig.get(0).get(3), content);
		String url = siteConfig.get(0).get(4);

		for(String token : tokens) {
			url += token;
		}

		String page = HttpClientUtil.getPage(client, url);
		String part = RegexUtil.find(siteConfig.get(0).get(6), page);
		// Entries 7 and 8 act as a regex and its replacement on each derived address. formUrl
		// keeps this form address for the later post and its header value.
		url = (siteConfig.get(0).get(5) + part).replaceAll(siteConfig.get(0).get(7), siteConfig.get(0).get(8));
		String formUrl = url;
        page = HttpClientUtil.getPage(client, url.replaceAll(siteConfig.get(0).get(7), siteConfig.get(0).get(8)));
		url = (siteConfig.get(0).get(9) + RegexUtil.find(siteConfig.get(0).get(10), page)).replaceAll(siteConfig.get(0).get(7), siteConfig.get(0).get(8));
        // Slots 0–2 take name/value pairs matched by rule 11, and slot 3 is overwritten below with
        // the captcha pair. Slots that no match fills stay as pairs of nulls.
        String[][] inputs = new String[4][2];
		String[][] array = RegexUtil.findAllGroups(siteConfig.get(0).get(11), page, 2);

		for(int i = 0; i < array.length; i++) {
            inputs[i][0] = array[i][0];
            inputs[i][1] = array[i][1];
		}
		
		String code = "";

		try {
			BufferedImage image = ImageIO.read(new URL(url));
			CaptchaDialog frame = new CaptchaDialog(image, this);
			frame.setSize(150, 130);
			frame.setVisible(true);
			code = getCaptchaCode();
			if(code == null || code.equals("") == true) return false;
        } catch(IOException e) {
			return false;
		}

		// the last form field carries the code typed by the user
		inputs[3] = new String[] { siteConfig.get(0).get(12), code };

        // The post sends the collected fields and one extra pair, named by rule 13, whose value is
        // formUrl. Rule 14 then extracts the final link from the response.
        page = HttpClientUtil.post(client, formUrl, inputs, new String[][] { new String[] { siteConfig.get(0).get(13), formUrl } });
		url = RegexUtil.find(siteConfig.get(0).get(14), page);
		// content goes into download's fileName parameter, where only parseLength reads it, and
		// only when more than one connection is used.
		return download(client, true, url, context, content, false);
	}
	
	@Override
	public String getSiteId() {
		return "0c02715a3dcea4d9800d054f93d5c3cd1ed466fd1238f8c6684a8575e97d37d6";
	}

    /**
     * Returning true makes download keep the transferred count and add the
     * continue-from-downloaded-bytes header on the single-connection path.
     */
    @Override
    public boolean isResumable() {
        return true;
    }
    
    /**
     * Takes the text after "Size: " up to the next "<br />" and converts it with
     * AppPaths.parseSize.
     */
    @Override
    public long parseLength(String size) {
		return AppPaths.parseSize(RegexUtil.find("Size: ([^<]*)<br />", size));
    }
    
    public static void main(String[] args) {
    }
}
