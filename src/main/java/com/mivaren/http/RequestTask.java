/*
 * Performs one HTTP request on a worker thread and reports the outcome to the HttpCallback. run
 * builds the URL with encoded query parameters and opens and configures an HttpURLConnection. It
 * then connects through Read for GET, DELETE and OPTIONS, or through Write for POST and PUT. Setup
 * failures, and a timeout, unknown host or refused connection while sending, end the run early
 * with one of the local codes 2 to 6. Any other send failure falls through to reading the
 * response, whose status, message, headers and body go to the callback before disconnecting.
 */
package com.mivaren.http;

import com.mivaren.context.Diag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class RequestTask implements Runnable {
	public RequestTask(String method, String resource,
			Map<String, String> params, Map<String, String> headers,
			byte[] body, HttpCallback callback, boolean followRedirect,
			int timeout) {
		this.method = method;
		this.resource = resource;
		this.params = params;
		this.headers = headers;
		this.body = body;
		this.callback = callback;
		this.followRedirect = followRedirect;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		URL url;
		try {
			url = BuildUrl(resource, params);
		} catch (MalformedURLException e) {
			Diag.e(LOG_AREA, "URL is malformed: " + e);
			callback.Call(BAD_URL, "URLErrorDomain", "URL is malformed");
			return;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			Diag.e(LOG_AREA, "Got exception when trying to connect:" + e);
			callback.Call(NETWORK_CONNECTIVITY, "URLErrorDomain", e.getMessage());
			return;
		}

		try {
			conn.setRequestMethod(method);
		} catch (ProtocolException e) {
			Diag.e(LOG_AREA, "Unsupported method " + method + e);
			callback.Call(BAD_URL, "URLErrorDomain", "Unsupported method");
			return;
		}

		// Both timeouts share one value; Post and Put in Client pass 15000 ms.
		conn.setInstanceFollowRedirects(followRedirect);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);

		// Headers must be set here, before Read or Write connects, because HttpURLConnection
		// rejects request properties once connected.
		for (Map.Entry<String, String> h : headers.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}

        // These defaults are reported if the response cannot be read. For example, a failed write
        // followed by getResponseCode throwing gives status 1 with the second exception's message.
        int responseStatusCode = UNKNOWN_ERROR;
        String errMsg = "Unknown error";
		String responseBody = "";
		Map<String, List<String>> headerFields = new HashMap<String, List<String>>();
		try {
            // Locale.US keeps the upper-casing independent of the device locale, so "post" still
            // matches POST.
            switch (method.toUpperCase(Locale.US)){
            case "GET":
            case "DELETE":
            case "OPTIONS":
                Read(conn, callback);
                break;
            case "POST":
            case "PUT":
                Write(conn, body, callback);
                break;
            default:
                String unexpectedMsg = "Unexpected http method '" + method +"'";
                Diag.e(LOG_AREA,unexpectedMsg);
                callback.Call(BAD_REQUEST,unexpectedMsg);
                conn.disconnect();
                return;
            }
		} catch (SocketTimeoutException e) {
			Diag.d(LOG_AREA, "Handling timeout after read/write.");
			callback.Call(TIMEOUT, "Timeout", "", headerFields);
			conn.disconnect();
			return;
		} catch (UnknownHostException e) {
			Diag.d(LOG_AREA, "Handling UnknownHostException");
			callback.Call(HOST_NOT_FOUND, "HOST_NOT_FOUND", "", headerFields);
			conn.disconnect();
			return;
		} catch (ConnectException e) {
			Diag.d(LOG_AREA,
					"Failed to make request with ConnectException: " + e.toString());
			callback.Call(NETWORK_CONNECTIVITY, e.getMessage(), "", headerFields);
			conn.disconnect();
			return;
		} catch (IOException e) {
			Diag.d(LOG_AREA,
					"Failed to make request with IOException: " + e.toString());
			errMsg = e.getMessage();
		}
		try {
			responseStatusCode = conn.getResponseCode();
			errMsg = conn.getResponseMessage();
			headerFields = conn.getHeaderFields();
			responseBody = GetResponseBody(conn);
		} catch (SocketTimeoutException e) {
			callback.Call(TIMEOUT, "Timeout", "", headerFields);
			conn.disconnect();
			return;
		} catch (ProtocolException e) {
			// A proxy's 407 can surface as a ProtocolException instead of a status, and matching
			// its message turns it back into HTTP_PROXY_AUTH. Other protocol errors keep whatever
			// status was read before the exception, or 1.
			if (e.getMessage().contains("HTTP_PROXY_AUTH (407) ")) {
				responseStatusCode = HttpURLConnection.HTTP_PROXY_AUTH;
				errMsg = "HTTP_PROXY_AUTH";
			} else {
				Diag.d(LOG_AREA,
						"Failed to process rsp with protocol error: " + e);
			}
		} catch (IOException e) {
			Diag.d(LOG_AREA,
					"Failed to process rsp with io exception: " + e);
			errMsg = e.getMessage();
		}
		callback.Call(responseStatusCode, errMsg, responseBody, headerFields);
		conn.disconnect();
		return;
	}


	private URL BuildUrl(String res, Map<String, String> params)
			throws MalformedURLException {
		StringBuilder ub = new StringBuilder(res);
		if (!params.isEmpty()) {
			ub.append("?");
			boolean first = true;
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (first) {
					first = false;
				} else {
					ub.append("&");
				}

				try {
					ub.append(URLEncoder.encode(e.getKey(), "UTF-8"));
					ub.append("=");
					ub.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e2) {
					Diag.e(LOG_AREA, "UTF-8 not supported???", e2);
					callback.Call(BAD_URL, "URLErrorDomain",
							"UTF-8 not supported");
				}
			}
		}
		return new URL(ub.toString());
	}

	/**
	 * Only connects, since run reads the response later; connect failures are logged and rethrown.
	 */
	private void Read(HttpURLConnection conn, HttpCallback callback)
			throws IOException {
		try {
			conn.connect();
		} catch (IOException e) {
			Diag.w(LOG_AREA, "Failed to connect for read with error: " + e);
			throw e;
		}
	}

	/**
	 * setDoOutput and Content-Length must precede connect. The header carries the body length in
	 * bytes, so a 12-byte body gives Content-Length 12.
	 */
	private void Write(HttpURLConnection conn, byte[] body,
			HttpCallback callback) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Length",
				Integer.toString(body.length));

		try {
			conn.connect();
		} catch (IOException e) {
			Diag.w(LOG_AREA, "Failed to connect for write with error: " + e);
			throw e;
		}

		OutputStream os;
		try {
			os = conn.getOutputStream();
		} catch (IOException e) {
			Diag.w(LOG_AREA,
					"Failed to get output stream with error: " + e);
			throw e;
		}
		try {
			os.write(body);
		} catch (IOException e) {
			Diag.w(LOG_AREA, "Failed to write with error: " + e);
			throw e;
		}
	}

	/**
	 * Statuses of 400 and above are read from the error stream, which can be null when there is no
	 * body, giving "". Bytes are copied through the 4096-byte buffer and decoded by toString with
	 * the platform default charset.
	 */
	private String GetResponseBody(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is;
		try {
			is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn
					.getErrorStream();
		} catch (IOException e) {
			Diag.w(LOG_AREA,
					"Failed to get Input stream to read response with error: "
							+ e);
			throw e;
		}
		if (is == null) {
			return "";
		}

		try {
			while (true) {
				int len = is.read(buffer);
				if (len == -1) {
					break;
				}
				baos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			Diag.w(LOG_AREA, "Failed to read conn with error: " + e);
			throw e;
		}

		return baos.toString();
	}

	private static final String LOG_AREA = "AndroidRequestTask";

	/**
	 * Local codes sent as the callback status in place of an HTTP status. UNKNOWN_ERROR stays in
	 * run until a real status is read.
	 */
	final int UNKNOWN_ERROR = 1;
	// ERROR: URLErrorDomain
	// The URL is malformed or the request method is not supported.
	final int BAD_URL = 2;
	// ERROR: URLErrorDomain
	// General connectivity error.
	final int NETWORK_CONNECTIVITY = 3;
	// ERROR: HOST_NOT_FOUND
	// Host not found (no network connectivity)
	final int HOST_NOT_FOUND = 4;
	// ERROR: BadRequest (unexpected http method name)
	final int BAD_REQUEST = 5;

	final int TIMEOUT = 6;

	private final String method;
	private final String resource;
	private final Map<String, String> params;
	private final Map<String, String> headers;
	private final byte[] body;
	private final HttpCallback callback;
	private final boolean followRedirect;
	private final int timeout;

	/**
	 * Per-task read buffer reused by each GetResponseBody loop iteration, so tasks running in
	 * parallel never share one.
	 */
	private final byte[] buffer = new byte[4096];

}
