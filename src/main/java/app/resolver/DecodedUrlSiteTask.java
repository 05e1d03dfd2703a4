/*
 * Downloads a link that the page carries URL-encoded. Rule 1 finds the link, URLDecoder decodes
 * it, and it is fetched as a form request. First, parameters is filled with two pairs: rule 2 with
 * the page URL, and rules 3 and 4 as a fixed name and value. createRequest adds these pairs as
 * request headers.
 */
package app.resolver;

import java.net.URLDecoder;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpHeader;

public class DecodedUrlSiteTask extends SiteTask {
    @Override
    public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
		if(context.isCancelled() == true) return false;
		
		HttpClient client = ClientFactory.create();
        String content = HttpClientUtil.getPage(client, context.getUrl());
        
        if(checkContains(context, content, siteConfig.get(0).get(0)) == false) return false;

		// The empty pattern means no name is searched for on the page. This returns true unless a
		// name was passed in, in which case that name is set on the context.
		boolean userFileName = resolveInput(context, fileName, "", "");
		if(context.isCancelled() == true) return false;
		String encodedLink = RegexUtil.find(siteConfig.get(0).get(1), content);
        parameters = new HttpHeader[2];
        parameters[0] = new HttpHeader(siteConfig.get(0).get(2), context.getUrl());
        parameters[1] = new HttpHeader(siteConfig.get(0).get(3), siteConfig.get(0).get(4));
		// The single-argument URLDecoder.decode uses the platform default charset.
		return download(client, true, URLDecoder.decode(encodedLink), context, content, userFileName);
    }
    
	@Override
	public String getSiteId() {
		return "a6ab73f45e7a3ee9da2289a81b67bfa9db2785f7f6519965684a8575e97d37d6";
	}
}
