/*
 * Holds one HTTP request for the network layer. The short constructor gives a GET with a null body
 * and an empty headers map. All fields are final, but the headers map is kept exactly as passed
 * and getHeaders returns that same map, so headers added through it become part of the request.
 */
package com.elvato.newbabylon.network;

import java.util.HashMap;

/**
 * One HTTP request: url, optional body, method and headers.
 */
public class NetworkRequest {

    public enum Method {
        GET, POST
    }

    private final String url;
    private final String body;
    private final Method method;
    private final HashMap<String, String> headers;

    public NetworkRequest(String url) {
        this(url, null, Method.GET, new HashMap<String, String>());
    }

    public NetworkRequest(String url, String body, Method method, HashMap<String, String> headers) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Method getMethod() {
        return method;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
