/*
 * Sends blocking GET, POST and PUT requests to the backend through the Apache HttpClient and wraps
 * each result in a RestResponse. Each public call builds a request on the base URL plus the path,
 * copies the given headers onto it and hands it to execute, which runs it and then shuts down that
 * client's connection manager. A failed connection comes back as a response with status 0 rather
 * than an exception.
 */
package com.talvolia.http;

import android.util.Log;

import com.mivaren.context.Diag;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class RemoteRestClient {
    private final String LOG_CODE = "RemoteRestClient";
    private final RestResponse unsupportedEncodingResponse = new RestResponse(0, "{\"errors\":[\"Unsupported encoding causes an error\"]}");
    /**
     * Status 0 marks that no HTTP response arrived, which RestService treats as a connection
     * failure; the same instance is returned for every such failure.
     */
    private final RestResponse connectionFailedResponse = new RestResponse(0, "{\"errors\":[\"Could not connect to the server\"]}");
    protected String baseUrl;
    public RemoteRestClient(){
        // Routes.loadBackendUrl must run before a client is built, since the URL is copied here
        // and later changes in Routes are not seen by this instance.
        baseUrl =  Routes.getBackendUrl();
    }

    public RestResponse get(String path, Map<String, String> headers) {
        return get (path, headers, HttpClientFactory.create());
    }

    /**
     * Package-private so a caller can supply its own HttpClient; execute shuts the client down
     * afterwards, so it serves only this request.
     */
    RestResponse get(String path, Map<String, String> headers, HttpClient httpClient) {
        HttpGet httpGet = buildGetRequest(path, headers);
        return execute(httpGet, httpClient);
    }

    public RestResponse post(String path, String body, Map<String, String> headers) {
        return post(path, body, headers, HttpClientFactory.create());
    }

    public RestResponse put(String path, String body, Map<String, String> headers) {
        return put(path, body, headers, HttpClientFactory.create());
    }

    private RestResponse post(String path, String body, Map<String, String> headers, HttpClient httpClient) {
        HttpPost httpPost = buildPostRequest(path, body, headers);
        return execute(httpPost, httpClient);
    }

    private RestResponse put(String path, String body, Map<String, String> headers, HttpClient httpClient) {
        HttpPut httpPut = buildPutRequest(path, body, headers);
        return execute(httpPut, httpClient);
    }

    private HttpGet buildGetRequest(String path, Map<String, String> headers) {
        HttpGet httpGet = new HttpGet(baseUrl + path);
        Log.d(LOG_CODE, "-> "+ httpGet.getMethod()+ "/ "+ baseUrl + path);
        addHeaders(httpGet, headers);
        return httpGet;
    }

    private HttpPost buildPostRequest(String path, String body, Map<String, String> headers) {
        HttpPost httpPost = new HttpPost(baseUrl + path);
        addHeaders(httpPost, headers);
        String requestBody = body;
        // A null body is sent as an empty string and logged as an error instead of failing the
        // request.
        if (body == null) {
            requestBody = "";
        }
        if (body == null){
            Diag.e(LOG_CODE,"buildPostRequest body null: "+httpPost.getMethod()+"/ "+baseUrl + path);
        }
        Log.d(LOG_CODE, "-> "+httpPost.getMethod()+"/ "+baseUrl + path);
        Log.v(LOG_CODE, requestBody);
            try {
            StringEntity stringEntity = new StringEntity(requestBody, "UTF-8");
            httpPost.setEntity(stringEntity);
        } catch (Exception e) {
            Diag.d(LOG_CODE, "StringEntity exception"+ requestBody, e);
        }
        return httpPost;
    }


    private HttpPut buildPutRequest(String path, String body, Map<String, String> headers) {
        HttpPut httpPut = new HttpPut(baseUrl + path);
        addHeaders(httpPut, headers);
        String requestBody = body;
        if (body == null) {
            requestBody = "";
        }
        if (body == null){
            Diag.e(LOG_CODE,"buildPostRequest body null: "+httpPut.getMethod()+"/ "+baseUrl + path);
        }
        Log.d(LOG_CODE,"-> "+httpPut.getMethod()+"/ "+baseUrl + path);
        Log.v(LOG_CODE,requestBody);
        try {
            StringEntity stringEntity = new StringEntity(requestBody, "UTF-8");
            httpPut.setEntity(stringEntity);
        } catch (Exception e) {
            Diag.d(LOG_CODE,"StringEntity exception: "+requestBody, e);
        }
        return httpPut;
    }

    private RestResponse execute(HttpUriRequest request, HttpClient httpclient) {
        int statusCode;
        String body;
        try {
            HttpResponse response = httpclient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            // A response without an entity yields an empty body, so a received response always
            // carries a non-null body into RestService.
            body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.d(LOG_CODE, "<- " + request.getMethod() + "/ " + request.getURI().toString() + " status: " + statusCode);
            Log.v(LOG_CODE, body == null ? "" : body);

        } catch (IOException ex) {
            return connectionFailedResponse;
        } finally {
            // Runs on success and on failure, so each HttpClient serves one request and its
            // connections are released.
            httpclient.getConnectionManager().shutdown();
        }
        return new RestResponse(statusCode, body);
    }

    private void addHeaders(HttpUriRequest request, Map<String, String> headers) {
        // headers must not be null; setHeader replaces any earlier value under the same name.
        for (String key : headers.keySet()) {
            request.setHeader(key, headers.get(key));
        }
    }
}
