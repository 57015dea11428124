/*
 * All requests go through post, which makes the HTTP call on a new thread and returns the outcome
 * on the main thread. requestToken is the code-exchange entry with label "token", and the screens
 * call post directly with "auth". An instance only carries what requestToken passes on to the
 * PalmAuthCallback.
 */
package app.auth.result;

import app.auth.common.callback.AuthCallbackBase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends token requests to the account server, whose address is the "server_url" setting. Holds
 * what a code exchange hands on to its PalmAuthCallback.
 */
public class AuthTokenRequester
{
	public final Context appContext;
	public final Class activityClass;
	public final PalmAuthRequest authRequest;

	public AuthTokenRequester(Context appContext, Class activityClass, PalmAuthRequest authRequest)
	{
		this.appContext = appContext;
		this.activityClass = activityClass;
		this.authRequest = authRequest;
	}

	public static void requestToken(AuthTokenRequester parentCallback, Context context, String authCode, String authState)
	{
		Map<String, String> body = new HashMap<>();
		body.put("code", authCode);
		body.put("state", authState);
		post(context, body, "token", new PalmAuthCallback(parentCallback, parentCallback.appContext,
			parentCallback.activityClass, context, parentCallback.authRequest, authCode, authState));
	}

	/**
	 * POSTs the body as JSON off the main thread; back on the main thread, a reply with code 0
	 * goes to onSuccess with its tokens, anything else to onFailure.
	 */
	public static void post(Context context, Map<String, String> body, String label, AuthCallbackBase callback)
	{
		// Read on every call, so a changed setting applies to the next request.
		String address = PreferenceManager.getDefaultSharedPreferences(context)
			.getString("server_url", "http://localhost:8080/");
		Handler main = new Handler(Looper.getMainLooper());

		// Android forbids network calls on the main thread, hence a new thread per request.
		new Thread(() -> {
			try
			{
				HttpURLConnection connection = (HttpURLConnection)new URL(address).openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				// Needed before getOutputStream, which otherwise throws.
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream())
				{
					out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
				}
				JSONObject reply;
				// Reading the reply completes the request; an HTTP error status makes
				// getInputStream throw, and the catch below reports that as -1.
				try (InputStream in = connection.getInputStream())
				{
					reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}

				// The reply's own code decides the outcome: 0 is success, and anything else, e.g.
				// 40001, goes to onFailure with the reply's message.
				int code = reply.getInt("code");
				if (code != 0) {
					BaseData error = new BaseData(code, reply.optString("message"));
					main.post(() -> callback.onFailure(error, label));
					// Return so a failure never also reaches the success path.
					return;
				}
				JSONObject data = reply.getJSONObject("data");
				AuthTokenRes token = new AuthTokenRes();
				// A missing field throws into the catch, so no partly filled token is ever
				// delivered.
				token.accessToken = data.getString("access_token");
				token.refreshToken = data.getString("refresh_token");
				token.expiresIn = data.getLong("expires_in");
				token.openId = data.getString("open_id");
				main.post(() -> callback.onSuccess(0, token, label));
			}
			catch (Exception e)
			{
				// Connection, stream and parse errors all become code -1 with the exception's
				// message, which may be null.
				BaseData error = new BaseData(-1, e.getMessage());
				main.post(() -> callback.onFailure(error, label));
			}
		}).start();
	}
}
