/*
 * Resolves which configured site a URL belongs to and performs HTTP downloads for it. loadConfig
 * reads the rule file into the static tables hosts, rules, suffixes and handlers. matchHost,
 * matchRule, getRules and getHandler only read those tables, so loadConfig must run before any of
 * them. fetchFileFull downloads a whole file: it follows redirects by recursion and fills the file
 * size and name in the TaskContext before FileTransfer.saveStreamToFile writes the body, and three
 * thin wrappers call it with fixed flags. fetchSegment fetches one byte slice of a multi-part
 * download, and fetchSize only probes the length.
 */
package app.download;

import app.core.gui.model.TaskContext;
import app.core.connection.ConnectionInfo;
import app.transfer.FileTransfer;
import app.transfer.UpdateChecker;
import app.util.AppPaths;
import app.util.FileUtil;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpExchange;
import app.http.client.base.HttpHeader;
import app.http.client.base.request.BasicRequest;
import app.http.client.base.request.FormRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class Downloader extends UpdateChecker
{
    /**
     * Null until loadConfig runs, so matchHost throws NullPointerException if it is called first.
     * Its length is the number of matches, but only slots 0 to length-2 can be filled, so the last
     * slot always stays null, as does any slot whose entry lacks the separator.
     */
    public static String hosts[] = null;
    /**
     * Host name to the SiteHandler instance created by reflection in loadConfig.
     */
    public static final HashMap handlers = new HashMap();
    /**
     * Host name to the prefix or pattern text that matchRule tests the URL against.
     */
    public static final HashMap suffixes = new HashMap();
    /**
     * Host name to an ArrayList holding one ArrayList of address strings per sub-match of that
     * host's block.
     */
    public static final HashMap rules = new HashMap();

    /**
     * The three fixed checks do not depend on i, so they run at the first non-null slot and return
     * their fixed names whichever host that slot holds. Otherwise each host is tried in order
     * against the URL, with one fixed substring removed and the rest lowercased; the first
     * containment wins, and "" means no host matched.
     */
    public static String matchHost(String url)
    {
        for(int i=0;i<hosts.length;i++)
        {
            if(hosts[i] != null)
            {
                if(url.indexOf($("33929de077128f4890ca3020c678d7ba6e098d8bfd49fe8a9c5f6809a96b0530")) > -1)
                {
                    return $("30305a49ec3bfb964f943e5a326aa9e5684a8575e97d37d6");
                }
                else if(url.indexOf($("e8ace06278bf12c232a2e45393885743ba17fd01d7d19609684a8575e97d37d6")) > -1)
                {
                    return $("cdf2164c8605f84d9c5f6809a96b0530");
                }
                else if(url.indexOf($("10cb5d5de664a9c33aa6876094a47c9e684a8575e97d37d6")) > -1)
                {
                    return $("e7704431d16668e19c5f6809a96b0530");
                }
                else if(url.replace($("d415b457158a1ecf684a8575e97d37d6"),"").toLowerCase().indexOf(hosts[i]) > -1)
                {
                    return hosts[i];
                }
            }
        }
        return "";
    }

    /**
     * Returns the host only when matchHost finds one and the URL also fits that host's suffixes
     * entry; otherwise it returns "". The found host must have a suffixes entry, because suffix is
     * used without a null check.
     */
    public static String matchRule(String url)
    {
        String host = matchHost(url);
        if(host.equals(""))
        {
            return "";
        }

        String suffix = (String)suffixes.get(host);

        // Two marker strings choose the mode. Without the first, each entry is a prefix tested
        // with startsWith; with it, each entry is a regular expression tested with RegexUtil.find,
        // where null means no match. The second marker, if present, separates several
        // alternatives, and split treats it as a regex.
        if(suffix.indexOf($("7fb372429e82790b684a8575e97d37d6"))==-1)
        {
            if(suffix.indexOf($("5e8e51903e35425a684a8575e97d37d6"))==-1)
            {
                if(url.startsWith(suffix))
                {
                    return host;
                }
            }
            else
            {
                // One alternative is enough: for an entry split into two prefixes, a URL starting
                // with either returns the host.
                String suffixs[] = suffix.split($("5e8e51903e35425a684a8575e97d37d6"));
                for(int i=0;i<suffixs.length;i++)
                {
                    if(url.startsWith(suffixs[i]))
                    {
                        return host;
                    }
                }
            }
        }
        else
        {
            if(suffix.indexOf($("5e8e51903e35425a684a8575e97d37d6"))==-1)
            {
                if(RegexUtil.find(suffix, url)==null)
                {
                    return "";
                }
                else
                {
                    return host;
                }
            }
            else
            {
                String suffixs[] = suffix.split($("5e8e51903e35425a684a8575e97d37d6"));
                for(int i=0;i<suffixs.length;i++)
                {
                    if(RegexUtil.find(suffixs[i], url)!=null)
                    {
                        return host;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns null for a host that was never configured, or whose handler class failed to load.
     */
    public static app.core.download.api.SiteHandler getHandler(String host)
    {
        return (app.core.download.api.SiteHandler)handlers.get(host);
    }

    /**
     * Rebuilds hosts from the rule file, taken either from a resource or from the base directory.
     * An exception is printed and leaves hosts empty if it was never filled, or partly filled.
     * handlers, suffixes and rules are never cleared, so reloading only adds or overwrites entries.
     */
    public static void loadConfig(boolean useResource)
    {
        try
        {
            String rule = "";
            // The resource form and the file form name the same rule file under AppPaths.getDir();
            // only the way it is read differs.
            if(useResource)
            {
                rule = FileUtil.readResource(AppPaths.getDir(), $("de3592899d7518e20680a8a215664206ce177a79b48c1b1618748ad828ccf6f2"));
            }
            else
            {
                rule = FileUtil.readFile(AppPaths.getDir() + File.separator + $("de3592899d7518e20680a8a215664206ce177a79b48c1b1618748ad828ccf6f2")).toString();
            }

            // Each match yields three columns: column 0 holds the host name and, after the
            // separator, a handler class name; column 1 holds the block of addresses; column 2
            // holds the suffix text after the separator.
            String sites[][] = RegexUtil.findAllGroups($("9e46d5bd9bfc85d594ef199d5612a7dc2adced506e6e82bf30d94f128a9600a0accb4e50f9c2f0e0827374e24eefc211684a8575e97d37d6"),
                rule, 3);
            hosts = new String[sites.length];

            for(int i=1;i<sites.length;i++) // the first match is skipped
            {
                // Column 1 of the host block is split into sub-matches, and column 1 of each
                // sub-match is scanned for addresses, giving one list per sub-match in source
                // order.
                String site[][] = RegexUtil.findAllGroups($("97f2ddea3c236d6bcb31f20f23c1cc49170458526261ff1fa8a4d8959bdead9994cf8f80e2432a54953a8ec7aa3d61a4"), sites[i][1], 2);

                ArrayList siteadrs = new ArrayList();
                for(int j=0;j<site.length;j++)
                {
                    ArrayList addrs = new ArrayList();
                    String addr[] = RegexUtil.findAll($("bbb49276cffeb107094e869ee075ceb2513bab2db751a4c59c5f6809a96b0530"), site[j][1]);
                    for(int k=0;k<addr.length;k++)
                    {
                        addrs.add(addr[k]);
                    }

                    siteadrs.add(addrs);
                }

                // Only an entry whose name column contains the separator gets a hosts slot, a
                // rules entry and a handler attempt; without it, slot i-1 stays null and the
                // address lists just built are discarded.
                if(sites[i][0].indexOf($("0bb0ca61ee190e6a684a8575e97d37d6"))>-1)
                {
                    hosts[i-1] = sites[i][0].substring(0,sites[i][0].indexOf($("0bb0ca61ee190e6a684a8575e97d37d6")));

                    rules.put(hosts[i-1], siteadrs);

                    try
                    {
                        // The text after the separator is taken as a class name and instantiated
                        // reflectively. It must have a no-arg constructor and be an
                        // app.core.download.api.SiteHandler. A failure is ignored, and the host then has rules
                        // but no handler.
                        Class clazz = Class.forName(sites[i][0].substring(sites[i][0].indexOf($("0bb0ca61ee190e6a684a8575e97d37d6"))+1));
                        app.core.download.api.SiteHandler handler = (app.core.download.api.SiteHandler)clazz.newInstance();

                        handlers.put(hosts[i-1], handler);
                    }
                    catch(Exception e)
                    {
                    }
                }

                // The key is hosts[i-1], which is null when the name column lacked the separator,
                // so HashMap then stores this suffix under the null key; a later entry for the
                // same host overwrites an earlier one.
                if(sites[i][2].indexOf($("0bb0ca61ee190e6a684a8575e97d37d6"))>-1)
                {
                    suffixes.put(hosts[i-1], sites[i][2].substring(sites[i][2].indexOf($("0bb0ca61ee190e6a684a8575e97d37d6"))+1));
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(hosts == null)
            {
                hosts = new String[0];
            }
        }
    }

    /**
     * Returns null for an unknown host; otherwise an ArrayList of ArrayLists of address strings,
     * in rule-file order.
     */
    public static ArrayList getRules(String host)
    {
        return (ArrayList)rules.get(host);
    }

    /**
     * Keeps only the text after the last slash or backslash, so "a/b\c.zip" becomes "c.zip". When
     * neither occurs, lastIndexOf gives -1 and the +1 keeps the whole string; "." and ".." become
     * empty.
     */
    private static String fileNameOf(String name)
    {
        if(name == null)
        {
            return null;
        }
        String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if(n.equals(".") || n.equals(".."))
        {
            return "";
        }
        return n;
    }

    /**
     * Whether a redirect target is on the host the request went to; a relative target is.
     */
    private static boolean sameHost(HttpExchange pkt, String newurl)
    {
        try
        {
            // new URL rejects text without a protocol, so a relative target such as "/x" lands in
            // the catch; a malformed request URL also yields true. Host names are compared
            // ignoring case.
            return new URL(newurl).getHost().equalsIgnoreCase(new URL(pkt.getUrl()).getHost());
        }
        catch(MalformedURLException e)
        {
            return true;
        }
    }

    public static void main(String argv[]) throws Exception
    {
    }


    /**
     * Plain whole-file download: no name from the response header, no decoding, and no name or
     * offset header taken from redirects.
     */
    public static boolean fetchFile(HttpClient httpclient,HttpExchange pkt, TaskContext ctx,ConnectionInfo connInfo,String refer,long resumesize)
    {
        return fetchFileFull(httpclient, pkt, ctx, connInfo, refer, resumesize,false,false,false);
    }
    
    /**
     * As fetchFile, but zip lets the file name come from the response header.
     */
    public static boolean fetchFileFollow(HttpClient httpclient,HttpExchange pkt, TaskContext ctx,ConnectionInfo connInfo,String refer,long resumesize,boolean zip)
    {
        return fetchFileFull(httpclient,pkt, ctx, connInfo, refer,resumesize,zip,false,false);
    }
    
    /**
     * As fetchFileFollow, but decode also URL-decodes any file name taken.
     */
    public static boolean fetchFileDecode(HttpClient httpclient,HttpExchange pkt, TaskContext ctx,ConnectionInfo connInfo,String refer,long resumesize,boolean zip,boolean decode)
    {
        return fetchFileFull(httpclient,pkt, ctx, connInfo, refer,resumesize,zip,decode,false);
    }
    
    /**
     * Returns true when the task is cancelled after the request, or when saveStreamToFile returns
     * true. It returns false for other statuses, for a size header containing the marker, and for
     * any exception. With getHeader, the name comes from each redirect target, a header built from
     * ctx.getDownloaded() goes on the next request, and the response-header name is skipped.
     */
    public static boolean fetchFileFull(HttpClient httpclient,HttpExchange pkt, TaskContext ctx,ConnectionInfo connInfo,String refer,long resumesize, boolean zip,boolean decode,boolean getHeader)
    {
        try
        {
            // The default is set only when the caller has not set this header, so a caller's value
            // wins; each redirected request is new, so it gets the default again.
            if(pkt.getRequestHeader($("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6"))==null)
            {
                pkt.setRequestHeader($("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6"), $("e30e237008ec8d0f50ad556c3dc4b8801d52175e068744c76361fa7789e522ab982a1c3d78768948e0bfb4b301fdd3d60c36e2a8a80ed4012d9d6b6068341d4dc2346f77e11b54586837f945d6ddd367e049456b0905f7649830fa8337aadbd1a1cd9b49fe7519452b72f87b51512090b45cbfbfc93f47e9f019d930899df06223cb0b7f71e190c0d4e7096d4e9ca422cd1a53537bdbd16d684a8575e97d37d6"));
            }
            httpclient.execute(pkt);

            int code = pkt.getStatusCode();
            
            // Cancellation during the request counts as success: nothing is saved, and finally
            // still releases the connection.
            if(ctx.isCancelled())
            {
                return true;
            }
            
            // Each hop recurses with no limit on depth, so a redirect loop ends in a
            // StackOverflowError, which the catch below turns into a failure.
            if (code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_MOVED_PERM
                    || code == HttpURLConnection.HTTP_SEE_OTHER
                    || code == 307)
            {
                // follow the redirect
                HttpHeader alt = pkt.getResponseHeader($("a923787fa979ad048e29eaf5a7031b64684a8575e97d37d6"));

                if (alt != null)
                {
                    String newurl = alt.getValue();
                    // A missing or empty target is replaced by a fixed string, so FormRequest is
                    // never given null or "".
                    if ((newurl == null) || newurl.equals(""))
                    {
                        newurl = $("1e8005b3734ac052684a8575e97d37d6");
                    }

                    if(getHeader)
                    {
                        // The name is the text after the last occurrence of that same fixed string
                        // in the target, then cut by fileNameOf.
                        ctx.setFileName(fileNameOf(newurl.substring(newurl.lastIndexOf($("1e8005b3734ac052684a8575e97d37d6"))+1)));
                    }
                    
                    if(decode)
                    {
                        // This decodes whatever name ctx holds at each hop, so over two hops
                        // "%2541" becomes "%41" and then "A".
                        ctx.setFileName(fileNameOf(URLDecoder.decode(ctx.getFileName(), $("5b03ce8f4c88f82200add06e88442a80"))));
                    }
                    
                    // Every follow-up request is a FormRequest, so the size step below always
                    // reads its content length.
                    FormRequest newpkt = new FormRequest(newurl);

                    if(getHeader)
                    {
                        // Set only on redirected requests, and only with getHeader; its value puts
                        // ctx.getDownloaded() between two fixed strings.
                        newpkt.setRequestHeader($("7f60a17c1355481f7043e4b85efc9736"), $("7ed46d1aa62744c28fcb697ec2970ff6") + ctx.getDownloaded() + $("d415b457158a1ecf684a8575e97d37d6"));
                    }
                    
                    // Only the cookie request header is carried to the new request, and only when it
                    // stays on the same host. Other custom headers are dropped.
                    HttpHeader cookie = pkt.getRequestHeader($("6405c242efb908eca5b5685baf8ae5a2"));
                    // Cookies are not carried when the target is on another host.
                    if(cookie!=null && sameHost(pkt, newurl))
                    {
                        newpkt.setRequestHeader($("6405c242efb908eca5b5685baf8ae5a2"), cookie.getValue());
                    }

                    // The result is that of the last hop; this frame's finally releases pkt only
                    // after the whole nested download has returned, so the first connection stays
                    // held until then.
                    return fetchFileFull(httpclient, newpkt,ctx, connInfo, refer,resumesize,zip,decode,getHeader);
                }
            }
            
            // A 3xx with no redirect header falls through to here and, not being 200 or 206, ends
            // in false.
            HttpHeader sizeheader = pkt.getResponseHeader($("d929ab6c98193450b19b73413229d9b69bdfab590ff156a6684a8575e97d37d6"));
            
            // When the size header contains the marker, nothing is saved and false is returned,
            // whatever the status.
            if (sizeheader != null && sizeheader.getValue().indexOf($("3cda07072cc878841fa6ebf5d5246b09684a8575e97d37d6")) > -1)
            {
                // nothing is saved for this response
            }
            else if (code == HttpURLConnection.HTTP_OK
                    || code == HttpURLConnection.HTTP_PARTIAL)
            {
                // prepare ctx fields
                if(!ctx.isResume() || (ctx.isResume() && ctx.getDownloaded() == 0))// for first query
                {
                    // A request that is neither a BasicRequest nor a FormRequest leaves the file
                    // size unchanged.
                    if(pkt instanceof BasicRequest)
                    {
                        long filesize = pkt.getContentLength();
                        ctx.setFileSize(filesize);
                    }
                    
                    if(pkt instanceof FormRequest)
                    {
                        long filesize = pkt.getContentLength();
                        ctx.setFileSize(filesize);
                    }
                    
                    if (!getHeader)
                    {
                        if(zip)
                        {
                            if (pkt.getResponseHeader($("d929ab6c981934505a3474c408942d30d442f4362185ec3a66f7a28c1368c9e3e6cc3a5ebd22771c684a8575e97d37d6")) != null)
                            {
                                String disposition = pkt.getResponseHeader($("d929ab6c981934505a3474c408942d30d442f4362185ec3a66f7a28c1368c9e3e6cc3a5ebd22771c684a8575e97d37d6")).getValue();
                                // The title is the text after the last occurrence of a marker. One
                                // trailing constant is cut; if the title then starts with another
                                // constant, both its first and last characters are dropped,
                                // without checking the last.
                                String title = disposition.substring(disposition.lastIndexOf($("9c731ecea9718b2e684a8575e97d37d6")) + 1);
                                    
                                if(title.endsWith($("5e8e51903e35425a684a8575e97d37d6")))
                                {
                                    title = title.substring(0, title.length()-1);
                                }

                                if(title.startsWith($("d68332fa365d3fb2684a8575e97d37d6")))
                                {
                                    title = title.substring(1, title.length()-1);
                                }

                                if(decode)
                                {
                                    title = URLDecoder.decode(title, "utf-8");
                                	ctx.setFileName(fileNameOf(title));
                                }
                                else
                                {
                                    ctx.setFileName(fileNameOf(title));
                                }
                            }
                        }
                    }
                }
                // refer and connInfo pass through unchanged; the method's result is whatever
                // saveStreamToFile returns.
                ctx.setStatus($("cb2579162f03c3842bb2d573ff1b2cfc3365d1b076d46f33cf9066f092a12880"));
                return FileTransfer.saveStreamToFile(pkt.getResponseStream(), ctx, connInfo, refer, 1024);
            }
            
            return false;
        }
        catch (Exception | StackOverflowError e)
        {
            return false;
        }
        finally
        {
        	// Runs on every path, including the cancel return and the recursive redirect return.
        	pkt.releaseConnection();
        }
    }

    /**
     * Fetches slice id of ctx.getSegmentCount() equal slices, starting past the bytes already
     * saved for it. With 1000 total bytes, 4 segments, id 1 and 100 bytes saved, the start is
     * 250+100=350 and the end is 2*1000/4=500. The last segment sends no end, so it runs to the
     * end of the file.
     */
    public static boolean fetchSegment(HttpClient httpclient,HttpExchange pkt, TaskContext ctx,int id,boolean zip,boolean decode)
    {
        try
        {
            if(pkt.getRequestHeader($("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6"))==null)
            {
                pkt.setRequestHeader($("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6"), $("e30e237008ec8d0f50ad556c3dc4b8801d52175e068744c76361fa7789e522ab982a1c3d78768948e0bfb4b301fdd3d60c36e2a8a80ed4012d9d6b6068341d4dc2346f77e11b54586837f945d6ddd367e049456b0905f7649830fa8337aadbd1a1cd9b49fe7519452b72f87b51512090b45cbfbfc93f47e9f019d930899df06223cb0b7f71e190c0d4e7096d4e9ca422cd1a53537bdbd16d684a8575e97d37d6"));
            }

            // Multiplying before dividing keeps the slice borders exact integers, such as
            // 3*1000/4=750.
            if(id == ctx.getSegmentCount()-1)
            {
                pkt.setRequestHeader($("7f60a17c1355481f7043e4b85efc9736"), $("7ed46d1aa62744c28fcb697ec2970ff6") +
                    (id*ctx.getTotalBytes()/ctx.getSegmentCount() + ctx.getSegmentProgress()[id])
                    + $("d415b457158a1ecf684a8575e97d37d6"));
            }
            else
            {
                pkt.setRequestHeader($("7f60a17c1355481f7043e4b85efc9736"), $("7ed46d1aa62744c28fcb697ec2970ff6") +
                    (id*ctx.getTotalBytes()/ctx.getSegmentCount() + ctx.getSegmentProgress()[id])
                    + $("d415b457158a1ecf684a8575e97d37d6")
                    + ((id+1)*ctx.getTotalBytes()/ctx.getSegmentCount()));
            }

            httpclient.execute(pkt);

            int code = pkt.getStatusCode();
            // On the first try of the last segment, the file size is recomputed from the length of
            // that range, added to the range's start: with size 1003 and 4 segments, 3*1003/4 is 752.
            if(id == ctx.getSegmentCount()-1 && ctx.getSegmentProgress()[id] == 0)// for last segment
            {
                if(pkt.getResponseHeader($("d929ab6c981934500446fe9350888cd397ccaf0849c8bcf600add06e88442a80")) != null)
                {
                    ctx.setFileSize(id*ctx.getTotalBytes()/ctx.getSegmentCount()+Long.parseLong(pkt.getResponseHeader($("d929ab6c981934500446fe9350888cd397ccaf0849c8bcf600add06e88442a80")).getValue()));
                }
            }

            // The size recomputation above happens even when the task has been cancelled.
            if(ctx.isCancelled())
            {
                return true;
            }
            

            // Unlike fetchFileFull, this check runs before the status is looked at.
            if(pkt.getResponseHeader($("d929ab6c98193450b19b73413229d9b69bdfab590ff156a6684a8575e97d37d6")) != null
                    && pkt.getResponseHeader($("d929ab6c98193450b19b73413229d9b69bdfab590ff156a6684a8575e97d37d6")).getValue().indexOf($("3cda07072cc878841fa6ebf5d5246b09684a8575e97d37d6")) > -1)
            {
                return false;
            }

            // Only segment 0 reads the name header, trimmed as in fetchFileFull; other segments
            // save under whatever name ctx holds when they reach the save step.
            if(id == 0 && zip)
            {
                if (pkt.getResponseHeader($("d929ab6c981934505a3474c408942d30d442f4362185ec3a66f7a28c1368c9e3e6cc3a5ebd22771c684a8575e97d37d6")) != null)
                {
                    String disposition = pkt.getResponseHeader($("d929ab6c981934505a3474c408942d30d442f4362185ec3a66f7a28c1368c9e3e6cc3a5ebd22771c684a8575e97d37d6")).getValue();
                    String title = disposition.substring(disposition.lastIndexOf($("9c731ecea9718b2e684a8575e97d37d6")) + 1);
                        
                    if(title.endsWith($("5e8e51903e35425a684a8575e97d37d6")))
                    {
                        title = title.substring(0, title.length()-1);
                    }

                    if(title.startsWith($("d68332fa365d3fb2684a8575e97d37d6")))
                    {
                        title = title.substring(1, title.length()-1);
                    }
                    
                    if(decode)
                    {
                        // The one-argument decode uses the platform default charset, whereas
                        // fetchFileFull decodes as UTF-8.
                        ctx.setFileName(fileNameOf(URLDecoder.decode(title)));
                    }
                    else
                    {
                        ctx.setFileName(fileNameOf(title));
                    }
                }
            }

            if (code == HttpURLConnection.HTTP_OK
                    || code == HttpURLConnection.HTTP_PARTIAL)
            {
                // The status shows segments numbered from 1, so id 0 appears as 1.
                ctx.setStatus($("7925926596c9196f684a8575e97d37d6") + (id+1) + $("151ce1538cdf39b386f740f32be5aa2133b745a5d7431401684a8575e97d37d6"));
                // Every segment writes to the same file at ctx.getTargetPath() and
                // ctx.getFileName(), and id tells saveSegment which slice it holds.
                return FileTransfer.saveSegment(pkt.getResponseStream(), ctx, new File(ctx.getTargetPath() + File.separator + ctx.getFileName()), id, 1024);
            }
            
            return false;
        }
        catch (Exception e)
        {
            // There is no recursion here, so only Exception is caught, and it is printed before
            // false is returned.
            e.printStackTrace();
            return false;
        }
        finally
        {
            pkt.releaseConnection();
        }
    }

    /**
     * Returns the content length for a 200 or 206 response and -1 otherwise. The result is also -1
     * when the size header holds the marker, on any exception, or on a StackOverflowError from an
     * endless redirect chain. Redirects are followed by recursion, carrying the cookie only to the
     * same host, like fetchFileFull.
     */
    public static long fetchSize(HttpClient httpclient,HttpExchange pkt)
    {
        try
        {
            if(pkt.getRequestHeader($("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6"))==null)
            {
                pkt.setRequestHeader($("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6"), $("e30e237008ec8d0f50ad556c3dc4b8801d52175e068744c76361fa7789e522ab982a1c3d78768948e0bfb4b301fdd3d60c36e2a8a80ed4012d9d6b6068341d4dc2346f77e11b54586837f945d6ddd367e049456b0905f7649830fa8337aadbd1a1cd9b49fe7519452b72f87b51512090b45cbfbfc93f47e9f019d930899df06223cb0b7f71e190c0d4e7096d4e9ca422cd1a53537bdbd16d684a8575e97d37d6"));
            }
            httpclient.execute(pkt);

            int code = pkt.getStatusCode();

            if (code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_MOVED_PERM
                    || code == HttpURLConnection.HTTP_SEE_OTHER
                    || code == 307)
            {
                // follow the redirect
                HttpHeader alt = pkt.getResponseHeader($("a923787fa979ad048e29eaf5a7031b64684a8575e97d37d6"));

                if (alt != null)
                {
                    String newurl = alt.getValue();

                    if ((newurl == null) || newurl.equals(""))
                    {
                        newurl = $("1e8005b3734ac052684a8575e97d37d6");
                    }

                    FormRequest newpkt = new FormRequest(newurl);
                    
                    HttpHeader cookie = pkt.getRequestHeader($("6405c242efb908eca5b5685baf8ae5a2"));
                    if(cookie!=null && sameHost(pkt, newurl))
                    {
                        newpkt.setRequestHeader($("6405c242efb908eca5b5685baf8ae5a2"), cookie.getValue());
                    }
                    
                    // No cancel check or TaskContext exists here, so the chain is followed until a
                    // non-redirect status or a failure.
                    return fetchSize(httpclient, newpkt);
                }
            }

            if(pkt.getResponseHeader($("d929ab6c98193450b19b73413229d9b69bdfab590ff156a6684a8575e97d37d6")) != null
                    && pkt.getResponseHeader($("d929ab6c98193450b19b73413229d9b69bdfab590ff156a6684a8575e97d37d6")).getValue().indexOf($("3cda07072cc878841fa6ebf5d5246b09684a8575e97d37d6")) > -1)
            {
                return -1;
            }

            if (code == HttpURLConnection.HTTP_OK
                    || code == HttpURLConnection.HTTP_PARTIAL)// for first query
            {
                // A request of any other type reaches the final return and gives -1, even on
                // success.
                if(pkt instanceof BasicRequest)
                {
                    return pkt.getContentLength();
                }

                if(pkt instanceof FormRequest)
                {
                    return pkt.getContentLength();
                }
            }

            return -1;
        }
        catch (Exception | StackOverflowError e)
        {
            return -1;
        }
        finally
        {
            // The response body is never read; the connection is released however the method
            // exits.
            pkt.releaseConnection();
        }
    }
}
