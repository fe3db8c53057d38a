/*
 * Runs REST calls off the calling thread and reports each outcome to a RestCallback. A request is
 * validated first, then handed to BackgroundExecutor, where a RemoteRestClient sends it and
 * dispatchResponse turns the RestResponse into one onSuccess or onError call. Two shared Gson
 * instances, registered with the PointList and TimeZone adapters, write request bodies and read
 * response bodies, each used under its own lock. Map parameters are turned into a JSON body before
 * the string overloads run.
 */
package com.talvolia.http;

import android.util.Log;

import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.datamodel.PointList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaren.context.Diag;

import java.util.Map;
import java.util.TimeZone;

public class RestService {
    private static final Gson serializer = new GsonBuilder()
            .registerTypeAdapter(PointList.class, new PointListSerializer())
            .registerTypeAdapter(TimeZone.class, new TimeZoneSerializer())
            .create();
    private static final Gson deserializer = new GsonBuilder()
            .registerTypeAdapter(PointList.class, new PointListDeserializer())
            .registerTypeAdapter(TimeZone.class, new TimeZoneDeserializer())
            .create();

    /**
     * Does nothing; calling it only makes the class, and with it both Gson instances, load.
     */
    public static void init (){
    }

    public static <M> void get(String path, Map<String,String> headers, RestCallback<M> callback, Class<M> responseClazz) {
        get(new RemoteRestClient(),path, headers, callback, responseClazz);
    }

    /**
     * Takes the client as a parameter so a GET can go through a given RemoteRestClient; the post
     * and put overloads always build a new one.
     */
    public static <M> void get(final RemoteRestClient client, final String path, final Map<String,String> headers, final RestCallback<M> callback, final Class<M> responseClazz) {
        // Validation runs on the calling thread, so an error for a missing class or path reaches
        // the callback before this method returns.
        if (!validateRequest(path, callback, responseClazz))
            return;
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                RestResponse restResponse = client.get(path,  headers);
                dispatchResponse(describeRequest("GET", path, "", responseClazz), restResponse, callback, responseClazz);
            }
        });
    }


    public static <M> void post(String path, Map<String, Object> parameters, Map<String, String> headers, RestCallback<M> callback, Class<M> responseClazz) {
        // If serialization fails, toJson returns null, and RemoteRestClient then sends an empty
        // body.
        String body = toJson(parameters);
        post(path, body, headers, callback, responseClazz);
    }

    public static <M> void post(final String path, final String body, final Map<String,String> headers, final RestCallback<M> callback, final Class<M> responseClazz) {
        if (!validateRequest(path, callback, responseClazz))
            return;
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                RestResponse restResponse = new RemoteRestClient().post(path, body, headers);
                dispatchResponse(describeRequest("POST", path, body, responseClazz), restResponse, callback, responseClazz);
            }
        });
    }

    public static <M> void put(String path, Map<String, Object> parameters, Map<String, String> headers, RestCallback<M> callback, Class<M> responseClazz) {
        String body = toJson(parameters);
        put(path, body, headers, callback, responseClazz);
    }

    public static <M> void put(final String path, final String body, final Map<String,String> headers, final RestCallback<M> callback, final Class<M> responseClazz) {
        if (!validateRequest(path, callback, responseClazz)) {
            return;
        }
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                RestResponse restResponse = new RemoteRestClient().put(path, body, headers);
                dispatchResponse(describeRequest("PUT", path, body, responseClazz), restResponse, callback, responseClazz);
            }
        });
    }

    private static <M> String describeRequest(String method, String path, String body, Class<M> responseClazz) {
        try {
            // Example: a POST to v1/u with body {} and String.class gives
            // POST/v1/u||{}->java.lang.String, since getName returns the fully qualified name.
            return method+"/"+path+"||"+body+"->"+responseClazz.getName();
        } catch (Exception ex) {
            // Reached when responseClazz is null, which validateRequest rules out before any
            // request is sent.
            return method+"/"+path+"||"+body;
        }
    }


    /**
     * Checks the callback, then the response class, then the path, and the first failure stops the
     * request. A null callback cannot be told, so it is only logged; the other two failures go to
     * onError with responseReceived false, and an empty path gets the same message as a null one.
     */
    private static <M> boolean validateRequest(String path, RestCallback<M> callback, Class<M> responseClazz) {
        if (callback == null) {
            Log.d("RestService", "callback == null");
            return false;
        } else if( responseClazz == null){
            TTErrorContainer errorHolder = new TTErrorContainer();
            errorHolder.setResponseReceived(false);
            errorHolder.setResponseReceivedErrorMessage("response class is null");
            callback.onError(errorHolder);
            return false;
        } else if(path == null || path.isEmpty()) {

            TTErrorContainer errorHolder = new TTErrorContainer();
            errorHolder.setResponseReceived(false);
            errorHolder.setResponseReceivedErrorMessage("path is null");
            callback.onError(errorHolder);
            return false;
        }
        return true;
    }

    private static <M> void dispatchResponse(String request, RestResponse restResponse, RestCallback<M> callback, Class<M> responseClazz) {
        // Status 0 covers the connection-failure response from RemoteRestClient; a missing body is
        // handled the same way.
        if ((restResponse == null) || (restResponse.getBody() == null) || (restResponse.getStatusCode() == 0)) {
            TTErrorContainer errorHolder = new TTErrorContainer();
            errorHolder.setResponseReceived(false);
            errorHolder.setResponseReceivedErrorMessage("Could not connect to the server");
            Log.d("RestService", errorHolder.toDebugString());
            callback.onError(errorHolder);
        } else if (restResponse.getStatusCode() == 200) {
            M response = parseJson(restResponse.getBody(), responseClazz);
            // Gson returns null for an empty body as well as for a parse error, so a 200 with no
            // body is also reported as unparseable.
            if (response == null) {
                TTErrorContainer errorHolder = new TTErrorContainer();
                errorHolder.setResponseReceived(true);
                errorHolder.setResponseReceivedErrorMessage("Could not parse the response");
                Log.d("RestService", errorHolder.toDebugString());
                callback.onError(errorHolder);
            } else {
                callback.onSuccess(response);
            }
        } else {
            // The error body is read as a TTErrorContainer; if it cannot be parsed, the container
            // starts empty, and the raw RestResponse is attached either way so the status and body
            // stay available.
            TTErrorContainer response = parseJson(restResponse.getBody(), TTErrorContainer.class);
            if (response == null) {
                response = new TTErrorContainer();
            }

            response.setRestResponse(restResponse);
            response.setResponseReceived(true);
            Log.d("RestService", response.toDebugString());
            callback.onError(response);
        }
    }

    static <M> M parseJson(String body, Class<M> responseClazz) {
        synchronized (deserializer) {
            try {
                return deserializer.fromJson(body, responseClazz);
            } catch (Exception e) {
                Diag.e("RestService", "failed to parse JSON: " + body + "------", e);
                return null;
            }
        }
    }

    static String toJson(Object request) {
        synchronized (serializer) {
            try {
                return serializer.toJson(request);
            } catch (Exception e) {
                Diag.e("RestService", "failed to return JSON", e);
                return null;
            }
        }
    }
}
