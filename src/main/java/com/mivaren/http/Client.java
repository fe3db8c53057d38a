/*
 * Runs HTTP requests asynchronously. Each call wraps its arguments in a RequestTask and submits it
 * to a cached thread pool, so the method returns at once and the HttpCallback is invoked later on
 * a pool thread. Post and Put fix redirect following on and use a 15000 ms connect and read
 * timeout.
 */
package com.mivaren.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client {
	private static final String LOG_AREA = "AndroidHttpClient";

	private static final int TO = 15000; // Connect and read timeout in milliseconds
	private static final boolean FOLLOW_REDIRECT = true;

	private final ExecutorService exec;

	/**
	 * These are shared static instances, so entries put into them reach every later request that
	 * passes them.
	 */
	public final static Map<String, String> NO_PARAMS = new HashMap<String, String>();
	public final static Map<String, String> NO_HDRS = new HashMap<String, String>();
	public final static byte[] emptyBody = new byte[0];

	public Client() {
		exec = Executors.newCachedThreadPool();
	}

	public void Request(String method, String resource,
			Map<String, String> params, Map<String, String> headers,
			byte[] body, HttpCallback cb, boolean followRedirect, int timeout) {
		exec.submit(new RequestTask(method, resource, params, headers, body,
				cb, followRedirect, timeout));
	}

	public void Post(String resource, Map<String, String> params,
			Map<String, String> headers, byte[] body, HttpCallback cb) {

		Request("POST", resource, params, headers, body, cb, FOLLOW_REDIRECT, TO);
	}

	public void Put(String resource, Map<String, String> params,
			Map<String, String> headers, byte[] body, HttpCallback cb) {
		Request("PUT", resource, params, headers, body, cb, FOLLOW_REDIRECT, TO);
	}

}
