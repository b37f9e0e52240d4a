/*
 * Posts through HttpUtil.httpPostAsync to a local HTTPS server whose leaf certificate each test
 * picks, and checks which chains and host names are accepted. post points the default trust store
 * at the test CA, clears ZLSSLSocketUtil's cached socket factory so it is rebuilt from that store,
 * and starts the server. It then sets HttpConstant's hosts and waits for the response callback.
 * down stops the server and clears the trust store property, so a second post in one test needs a
 * down before it.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.*;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.*;
import com.sun.net.httpserver.*;
import java.io.FileInputStream;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.*;
import java.util.*;
import javax.net.ssl.*;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;

// Leaves signed by tls/ca.jks: "ip" (SAN 127.0.0.1); "ok" and "old" (SAN fennolor.test only, so 127.0.0.1 goes to
// the verifier), "old" expired in 2000.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SecureHttpTest extends GameTestBase {
    private HttpsServer server;

    @After
    public void down() {
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
    }

    private String post(String alias, String... hosts) throws Exception {
        System.setProperty("javax.net.ssl.trustStore", "src/test/resources/tls/ca.jks");
        Field f = ZLSSLSocketUtil.class.getDeclaredField("defaultSslSocketFactory");
        f.setAccessible(true);
        f.set(null, null); // built again, from this trust store
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream("src/test/resources/tls/leaves.jks"), "pw1234".toCharArray());
        // Deleting every other alias leaves one key entry, so the key manager can only present the
        // chosen leaf.
        for (String other : Collections.list(ks.aliases())) {
            if (!other.equals(alias)) ks.deleteEntry(other);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "pw1234".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port; the request URL reads it back from
        // getAddress.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("ok".getBytes());
            x.close();
        });
        server.start();
        Hashtable<String, String> auth = new Hashtable<>();
        // The auth map and URL list are empty, so only the hosts list matters here: checkHost
        // accepts exactly these names, compared without case.
        HttpConstant.init(auth, new ArrayList<>(), new ArrayList<>(Arrays.asList(hosts)));
        final String[] out = new String[1];
        HttpUtil.httpPostAsync("https://127.0.0.1:" + server.getAddress().getPort() + "/", new Hashtable(),
                new ZLHttpResponse() {
                    public void onSuccess(String body) { out[0] = "body " + body; }
                    public void onFailure(String error) { out[0] = error; }
                });
        // Polls up to 100 times, 50 ms apart (about five seconds), until a callback fills out[0];
        // post returns null if none arrives.
        for (int i = 0; i < 100 && out[0] == null; i++) {
            settle();
            sleep(50);
        }
        return out[0];
    }

    @Test
    public void httpsPostTrustsTheChainAndConfiguredHost() throws Exception {
        assertEquals("body ok", post("ip", "localhost", "127.0.0.1"));
    }

    @Test
    public void expiredLeafOtherHostAndEmptyChainFail() throws Exception {
        assertTrue(post("old", "127.0.0.1").endsWith("Certificate not valid or trusted."));
        // Each post creates a new server, so the previous one is stopped first.
        down();
        assertTrue(post("ok", "localhost").contains("HTTPS hostname wrong"));
        down();
        assertTrue(post("ok", "127.0.0.1").contains("HTTPS hostname wrong")); // configured host, other domain's leaf
        X509TrustManager tm = (X509TrustManager) trustManager();
        try {
            tm.checkServerTrusted(new X509Certificate[0], "EC");
            fail();
        } catch (CertificateException expected) {
        }
    }

    private static Object trustManager() throws Exception {
        // Builds the first anonymous class in ZLSSLSocketUtil by reflection with a null wrapped
        // trust manager, so the test can call checkServerTrusted directly with an empty chain.
        Constructor<?> c = Class.forName(ZLSSLSocketUtil.class.getName() + "$1").getDeclaredConstructor(X509TrustManager.class);
        c.setAccessible(true);
        return c.newInstance((Object) null);
    }
}
