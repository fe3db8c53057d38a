/*
 * Calls a remote identity service over HTTP to register users and to request password resets. Each
 * public call builds a flat JSON object from string pairs and posts it to an endpoint path
 * appended to a host chosen once at construction from the build target, with JSON content type and
 * the API key as headers. Results come back through the caller's callback. Successful
 * registrations keep the returned access token in a field shared by both register calls.
 */
package com.mivaren.auth;

import android.content.Context;

import com.mivaren.context.CompletionListener;
import com.mivaren.context.Data;
import com.mivaren.context.Diag;
import com.mivaren.http.Client;
import com.mivaren.http.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMgr
{
	private static final String TAG = "UserMgr";
	private final Client client;

	/**
	 * OnFail receives either the HTTP status of a rejected request or 0 when a 200 response could
	 * not be parsed.
	 */
	public interface RegisterCB { void OnSuccess(String token, boolean clientActivated); void OnFail(int code); }
	public interface JoinGroupCB {void OnSuccess(int deviceId); void OnFail(int code);}

	/**
	 * Holds the latest access token from a successful registration; it starts empty.
	 */
	private String token;
	private final String apiKey, host;

	public UserMgr(Context ctx, String apiKey)
	{
		this.client = new Client();
		this.token = "";
		this.apiKey = apiKey;
		String target = Data.Target(ctx);
		// Only a target of exactly "REL" selects the production host; any other value selects the
		// development host.
		if (target.equals("REL"))
		{
			host = "https://prod.api.example/v1/";
		}
		else
		{
			host = "https://dev.api.example/v1/";
		}
	}

	private Map<String, String> Hdrs()
	{
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		headers.put("api-key", apiKey);
		return headers;
	}

	/**
	 * Every value is put as a JSON string, so the body never holds numbers or nested objects; a
	 * put that throws is printed and its entry is left out.
	 */
	private byte[] Body(Map<String, String> args)
	{
		JSONObject json = new JSONObject();

		for (Map.Entry<String, String> entry : args.entrySet())
		{
			try
			{
				json.put(entry.getKey(), entry.getValue());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return json.toString().getBytes();
	}

	public void EasyRegister(String username, String password, final RegisterCB cb)
	{
		Map<String, String> args = new HashMap<>();
		args.put("username", username);
		args.put("password", password);
		client.Post(host + "identity-easy-register", Client.NO_PARAMS, Hdrs(), Body(args), new HttpCallback()
		{
			@Override
			public void Call(int status, String error, String body,
							 Map<String, List<String>> headers)
			{
				// Any status other than 200, including other 2xx codes, goes to OnFail with that
				// status.
				if (status != 200)
				{
					cb.OnFail(status);
				}
				else
				{
					try
					{
						JSONObject json = new JSONObject(body);
						// The token is stored before the activation flag is read, so a response
						// lacking isClientActivated still overwrites the field but ends in
						// OnFail(0).
						token = json.getString("accessToken");
						boolean clientActived = json.getBoolean("isClientActivated");
						cb.OnSuccess(token, clientActived);
					}
					catch (JSONException e)
					{
						Diag.e(TAG, "Error parsing response " + e.toString());
						cb.OnFail(0);
					}
				}
			}
		});
	}

	public void RegisterUser(String username, String password, String firstName, String lastName, String phoneNumber, final RegisterCB cb)
	{
		Map<String, String> args = new HashMap<>();
		args.put("username", username);
		args.put("password", password);
		args.put("firstName", firstName);
		args.put("lastName", lastName);
		args.put("phone", phoneNumber);
		client.Post(host + "identity-register", Client.NO_PARAMS, Hdrs(), Body(args), new HttpCallback()
		{
			@Override
			public void Call(int status, String error, String body,
							 Map<String, List<String>> headers)
			{
				if (status != 200)
				{
					cb.OnFail(status);
				}
				else
				{
					try
					{
						JSONObject json = new JSONObject(body);
						token = json.getString("accessToken");
						// The activation flag is not read from this endpoint's response; success
						// always reports the client as activated.
						boolean clientActived = true;
						cb.OnSuccess(token, clientActived);
					}
					catch (JSONException e)
					{
						Diag.e(TAG, "Error parsing response " + e.toString());
						cb.OnFail(0);
					}
				}
			}
		});
	}

	public void ResetPassword(String username, final CompletionListener listener)
	{
		Map<String, String> args = new HashMap<>();
		args.put("username", username);
		client.Post(host + "identity-send-password-reset", Client.NO_PARAMS, Hdrs(), Body(args),
				new HttpCallback()
				{
					@Override
					public void Call(int i, String error, String body,
									 Map<String, List<String>> headers)
					{
						// Failure passes the status and an empty message; the HTTP error text and
						// body are not forwarded.
						if (i != 200)
						{
							listener.OnFail(i, "");
							return;
						}
						else
						{
							listener.OnSuccess();
						}
					}
				});
	}
}
