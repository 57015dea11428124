/*
 * Subclasses get the app context and screen class at construction. AuthTokenRequester.post
 * schedules exactly one of onSuccess or onFailure per request, tagged with the label it was given.
 */
package app.auth.common.callback;

import android.content.Context;

import com.transsion.xuanniao.account.comm.mvpbase.BaseData;

/**
 * Base of the auth callbacks. A request hands its outcome to onSuccess or onFailure on the main
 * thread; startAuth() sends the request again.
 */
public abstract class AuthCallbackBase
{
	public final Context appContext;
	public final Class activityClass;

	public AuthCallbackBase(Context appContext, Class activityClass)
	{
		this.appContext = appContext;
		this.activityClass = activityClass;
	}

	public abstract void startAuth();

	public abstract void onFailure(BaseData error, String requestLabel);

	/**
	 * When called from post, kind is 0 and data is an AuthTokenRes.
	 */
	public abstract void onSuccess(int kind, Object data, String requestLabel);
}
