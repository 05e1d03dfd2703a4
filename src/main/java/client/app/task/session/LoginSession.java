package client.app.task.session;

import app.http.client.base.HttpClient;
import app.http.client.base.request.BasicRequest;
import app.http.client.base.request.FormRequest;
import app.task.model.DownloadTask;
import app.task.model.SiteConfig;
import forum.ui.ForumDialog;

import java.io.IOException;

/**
 * One login of an account on its forum site: the login form is posted to the site's address
 * with its login value, and the keep-alive page is visited with the session it opened.
 */
public class LoginSession {
    private final SiteConfig site;
    private final String username;
    private final HttpClient client = new HttpClient();
    private DownloadTask task;
    private boolean ok;

    public LoginSession(SiteConfig site, String username) {
        this.site = site;
        this.username = username;
    }

    public void bind(DownloadTask task) {
        this.task = task;
    }

    /**
     * Logs in; isOk tells whether the site answered with its session cookie.
     */
    public void connect(ForumDialog window) throws IOException {
        // The login path is appended to the site's url as it stands.
        BasicRequest login = new BasicRequest(site.getUrl() + site.getLoginUrl());
        login.addParameter("username", username);
        // bind must come first: the password and question come from the bound account, while the
        // name comes from the constructor.
        login.addParameter("password", task.getPassword());
        if (task.hasQuestion()) {
            login.addParameter("questionid", task.getQuestionId());
            login.addParameter("answer", task.getAnswer());
        }
        try {
            // Both a 200 and the site's cookie are needed. If execute throws, ok keeps its old
            // value, because the assignment is skipped.
            ok = client.execute(login) == 200 && login.getCookie(site.getCookie()) != null;
        } finally {
            // Released even when the request fails.
            login.releaseConnection();
        }
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Visits the site's keep-alive page; a refused visit throws, so the keeper logs in again.
     */
    public void keepAlive() throws IOException {
        // Sent through the same client that logged in.
        FormRequest page = new FormRequest(site.getUrl() + site.getPageUrl());
        try {
            int status = client.execute(page);
            if (status != 200) {
                throw new IOException("keep-alive refused: " + status);
            }
        } finally {
            page.releaseConnection();
        }
    }

    public void close() {
        // Only clears the flag; nothing is sent to the site.
        ok = false;
    }
}
