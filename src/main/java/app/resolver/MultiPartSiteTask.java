/*
 * Downloads through an address assembled from several page values. The rule-0 marker is stored
 * Base64-encoded and is decoded before the check. Two size groups, two cookie values, a base URL
 * and a suffix are read from the page. A plain request goes to the base URL's prefix plus rule 8
 * plus the suffix, with four pairs in headers that createRequest sends as request parameters.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.Base64Util;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpHeader;

public class MultiPartSiteTask extends SiteTask {
    @Override
    public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
		if(context.isCancelled() == true) return false;
		
        HttpClient client = ClientFactory.create();
        String content = HttpClientUtil.getPage(client, context.getUrl());
        if(checkContains(context, content, Base64Util.decode(siteConfig.get(0).get(0))) == false) return false;
		
		if(context.isCancelled() == true) return false;
		
		// Unlike resolveInput, no name is looked up on the page. userFileName is true only when
		// the caller gave no name.
		boolean userFileName = false;

		if(fileName == null || fileName.equals("") == true) {
			userFileName = true;
		} else {
			context.setFileName(fileName);
		}

		// findGroups returns the two groups of the single rule-2 match, stored in sizeArray[0] and
		// sizeArray[1].
		String[] sizeArray = RegexUtil.findGroups(siteConfig.get(0).get(2), content, 2);
		String cookieArg1 = RegexUtil.find(siteConfig.get(0).get(3), content);
		String cookieArg2 = RegexUtil.find(siteConfig.get(0).get(4), content);
		String url = RegexUtil.find(siteConfig.get(0).get(5), content);
		String locPart = url.substring(0, url.lastIndexOf(siteConfig.get(0).get(6)));
		String diff = RegexUtil.find(siteConfig.get(0).get(7), content);
        headers = new HttpHeader[4];
        headers[0] = new HttpHeader(siteConfig.get(0).get(9), sizeArray[0]);
        headers[1] = new HttpHeader(siteConfig.get(0).get(10), sizeArray[1]);
        headers[2] = new HttpHeader(siteConfig.get(0).get(11), cookieArg1);
        headers[3] = new HttpHeader(siteConfig.get(0).get(12), cookieArg2);
		return download(client, false, locPart + siteConfig.get(0).get(8) + diff, context, content, userFileName);
	}

	@Override
	public String getSiteId() {
		return "410bea31cdef9d199051a3fd6c696419684a8575e97d37d6";
	}

    public static void main(String[] args) {
    }
}
