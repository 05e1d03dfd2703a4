/*
 * Offers two static yes/no checks over a download's URL, save path, task context, connection and
 * HTTP exchange; neither check reads its arguments.
 */
package app.download;

import app.context.Settings;
import app.core.gui.model.TaskContext;
import app.core.connection.ConnectionInfo;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpExchange;

/**
 * Default checks; both always return false.
 */

public class AccessChecker
{
	/**
	 * Created once, when the class is first loaded, and shared by all callers; neither check uses
	 * it.
	 */
	static Settings helper = new Settings();
	
    public static boolean verify(String url,String savepath,TaskContext ctx,
    	ConnectionInfo connInfo)throws Exception
    {
        return false;
    }

    public static boolean verifyRequest(HttpClient httpclient,HttpExchange pkt,
        TaskContext ctx,ConnectionInfo connInfo,String cookie,long filesize)
    {
        return false;
    }
}
