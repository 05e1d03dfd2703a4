package app.download;

import app.context.Settings;
import app.context.TaskContext;
import app.net.ConnectionInfo;
import lib.http.HttpClient;
import lib.http.HttpExchange;

/**
 * Default checks; both always return false.
 */

public class AccessChecker
{
	/**
	 * Shared by all callers and created when the class loads.
	 */
	static Settings helper = new Settings();
	
    /**
     * Always false, whatever the input. No check is done.
     */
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
