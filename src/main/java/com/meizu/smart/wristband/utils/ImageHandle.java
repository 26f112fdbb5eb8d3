/*
 * Reads the whole response body into memory over HttpURLConnection, with 20-second connect and
 * read timeouts, and returns it Base64-encoded as a String. Any network or HTTP failure is thrown
 * to the caller.
 */
package com.meizu.smart.wristband.utils;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image as Base64 text, the form the user's portrait is kept in.
 */
public class ImageHandle {

    public static String loadImageFromUrl(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(Base64.encodeBase64(out.toByteArray()), "UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
