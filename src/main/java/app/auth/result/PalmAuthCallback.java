/*
 * Turns the outcome of a token request into the result or exception of a PalmAuthRequest, with no
 * screen involved. startAuth repeats the request through AuthTokenRequester, passing the stored
 * code and state and reporting back to parentCallback. onFailure sets an exception on the request;
 * onSuccess fills a bundle with account and token data and sets it as the request's result. Both
 * paths submit an sdk_auth_result analytics event tagged success or failure.
 */
package app.auth.result;

import app.auth.common.callback.AuthCallbackBase;
import app.auth.common.account.AccountHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.transsion.athenacust.AthenaCust;
import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.AccountRes;

import org.json.JSONObject;

public class PalmAuthCallback extends AuthCallbackBase
{
	/**
	 * Used for the account lookup and the repeated token request; the appContext given to the
	 * constructor goes only to the base class.
	 */
	public final Context context;
	/**
	 * Receives either setResult or setException, and supplies the appid for each event.
	 */
	public final PalmAuthRequest authRequest;
	/**
	 * Handed to requestToken on retry, so that callback rather than this object receives the next
	 * outcome.
	 */
	public final AuthTokenRequester parentCallback;
	public final String authCode;
	public final String authState;

	public PalmAuthCallback(AuthTokenRequester parentCallback, Context appContext, Class activityClass, Context context, PalmAuthRequest authRequest, String authCode, String authState)
	{
		super(appContext, activityClass);
		this.parentCallback = parentCallback;
		this.context = context;
		this.authRequest = authRequest;
		this.authCode = authCode;
		this.authState = authState;
	}
	
	@Override public void startAuth()
	{
		// Every retry reuses the same authCode and authState.
		AuthTokenRequester.requestToken(parentCallback, context, authCode, authState);
	}
	
	@Override public void onFailure(BaseData error, String requestLabel)
	{
		// The failure goes to the request itself instead of a screen; error must be non-null.
		authRequest.setException(error.code, error.message);

		Bundle evtVal = new Bundle();
		evtVal.putString("appid", authRequest.getAuthParam().getAppid());
		evtVal.putString("version", "2.0.0.11");
		evtVal.putString("ti_s_result", "failure");
		evtVal.putInt("errcode", error.code);

		new AthenaCust("sdk_auth_result", 7710)
			.trackCommon(evtVal, null)
			.submit();
	}

	@Override public void onSuccess(int kind, Object data, String requestLabel)
	{
		// The cast is outside both try blocks, so data of another type throws to the caller.
		final AuthTokenRes authToken = (AuthTokenRes)data;

		try
		{
			JSONObject userInfo = new JSONObject();
			AccountRes account = AccountHelper.Holder.INSTANCE.getAccount(context);
			Bundle bundle = new Bundle();

			// Errors while filling the result are only logged; the result is still delivered
			try
			{
				// Without an account the bundle carries only token_info. Without a xuanniaoId
				// there is no linked_id, and token_info is still filled.
				if (account != null) {
					// Unlike the activity callbacks, no linked_pkg or linked_bd keys are added
					// here.
					userInfo.put("nickName", account.nickname);
					userInfo.put("userName", account.username);
					userInfo.put("avatarUrl", account.avatarUrl);
					bundle.putString("user_info", userInfo.toString());
					if (account.xuanniaoId != null) {
						// Stores the hashCode as decimal text, so 96354 becomes "96354".
						bundle.putString("linked_id", String.valueOf(account.xuanniaoId.hashCode()));
					}
				}

				JSONObject tokenInfo = new JSONObject();
				tokenInfo.put("access_token", authToken.accessToken);
				tokenInfo.put("refresh_token", authToken.refreshToken);
				tokenInfo.put("expires_in", authToken.expiresIn);
				tokenInfo.put("open_id", authToken.openId);
				bundle.putString("token_info", tokenInfo.toString());
			}
			catch (Exception jsonError)
			{
				// A null authToken also lands here; keys put before the throw remain and the rest
				// are missing.
				Log.d("com.palm.id.log", Log.getStackTraceString(jsonError));
			}

			Bundle evtVal = new Bundle();
			evtVal.putString("appid", authRequest.getAuthParam().getAppid());
			evtVal.putString("version", "2.0.0.11");
			evtVal.putString("ti_s_result", "success");

			new AthenaCust("sdk_auth_result", 7710)
				.trackCommon(evtVal, null)
				.submit();

			// This runs after the success event; if it throws, the outer catch sets a 40104
			// exception on the same request and logs a failure.
			authRequest.setResult(bundle);
		} 
		catch (Exception e)
		{
			// Covers throws from the account lookup, the appid lookup, analytics or setResult;
			// e.getMessage() may be null.
			authRequest.setException(40104, e.getMessage());

			Bundle evtVal = new Bundle();
			evtVal.putString("appid", authRequest.getAuthParam().getAppid());
			evtVal.putString("version", "2.0.0.11");
			evtVal.putString("ti_s_result", "failure");
			evtVal.putInt("errcode", 40104);

			new AthenaCust("sdk_auth_result", 7710)
				.trackCommon(evtVal, null)
				.submit();
		}
	}

}
