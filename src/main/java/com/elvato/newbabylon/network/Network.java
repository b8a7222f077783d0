/*
 * Sends one HTTP request per call and leaves reading the body to the returned Response, which owns
 * the connection and closes it once the body is read. doRequest applies the method, the headers
 * and an optional UTF-8 body, then throws on any status outside 200 to 299. downloadFile uses it
 * to stream a body into a file. isNetworkAvailable is a separate check that callers can run before
 * a request.
 */
package com.elvato.newbabylon.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP over HttpURLConnection. A status other than 2xx throws IOException.
 */
public class Network {

    /**
     * Needs the ACCESS_NETWORK_STATE permission. Returns false when there is no active network or
     * it is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Response doRequest(NetworkRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The enum constant's name is used as it is, so it must be a valid HTTP method such as GET
        // or POST.
        connection.setRequestMethod(request.getMethod().name());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Output is enabled only when there is a body, so a request with a null body sends none.
        if (request.getBody() != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(request.getBody().getBytes("UTF-8"));
            out.close();
        }
        // This call sends the request and waits for the status line.
        int status = connection.getResponseCode();
        // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 304 gives 3 and
        // 404 gives 4, and both throw.
        if (status / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + request.getUrl());
        }
        // The connection stays open here and is closed only after the Response body has been read.
        return new Response(connection);
    }

    /**
     * Saves the response body to the file, creating its folder first.
     */
    public static void downloadFile(File file, NetworkRequest request) throws IOException {
        Response response = doRequest(request);
        // Creates any missing parent folders; when they already exist, mkdirs does nothing.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            // The file stream is closed even if copying fails; copyTo closes the connection on its
            // own.
            response.copyTo(out);
        } finally {
            out.close();
        }
    }

    /**
     * A body can be read only once, because copyTo closes the stream and disconnects.
     */
    public static class Response {
        private final HttpURLConnection connection;

        Response(HttpURLConnection connection) {
            this.connection = connection;
        }

        public String readResponse() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyTo(out);
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }

        public void copyTo(OutputStream out) throws IOException {
            InputStream in = connection.getInputStream();
            try {
                // Copies in 4096-byte chunks, so with a file stream the whole body is never held
                // in memory at once.
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Runs in finally, so both the input stream and the connection are released even
                // when a read or write throws.
                in.close();
                connection.disconnect();
            }
        }
    }
}
