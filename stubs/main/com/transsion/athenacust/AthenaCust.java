package com.transsion.athenacust;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics SDK: submit() logs the event's name, id and values under the tag
 * "AthenaCust" instead of sending them.
 */
public class AthenaCust
{
	private final String eventName;
	private final int eventId;
	private Bundle values;

	public AthenaCust(String eventName, int eventId)
	{
		this.eventName = eventName;
		this.eventId = eventId;
	}

	public AthenaCust trackCommon(Bundle values, Bundle extra)
	{
		this.values = values;
		return this;
	}

	public void submit()
	{
		Log.i("AthenaCust", eventName + " " + eventId + " " + values);
	}
}
