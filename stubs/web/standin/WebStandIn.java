// Stand-in for the web sites the app reads (the Drive categories file, the news feeds, article
// pages, images): serves the files of a folder, root/HOST/PATH (the query kept in the file name),
// over the app's own https URLs. The JVM reaches it through its proxy settings and trusts its
// certificate, so no URL in the app changes. The folder is the system property web.sites, by
// default stubs/sites, read again for each request.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

public final class WebStandIn {
    private static final Logger LOGGER = Logger.getLogger(MockWebServer.class.getName());
    private static MockWebServer server;

    /** Starts serving once per JVM class loader and points the JVM's https at it. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        LOGGER.setLevel(Level.WARNING);
        final File root = new File(System.getProperty("web.sites", "stubs/sites"));
        HeldCertificate.Builder certificate = new HeldCertificate.Builder().commonName("web stand-in");
        for (File host : root.listFiles(File::isDirectory)) {
            certificate.addSubjectAlternativeName(host.getName());
        }
        HeldCertificate held = certificate.build();
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
        server.setProtocolNegotiationEnabled(false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                File file = new File(System.getProperty("web.sites", "stubs/sites"), request.getHeader("Host").replaceFirst(":.*", "") + request.getPath());
                if (!file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();

        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("web-stand-in", held.certificate());
        File trustFile = File.createTempFile("web-stand-in", ".p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        HandshakeCertificates trust = new HandshakeCertificates.Builder().addTrustedCertificate(held.certificate()).build();
        SSLContext.setDefault(trust.sslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(trust.sslSocketFactory());

        // As on a phone, Retrofit is to hand its callbacks to the main thread. It does so where the VM
        // calls itself Dalvik, a name that Robolectric leaves as the JVM's: the name is lent while
        // Retrofit picks its platform.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
    }

    /** Runs the main looper until the app's fetches from the stand-in have made done true. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
        }
        throw new AssertionError("the app did not finish fetching from the web stand-in");
    }
}
