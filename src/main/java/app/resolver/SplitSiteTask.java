/*
 * Recovers a download address that the page hides in a token string. A name is derived when none
 * is given. The page is then requested again with one field pair from rules 3 and 4. The rule-5
 * match is split by rule 6, and the second character of each token is joined to form the address,
 * which is downloaded as a resumable form request.
 */
package app.resolver;

import java.io.File;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;

public class SplitSiteTask extends SiteTask {
    @Override
    public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
		if(context.isCancelled() == true) return false;
		
		HttpClient client = ClientFactory.create();
		String content = HttpClientUtil.getPage(client, context.getUrl());
        if(checkContains(context, content, siteConfig.get(0).get(0)) == false) return false;
		
		if(fileName == null || fileName.equals("") == true) {
			fileName = RegexUtil.find(siteConfig.get(0).get(1), content);
			// The name is the part after the first rule-2 occurrence, trimmed and cut to its last
			// path element. If rule 2 is absent, indexOf gives -1, the +1 makes it 0, and the
			// whole match is kept.
			fileName = new File(fileName.substring(fileName.indexOf(siteConfig.get(0).get(2)) + 1).trim()).getName();
		}

		context.setFileName(fileName);
		if(context.isCancelled() == true) return false;
	    String[][] fields = { { siteConfig.get(0).get(3), siteConfig.get(0).get(4) } };		
		String page = HttpClientUtil.fetchWithFields(client, context.getUrl(), fields);
		String encoded = RegexUtil.find(siteConfig.get(0).get(5), page);
		String decodedUrl = "";
		// split treats rule 6 as a regex.
		String[] tokens = encoded.split(siteConfig.get(0).get(6));

		// every token contributes its second character to the address
		for(String token : tokens) {
			// For example, tokens "x1" and "y2" give "12". A token shorter than two characters
			// makes substring throw, and process catches the exception.
			decodedUrl += token.substring(1,2);
		}
		
		return download(client, true, decodedUrl, context, content, false);
	}

	@Override
	public String getSiteId() {
		return "f5ea366e27ebc9688899984ff4bf5728";
	}

    @Override
    public boolean isResumable() {
        return true;
    }
}
