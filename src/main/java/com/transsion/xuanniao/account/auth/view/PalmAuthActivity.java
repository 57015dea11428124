/*
 * Builds the PalmAuthRequest from the launch extras, then sends appid and app_param through
 * AuthTokenRequester.post with label "auth". The instance startAuth is the hook subclasses
 * override to pick their callback class, while send and showError are shared by all three screens.
 */
package com.transsion.xuanniao.account.auth.view;

import app.auth.activity.PalmAuthActivityCallback;
import app.auth.common.callback.AuthCallbackBase;
import app.auth.result.AuthTokenRequester;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.data.PalmAuthRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen launched by the requesting app with the extras "appid", "app_param" and "receiver" (its
 * ResultReceiver). It sends the token request; its callback delivers the result or shows the error.
 */
public class PalmAuthActivity extends Activity
{
	public PalmAuthRequest authRequest;
	public TextView messageView;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The view exists before the request starts, so showError has somewhere to write when the
		// answer arrives.
		messageView = new TextView(this);
		setContentView(messageView);

		Bundle extras = getIntent().getExtras();
		// Set before startAuth, because the static form reads activity.authRequest.
		authRequest = new PalmAuthRequest(new PalmAuthParam(extras.getString("appid")), extras.getParcelable("receiver"));
		startAuth(extras.getString("app_param"));
	}

	/** Sends the first request through this screen's own static startAuth. */
	protected void startAuth(String appParam)
	{
		startAuth(this, appParam);
	}

	public static void startAuth(PalmAuthActivity activity, String appParam)
	{
		send(activity, activity.authRequest.getAuthParam(), appParam, new PalmAuthActivityCallback(activity,
			activity.getApplicationContext(), PalmAuthActivity.class, appParam));
	}

	protected static void send(Activity activity, PalmAuthParam authParam, String appParam, AuthCallbackBase callback)
	{
		Map<String, String> body = new HashMap<>();
		body.put("appid", authParam.getAppid());
		body.put("app_param", appParam);
		// The screen itself serves as the Context, so the server_url setting decides where the
		// request goes.
		AuthTokenRequester.post(activity, body, "auth", callback);
	}

	public void showError(int code, String message)
	{
		// E.g. message "app_param is empty" with code 40001 shows as "app_param is empty (40001)".
		messageView.setText(message + " (" + code + ")");
	}
}
