/*
 * Static methods are not overridden, so this instance override is what routes onCreate here.
 * Inside it, startAuth(this, ...) resolves to the more specific PalmAuthActivity2 overload, not
 * the parent's.
 */
package com.transsion.xuanniao.account.auth.view;

import app.auth.activity.PalmAuthActivity2Callback;

/** PalmAuthActivity's screen with PalmAuthActivity2Callback as its callback. */
public class PalmAuthActivity2 extends PalmAuthActivity
{
	@Override protected void startAuth(String appParam)
	{
		startAuth(this, appParam);
	}

	public static void startAuth(PalmAuthActivity2 activity, String appParam)
	{
		send(activity, activity.authRequest.getAuthParam(), appParam, new PalmAuthActivity2Callback(activity,
			activity.getApplicationContext(), PalmAuthActivity2.class, appParam));
	}
}
