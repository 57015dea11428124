/*
 * Handles the outcome of a token request started from a PalmAuthActivity2 screen. startAuth reruns
 * the request through that activity with the stored appParam. onFailure shows the error on the
 * activity and submits a "failure" analytics event. onSuccess builds a result bundle from the
 * signed-in account and the token, submits a "success" event, hands the bundle to the activity's
 * authRequest and closes the activity.
 */
package app.auth.activity;

import app.auth.common.callback.AuthCallbackBase;
import app.auth.common.account.AccountHelper;
import app.auth.common.util.DeviceUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.transsion.athenacust.AthenaCust;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.auth.view.PalmAuthActivity2;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.AccountRes;

import org.json.JSONObject;

public class PalmAuthActivity2Callback extends AuthCallbackBase
{
	/**
	 * The screen whose error display, authRequest and package name the callbacks use; onSuccess
	 * also finishes it.
	 */
	public final PalmAuthActivity2 activity;
	/**
	 * Passed unchanged to PalmAuthActivity2.startAuth on every retry.
	 */
	public final String appParam;

	public PalmAuthActivity2Callback(PalmAuthActivity2 activity, Context context, Class prevActivityClass, String appParam)
	{
		super(context, prevActivityClass);
		this.activity = activity;
		this.appParam = appParam;
	}
	
	@Override public void startAuth()
	{
		PalmAuthActivity2.startAuth(activity, appParam);
	}
	
	@Override public void onFailure(BaseData error, String requestLabel)
	{
		// error must be non-null; its code is reused below as errcode, so the screen and the event
		// report the same value.
		activity.showError(error.code, error.message);

		Bundle evtVal = new Bundle();
		// The appid is read through activity.authRequest, so that request must still be set when a
		// failure arrives.
		evtVal.putString("appid", activity.authRequest.getAuthParam().getAppid());
		evtVal.putString("version", "2.0.0.11");
		evtVal.putString("ti_s_result", "failure");
		evtVal.putInt("errcode", error.code);

		new AthenaCust("sdk_auth_result", 7710)
			.trackCommon(evtVal, null)
			.submit();
	}

	@Override public void onSuccess(int kind, Object data, String requestLabel)
	{
		// The cast is outside both try blocks, so data of another type throws to the caller and
		// never reaches the 40104 path.
		final AuthTokenRes authToken = (AuthTokenRes)data;

		try
		{
			JSONObject userInfo = new JSONObject();
			AccountRes account = AccountHelper.Holder.INSTANCE.getAccount(activity);
			Bundle bundle = new Bundle();
		
			// Errors while filling the result are only logged; the result is still delivered
			try
			{
				// Without an account only token_info is set. Without a xuanniaoId there is no
				// linked_id, and token_info is still filled.
				if (account != null) {
					userInfo.put("nickName", account.nickname);
					userInfo.put("userName", account.username);
					userInfo.put("avatarUrl", account.avatarUrl);
					bundle.putString("user_info", userInfo.toString());
					if (account.xuanniaoId != null) {
						// Stores the decimal text of the id's hashCode, so a hash of -42 becomes
						// "-42".
						bundle.putString("linked_id", String.valueOf(account.xuanniaoId.hashCode()));
					}
					bundle.putString("linked_pkg", activity.getPackageName());
					bundle.putString("linked_bd", DeviceUtils.getDeviceInfo());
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
				// A null authToken also lands here: keys put before the throw stay in the bundle
				// and the rest are missing.
				Log.d("com.palm.id.log", Log.getStackTraceString(jsonError));
			}

			Bundle evtVal = new Bundle();
			evtVal.putString("appid", activity.authRequest.getAuthParam().getAppid());
			evtVal.putString("version", "2.0.0.11");
			evtVal.putString("ti_s_result", "success");

			new AthenaCust("sdk_auth_result", 7710)
				.trackCommon(evtVal, null)
				.submit();

			// Delivery comes after the success event is submitted; if this or finish throws, the
			// outer catch also submits a failure event with 40104.
			activity.authRequest.setResult(bundle);
			activity.finish();
		} 
		catch (Exception e)
		{
			// Reached when the account lookup, the appid lookup, the analytics submit or delivery
			// throws; e.getMessage() may be null.
			activity.showError(40104, e.getMessage());

			Bundle evtVal = new Bundle();
			evtVal.putString("appid", activity.authRequest.getAuthParam().getAppid());
			evtVal.putString("version", "2.0.0.11");
			evtVal.putString("ti_s_result", "failure");
			evtVal.putInt("errcode", 40104);

			new AthenaCust("sdk_auth_result", 7710)
				.trackCommon(evtVal, null)
				.submit();
		}
	}

}
