package app.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.LocalServer;
import app.core.download.api.SiteHandler;
import app.core.gui.model.TaskContext;
import app.download.Downloader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * These tests write their rule rows into Downloader's static maps, so each test replaces the
 * entries it relies on instead of assuming a clean start.
 */
public class SiteHandlerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer();
        // Every handler must end up fetching this payload, so a saved file holding "DATA" proves
        // the scraped link was followed.
        server.serve("/file/data.bin", 200, "DATA");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Puts the handler's rule row under its site id, as loadConfig would, and registers it for
     * the local host.
     */
    static SiteHandler register(String siteId, SiteTask prototype, String... row) throws Exception {
        ArrayList<ArrayList<String>> rules = new ArrayList<ArrayList<String>>();
        rules.add(new ArrayList<String>(Arrays.asList(row)));
        Downloader.rules.put(siteId, rules);
        // A new handler is built from the prototype's class through its no-argument constructor,
        // so every handler class tested here needs one.
        SiteHandler handler = prototype.getClass().getDeclaredConstructor().newInstance();
        Downloader.hosts = new String[] { "127.0.0.1" };
        Downloader.suffixes.put("127.0.0.1", "http://127.0.0.1");
        Downloader.handlers.put("127.0.0.1", handler);
        return handler;
    }

    TaskContext task(String page) {
        TaskContext task = new TaskContext(server.url(page));
        task.setResolvedUrl(server.url(page));
        task.setDirectory(folder.getRoot().getPath());
        return task;
    }

    SiteHandler handlerFor(TaskContext task) {
        return Downloader.getHandler(Downloader.matchRule(task.getUrl()));
    }

    @Test
    public void simplePageHandlerFindsNameAndLink() throws Exception {
        server.serve("/page", 200, "<title>report.bin</title><a href=\"" + server.url("/file/data.bin") + "\">");
        // Row layout for this handler: the removed-file marker, then the name pattern, then the
        // link pattern.
        SiteHandler handler = register(new SimpleSiteTask().getSiteId(), new SimpleSiteTask(), "DELETED",
                "<title>([^<]+)</title>", "href=\"([^\"]+)\"");
        TaskContext task = task("/page");
        assertSame(handler, handlerFor(task));
        assertTrue(handler.process(task.getTargetPath(), "", task, null));
        assertEquals("DATA", new String(Files.readAllBytes(new File(folder.getRoot(), "report.bin").toPath())));
    }

    @Test
    public void markerOnPageStopsWithStateFive() throws Exception {
        server.serve("/page", 200, "this file was DELETED");
        register(new SimpleSiteTask().getSiteId(), new SimpleSiteTask(), "DELETED", "x", "y");
        TaskContext task = task("/page");
        assertFalse(handlerFor(task).process(task.getTargetPath(), "", task, null));
        assertEquals(5, task.getStatus());
        // When the marker is found, no file is written to the download folder.
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void multiPartHandlerPostsScrapedFields() throws Exception {
        server.serve("/page", 200, "size=10,20; a=one; b=two; url=" + server.url("/file/x") + "; d=data.bin;");
        // This handler's row takes the marker Base64-encoded; the page never contains it, so the
        // download goes ahead.
        String marker = Base64.getEncoder().encodeToString("GONE".getBytes());
        register(new MultiPartSiteTask().getSiteId(), new MultiPartSiteTask(), marker, "", "size=(\\d+),(\\d+)",
                "a=(\\w+)", "b=(\\w+)", "url=([^;]+)", "/", "d=([^;]+)", "/", "s1", "s2", "c1", "c2");
        TaskContext task = task("/page");
        // A non-empty name argument wins over the scraped "d=" value, so the file is saved as
        // mine.bin.
        assertTrue(handlerFor(task).process(task.getTargetPath(), "mine.bin", task, null));
        assertEquals("DATA", new String(Files.readAllBytes(new File(folder.getRoot(), "mine.bin").toPath())));
        // Request 0 is the page and request 1 is the download, a POST whose body pairs s1, s2, c1
        // and c2 with the captured 10, 20, one and two.
        assertEquals("POST", server.requests.get(1).getRequestMethod());
        assertEquals("s1=10&s2=20&c1=one&c2=two", server.bodies.get(1));
    }

    @Test
    public void formHandlerSendsThePageAsHeader() throws Exception {
        server.serve("/page", 200, "link:" + server.url("/file/data.bin") + ": name:f.bin:");
        register(new SimpleFormHandler().getSiteId(), new SimpleFormHandler(), "DELETED", "link:([^ ]+): ",
                "name:([^:]+):", "Referer");
        TaskContext task = task("/page");
        assertTrue(handlerFor(task).process(task.getTargetPath(), "", task, null));
        assertTrue(new File(folder.getRoot(), "f.bin").exists());
        // The header named by the row's last field must carry the page URL.
        assertEquals(task.getUrl(), server.requests.get(1).getRequestHeaders().getFirst("Referer"));
    }

    @Test
    public void scriptHandlerRunsThePageDecoderWithTheHelperScript() throws Exception {
        server.serve("/page", 200, "<title>s.bin</title>form=/file/;<script>var link = '" + server.url("")
                + "' + base + 'data.bin';</script>");
        File temp = new File(app.util.AppPaths.getTempDir());
        temp.mkdirs();
        // base is bound to the scraped "/file/", so link becomes the server root plus
        // "/file/data.bin". The helper turns that into "go <link>", and the row's last pattern
        // pulls the URL back out.
        Files.write(new File(temp, "helper.js").toPath(), "var result = 'go ' + link;".getBytes());
        register(new ScriptEvalHandler().getSiteId(), new ScriptEvalHandler(), "127.0.0.1", "", "", "DELETED",
                "<title>([^<]+)</title>", "form=([^;]+);", "<script>([^<]+)</script>", "", "/helper.js", "UTF-8",
                "js", "base", "result", "(http://\\S+)", "/");
        TaskContext task = task("/page");
        assertTrue(handlerFor(task).process(task.getTargetPath(), "", task, null));
        assertEquals("DATA", new String(Files.readAllBytes(new File(folder.getRoot(), "s.bin").toPath())));
    }

    @Test
    public void regexRuleWithoutMatchGivesNoHost() {
        Downloader.hosts = new String[] { "127.0.0.1" };
        // When no suffix matches the URL, matchRule returns the empty string, not null.
        Downloader.suffixes.put("127.0.0.1", "7fb372429e82790b684a8575e97d37d6/nothing");
        assertEquals("", Downloader.matchRule("http://127.0.0.1/a.zip"));
    }
}
