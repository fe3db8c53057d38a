package com.talvolia.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpClientFactory {
    /**
     * A new client per request: RemoteRestClient shuts the connection manager down after each
     * call.
     */
    public static HttpClient create() {
        return HttpClients.createDefault();
    }
}
