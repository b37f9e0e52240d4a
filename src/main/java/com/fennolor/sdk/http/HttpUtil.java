/*
 * httpPostAsync returns at once; a shared pool of daemon threads runs post, which form-encodes the
 * params, sends them and reads the body. deliver then posts the body or the error text to the main
 * looper, where exactly one of the response's two methods runs. For HTTPS connections post
 * installs the socket factory and hostname verifier from ZLSSLSocketUtil when those are not null.
 */
package com.fennolor.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.fennolor.log.ZLLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Form posts to the SDK server. The request runs on a shared background executor; the outcome is
 * handed to the response on the main looper.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    private static final int TIMEOUT_MS = 10000;

    /**
     * A cached pool makes threads on demand and reuses idle ones; daemon threads do not keep the
     * JVM alive while a request is pending.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ZLHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Posts params as an application/x-www-form-urlencoded form to url. An HTTP 200 body goes to
     * response.onSuccess; any other status or an exception goes to response.onFailure.
     */
    public static void httpPostAsync(final String url, final Hashtable params, final ZLHttpResponse response) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = post(url, params);
                } catch (Exception e) {
                    // The error text is the exception's toString, such as "java.io.IOException:
                    // HTTP 500" for a server error.
                    error = e.toString();
                    ZLLog.getInstance().d(TAG, "post " + url + " failed: " + error);
                }
                // Runs on both paths, so every request ends with exactly one callback when a
                // response is given.
                deliver(response, body, error);
            }
        });
    }

    private static void deliver(final ZLHttpResponse response, final String body, final String error) {
        // With no response the request is still sent and its outcome is simply not reported.
        if (response == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // success is chosen by the absence of an error, so an empty 200 body still arrives
                // as onSuccess("").
                if (error == null) {
                    response.onSuccess(body);
                } else {
                    response.onFailure(error);
                }
            }
        });
    }

    private static String post(String url, Hashtable params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only HTTPS connections are touched, and each setting is replaced only when
        // ZLSSLSocketUtil returns one; otherwise the platform defaults stay.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) conn;
            SSLSocketFactory factory = ZLSSLSocketUtil.getDefaultSslSocketFactory();
            if (factory != null) {
                https.setSSLSocketFactory(factory);
            }
            HostnameVerifier verifier = ZLSSLSocketUtil.getDefaultHostnameVerifier();
            if (verifier != null) {
                https.setHostnameVerifier(verifier);
            }
        }
        try {
            // The form is encoded first so its byte length is known before the fixed-length mode
            // below.
            byte[] form = encodeForm(params).getBytes("UTF-8");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is in UTF-8 bytes, not characters, so the body goes out with a
            // Content-Length instead of chunked.
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status but 200, 201 and 204 included, is turned into an IOException and so
            // reaches onFailure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            return read(conn.getInputStream());
        } finally {
            // disconnect runs whether the request succeeded or threw.
            conn.disconnect();
        }
    }

    /**
     * null params give an empty form, sent with length 0.
     */
    private static String encodeForm(Hashtable params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Pairs follow the Hashtable's iteration order, which is not sorted: {a=1, b="x y"} may
        // come out as "b=x+y&a=1".
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (sb.length() > 0) {
                sb.append('&');
            }
            // String.valueOf lets keys and values of any type go out as text; URLEncoder writes a
            // space as "+".
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // The whole body is buffered and decoded as UTF-8 whatever charset the server
            // declares.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
