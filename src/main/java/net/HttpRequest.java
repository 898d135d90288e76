package net;

import java.util.HashMap;

import http.NetWorkRequest;

/**
 * A GET request: url, headers, and params sent as the query string. The senders all build the
 * http.NetWorkRequest that runs it; http.FormRequest sends the params as a form POST instead.
 */
public class HttpRequest {
    public String url;
    public HashMap<String, String> headers = new HashMap<>();
    public HashMap<String, String> params = new HashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public NetWorkRequest build() {
        return new NetWorkRequest(this);
    }
}
