/*
 * Builds a GET request from the base URL in a system property plus the URL-encoded appId, and
 * returns the body only for a 200 answer. Every other outcome becomes an IOException, and once the
 * connection is opened it is always disconnected.
 */
package com.yolanda.health.qnblesdk.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the licence server for the current licence file of an appId. The server's address is
 * not part of the code: it is read from the Java system property {@link #SERVER_URL_PROPERTY}.
 */
public final class QNNetUtils {

    /**
     * The system property holding the server's base URL, e.g. set with
     * System.setProperty("qn.sdk.server.url", ...).
     */
    public static final String SERVER_URL_PROPERTY = "qn.sdk.server.url";
    /**
     * Used for both connecting and reading, so a call can block for up to about 10 s at each
     * stage.
     */
    private static final int TIMEOUT_MS = 10000;

    private QNNetUtils() {
    }

    /**
     * Blocks until the server answers; call it off the main thread.
     *
     * @return the server's answer as it came, still encrypted
     * @throws IOException when no server URL is set, the request fails or the server answers
     *                     with an HTTP error
     */
    public static String syncCheckAppId(String appId) throws IOException {
        String baseUrl = System.getProperty(SERVER_URL_PROPERTY);
        // TextUtils.isEmpty treats null and "" alike, so an unset property fails before any
        // network use.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IOException("no server URL set in the system property " + SERVER_URL_PROPERTY);
        }
        // A base with no '?' gets "?appId=", and one that already has a query gets "&appId=".
        // URLEncoder turns an appId "a b" into "a+b".
        String url = baseUrl + (baseUrl.contains("?") ? "&" : "?")
                + "appId=" + URLEncoder.encode(appId, "UTF-8");
        URLConnection urlConnection = new URL(url).openConnection();
        // A non-HTTP scheme opens some other connection type; it is rejected here, before any
        // request.
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("not an http(s) URL: " + baseUrl);
        }
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // getResponseCode sends the request. Any code but 200, even another 2xx, raises the
            // error.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("server answered HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // Reads in 4 KB chunks until end of stream and decodes the whole body only at the
                // end, so a multibyte character split across chunks stays intact.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception thrown after the connection was opened.
            connection.disconnect();
        }
    }
}
