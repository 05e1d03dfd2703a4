package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.LocalServer;
import app.core.gui.model.TaskContext;
import app.http.client.base.HttpClient;
import app.http.client.base.request.FormRequest;
import app.resolver.SiteTask;
import app.transfer.FileTransfer;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    LocalServer server;
    /**
     * Each byte is its index wrapped to a byte, so bytes written at the wrong place change the
     * content.
     */
    byte[] data = new byte[5000];

    @Before
    public void start() throws Exception {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        server = new LocalServer();
        server.serve("/files/a.zip", 200, data);
        // A redirect to the file, for tests that expect redirects to be followed.
        server.serve("/moved", 302, "", "Location", server.url("/files/a.zip"));
        server.serve("/missing.zip", 404, "gone");
    }

    @After
    public void stop() {
        server.stop();
    }

    TaskContext task(String name) {
        TaskContext task = new TaskContext(name);
        task.setFileName(name);
        task.setDirectory(folder.getRoot().getPath());
        return task;
    }

    boolean fetch(TaskContext task, String path) {
        return Downloader.fetchFile(new HttpClient(), new FormRequest(server.url(path)), task, null, task.getTargetPath(), 0);
    }

    @Test
    public void downloadsLinkIntoTaskFolderAndNumbersASecondCopy() throws Exception {
        TaskContext first = task("a.zip");
        assertTrue(fetch(first, "/files/a.zip"));
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "a.zip").toPath()));
        assertEquals(data.length, first.getTotalBytes());
        assertEquals(data.length, first.getDownloaded());

        // The same name again, so the second copy is numbered: a.zip becomes a(1).zip and the task
        // is renamed.
        TaskContext second = task("a.zip");
        assertTrue(fetch(second, "/moved"));
        assertEquals("a(1).zip", second.getName());
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "a(1).zip").toPath()));

        // A file with no extension also gets a number, and its 9000 bytes are left as they were.
        Files.write(new File(folder.getRoot(), "notes").toPath(), new byte[9000]);
        assertTrue(fetch(task("notes"), "/files/a.zip"));
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "notes(1)").toPath()));
        assertEquals(9000, new File(folder.getRoot(), "notes").length());
    }

    @Test
    public void appendSkipsWhatIsOnDiskPastTwoGigabytes() throws Exception {
        File file = new File(folder.getRoot(), "big.bin");
        // 2^31 + 10 = 2147483658 bytes, just past what an int holds, so offsets must be kept as
        // longs.
        final long onDisk = (1L << 31) + 10;
        try (java.io.RandomAccessFile sparse = new java.io.RandomAccessFile(file, "rw")) {
            sparse.setLength(onDisk);
        }
        final long[] position = { 0 };
        // The stream throws on any byte already on disk, so those bytes must be skipped, not read.
        // After them it gives 7, 8, 9 and then the end.
        java.io.InputStream whole = new java.io.InputStream() {
            public int read() throws java.io.IOException {
                if (position[0] < onDisk) {
                    throw new java.io.IOException("read a byte that is already on disk");
                }
                return position[0] < onDisk + 3 ? 7 + (int) (position[0]++ - onDisk) : -1;
            }

            public long skip(long n) {
                position[0] += n;
                return n;
            }
        };
        assertTrue(FileTransfer.appendStreamToFile(whole, task("big.bin"), null, "big.bin", onDisk, folder.getRoot().getPath(), 1024));
        try (java.io.RandomAccessFile saved = new java.io.RandomAccessFile(file, "r")) {
            // Three bytes were appended, so the length is onDisk + 3 and the first new byte is 7.
            assertEquals(onDisk + 3, saved.length());
            saved.seek(onDisk);
            assertEquals(7, saved.read());
        }
    }

    @Test
    public void httpsDownloadNeedsACertificateForTheHostAsked() throws Exception {
        File store = new File(folder.getRoot(), "host.p12");
        char[] pass = "secret123".toCharArray();
        // The key is made for the name localhost only. The same store is the server's key and the
        // client's trust.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "host",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret123").start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), pass);
        KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
        managers.init(keys, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/a.zip", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        https.start();
        // Points the default trust store at the generated certificate. Both properties are cleared
        // in finally.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret123");
        try {
            int port = https.getAddress().getPort();
            TaskContext wrongHost = task("a.zip");
            assertFalse(Downloader.fetchFile(new HttpClient(), new FormRequest("https://127.0.0.1:" + port + "/a.zip"), wrongHost, null, wrongHost.getTargetPath(), 0));
            TaskContext named = task("b.zip");
            assertTrue(Downloader.fetchFile(new HttpClient(), new FormRequest("https://localhost:" + port + "/a.zip"), named, null, named.getTargetPath(), 0));
            assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "b.zip").toPath()));
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            https.stop(0);
        }
    }

    @Test
    public void redirectCarriesTheCookieOnlyToTheSameHost() {
        // Header names as they stand: the first carries each redirect's target, and the second is
        // sent with the value sid=1.
        String location = "a923787fa979ad048e29eaf5a7031b64684a8575e97d37d6", cookie = "6405c242efb908eca5b5685baf8ae5a2";
        // /away redirects to the same port under the name localhost, a different host; /near stays
        // on 127.0.0.1.
        server.serve("/away", 302, "", location, server.url("/files/a.zip").replace("127.0.0.1", "localhost"));
        server.serve("/near", 302, "", location, server.url("/files/a.zip"));
        for (String path : new String[] { "/away", "/near" }) {
            FormRequest request = new FormRequest(server.url(path));
            request.setRequestHeader(cookie, "sid=1");
            TaskContext task = task(path.substring(1));
            assertTrue(Downloader.fetchFile(new HttpClient(), request, task, null, task.getTargetPath(), 0));
        }
        // The requests come in this order: 0 /away, 1 its target, 2 /near, 3 its target. The
        // header reaches only the target on the same host.
        assertNull(server.requests.get(1).getRequestHeaders().getFirst(cookie));
        assertEquals("sid=1", server.requests.get(3).getRequestHeaders().getFirst(cookie));
    }

    @Test
    public void missingFileGivesFalseAndNoFile() {
        assertFalse(fetch(task("missing.zip"), "/missing.zip"));
        // A failed fetch leaves no file behind, not even an empty one.
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void fetchSizeGivesLengthOrMinusOne() {
        // The size follows the redirect; a 404 gives -1.
        assertEquals(data.length, Downloader.fetchSize(new HttpClient(), new FormRequest(server.url("/moved"))));
        assertEquals(-1, Downloader.fetchSize(new HttpClient(), new FormRequest(server.url("/missing.zip"))));
    }

    @Test
    public void withoutRuleFileNoHostMatches() {
        // With no rule file there are no hosts, and matchRule gives an empty string.
        Downloader.loadConfig(true);
        assertEquals(0, Downloader.hosts.length);
        assertEquals("", Downloader.matchRule("http://127.0.0.1/a.zip"));
    }

    @Test
    public void saveSegmentWritesAtItsOffsetAndRecordsProgress() throws Exception {
        TaskContext task = task("s.bin");
        // 1000 bytes in 4 segments of 250 each, so segment 2 starts at 500. Two 3-byte saves land
        // one after the other, on bytes 500 to 505.
        task.setSegmentCount(4);
        task.setFileSize(1000);
        File file = new File(folder.getRoot(), "s.bin");
        byte[] part = { 1, 2, 3 };
        assertTrue(FileTransfer.saveSegment(new ByteArrayInputStream(part), task, file, 2, 1024));
        assertTrue(FileTransfer.saveSegment(new ByteArrayInputStream(part), task, file, 2, 1024));
        byte[] saved = Files.readAllBytes(file.toPath());
        assertEquals(506, saved.length);
        assertArrayEquals(new byte[] { 1, 2, 3, 1, 2, 3 }, java.util.Arrays.copyOfRange(saved, 500, 506));
        // Progress is counted per segment and in total: 6 in each.
        assertEquals(6, task.getSegmentProgress()[2]);
        assertEquals(6, task.getDownloaded());
    }

    @Test
    public void lastSegmentSetsTheSizeFromItsRangeAndLandsAtItsStart() throws Exception {
        // The tail is 251 bytes, and the 251 in its header gives that length. It must land at 1003
        // - 251 = 752.
        byte[] tail = java.util.Arrays.copyOfRange(data, 752, 1003);
        server.serve("/tail", 200, tail, "d929ab6c981934500446fe9350888cd397ccaf0849c8bcf600add06e88442a80", "251");
        TaskContext task = task("t.bin");
        task.setSegmentCount(4);
        task.setFileSize(1003);
        assertTrue(Downloader.fetchSegment(new HttpClient(), new FormRequest(server.url("/tail")), task, 3, false, false));
        // The total comes from the range, and the tail's end is the file's end.
        assertEquals(1003, task.getTotalBytes());
        byte[] saved = Files.readAllBytes(new File(folder.getRoot(), "t.bin").toPath());
        assertArrayEquals(tail, java.util.Arrays.copyOfRange(saved, 752, saved.length));
    }

    @Test
    public void segmentThreadsMarkDoneOrCountErrors() throws Exception {
        TaskContext task = task("a.zip");
        task.setSegmentCount(2);
        task.setFileSize(data.length);
        HttpClient client = new HttpClient();
        DownloadThread good = new DownloadThread(client, task, new FormRequest(server.url("/files/a.zip")), 0, false, false);
        good.start();
        good.join();
        assertEquals(0, task.getErrorCount());
        // With one of two segments done, the task is not finished.
        assertFalse(task.isFinished());
        new DownloadThread(client, task, new FormRequest(server.url("/files/a.zip")), 1, false, false).run();
        assertTrue(task.isFinished());

        TaskContext failing = task("missing.zip");
        new DownloadThread(client, failing, new FormRequest(server.url("/missing.zip")), 0, false, false).run();
        // A segment that keeps failing stops at 10 errors, and the task stays unfinished.
        assertEquals(10, failing.getErrorCount());
        assertFalse(failing.isFinished());
    }

    @Test
    public void parallelSiteDownloadGivesUpPastNineErrors() throws Exception {
        // Every attempt fails and two connections are used, so the errors must pass 9 before
        // download gives false.
        SiteTask site = new SiteTask() {
            public boolean attempt(String path, String name, TaskContext context, app.core.connection.ConnectionInfo info) {
                return false;
            }

            public int getConnectionCount() {
                return 2;
            }
        };
        TaskContext task = task("missing.zip");
        assertFalse(site.download(new HttpClient(), true, server.url("/missing.zip"), task, "", false));
        assertTrue(task.getErrorCount() > 9);
    }
}
