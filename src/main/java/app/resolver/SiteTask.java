/*
 * Base for the site tasks. The constructor loads the per-site rule table into siteConfig through
 * Downloader.getRules, keyed by the decoded value of getSiteId. process is the entry point: it
 * sets a status, runs the subclass's attempt, and turns any exception into an error status, a
 * pause and false. Subclasses usually finish by calling download, which uses either one request
 * handed to Downloader.fetchFileFull, or getConnectionCount DownloadThreads whose progress it
 * polls on the shared TaskContext. The overridable hooks isResumable, isDirect, usesRawName,
 * isUrlEncoded and parseLength steer how download behaves.
 */
package app.resolver;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.swing.JFrame;

import app.core.connection.ConnectionInfo;
import app.core.download.api.SiteHandler;
import app.download.DownloadThread;
import app.download.Downloader;
import app.core.gui.model.TaskContext;
import app.transfer.FileTransfer;
import app.transfer.UpdateChecker;
import app.util.RegexUtil;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpExchange;
import app.http.client.base.HttpHeader;
import app.http.client.base.request.BasicRequest;
import app.http.client.base.request.FormRequest;

/**
 * Because this extends Thread, the sleep calls below go to the static Thread.sleep and pause the
 * current thread.
 */
public abstract class SiteTask extends Thread implements SiteHandler {
	public JFrame frame;
	public String captchaCode = "";
    /**
     * Subclasses read row 0 by index. If loading fails, the list stays empty, get(0) throws, and
     * process handles the exception.
     */
    protected ArrayList<ArrayList<String>> siteConfig = new ArrayList<ArrayList<String>>();
	/**
	 * createRequest adds each non-null entry as a request header.
	 */
	protected HttpHeader[] parameters;
	/**
	 * createRequest adds each non-null entry as a request parameter through a BasicRequest cast.
	 */
	protected HttpHeader[] headers;
    
    public SiteTask() {
        try {
            // getSiteId is called from the constructor, so an override must not rely on subclass
            // fields; the shown overrides return constants. Any exception here is dropped, and the
            // empty table is kept.
            siteConfig = Downloader.getRules(decodeSiteId());
        } catch(Exception e) {
        }
    }
    
	/**
	 * On an exception, this prints the stack trace, sets an error status and sleeps for a decoded
	 * number of milliseconds before returning false.
	 */
	public boolean process(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) {
		try {
			context.setStatus(Downloader.decodeString("62d8afd602377be9b6c40115c74e6a79e5d7a74bcd6d0ef06cc3eb26ad8b3d3d80a9d32ad832bd7a15891dd6f1923ce7f20773f262e4fe88684a8575e97d37d6"));
			return attempt(documentUrl, fileName, context, info);
		} catch(Exception err) {
            err.printStackTrace();
			context.setStatus(Downloader.decodeString("bfa8610a01699d11133e0a2b3dfbf73474e1ed596fc6341c935c5bbc9caaa31f2985bd7a3ca47f36f7744dcf7d8a9493ba9ea122a9aaa546bf0d8791cfd0901a684a8575e97d37d6"));
            try {
                this.sleep(Integer.parseInt(Downloader.decodeString("5dd2f7f980c0270d953a8ec7aa3d61a4")));
            } catch(InterruptedException ie) {
            }
		}
		
		return false;
	}
    
    public abstract boolean attempt(String documentUrl, String fileName, TaskContext context, ConnectionInfo info) throws Exception;
	
	public JFrame getFrame() {
		return frame;
	}

	public void setCaptchaCode(String captchaCode) {
		this.captchaCode = captchaCode;
	}

	public void attachFrame(JFrame frame) {
		this.frame = frame;
	}

	public String getCaptchaCode() {
		return captchaCode;
	}

	/**
	 * Returns true when no name is set, leaving naming to the downloader, and false when a name
	 * was set on the context. A missing initialValue is replaced by the last path element of the
	 * trimmed pattern match; for example, " dir/file.rar " gives "file.rar". An empty pattern, or
	 * a missing or empty match, gives true.
	 */
	public boolean resolveInput(TaskContext context, String initialValue, String pattern, String content) {
		if(initialValue == null || initialValue.equals("") == true) {
			if(pattern.equals("")) {
				return true;
			}
			
			initialValue = extractValue(pattern, content);

			if(initialValue != null) {
				initialValue = new File(initialValue.trim()).getName();
			}
		}
		
		if(initialValue != null && initialValue.equals("") == false) {
			context.setFileName(initialValue.trim());
		} else {
			return true;
		}

		return false;
	}
    
    /**
     * Returns false, after setting a message and status code 5, when pattern occurs in input, and
     * true otherwise. A null input throws NullPointerException.
     */
    public boolean checkContains(TaskContext context, String input, String pattern) {
		if(input.indexOf(pattern) > -1) {
			context.setStatus(Downloader.decodeString("e9b53535703844bbec22d64048125726d26a149b6e5a55031ad92ab5b52fa0c5393962547c4ecc239c5f6809a96b0530"));
            context.setStatus(5);
            return false;
        }
        
        return true;
	}
    
	public String getSiteId() {
		return "";
	}    

	/**
	 * Returns null when decoding throws, and getRules then receives null.
	 */
	public String decodeSiteId() {
		try {
			return UpdateChecker.decodeString(getSiteId());
		} catch(Exception e) {
            return null;
        }
	}

	/**
	 * A value of 1 selects the single-request path in download; any other value starts that many
	 * DownloadThreads.
	 */
	public int getConnectionCount() {
		return 1;
	}
    
    /**
     * The base class reports size 0; download uses this only on the multi-connection path, and
     * only when nothing has been downloaded yet.
     */
    protected long parseLength(String text) {
        return 0;
    }
    
    protected String extractValue(String pattern, String input) {
        return RegexUtil.find(pattern, input);
    }
    
    /**
     * When true, the multi-connection path first asks addr for a redirect-like response header and
     * downloads from the address it gives.
     */
    protected boolean isDirect() {
        return false;
    }
    
    /**
     * When true, the name is taken from that returned address instead of being made unique from
     * the current name.
     */
    protected boolean usesRawName() {
        return false;
    }
    
    protected boolean isUrlEncoded() {
        return false;
    }
    
    public boolean isResumable() {
        return false;
    }
    
    /**
     * The fileName parameter receives the page content from the callers and is read only by
     * parseLength. The single-connection path returns fetchFileFull's result. The multi-connection
     * path starts threads and then polls the context.
     */
    public boolean download(HttpClient client, boolean usesForm, String addr, TaskContext context, String fileName, boolean userFileName) throws Exception {
        if(isResumable() == true) {
			context.setStatus(UpdateChecker.decodeString("d779b37fcf8adf3f950fd53fe0e0b5acd5d29b9293f7000a0714afb3f8f701f6684a8575e97d37d6"));
		} else {
			context.setStatus(UpdateChecker.decodeString("d779b37fcf8adf3f6391f0e8d74e8d1a4ea7b91a4383be1008b3659f11110fb1e764bdc8fe7f10c5684a8575e97d37d6"));
		}

        if(getConnectionCount() == 1) {
            context.setStatus(UpdateChecker.decodeString("d779b37fcf8adf3f6391f0e8d74e8d1a3cdf89c80af943a1600433c3e14c64929f885f16dae6975d4f743ccd350a137108e747cbf062fb39684a8575e97d37d6"));
			HttpExchange request = createRequest(usesForm, addr);
			
			// continue from the bytes already downloaded
			if(isResumable() == true && isDirect() == false) {
				request.addHeader(UpdateChecker.decodeString("7f60a17c1355481f7043e4b85efc9736"), UpdateChecker.decodeString("7ed46d1aa62744c28fcb697ec2970ff6") + context.getDownloaded() + UpdateChecker.decodeString("d415b457158a1ecf684a8575e97d37d6"));
			}

			// A non-resumable transfer restarts its transferred count at zero.
			if(isResumable() == false) {
				context.setTransferred(0L);
			}

			return Downloader.fetchFileFull(client, request, context, null, context.getTargetPath(), 1024, userFileName, isUrlEncoded(), usesRawName());
		} else {
			context.setSegmentCount(getConnectionCount());
			if(context.getDownloaded() == 0) {
				// Only a fresh transfer takes its size from parseLength, so a resumed one keeps
				// its earlier size.
				context.setFileSize(parseLength(fileName));
			}

			context.setStatus(UpdateChecker.decodeString("d779b37fcf8adf3f950fd53fe0e0b5ac1441b6a3e563a4edd69867119d0e8a4cbd0f27bb0463e1e312362f5317cb96f8684a8575e97d37d6"));
			
			if(usesRawName() == false && userFileName == false) {
				// Picks a name that does not clash in the target path, given the name and the
				// bytes already downloaded.
				context.setFileName(FileTransfer.resolveUniqueFile(context.getTargetPath(), context.getFileName(), context.getDownloaded()).getName());
			}
			
			// If the response header is missing, no threads start and control falls through to the
			// polling loop.
			if(isDirect() == true) {
				// the first request only yields the address the parallel downloads use
				HttpExchange request = createRequest(usesForm, addr);
				client.execute(request);
				HttpHeader locHeader = request.getResponseHeader(UpdateChecker.decodeString("a923787fa979ad048e29eaf5a7031b64684a8575e97d37d6"));

				if(locHeader != null) {
					String locationUrl = locHeader.getValue();

					// A blank header value is replaced with a decoded default.
					if(locationUrl == null || locationUrl.equals("") == true) {
						locationUrl = UpdateChecker.decodeString("1e8005b3734ac052684a8575e97d37d6");
					}
					
                    if(usesRawName() == true && context.getDownloaded() == 0) {
						// The name is the text after the last occurrence of that same decoded
						// value in the returned address.
						context.setFileName(locationUrl.substring(locationUrl.lastIndexOf(UpdateChecker.decodeString("1e8005b3734ac052684a8575e97d37d6")) + 1));

						if(isUrlEncoded() == true) {
							context.setFileName(new File(URLDecoder.decode(context.getFileName(), UpdateChecker.decodeString("5b03ce8f4c88f82200add06e88442a80"))).getName());
						}
						
						context.setFileName(FileTransfer.resolveUniqueFile(context.getTargetPath(), context.getFileName(), context.getDownloaded()).getName());
					}
					
					// Each sub-request is a FormRequest to the returned address and copies the
					// decoded-name header from the first request when that header is present.
					for(int i = 0; i < getConnectionCount(); i++) {
						HttpExchange subRequest = createRequest(true, locationUrl);
						HttpHeader cookieRequest = request.getRequestHeader(UpdateChecker.decodeString("6405c242efb908eca5b5685baf8ae5a2"));

						if(cookieRequest != null) {
                            subRequest.addHeader(UpdateChecker.decodeString("6405c242efb908eca5b5685baf8ae5a2"), cookieRequest.getValue());
						}

						new DownloadThread(client, context, subRequest, i, userFileName, isUrlEncoded()).start();
					}
				}
			} else {
				for(int i = 0; i < getConnectionCount(); i++) {
					new DownloadThread(client, context, createRequest(usesForm, addr), i, userFileName, isUrlEncoded()).start();

					if(i == 0) {
						// Pauses 3 s only after the first thread, before the others start.
						this.sleep(3000);
					}
				}
			}
		}

		// Checks once a second. Ten or more errors give false, and finishing gives true.
		while(context.isFinished() == false) {
			if(context.getErrorCount() > 9) {
				return false;
			}

			this.sleep(1000);
		}
        
        return true;
    }
    
    /**
     * parameters become headers and headers become parameters. Null arrays and null entries are
     * skipped.
     */
    private HttpExchange createRequest(boolean usesForm, String addr) {
		HttpExchange request;
		
		if(usesForm == true) {
			request = new FormRequest(addr);
		} else {
			request = new BasicRequest(addr);
		}

		if(parameters != null) {				
			for(HttpHeader parameter : parameters) {
				if(parameter != null) {
					request.addHeader(parameter.getName(), parameter.getValue());
				}
			}
		}

		if(headers != null) {		
			for(HttpHeader header : headers) {
				if(header != null) {
					((BasicRequest) request).addParameter(header.getName(), header.getValue());
				}
			}
		}

        return request;
    }
}
