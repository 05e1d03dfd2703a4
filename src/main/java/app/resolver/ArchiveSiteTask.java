/*
 * Resolves one download using the rules in the first row of siteConfig. It fetches the page and
 * stops if the rule-0 marker is present. It then pulls a link fragment with rule 1 and passes rule
 * 2 plus that fragment to Downloader.fetchFileFollow. Cancellation is checked before the page
 * request and again before naming and downloading.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.download.Downloader;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.request.FormRequest;

public class ArchiveSiteTask extends SiteTask {
    @Override
    public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
		if(context.isCancelled() == true) return false;
		
		HttpClient client = ClientFactory.create();
        String content = HttpClientUtil.getPage(client, context.getUrl());
        if(checkContains(context, content, siteConfig.get(0).get(0)) == false) return false;
        String linkPart = RegexUtil.find(siteConfig.get(0).get(1), content);
		if(context.isCancelled() == true) return false;
		// With an empty pattern, this returns true when no name was given, which leaves naming to
		// the downloader. Otherwise the given name is set on the context and false is passed on.
		boolean userFileName = resolveInput(context, fileName, "", content);
        return Downloader.fetchFileFollow(client, new FormRequest(siteConfig.get(0).get(2) + linkPart), context, info, documentUrl, 1024, userFileName);
    }
    
	@Override
	public String getSiteId() {
		return "8a79ae9f6ddd67a0e30b47474db36dd6";
	}
}
