/*
 * Fetches the page and stops on the rule-0 marker. It names the file from the rule-1 match, then
 * downloads the rule-2 match as a form request.
 */
package app.resolver;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.util.HttpClientUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;

public class SimpleSiteTask extends SiteTask {
    @Override
    public boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception {
		if(context.isCancelled() == true) return false;
		
		HttpClient client = ClientFactory.create();
        String content = HttpClientUtil.getPage(client, context.getUrl());
        
        if(checkContains(context, content, siteConfig.get(0).get(0)) == false) return false;

        // The returned flag is ignored, so download always receives false for userFileName here.
        resolveInput(context, fileName, siteConfig.get(0).get(1), content);
        return download(client, true, RegexUtil.find(siteConfig.get(0).get(2), content), context, content, false);
    }
    
	@Override
	public String getSiteId() {
		return "e160a0f1602ea4cdb6fbe95bb8a760fa684a8575e97d37d6";
    }
}
