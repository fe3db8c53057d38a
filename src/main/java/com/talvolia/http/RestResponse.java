package com.talvolia.http;

/**
 * Wraps the HTTP response code and the body of the response
 */
@SuppressWarnings("unused")
public class RestResponse {

    /**
     * 0 means there was no server response. RemoteRestClient uses it for failure responses it
     * builds itself.
     */
    private int statusCode;
    private String body;

    public RestResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

}
