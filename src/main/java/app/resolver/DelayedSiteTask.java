/*
 * Follows the usual check-and-name steps, then shows the status text from rule 3 after
 * URL-decoding it. It waits 11 seconds and downloads the rule-1 value as a plain request. headers
 * holds one pair from rules 4 and 5, and createRequest sends that pair as a request parameter.
 */
package app.resolver;

import java.net.URLDecoder;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpHeader;

public class DelayedSiteTask extends SiteTask {	
	String lastValue = "";

	@Override
	public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
		HttpClient client = ClientFactory.create();
		
		if(context.isCancelled() == true) return false;
		
		String content = HttpClientUtil.getPage(client, context.getUrl());
		if(checkContains(context, content, siteConfig.get(0).get(0)) == false) return false;
		String value = RegexUtil.find(siteConfig.get(0).get(1), content);
		if(context.isCancelled() == true) return false;
		boolean userFileName = resolveInput(context, fileName, siteConfig.get(0).get(2), content);
		context.setStatus(URLDecoder.decode(siteConfig.get(0).get(3)));
		// Thread.sleep is static, so the 11000 ms (11 s) pause blocks whichever thread is running
		// attempt.
		this.sleep(11000);
        headers = new HttpHeader[1];
        headers[0] = new HttpHeader(siteConfig.get(0).get(4), siteConfig.get(0).get(5));
		// usesForm false makes createRequest build a BasicRequest instead of a FormRequest.
		return download(client, false, value, context, content, userFileName);
	}
	
	@Override
	public String getSiteId() {
		return "f5350a429628efb29c5f6809a96b0530";
	}
}
