/*
 * Downloads an image with a plain GET through Network and returns its bytes.
 */
package com.elvato.newbabylon.utils;

import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.network.NetworkRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Fetches image bytes from a URL.
 */
public class ImageManager {

    public static byte[] getImage(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole image is buffered in memory, and an IOException from the request or the copy
        // reaches the caller unchanged.
        Network.doRequest(new NetworkRequest(url)).copyTo(out);
        return out.toByteArray();
    }
}
