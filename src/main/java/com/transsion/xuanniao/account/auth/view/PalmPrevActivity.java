/*
 * onCreate reaches the three-argument startAuth through the override, passing the authParam from
 * the launch extras. Calling the static method directly lets a caller send with another authParam,
 * as the tests do for a second request.
 */
package com.transsion.xuanniao.account.auth.view;

import app.auth.activity.PalmPrevActivityCallback;

import com.transsion.palmsdk.PalmAuthParam;

/** PalmAuthActivity's screen with PalmPrevActivityCallback, which keeps the request's authParam. */
public class PalmPrevActivity extends PalmAuthActivity
{
	@Override protected void startAuth(String appParam)
	{
		startAuth(this, appParam, authRequest.getAuthParam());
	}

	public static void startAuth(PalmPrevActivity activity, String appParam, PalmAuthParam authParam)
	{
		send(activity, authParam, appParam, new PalmPrevActivityCallback(activity,
			activity.getApplicationContext(), PalmPrevActivity.class, authParam, appParam));
	}
}
